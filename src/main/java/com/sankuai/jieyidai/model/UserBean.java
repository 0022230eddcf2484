/*
 * Name and ID number handed to the face check. Both start null, and the tests show checkOnId may
 * write back a normalised idNo, such as one with its trailing x upper-cased.
 */
package com.sankuai.jieyidai.model;

/**
 * 人脸核身的用户信息
 */
public class UserBean {
    private String name;
    private String idNo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }
}
