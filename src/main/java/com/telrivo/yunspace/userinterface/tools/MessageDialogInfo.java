/*
 * Holds the title and message a dialog shows; the three constructors set neither, the title alone,
 * or both, and either field may stay null.
 */
package com.telrivo.yunspace.userinterface.tools;

/**
 * 对话框显示的标题和消息，任一个都可以为 null。
 */
public class MessageDialogInfo {

    private String title;

    private String message;

    public MessageDialogInfo() {
    }

    public MessageDialogInfo(String title) {
        this.title = title;
    }

    public MessageDialogInfo(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }
}
