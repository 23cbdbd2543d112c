/*
 * Serializable information item holding a category name and number, item number, title, body
 * content and a flag for whether the content has been loaded. It implements StringAdapterData by
 * returning the title as its display text.
 */
package com.telrivo.yunspace.domain;

import com.telrivo.yunspace.userinterface.interfaces.StringAdapterData;

import java.io.Serializable;

public class Knowledge implements Serializable, StringAdapterData {

    /**
     * Fixed serialization version; changing it breaks reading previously serialized items.
     */
    private static final long serialVersionUID = 3280874444879567978L;

    //分类名
    private String typeName;

    //分类号
    private String infoType;

    //消息编号
    private String infoNO;

    //消息标题
    private String infoTitle;

    /**
     * Body text, kept apart from the title and null until set.
     */
    private String infoContent;

    /**
     * Boxed flag that can be null as well as true or false; unboxing it without a null check
     * throws NullPointerException.
     */
    private Boolean loadContent;

    public String getInfoContent() {
        return infoContent;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }

    public String getInfoNO() {
        return infoNO;
    }

    public void setInfoNO(String infoNO) {
        this.infoNO = infoNO;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public Boolean getLoadContent() {
        return loadContent;
    }

    public void setLoadContent(Boolean loadContent) {
        this.loadContent = loadContent;
    }

    /**
     * Adapters get the title, not the body content.
     */
    @Override
    public String getDate() {
        return getInfoTitle();
    }
}
