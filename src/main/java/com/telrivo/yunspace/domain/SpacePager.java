/*
 * Carries paging and query settings for personal-space requests together with one page of results
 * of type E. The counts, page number, page size and integer key are boxed and read null until set.
 * Of all these fields only recordCount and the list have getters. Because the class is
 * Serializable, serializing it throws NotSerializableException if the list holds elements that are
 * not Serializable.
 */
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

    public void setPageCount(Integer pageCount) {
        this.pageCount = pageCount;
    }

    public void setIntKey(Integer intKey) {
        this.intKey = intKey;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setKey(String key) {
        this.key = key;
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
