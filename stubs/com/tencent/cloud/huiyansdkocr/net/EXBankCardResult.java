// Stand-in for the OCR SDK's bank card result: the card number a scan read.
package com.tencent.cloud.huiyansdkocr.net;

public class EXBankCardResult {
    public String bankcardNo;
}
