/*
 * Holds one reservation: the barcode, the bibliographic record number, the reservation and cancel
 * dates, and a nested Biblios object with the book's details.
 */
package com.telrivo.yunspace.domain;

import java.util.Date;

/**
 * 预约记录。由 SOAP 反射装配（Soap2Domain 按 setter 名，biblios 为嵌套对象），
 * 所以除 setter 外不能声明名字里含 "set" 的方法。
 */
public class Reservation {

    /**
     * 条码号
     */
    private String barcode;

    private Long bookrecno;

    /**
     * 预约时间
     */
    private Date resDate;

    /**
     * 取消（失效）时间
     */
    private Date cancelDate;

    /**
     * Null until set, so code reading book details through it must check it before dereferencing.
     */
    private Biblios biblios;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Long getBookrecno() {
        return bookrecno;
    }

    public void setBookrecno(Long bookrecno) {
        this.bookrecno = bookrecno;
    }

    public Date getResDate() {
        return resDate;
    }

    public void setResDate(Date resDate) {
        this.resDate = resDate;
    }

    public Date getCancelDate() {
        return cancelDate;
    }

    public void setCancelDate(Date cancelDate) {
        this.cancelDate = cancelDate;
    }

    public Biblios getBiblios() {
        return biblios;
    }

    public void setBiblios(Biblios biblios) {
        this.biblios = biblios;
    }
}
