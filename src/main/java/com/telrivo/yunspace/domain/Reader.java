/*
 * Holds an OPAC reader's card number, name, email, login id, phone, unit and score, each with a
 * plain getter and setter. It implements both Serializable, so it can be put in a Bundle or Intent
 * extra, and ReflectionSerializable, as the class comment describes.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;

import org.ksoap2.serialization.ReflectionSerializable;

/**
 * OPAC 读者信息。由 SOAP 反射装配（Soap2Domain 按 setter 名），也作为 updateReaderInfo 的请求对象发送，
 * 所以除 setter 外不能声明名字里含 "set" 的方法。
 */
public class Reader implements Serializable, ReflectionSerializable {

    private static final long serialVersionUID = 1L;

    /**
     * 读者证号
     */
    private String rdid;

    private String rdName;

    private String rdEmail;

    /**
     * 登录号（界面上作为手机号显示）
     */
    private String rdLoginId;

    /**
     * Kept apart from rdLoginId; nothing in this class copies one field into the other.
     */
    private String rdPhone;

    /**
     * 单位
     */
    private String rdUnit;

    /**
     * 积分
     */
    private Integer rdScore;

    public String getRdid() {
        return rdid;
    }

    public void setRdid(String rdid) {
        this.rdid = rdid;
    }

    public String getRdName() {
        return rdName;
    }

    public void setRdName(String rdName) {
        this.rdName = rdName;
    }

    public String getRdEmail() {
        return rdEmail;
    }

    public void setRdEmail(String rdEmail) {
        this.rdEmail = rdEmail;
    }

    public String getRdLoginId() {
        return rdLoginId;
    }

    public void setRdLoginId(String rdLoginId) {
        this.rdLoginId = rdLoginId;
    }

    public String getRdPhone() {
        return rdPhone;
    }

    public void setRdPhone(String rdPhone) {
        this.rdPhone = rdPhone;
    }

    public String getRdUnit() {
        return rdUnit;
    }

    public void setRdUnit(String rdUnit) {
        this.rdUnit = rdUnit;
    }

    /**
     * Returns null when no score was set, so unboxing the result to int without a check throws
     * NullPointerException.
     */
    public Integer getRdScore() {
        return rdScore;
    }

    public void setRdScore(Integer rdScore) {
        this.rdScore = rdScore;
    }
}
