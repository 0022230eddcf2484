// Stand-in for the OCR kit's card types.
package com.tencent.ocr.sdk.common;

public enum OcrType { BankCardOCR, IDCardOCR_FRONT, IDCardOCR_BACK }
