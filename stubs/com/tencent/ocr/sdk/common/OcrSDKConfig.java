// Stand-in for the OCR kit's config: credentials and scan options, built with newBuilder(...).build().
package com.tencent.ocr.sdk.common;

public class OcrSDKConfig {
    public String secretId, secretKey, tempToken;
    public OcrType ocrType;
    public OcrModeType modeType;
    public boolean reflectWarn, reshootWarn, copyWarn, borderCheckWarn;
    public int autoTimeout;

    public static Builder newBuilder(String secretId, String secretKey, String tempToken) {
        Builder b = new Builder();
        b.c.secretId = secretId; b.c.secretKey = secretKey; b.c.tempToken = tempToken;
        return b;
    }

    public static class Builder {
        private final OcrSDKConfig c = new OcrSDKConfig();

        public Builder ocrType(OcrType type) { c.ocrType = type; return this; }
        public Builder setModeType(OcrModeType mode) { c.modeType = mode; return this; }
        public Builder setReflectWarn(boolean warn) { c.reflectWarn = warn; return this; }
        public Builder setAutoTimeout(int millis) { c.autoTimeout = millis; return this; }
        public Builder setReshootWarn(boolean warn) { c.reshootWarn = warn; return this; }
        public Builder setCopyWarn(boolean warn) { c.copyWarn = warn; return this; }
        public Builder setBorderCheckWarn(boolean warn) { c.borderCheckWarn = warn; return this; }
        public OcrSDKConfig build() { return c; }
    }
}
