/*
 * Wraps one message body string with a plain getter and setter; it stays null until set.
 */
package com.telrivo.yunspace.domain;

/**
 * 知识库消息正文
 */
public class InfoContent {

    /**
     * 消息正文
     */
    private String infoContent;

    public String getInfoContent() {
        return infoContent;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

}
