package com.telrivo.yunspace.domain;

/**
 * OPAC 分页参数
 */
public class OpacPager {

    /**
     * 一次取全部记录时使用的每页条数
     */
    public static final int MAX_PAGE_SIZE = 1000;
}
