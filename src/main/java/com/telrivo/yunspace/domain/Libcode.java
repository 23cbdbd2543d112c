/*
 * Settings record for one library unit. It holds the unit's code, short and full names, address,
 * working mode, pickup shelf site and longest deferral in days, plus a set of Integer switches for
 * reservations, renewals, attachments, book pickup and call numbers. Fields are public and also
 * have getters and setters, so they can be changed either way with the same result. All switches
 * are boxed, so an unset value is null rather than 0.
 */
package com.telrivo.yunspace.domain;

public class Libcode {

    //图书贮存点编码
    public String libcode;
    //简称
    public String simpleName;
    //单位名称
    public String name;
    //单位地址
    public String Address;
    //工作模式
    public Integer workMode;
    //待取架
    public String retSite;


    //最长推迟时间(天)
    public Integer deferDate;
    //是否允许带附件
    public Integer attachment;
    //是否提供预约资源范围单位对应属性
    public Integer resService;
    //是否允许续借预约资源
    public Integer renewRes;
    //是否本馆提取预约依据权限位
    public Integer prelendLocalSign;
    //是否全局提取预约依据权限位
    public Integer prelendWholeSign;
    //是否单位取/发书依据权限位
    public Integer sendBookSign;

    //索书号
    public Integer callnoSign;
    //本地用户
    public String power;
    //是否异地用户领书权限位
    public Integer spelendWholeSign;
    //是否启用"我的流水号"功能
    public Integer isLost;
    //是否启用预约限制依据
    public Integer prelendGetBook;

    /**
     * No-argument constructor; every field stays null.
     */
    public Libcode(){}


    public String getLibcode() {
        return libcode;
    }

    public void setLibcode(String libcode) {
        this.libcode = libcode;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Backs the capitalised Address field, so the property name seen through these accessors is
     * address while the field itself is Address.
     */
    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        // No this. prefix is needed because the parameter name differs from the field name in
        // case.
        Address = address;
    }

    /**
     * Working mode is an unrestricted Integer; no allowed values are defined in this class.
     */
    public Integer getWorkMode() {
        return workMode;
    }

    public void setWorkMode(Integer workMode) {
        this.workMode = workMode;
    }

    public String getRetSite() {
        return retSite;
    }

    public void setRetSite(String retSite) {
        this.retSite = retSite;
    }

    /**
     * Holds a number of days as an Integer that may be null; no range is enforced.
     */
    public Integer getDeferDate() {
        return deferDate;
    }

    public void setDeferDate(Integer deferDate) {
        this.deferDate = deferDate;
    }

    public Integer getAttachment() {
        return attachment;
    }

    public void setAttachment(Integer attachment) {
        this.attachment = attachment;
    }

    public Integer getResService() {
        return resService;
    }

    public void setResService(Integer resService) {
        this.resService = resService;
    }

    public Integer getRenewRes() {
        return renewRes;
    }

    public void setRenewRes(Integer renewRes) {
        this.renewRes = renewRes;
    }

    public Integer getPrelendLocalSign() {
        return prelendLocalSign;
    }

    public void setPrelendLocalSign(Integer prelendLocalSign) {
        this.prelendLocalSign = prelendLocalSign;
    }

    public Integer getPrelendWholeSign() {
        return prelendWholeSign;
    }

    public void setPrelendWholeSign(Integer prelendWholeSign) {
        this.prelendWholeSign = prelendWholeSign;
    }

    public Integer getSendBookSign() {
        return sendBookSign;
    }

    public void setSendBookSign(Integer sendBookSign) {
        this.sendBookSign = sendBookSign;
    }

    public Integer getCallnoSign() {
        return callnoSign;
    }

    public void setCallnoSign(Integer callnoSign) {
        this.callnoSign = callnoSign;
    }

    /**
     * Power is a String, unlike the Integer switches around it, so it is compared as text rather
     * than as a number.
     */
    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public Integer getSpelendWholeSign() {
        return spelendWholeSign;
    }

    public void setSpelendWholeSign(Integer spelendWholeSign) {
        this.spelendWholeSign = spelendWholeSign;
    }

    /**
     * Returns the raw Integer switch; callers testing it must handle null before comparing.
     */
    public Integer getIsLost() {
        return isLost;
    }

    public void setIsLost(Integer isLost) {
        this.isLost = isLost;
    }

    public Integer getPrelendGetBook() {
        return prelendGetBook;
    }

    public void setPrelendGetBook(Integer prelendGetBook) {
        this.prelendGetBook = prelendGetBook;
    }
}
