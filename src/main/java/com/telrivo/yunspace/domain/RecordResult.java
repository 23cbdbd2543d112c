/*
 * Carries the outcome of a record request as a result code, an error text and a message; the
 * message can be set but is not read back here.
 */
package com.telrivo.yunspace.domain;

/**
 * 记录类请求的结果；result 为 "suc" 表示成功
 */
public class RecordResult {

    private String result;

    private String error;

    private String msg;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
