/*
 * Gathers one purchase recommendation to send to the server: document type, library code,
 * bibliographic fields such as title, author, ISBN, publisher, date, class number, subject and
 * price, and processing fields such as state, counts and flags. Counts and flags are plain ints,
 * so any not filled in read as 0, while the text fields read as null.
 */
package com.telrivo.yunspace.domain;

/**
 * 荐购信息（请求参数，由CommendPro发送）
 */
public class Commend {

    /**
     * 文献类型
     */
    private int bookType;

    /**
     * 馆代码
     */
    private String libcode;

    /**
     * 题名
     */
    private String title;

    /**
     * 作者
     */
    private String author;

    /**
     * Stored as given; no check-digit or format validation happens here.
     */
    private String isbn;

    /**
     * 出版社
     */
    private String publisher;

    /**
     * 出版日期
     */
    private String pubDate;

    /**
     * 分类号
     */
    private String classNo;

    /**
     * 主题
     */
    private String subject;

    private int state;

    private String processMan;

    /**
     * count and commendCount are plain ints that start at 0; nothing here keeps them in step.
     */
    private int count;

    private int commendCount;

    private String vendorCode;

    /**
     * isSendEmail and isPrelend are int flags; nothing here limits them to 0 or 1.
     */
    private int isSendEmail;

    /**
     * 价格
     */
    private String price;

    private int isPrelend;

    private String rowid;

    /**
     * A plain int, so an unset type reads as 0 and cannot be told apart from a real type 0.
     */
    public int getBookType() {
        return bookType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public String getLibcode() {
        return libcode;
    }

    public void setLibcode(String libcode) {
        this.libcode = libcode;
    }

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

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getClassNo() {
        return classNo;
    }

    public String getSubject() {
        return subject;
    }

    public int getState() {
        return state;
    }

    public String getProcessMan() {
        return processMan;
    }

    public int getCount() {
        return count;
    }

    public int getCommendCount() {
        return commendCount;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public int getIsSendEmail() {
        return isSendEmail;
    }

    public String getPrice() {
        return price;
    }

    public int getIsPrelend() {
        return isPrelend;
    }

    public String getRowid() {
        return rowid;
    }

}
