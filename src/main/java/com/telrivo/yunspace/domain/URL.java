/*
 * Holds one address string; the getter and setter use the upper-case name URL for the url field.
 */
package com.telrivo.yunspace.domain;

/**
 * 服务器返回的一个地址（与 java.net.URL 同名）
 */
public class URL {

    private String url;

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }
}
