package com.telrivo.yunspace.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 个人空间接口的翻页封装
 * <p>
 * E 为放入集合的类型。计数为包装类型，未设置时为 null。
 */
public class SpacePager<E> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 排序方向。常量是字符串，可以直接和服务器返回的 orderType 比较。
     */
    public static final class OrderType {
        public static final String desc = "desc";
        public static final String asc = "asc";

        private OrderType() {
        }
    }

    private Integer recordCount;

    private Integer pageCount;

    private Integer intKey;

    private String orderBy;

    /**
     * OrderType.desc 或 OrderType.asc
     */
    private String orderType;

    private Integer pageNo;

    private String keyword;

    private Integer pageSize;

    private String property;

    private String key;

    private String intProperty;

    private List<E> list;

    public Integer getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(Integer recordCount) {
        this.recordCount = recordCount;
    }

    public Integer getPageCount() {
        return pageCount;
    }

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public Integer getIntKey() {
        return intKey;
    }

    public void setIntKey(Integer intKey) {
        this.intKey = intKey;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getIntProperty() {
        return intProperty;
    }

    public void setIntProperty(String intProperty) {
        this.intProperty = intProperty;
    }

    public List<E> getList() {
        return list;
    }

    public void setList(List<E> list) {
        this.list = list;
    }
}
