// Stand-in for the OCR kit's raw result listener: the recognition server's JSON answer.
package com.tencent.ocr.sdk.common;

public interface ISDKKitResultListener {
    void onProcessSucceed(String response, String srcBase64Image, String requestId);
    void onProcessFailed(String errorCode, String message, String requestId);
}
