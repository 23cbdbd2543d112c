/*
 * Represents one pre-lending record: reader number, title, author, ISBN, barcode, branch code,
 * bibliographic record number and three dates. Every field has a getter and a setter with no
 * checks or conversion. The dates are java.util.Date and the record number a Long, so every field
 * is null until filled.
 */
package com.telrivo.yunspace.domain;

import java.util.Date;

import org.ksoap2.serialization.ReflectionSerializable;

/**
 * 预借记录。由 SOAP 反射装配（Soap2Domain 按 setter 名），也作为 doPrelend 的请求对象发送，
 * 所以除 setter 外不能声明名字里含 "set" 的方法。
 */
public class Prelend implements ReflectionSerializable {

    private String rdid;

    /**
     * 书名
     */
    private String bookname;

    private String author;

    private String isbn;

    /**
     * 条码号
     */
    private String barcode;

    /**
     * 馆藏地（分馆代码）
     */
    private String libcode;

    /**
     * Boxed Long, so a record without a bibliographic number leaves it null instead of 0.
     */
    private Long bookrecno;

    /**
     * 预借时间
     */
    private Date registerDate;

    /**
     * 到期时间
     */
    private Date matureDate;

    /**
     * 处理时间
     */
    private Date handleDate;

    public String getRdid() {
        return rdid;
    }

    public void setRdid(String rdid) {
        this.rdid = rdid;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getLibcode() {
        return libcode;
    }

    public void setLibcode(String libcode) {
        this.libcode = libcode;
    }

    public Long getBookrecno() {
        return bookrecno;
    }

    public void setBookrecno(Long bookrecno) {
        this.bookrecno = bookrecno;
    }

    public Date getRegisterDate() {
        return registerDate;
    }

    /**
     * Stores the Date reference itself, not a copy, so later changes to the caller's Date object
     * show up here; matureDate and handleDate behave the same way.
     */
    public void setRegisterDate(Date registerDate) {
        this.registerDate = registerDate;
    }

    public Date getMatureDate() {
        return matureDate;
    }

    public void setMatureDate(Date matureDate) {
        this.matureDate = matureDate;
    }

    public Date getHandleDate() {
        return handleDate;
    }

    public void setHandleDate(Date handleDate) {
        this.handleDate = handleDate;
    }
}
