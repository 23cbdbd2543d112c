package com.telrivo.yunspace.userinterface.tools;

import android.view.View;

/**
 * viewpager的itemView的封装类
 */
public class ViewPagerItemInfo {

    /** itemview. */
    private View viewItem;

    /** 底下tab按钮的标识标志. */
    private int tabNum = 0;

    /** tag名字. */
    private String tagName;

    /**
     * 无参构造.
     */
    public ViewPagerItemInfo() {

    }

    /**
     * 有参构造.
     * 
     * @param tag
     *            tag名字
     * @param view
     *            itemview
     */
    public ViewPagerItemInfo(String tag, View view) {
        this.setViewItem(view);
        this.setTagName(tag);
    }

    /**
     * 获取view.
     * 
     * @return view
     */
    public View getViewItem() {
        return viewItem;
    }

    /**
     * 设置view.
     * 
     * @param viewItem
     *            view
     */
    public void setViewItem(View viewItem) {
        this.viewItem = viewItem;
    }

    /**
     * 获取tab标志.
     * 
     * @return tab标志
     */
    public int getTabNum() {
        return tabNum;
    }

    /**
     * 设置tab标志.
     * 
     * @param tabNum
     *            tab标志
     */
    public void setTabNum(int tabNum) {
        this.tabNum = tabNum;
    }

    /**
     * 获取tag名.
     * 
     * @return tag名
     */
    public String getTagName() {
        return tagName;
    }

    /**
     * 设置tag名.
     * 
     * @param tagName
     *            tag名
     */
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

}
