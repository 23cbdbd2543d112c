/*
 * Pairs a holding-location code with its display name; both are plain strings that stay null until
 * their setters fill them.
 */
package com.telrivo.yunspace.domain;

/**
 * 馆藏地点。也由SOAP（Soap2Domain按setter名反射）装配，
 * 所以这里除了setter之外不能再声明名字里含"set"的方法。
 */
public class Local {

    /**
     * 馆藏地点编码
     */
    private String code;

    /**
     * 馆藏地点名称
     */
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
