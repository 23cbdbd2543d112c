/*
 * Holds the error text and numeric code from a server reply; the code is a boxed Integer, so it is
 * null when the reply omits it.
 */
package com.telrivo.yunspace.domain;

/**
 * 服务器返回的错误信息（error, error_code）
 */
public class ErrorMsg {

    /**
     * 错误说明
     */
    private String error;

    /**
     * 错误码，见ErrorCode
     */
    private Integer error_code;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public Integer getError_code() {
        return error_code;
    }

    public void setError_code(Integer error_code) {
        this.error_code = error_code;
    }

}
