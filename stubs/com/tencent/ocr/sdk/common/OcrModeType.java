// Stand-in for the OCR kit's capture modes (automatic detection with manual shot).
package com.tencent.ocr.sdk.common;

public enum OcrModeType { OCR_DETECT_AUTO_MANUAL }
