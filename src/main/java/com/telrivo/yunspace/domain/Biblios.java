/*
 * Holds one bibliographic record: the record number and type, the MARC text with its format, and
 * descriptive fields such as author, title, publisher, date, ISBN, price and subject. Number and
 * type are boxed, so a value missing from the reply stays null rather than 0, and all other fields
 * keep the text exactly as received. Serializable with a fixed version id, so a record can be
 * stored or passed whole.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;

/**
 * 书目信息。由JSON和SOAP（Soap2Domain按setter名反射）两种方式装配，
 * 所以这里除了setter之外不能再声明名字里含"set"的方法。
 */
public class Biblios implements Serializable {

    /**
     * Serialized copies only load while this id matches; change it when a field change makes old
     * copies incompatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 书目记录号
     */
    private Long bookrecno;

    private String marcContent;

    private String marcFormat;

    /**
     * 文献类型
     */
    private Integer booktype;

    /**
     * 作者
     */
    private String author;

    /**
     * 分类号
     */
    private String classNo;

    /**
     * 控制号
     */
    private String controlNo;

    /**
     * 出版日期
     */
    private String pubdate;

    private String isbn;

    private String issn;

    /**
     * 语种
     */
    private String language;

    private String orderNo;

    /**
     * 页数
     */
    private String page;

    /**
     * 价格
     */
    private String price;

    /**
     * 出版社
     */
    private String publisher;

    /**
     * 题名
     */
    private String title;

    /**
     * 主题
     */
    private String subject;

    /**
     * Null when the reply has no record number; assigning it straight to a long would throw.
     */
    public Long getBookrecno() {
        return bookrecno;
    }

    public void setBookrecno(Long bookrecno) {
        this.bookrecno = bookrecno;
    }

    public void setMarcContent(String marcContent) {
        this.marcContent = marcContent;
    }

    public void setMarcFormat(String marcFormat) {
        this.marcFormat = marcFormat;
    }

    /**
     * Same null rule as the record number; check before using it as an int key.
     */
    public Integer getBooktype() {
        return booktype;
    }

    public void setBooktype(Integer booktype) {
        this.booktype = booktype;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setClassNo(String classNo) {
        this.classNo = classNo;
    }

    public void setControlNo(String controlNo) {
        this.controlNo = controlNo;
    }

    public String getPubdate() {
        return pubdate;
    }

    public void setPubdate(String pubdate) {
        this.pubdate = pubdate;
    }

    /**
     * ISBN is text, so hyphens or a trailing X check character survive unchanged.
     */
    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setIssn(String issn) {
        this.issn = issn;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * Price is text; parse it before doing arithmetic, and expect null when absent.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

}
