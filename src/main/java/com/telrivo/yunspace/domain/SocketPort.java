/*
 * Holds the host and port for the online-consultation socket; port is boxed, so it stays null
 * until set and must be checked before unboxing.
 */
package com.telrivo.yunspace.domain;

/**
 * 在线咨询的 socket 地址
 */
public class SocketPort {

    private Integer port;

    private String ip;

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
