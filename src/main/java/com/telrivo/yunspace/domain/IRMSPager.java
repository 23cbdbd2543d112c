/*
 * Generic serializable page of results: a list of elements of type E plus total result count, page
 * size, current page number and page count. All counters are Integer, so each may be null, and
 * none is computed from another or from the list.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;
import java.util.List;

/**翻页的封装类
 * <p>
 * E 为放入集合的类型
 */
public class IRMSPager<E> implements Serializable {

    private static final long serialVersionUID = -6500216200665084285L;

    private Integer totalResult;

    private Integer showCount;

    private Integer currentPager;

    private Integer totalPage;

    /**
     * The list reference is stored and returned as is, so later changes made through either
     * reference show up in the pager.
     */
    private List<E> list;

    public Integer getTotalResult() {
        return totalResult;
    }

    public void setTotalResult(Integer totalResult) {
        this.totalResult = totalResult;
    }

    public Integer getShowCount() {
        return showCount;
    }

    public void setShowCount(Integer showCount) {
        this.showCount = showCount;
    }

    public Integer getCurrentPager() {
        return currentPager;
    }

    public void setCurrentPager(Integer currentPager) {
        this.currentPager = currentPager;
    }

    public Integer getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public List<E> getList() {
        return list;
    }

    public void setList(List<E> list) {
        this.list = list;
    }
}
