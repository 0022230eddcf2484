// Stand-in for the OCR SDK's ID card result: what a scan read from one side of an ID card.
// The full image paths are the files the card was "shot" to (front or back side).
package com.tencent.cloud.huiyansdkocr.net;

public class EXIDCardResult {
    public String sex, cardNum, name, nation, birth, address, frontFullImageSrc;
    public String backFullImageSrc, validDate, office, text;
}
