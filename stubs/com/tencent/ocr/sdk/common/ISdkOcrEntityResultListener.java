// Stand-in for the OCR kit's typed result listener: the server's answer parsed into T.
package com.tencent.ocr.sdk.common;

public interface ISdkOcrEntityResultListener<T> {
    void onProcessSucceed(T result, String base64Str);
    void onProcessFailed(String errorCode, String message, String requestId);
}
