/*
 * Holds one announcement: id, title, hit count, publish time, body and a web address for the full
 * page. Boxed id and count stay null when the reply omits them, and Serializable with a fixed
 * version id lets it be passed whole.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 公告（通知）信息
 */
public class InformationDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;

    /**
     * 标题
     */
    private String title;

    /**
     * 点击数
     */
    private Integer hits;

    /**
     * 发布时间
     */
    private Date createDate;

    /**
     * 内容
     */
    private String content;

    /**
     * 网页地址
     */
    private String htmlUrl;

    /**
     * Null when absent; unboxing it to int would throw.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHits(Integer hits) {
        this.hits = hits;
    }

    /**
     * Returns the stored Date itself, not a copy.
     */
    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

}
