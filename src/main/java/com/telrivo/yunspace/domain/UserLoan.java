/*
 * Holds the values for one row of a loan list: title, author, ISBN, barcode, record number, two
 * dates, two column labels and two optional text overrides. Every field except returnDateString
 * has both a getter and a setter. The class does no formatting, so the labels and override text
 * are exactly what the converting code stored.
 */
package com.telrivo.yunspace.domain;

import java.util.Date;

/**
 * 借阅列表一行的显示数据，由借阅、预借、预约记录转换而来。
 */
public class UserLoan {

    private String title;

    private String author;

    private String isbn;

    private String barcode;

    /**
     * Boxed, so it reads null until set.
     */
    private Long bookrecno;

    private Date loanDate;

    /**
     * Both dates keep the Date reference passed to their setters, so later changes to that object
     * show in the row.
     */
    private Date returnDate;

    /**
     * 借阅时间一栏的标签文字
     */
    private String loanDateHide;

    /**
     * 归还时间一栏的标签文字
     */
    private String returnDateHide;

    /**
     * 非 null 时代替 loanDate 显示
     */
    private String londDateString;

    /**
     * 非 null 时代替 returnDate 显示；目前没有地方设置它
     */
    private String returnDateString;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public Long getBookrecno() {
        return bookrecno;
    }

    public void setBookrecno(Long bookrecno) {
        this.bookrecno = bookrecno;
    }

    public Date getLoanDate() {
        return loanDate;
    }

    public void setLoanDate(Date loanDate) {
        this.loanDate = loanDate;
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(Date returnDate) {
        this.returnDate = returnDate;
    }

    /**
     * Returns the label text exactly as set; null or empty values are passed through unchanged.
     */
    public String getLoanDateHide() {
        return loanDateHide;
    }

    public void setLoanDateHide(String loanDateHide) {
        this.loanDateHide = loanDateHide;
    }

    public String getReturnDateHide() {
        return returnDateHide;
    }

    public void setReturnDateHide(String returnDateHide) {
        this.returnDateHide = returnDateHide;
    }

    public String getLondDateString() {
        return londDateString;
    }

    public void setLondDateString(String londDateString) {
        this.londDateString = londDateString;
    }

    public String getReturnDateString() {
        return returnDateString;
    }
}
