// Stand-in for the face SDK's error: where it arose (domain), code, description and reason.
package com.tencent.cloud.huiyansdkface.facelight.api.result;

public class WbFaceError {
    public String domain, code, desc, reason;

    public WbFaceError(String domain, String code, String desc, String reason) {
        this.domain = domain; this.code = code; this.desc = desc; this.reason = reason;
    }
}
