/*
 * Holds one sub-item of a multimedia device, such as a seat, with its device item number, its own
 * sub-item number, a description, a sequence number, a count and a placement rectangle on the
 * floor plan. Most fields only have setters, so callers fill the object in. Only the sub-item
 * number, description and count can be read back through this class.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;

/**
 * 多媒体设备的子项（例如座位），x、y、w、h为在平面图上的位置
 */
public class MaaIntroduceChilds implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 设备类型编号
     */
    private String itemNo;

    /**
     * 子项编号
     */
    private String itemUNo;

    /**
     * 描述
     */
    private String description;

    /**
     * 序号
     */
    private Integer seqNum;

    /**
     * x, y, w and h together give the sub-item's box on the plan; all four are boxed and stay null
     * until set.
     */
    private Integer x;

    private Integer y;

    private Integer w;

    private Integer h;

    /**
     * 数量
     */
    private Integer num;

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

    public String getItemUNo() {
        return itemUNo;
    }

    public void setItemUNo(String itemUNo) {
        this.itemUNo = itemUNo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSeqNum(Integer seqNum) {
        this.seqNum = seqNum;
    }

    public void setX(Integer x) {
        this.x = x;
    }

    public void setY(Integer y) {
        this.y = y;
    }

    public void setW(Integer w) {
        this.w = w;
    }

    public void setH(Integer h) {
        this.h = h;
    }

    public Integer getNum() {
        return num;
    }

    public void setNum(Integer num) {
        this.num = num;
    }

}
