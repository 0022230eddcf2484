// Stand-in for the OCR kit's ID card front result, named as the recognition server's JSON names the fields.
package com.tencent.ocr.sdk.entity;

public class IdCardOcrResult {
    public String Name, Sex, Nation, Birth, Address, IdNum;
}
