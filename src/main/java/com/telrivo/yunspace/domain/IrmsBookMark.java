/*
 * Holds one saved multimedia item: two ids, the item's type number and name, and icon and image
 * addresses, each stored exactly as set with no checks.
 */
package com.telrivo.yunspace.domain;

/**
 * 多媒体设备收藏
 */
public class IrmsBookMark {

    /**
     * 图标地址
     */
    private String icon;

    /**
     * id and itemId are separate boxed Integers; either may be null when the reply lacks it.
     */
    private Integer id;

    /**
     * 图片地址
     */
    private String img;

    private Integer itemId;

    /**
     * 设备名称
     */
    private String itemName;

    /**
     * 设备类型编号
     */
    private String itemNo;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemNo() {
        return itemNo;
    }

    public void setItemNo(String itemNo) {
        this.itemNo = itemNo;
    }

}
