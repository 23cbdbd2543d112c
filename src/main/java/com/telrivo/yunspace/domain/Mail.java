/*
 * Holds one in-site message for a reader: its id, reader number, title, body, creation time, read
 * state, type and sender name. It is Serializable, so it can be put in a Bundle or Intent extra.
 * The reader number and type have only setters; the other fields can be read back.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 站内消息
 */
public class Mail implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    private String rdid;

    private String title;

    private String content;

    private Date createDate;

    /**
     * 1 为未读，0 为已读
     */
    private Integer state;

    /**
     * Boxed like state, so it stays null until set, and with no getter it is only written through
     * this class.
     */
    private Integer type;

    /**
     * 发送人
     */
    private String fromName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setRdid(String rdid) {
        this.rdid = rdid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }
}
