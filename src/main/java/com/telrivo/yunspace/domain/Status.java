/*
 * Wraps one boxed success flag; isStatus treats null like false, so only an explicit true reports
 * success.
 */
package com.telrivo.yunspace.domain;

/**
 * 操作结果的状态
 */
public class Status {

    /**
     * null 直到被设置
     */
    private Boolean status;

    /**
     * 未设置时为 false
     */
    public boolean isStatus() {
        return status != null && status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }
}
