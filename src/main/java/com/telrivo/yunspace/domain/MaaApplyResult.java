/*
 * Holds one multimedia booking as the server reports it: the item, phone and contact, the user's
 * unit, the activity, a status as both text and a code, the booked time slot, and timestamps for
 * applying, use start and end, check-in and cancellation. Dates are java.util.Date objects
 * returned without copying, and numeric fields are boxed so missing values stay null. MaaDetail
 * extends this class, so a field added or renamed here also changes what MaaDetail holds and how
 * its serialized form reads.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 多媒体申请结果
 */
public class MaaApplyResult implements Serializable {

    /**
     * Serialized copies of this class, and of MaaDetail through it, load only while this id stays
     * matched to the fields.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;

    /**
     * 媒体编号
     */
    private String maaNo;

    /**
     * 设备类型编号
     */
    private String itemNo;

    /**
     * 设备名称
     */
    private String itemName;

    /**
     * 电话
     */
    private String phone;

    /**
     * 教师/领导姓名
     */
    private String contact;

    /**
     * 用户所在单位
     */
    private String userUnit;

    /**
     * 活动内容
     */
    private String activityContent;

    /**
     * 状态
     */
    private String state;

    /**
     * 状态码
     */
    private Integer stateInt;

    /**
     * 使用时段
     */
    private String maaTime;

    /**
     * 申请时间
     */
    private Date applyDate;

    /**
     * 借阅时间
     */
    private Date useDate1;

    /**
     * 使用开始时间
     */
    private Date useBDate;

    /**
     * 使用结束时间
     */
    private Date useEDate;

    /**
     * 签到时间
     */
    private Date checkInTime;

    /**
     * 可取消时间
     */
    private Date canCancelTime;

    /**
     * Null when the reply omits it; unboxing to int would throw.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getMaaNo() {
        return maaNo;
    }

    public void setMaaNo(String maaNo) {
        this.maaNo = maaNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getUserUnit() {
        return userUnit;
    }

    public void setUserUnit(String userUnit) {
        this.userUnit = userUnit;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * The numeric form of state; both are set separately and nothing here keeps them in agreement.
     */
    public Integer getStateInt() {
        return stateInt;
    }

    public void setStateInt(Integer stateInt) {
        this.stateInt = stateInt;
    }

    /**
     * A time slot kept as text, unlike the Date fields, so it is not parsed here.
     */
    public String getMaaTime() {
        return maaTime;
    }

    public void setMaaTime(String maaTime) {
        this.maaTime = maaTime;
    }

    public void setApplyDate(Date applyDate) {
        this.applyDate = applyDate;
    }

    public void setUseDate1(Date useDate1) {
        this.useDate1 = useDate1;
    }

    public Date getUseBDate() {
        return useBDate;
    }

    public void setUseBDate(Date useBDate) {
        this.useBDate = useBDate;
    }

    public void setUseEDate(Date useEDate) {
        this.useEDate = useEDate;
    }

    public void setCheckInTime(Date checkInTime) {
        this.checkInTime = checkInTime;
    }

    /**
     * Returns the stored Date itself, so changing it alters this record.
     */
    public Date getCanCancelTime() {
        return canCancelTime;
    }

    public void setCanCancelTime(Date canCancelTime) {
        this.canCancelTime = canCancelTime;
    }

}
