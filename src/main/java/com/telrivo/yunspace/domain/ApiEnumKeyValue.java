/*
 * Holds one number-and-name pair from a server enumeration; putMap lets a list of them build a
 * lookup from number to display name.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;
import java.util.Map;

/**
 * 枚举键值对（编号与名称），例如余额日志类型
 */
public class ApiEnumKeyValue implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 名称
     */
    private String name;

    /**
     * 编号
     */
    private String no;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    /**
     * Adds this entry to map as no → name.
     */
    public void putMap(Map<String, String> map) {
        // By the Map contract a second entry with the same number replaces the earlier name.
        map.put(no, name);
    }
}
