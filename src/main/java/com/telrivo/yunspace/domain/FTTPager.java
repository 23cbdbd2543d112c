/*
 * Wraps one page of results: the item list plus counters for total rows, current page, page count
 * and rows per page, and a result string. The counters are boxed, so any the reply omits stay null
 * and must be checked before unboxing.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 文献传递翻页的封装类
 * <p>
 * E 为放入集合的类型
 */
public class FTTPager<E> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 总记录数
     */
    private Integer totalRows;

    /**
     * 当前页
     */
    private Integer page;

    /**
     * 总页数
     */
    private Integer pages;

    /**
     * 每页行数
     */
    private Integer rows;

    private String result;

    private List<E> data;

    public Integer getTotalRows() {
        return totalRows;
    }

    public void setTotalRows(Integer totalRows) {
        this.totalRows = totalRows;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setPages(Integer pages) {
        this.pages = pages;
    }

    public void setRows(Integer rows) {
        this.rows = rows;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * May be null; check before iterating.
     */
    public List<E> getData() {
        return data;
    }

    public void setData(List<E> data) {
        this.data = data;
    }

}
