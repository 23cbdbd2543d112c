/*
 * Describes one bookable multimedia item as the server sends it: identity and type, descriptive
 * text and images, booking times and rules, credit figures, deposit, door lock and comment
 * settings. Yes/no settings come in two shapes: isCanComment is an Integer where 1 means allowed,
 * while needApply, isUserRegisterApply and commentIsopen are the strings "0" and "1", so each must
 * be compared in its own type. Times also come in two shapes: uptime, cancelTime, betime and
 * entime are text, while releaseDate, applyBDate and applyEDate are Date objects. Boxed fields
 * stay null when absent.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 多媒体设备（项目）介绍
 */
public class MaaIntroduce implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so null when the reply omits it.
     */
    private Integer id;

    /**
     * 设备类型编号
     */
    private String itemNo;

    /**
     * 设备名称
     */
    private String itemName;

    /**
     * 设备数量
     */
    private Integer itemNum;

    /**
     * 设备介绍
     */
    private String itemIntroduce;

    /**
     * Kept as text and not parsed here, so its format is whatever the server sent.
     */
    private String uptime;

    private String cancelTime;

    /**
     * 设备状态
     */
    private String itemState;

    /**
     * 备注
     */
    private String comments;

    /**
     * userNo and userName are stored as given, with no check that they belong together.
     */
    private String userNo;

    private String userName;

    /**
     * 分类编号
     */
    private String typeNo;

    /**
     * 分类名称
     */
    private String typeName;

    /**
     * Opaque text; no parsing or checking happens in this class.
     */
    private String dateType;

    private String dateRule;

    /**
     * betime and entime are text while applyBDate and applyEDate are Dates, so convert to one form
     * before comparing them.
     */
    private String betime;

    private String entime;

    /**
     * 单位编号
     */
    private String unitNo;

    /**
     * 图标地址
     */
    private String icon;

    /**
     * 图片地址
     */
    private String img;

    /**
     * JSON键"cIcon"，访问方法为getcIcon/setcIcon
     */
    private String cIcon;

    /**
     * The three credit figures are boxed; adding a null one unboxes and throws, so check each
     * before arithmetic.
     */
    private Integer creditLeast;

    private Integer creditPlus;

    private Integer creditMinus;

    /**
     * 发布时间
     */
    private Date releaseDate;

    /**
     * 押金
     */
    private Float deposit;

    /**
     * 门锁编号
     */
    private String doorlockNo;

    /**
     * 是否可评论，1为可以
     */
    private Integer isCanComment;

    /**
     * needAdmin and useForm are plain text; their allowed values are not checked here.
     */
    private String needAdmin;

    /**
     * 是否需要申请，"0"/"1"
     */
    private String needApply;

    private String useForm;

    /**
     * "0"/"1"
     */
    private String isUserRegisterApply;

    /**
     * Boxed id; null when the reply has none.
     */
    private Integer timeRuleId;

    /**
     * 房间号
     */
    private String roomNo;

    /**
     * Shared Date reference, stored and returned without copying.
     */
    private Date applyBDate;

    private Date applyEDate;

    private Integer isBook;

    /**
     * 评论是否开放，"0"/"1"
     */
    private String commentIsopen;

    private Integer maaCheckCode;

    public void setId(Integer id) {
        this.id = id;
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

    /**
     * Boxed count; null, not 0, when absent.
     */
    public Integer getItemNum() {
        return itemNum;
    }

    public void setItemNum(Integer itemNum) {
        this.itemNum = itemNum;
    }

    public String getItemIntroduce() {
        return itemIntroduce;
    }

    public void setItemIntroduce(String itemIntroduce) {
        this.itemIntroduce = itemIntroduce;
    }

    /**
     * Returns the text as received; callers parse it themselves.
     */
    public String getUptime() {
        return uptime;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public void setItemState(String itemState) {
        this.itemState = itemState;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTypeNo() {
        return typeNo;
    }

    public void setTypeNo(String typeNo) {
        this.typeNo = typeNo;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public void setDateRule(String dateRule) {
        this.dateRule = dateRule;
    }

    public String getBetime() {
        return betime;
    }

    public void setBetime(String betime) {
        this.betime = betime;
    }

    public String getEntime() {
        return entime;
    }

    public void setEntime(String entime) {
        this.entime = entime;
    }

    public void setUnitNo(String unitNo) {
        this.unitNo = unitNo;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getcIcon() {
        return cIcon;
    }

    public void setcIcon(String cIcon) {
        this.cIcon = cIcon;
    }

    public Integer getCreditLeast() {
        return creditLeast;
    }

    public void setCreditLeast(Integer creditLeast) {
        this.creditLeast = creditLeast;
    }

    public Integer getCreditPlus() {
        return creditPlus;
    }

    public void setCreditPlus(Integer creditPlus) {
        this.creditPlus = creditPlus;
    }

    public Integer getCreditMinus() {
        return creditMinus;
    }

    public void setCreditMinus(Integer creditMinus) {
        this.creditMinus = creditMinus;
    }

    public void setReleaseDate(Date releaseDate) {
        this.releaseDate = releaseDate;
    }

    /**
     * A Float that may be null; float sums of money gather rounding error, so round before
     * display.
     */
    public Float getDeposit() {
        return deposit;
    }

    public void setDeposit(Float deposit) {
        this.deposit = deposit;
    }

    public void setDoorlockNo(String doorlockNo) {
        this.doorlockNo = doorlockNo;
    }

    /**
     * getIsCanComment() == 1 unboxes and throws on null;
     * Integer.valueOf(1).equals(getIsCanComment()) gives false instead.
     */
    public Integer getIsCanComment() {
        return isCanComment;
    }

    public void setIsCanComment(Integer isCanComment) {
        this.isCanComment = isCanComment;
    }

    public void setNeedAdmin(String needAdmin) {
        this.needAdmin = needAdmin;
    }

    /**
     * "1".equals(getNeedApply()) is null-safe; Integer.valueOf(1).equals(getNeedApply()) is always
     * false because the types differ.
     */
    public String getNeedApply() {
        return needApply;
    }

    public void setNeedApply(String needApply) {
        this.needApply = needApply;
    }

    public void setUseForm(String useForm) {
        this.useForm = useForm;
    }

    /**
     * Same "0"/"1" text form as needApply; read it the same way.
     */
    public String getIsUserRegisterApply() {
        return isUserRegisterApply;
    }

    public void setIsUserRegisterApply(String isUserRegisterApply) {
        this.isUserRegisterApply = isUserRegisterApply;
    }

    public void setTimeRuleId(Integer timeRuleId) {
        this.timeRuleId = timeRuleId;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public Date getApplyBDate() {
        return applyBDate;
    }

    public void setApplyBDate(Date applyBDate) {
        this.applyBDate = applyBDate;
    }

    public void setApplyEDate(Date applyEDate) {
        this.applyEDate = applyEDate;
    }

    /**
     * Boxed; check for null before unboxing.
     */
    public Integer getIsBook() {
        return isBook;
    }

    public void setIsBook(Integer isBook) {
        this.isBook = isBook;
    }

    /**
     * Text "0"/"1" like needApply, not the Integer form of isCanComment.
     */
    public String getCommentIsopen() {
        return commentIsopen;
    }

    public void setCommentIsopen(String commentIsopen) {
        this.commentIsopen = commentIsopen;
    }

    /**
     * Compare with equals: == between two Integers compares objects, and Integer.valueOf(200) ==
     * Integer.valueOf(200) is false under the default cache.
     */
    public Integer getMaaCheckCode() {
        return maaCheckCode;
    }

    public void setMaaCheckCode(Integer maaCheckCode) {
        this.maaCheckCode = maaCheckCode;
    }

}
