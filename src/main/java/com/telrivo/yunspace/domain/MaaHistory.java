/*
 * Pairs one detail record with its application record; both references stay null until set and are
 * returned as stored, not copied.
 */
package com.telrivo.yunspace.domain;

/**
 * 多媒体申请历史：明细与申请
 */
public class MaaHistory {

    /**
     * 明细
     */
    private MaaDetail detail;

    /**
     * 申请
     */
    private MaaApply maaApply;

    public MaaDetail getDetail() {
        return detail;
    }

    public void setDetail(MaaDetail detail) {
        this.detail = detail;
    }

    public MaaApply getMaaApply() {
        return maaApply;
    }

    public void setMaaApply(MaaApply maaApply) {
        this.maaApply = maaApply;
    }

}
