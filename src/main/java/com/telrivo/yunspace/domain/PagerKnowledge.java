/*
 * Holds one page of knowledge-base entries with its paging counts: total results, page size,
 * current page and page count. The page size and page count can only be set here, and any count
 * left unset reads back as null.
 */
package com.telrivo.yunspace.domain;

import java.util.List;

/**
 * 知识库的一页数据。计数为包装类型，未设置时为 null。
 */
public class PagerKnowledge {

    private Integer totalResult;

    private Integer showCount;

    private Integer currentPage;

    private Integer totalPage;

    /**
     * The setter stores the list reference passed in, so later changes to the caller's list show
     * through getList.
     */
    private List<Knowledge> list;

    public Integer getTotalResult() {
        return totalResult;
    }

    public void setTotalResult(Integer totalResult) {
        this.totalResult = totalResult;
    }

    public void setShowCount(Integer showCount) {
        this.showCount = showCount;
    }

    public Integer getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(Integer currentPage) {
        this.currentPage = currentPage;
    }

    public void setTotalPage(Integer totalPage) {
        this.totalPage = totalPage;
    }

    public List<Knowledge> getList() {
        return list;
    }

    public void setList(List<Knowledge> list) {
        this.list = list;
    }
}
