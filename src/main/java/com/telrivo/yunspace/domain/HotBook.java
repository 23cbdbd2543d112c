/*
 * Pairs a bibliographic record number and its Biblios record with a borrow count and a creation
 * date.
 */
package com.telrivo.yunspace.domain;

import java.util.Date;

public class HotBook {

    /**
     * Boxed record number, stored independently of biblios; nothing here checks that it matches
     * the record's own number.
     */
    private Long bookrecno;
    /*本书被借阅次数*/
    private int maxHot;
    private Biblios biblios ;
    private Date createDate;

    public Long getBookrecno() {
        return bookrecno;
    }

    public void setBookrecno(Long bookrecno) {
        this.bookrecno = bookrecno;
    }

    public int getMaxHot() {
        return maxHot;
    }

    public void setMaxHot(int maxHot) {
        this.maxHot = maxHot;
    }

    public Biblios getBiblios() {
        return biblios;
    }

    public void setBiblios(Biblios biblios) {
        this.biblios = biblios;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }
}
