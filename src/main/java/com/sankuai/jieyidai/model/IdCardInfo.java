/*
 * Plain holder for the two back-side ID card fields, issuing authority and validity period. Both
 * are strings, stored as given and null until set.
 */
package com.sankuai.jieyidai.model;

/**
 * 身份证国徽面的识别结果
 */
public class IdCardInfo {
    // 签发机关
    private String authority;
    // 有效期限
    private String validDate;

    public String getAuthority() {
        return authority;
    }

    public void setAuthority(String authority) {
        this.authority = authority;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }
}
