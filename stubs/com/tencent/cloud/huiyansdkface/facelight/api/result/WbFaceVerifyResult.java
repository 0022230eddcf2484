// Stand-in for the face SDK's verify result.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceVerifyResult {
    public boolean isSuccess;
    public String sign, liveRate, similarity, userImageString;
    public WbFaceError error;
}
