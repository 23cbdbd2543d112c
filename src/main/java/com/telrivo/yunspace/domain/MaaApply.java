/*
 * Serializable record of one multimedia application. It covers who applied and from which unit,
 * the item and device requested, and when the application was made, reserved and cancelled. It
 * also holds the usage dates and times, activity data, the administrators involved and a review
 * state. Some times are Dates and others are Strings, with no conversion between them here. The
 * state is a String code that this class neither validates nor maps to MaaApplyStatus.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 多媒体申请
 *
 */
public class MaaApply implements Serializable {

    /**
     * Fixed serialization version; changing it makes previously serialized applications
     * unreadable.
     */
    private static final long serialVersionUID = 3449601885245650259L;

    /**
     * 多媒体申请 ：id
     **/
    private Integer id;

    /**
     * 媒体编号
     **/
    private String maaNo;

    /**
     * 设备类型编号
     **/
    private String itemNo;

    /**
     * 设备名称
     **/
    private String itemName;

    /**
     * 申请时间
     **/
    private Date applyDate;

    /**
     * 领取状态，0 待审核 1 已通过审核 2 未通过审核 3 已领取 4 过期未领取
     **/
    private String state;

    /**
     * 申请人的证号
     **/
    private String userNo;

    /**
     * 申请人的名字
     **/
    private String userName;

    /**
     * 管理后台，如果需要做标识则显示批注
     **/
    private String comments;

    /**
     * 要借阅的用户所在单位
     **/
    private String userUnit;

    /**
     * 借阅时间
     **/
    private Date useDate1;

    /**
     * 使用时间
     **/
    private String useTime1;

    /**
     * 教师/领导姓名
     **/
    private String contact;

    /**
     * 活动编号
     **/
    private Integer activityNum;

    /**
     * 活动编号label
     **/
    private String activityContent;

    /**
     * 用于设备借阅时
     **/
    private Date useBDate;

    /**
     * 用于设备借阅时
     **/
    private Date useEDate;

    /**
     * Unit number, set separately from userUnitNo and the userUnit name; nothing links the three.
     */
    private String unitNo;

    /**
     * 设备管理员
     **/
    private String maaUNo;

    /**
     * Contact phone kept as free text with no format check.
     */
    private String phone;

    /**
     * Number of the applicant's unit, independent of unitNo above.
     */
    private String userUnitNo;

    /**
     * 11-缩微,21-电子设备
     **/
    private String reservation;

    /**
     * 缩微资料使用：借阅时长.1-短 2-长
     **/
    private String isShort;

    /**
     * 电子设备时，处理人管理员编号
     **/
    private String agentAdminNo;

    /**
     * 预约时间
     **/
    private String uptime;

    /**
     * 用户的取消时间
     **/
    private String cancelTime;

    public Integer getId() {
        return id;
    }

    /**
     * Boxed id, null until assigned.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getMaaNo() {
        return maaNo;
    }

    public void setMaaNo(String maaNo) {
        this.maaNo = maaNo;
    }

    public String getItemNo() {
        return itemNo;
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

    public Date getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(Date applyDate) {
        this.applyDate = applyDate;
    }

    /**
     * Returns the raw String code, so comparisons must be made as text, not as numbers.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getUserUnit() {
        return userUnit;
    }

    public void setUserUnit(String userUnit) {
        this.userUnit = userUnit;
    }

    /**
     * The usage date is a Date while the paired useTime1 is a String, so date and time of use live
     * in separate fields of different types.
     */
    public Date getUseDate1() {
        return useDate1;
    }

    public void setUseDate1(Date useDate1) {
        this.useDate1 = useDate1;
    }

    public String getUseTime1() {
        return useTime1;
    }

    public void setUseTime1(String useTime1) {
        this.useTime1 = useTime1;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public Integer getActivityNum() {
        return activityNum;
    }

    public void setActivityNum(Integer activityNum) {
        this.activityNum = activityNum;
    }

    public String getActivityContent() {
        return activityContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    /**
     * The start and end dates are stored as given with no ordering check, so an end before the
     * start is accepted.
     */
    public Date getUseBDate() {
        return useBDate;
    }

    public void setUseBDate(Date useBDate) {
        this.useBDate = useBDate;
    }

    public Date getUseEDate() {
        return useEDate;
    }

    public String getUnitNo() {
        return unitNo;
    }

    public void setUnitNo(String unitNo) {
        this.unitNo = unitNo;
    }

    public void setUseEDate(Date useEDate) {
        this.useEDate = useEDate;
    }

    public String getMaaUNo() {
        return maaUNo;
    }

    public void setMaaUNo(String maaUNo) {
        this.maaUNo = maaUNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserUnitNo() {
        return userUnitNo;
    }

    public void setUserUnitNo(String userUnitNo) {
        this.userUnitNo = userUnitNo;
    }

    public String getReservation() {
        return reservation;
    }

    public void setReservation(String reservation) {
        this.reservation = reservation;
    }

    public String getIsShort() {
        return isShort;
    }

    public void setIsShort(String isShort) {
        this.isShort = isShort;
    }

    public String getAgentAdminNo() {
        return agentAdminNo;
    }

    public void setAgentAdminNo(String agentAdminNo) {
        this.agentAdminNo = agentAdminNo;
    }

    /**
     * Reservation time is a String, unlike applyDate, so it keeps whatever format the caller
     * supplies.
     */
    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    /**
     * Cancellation time is likewise a String in whatever format it was set with.
     */
    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }
}
