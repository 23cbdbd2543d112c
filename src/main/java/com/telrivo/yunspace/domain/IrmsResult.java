/*
 * Keeps every part of a multimedia service reply as a String, leaving callers to decide how and
 * whether to decode each one.
 */
package com.telrivo.yunspace.domain;

/**
 * 多媒体接口的返回结果。result为"1"表示成功；page、data、obj为待再次解析的JSON文本。
 */
public class IrmsResult {

    /**
     * 结果，"1"为成功
     */
    private String result;

    /**
     * 翻页信息（JSON文本）
     */
    private String page;

    /**
     * 数据（JSON文本）
     */
    private String data;

    /**
     * 提示信息
     */
    private String msg;

    /**
     * 对象（JSON文本）
     */
    private String obj;

    /**
     * Test with "1".equals(getResult()) so a null result counts as failure instead of throwing.
     */
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * Null when the reply carried no data; check before handing it to a JSON parser.
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getObj() {
        return obj;
    }

    public void setObj(String obj) {
        this.obj = obj;
    }

}
