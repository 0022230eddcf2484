/*
 * Mutable carrier for one ID card scan plus the device details sent with it, so the whole object
 * can reach the page in one callback. type says which side was read. The tests expect name,
 * idCard, birthday and idAddress from a front scan, and the validity range and signing office from
 * a back scan. The page-side keys the tests read match these property names, so keep them in step.
 * Nothing here validates or fills in defaults: strings start null and the two ints start at 0.
 */
package com.sankuai.jieyidai.model;

/**
 * 身份证识别结果，回传给页面
 */
public class OrcBean {
    // 性别
    private String sex;
    // 1：正面  2：反面
    private int type;
    // 身份证号
    private String idCard;
    // 姓名
    private String name;
    // 设备ID
    private String deviceID;
    // IMEI
    private String imei;
    // 系统
    private String os;
    // 民族
    private String nation;
    // 出生日期
    private String birthday;
    // 住址
    private String idAddress;
    // Android ID
    private String androidId;
    // 是否root：1是 0否
    private int isRoot;
    // 身份证正面图片(base64)
    private String idCardFrontPath;
    // 身份证反面图片(base64)
    private String idCardBackPath;
    // 有效期起
    private String idValidDateBegin;
    // 有效期止
    private String idValidDateEnd;
    // 签发机关
    private String signOrganization;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getType() {
        return type;
    }

    /**
     * 1 is the front and 2 is the back. Nothing here rejects other values, and a type that was
     * never set reads as 0.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIdAddress() {
        return idAddress;
    }

    public void setIdAddress(String idAddress) {
        this.idAddress = idAddress;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public int getIsRoot() {
        return isRoot;
    }

    /**
     * Stored as 1 or 0 rather than a boolean. A value that was never set reads 0, which is the
     * same as not rooted.
     */
    public void setIsRoot(int isRoot) {
        this.isRoot = isRoot;
    }

    public String getIdCardFrontPath() {
        return idCardFrontPath;
    }

    public void setIdCardFrontPath(String idCardFrontPath) {
        this.idCardFrontPath = idCardFrontPath;
    }

    public String getIdCardBackPath() {
        return idCardBackPath;
    }

    public void setIdCardBackPath(String idCardBackPath) {
        this.idCardBackPath = idCardBackPath;
    }

    public String getIdValidDateBegin() {
        return idValidDateBegin;
    }

    /**
     * The back-side test shows a validity range split at its dash: the part before goes here and
     * the part after goes into idValidDateEnd.
     */
    public void setIdValidDateBegin(String idValidDateBegin) {
        this.idValidDateBegin = idValidDateBegin;
    }

    public String getIdValidDateEnd() {
        return idValidDateEnd;
    }

    public void setIdValidDateEnd(String idValidDateEnd) {
        this.idValidDateEnd = idValidDateEnd;
    }

    public String getSignOrganization() {
        return signOrganization;
    }

    public void setSignOrganization(String signOrganization) {
        this.signOrganization = signOrganization;
    }
}
