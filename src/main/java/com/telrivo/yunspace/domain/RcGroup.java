/*
 * Describes one online-consultation service group: id, group number and name, a description, an
 * online count and the staff member assigned to it. It is Serializable. The id and online count
 * have only setters; the other fields can be read back.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;

/**
 * 在线咨询的服务组
 */
public class RcGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private String groupNo;

    private String groupName;

    /**
     * 组的说明
     */
    private String describe;

    /**
     * Kept as the string received, not parsed into a number.
     */
    private String onlineNum;

    /**
     * 分配到的管理员；没有在线管理员时 staffNo 为空
     */
    private AllotStaff allotmap;

    public void setId(Integer id) {
        this.id = id;
    }

    public String getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(String groupNo) {
        this.groupNo = groupNo;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setOnlineNum(String onlineNum) {
        this.onlineNum = onlineNum;
    }

    public AllotStaff getAllotmap() {
        return allotmap;
    }

    public void setAllotmap(AllotStaff allotmap) {
        this.allotmap = allotmap;
    }
}
