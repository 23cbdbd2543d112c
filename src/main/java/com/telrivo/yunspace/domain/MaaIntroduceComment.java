/*
 * Carries one comment on a space or resource: the item it belongs to, who wrote it, the text, when
 * it was written and whether it is shown. Only the user name, content and comment date have
 * getters. The id, item number, user number, visibility and item name can be set but not read back
 * through this class.
 */
package com.telrivo.yunspace.domain;

import java.util.Date;

/**
 * 空间/资源的评论
 */
public class MaaIntroduceComment {

    private Integer id;

    /**
     * 项目编号
     */
    private String itemNo;

    private String userNo;

    private String userName;

    /**
     * 评论内容
     */
    private String content;

    /**
     * 评论时间
     */
    private Date commentDate;

    /**
     * Boxed, so it stays null rather than false until set.
     */
    private Boolean isVisible;

    private String itemName;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(Date commentDate) {
        this.commentDate = commentDate;
    }

    public void setIsVisible(Boolean isVisible) {
        this.isVisible = isVisible;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
