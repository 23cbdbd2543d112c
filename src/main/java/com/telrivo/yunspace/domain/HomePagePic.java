/*
 * Holds a total count of network pictures and a list of picture addresses for the home page; the
 * count is set on its own and is not taken from the list size.
 */
package com.telrivo.yunspace.domain;

import java.util.List;

public class HomePagePic {

    /*网络图片总数*/
    private  int countSize;

    public HomePagePic(){

    };

    /*图片的图片地址*/
    private List<String> pics;

    public int getCountSize() {
        return countSize;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setCountSize(int countSize) {
        this.countSize = countSize;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }
}
