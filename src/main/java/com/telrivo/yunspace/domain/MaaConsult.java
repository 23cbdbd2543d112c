/*
 * Holds one consultation about a multimedia item: the item, the user who asked, when and what was
 * asked, its state, the admin who handled it, and a further date and text pair. Each field is
 * filled through its setter with no checks, so anything unset stays null, and dates are held as
 * the Date references passed in.
 */
package com.telrivo.yunspace.domain;

import java.util.Date;

/**
 * 多媒体设备咨询
 */
public class MaaConsult {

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
     * 用户证号
     */
    private String userNo;

    /**
     * 用户名
     */
    private String userName;

    /**
     * 咨询时间
     */
    private Date consultDate;

    /**
     * 咨询内容
     */
    private String consultContent;

    /**
     * 状态
     */
    private String state;

    /**
     * 管理员编号
     */
    private String adminNo;

    /**
     * 管理员名称
     */
    private String adminName;

    /**
     * A second date beside consultDate, stored as the reference passed in.
     */
    private Date applyDate;

    /**
     * Text kept apart from consultContent; both are stored exactly as given.
     */
    private String applytContent;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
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

    public void setConsultDate(Date consultDate) {
        this.consultDate = consultDate;
    }

    public String getConsultContent() {
        return consultContent;
    }

    public void setConsultContent(String consultContent) {
        this.consultContent = consultContent;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setAdminNo(String adminNo) {
        this.adminNo = adminNo;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setApplyDate(Date applyDate) {
        this.applyDate = applyDate;
    }

    /**
     * Accessor names follow the field spelling applytContent exactly.
     */
    public String getApplytContent() {
        return applytContent;
    }

    public void setApplytContent(String applytContent) {
        this.applytContent = applytContent;
    }

}
