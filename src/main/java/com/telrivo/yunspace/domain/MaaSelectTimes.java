/*
 * Describes one bookable time slot: its text, how many places it offers, how many are already
 * booked and whether it has passed.
 */
package com.telrivo.yunspace.domain;

/**
 * 可预约的时间段
 */
public class MaaSelectTimes {

    private String description;

    /**
     * 可用数量；0 表示不可预约。null 直到被设置。
     */
    private Integer itemnum;

    /**
     * 已预约数量
     */
    private Integer maanum;

    /**
     * 时间段文字
     */
    private String times;

    /**
     * "1" 表示已过时
     */
    private String isOverTime;

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getItemnum() {
        return itemnum;
    }

    public void setItemnum(Integer itemnum) {
        this.itemnum = itemnum;
    }

    /**
     * Like itemnum, this count is boxed and stays null until set, so unboxing it to int before a
     * value is stored throws NullPointerException.
     */
    public Integer getMaanum() {
        return maanum;
    }

    public void setMaanum(Integer maanum) {
        this.maanum = maanum;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    /**
     * Returned as the raw string, so a test for the passed state compares with "1" rather than
     * reading a boolean.
     */
    public String getIsOverTime() {
        return isOverTime;
    }

    public void setIsOverTime(String isOverTime) {
        this.isOverTime = isOverTime;
    }
}
