/*
 * Describes one physical copy of a catalogued item. It carries its serial and bibliographic record
 * numbers, state, barcode, call number, original and current library and location, dates, volume
 * data, prices and cumulative counters. It also links to its Biblios record and a Loan. All
 * members are plain getters and setters except equals(Holding), which compares only current
 * library, current location and state, treating two nulls as a match.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * 馆藏实体
 *
 */
public class Holding implements Serializable {

    /**
     * Fixed serialization version; changing it makes previously serialized holdings unreadable.
     */
    private static final long serialVersionUID = -3459636318795234945L;
    /**
     * 流水
     */
    private Long recno;

    /**
     * 书目号
     */
    private Long bookrecno;

    /**
     * 状态
     */
    private Integer state;

    /**
     * 其他信息，属性暂无
     */
    private String memoinfo;

    /**
     * 条码
     */
    private String barcode;

    /**
     * Bibliographic record for this copy, stored beside the separate bookrecno number; nothing
     * here checks that the two agree.
     */
    private Biblios biblios;

    /**
     * 索书号
     */
    private String callno;

    /**
     * 初始馆藏
     */
    private String orglib;

    /**
     * 初始馆藏地点
     */
    private String orglocal;

    /**
     * 现行馆藏
     */
    private String curlib;

    /**
     * 现行馆藏地点
     */
    private String curlocal;

    /**
     * 文献类型
     */
    private String cirtype;

    /**
     * 登录时间
     */
    private Date regdate;

    /**
     * 入库时间
     */
    private Date indate;

    /**
     * 架位号
     */
    private String shelfno;

    /**
     * 卷册号
     */
    private Integer volnum;

    /**
     * 卷册信息
     */
    private String volInfo;

    /**
     * 单册价格
     */
    private Double singlePrice;

    /**
     * Cumulative loan count, set independently of totalLibNum, which is also noted as a borrowing
     * count; neither is derived from the other.
     */
    private Integer totalLoanNum;

    /**
     * 累计预约次数
     */
    private Integer totalResNum;

    /**
     * 累计续借
     */
    private Integer totalRenewNum;

    /**
     * 累计馆藏
     */
    private Double totalPrice;

    /**
     * 累计借阅次数
     */
    private Integer totalLibNum;

    /**
     * Loan attached to this copy; Loan also has a Holding field, so the two objects can reference
     * each other.
     */
    private Loan loan;

    public String getVolInfo() {
        return volInfo;
    }

    public void setVolInfo(String volInfo) {
        this.volInfo = volInfo;
    }

    public Loan getLoan() {
        return loan;
    }

    public void setLoan(Loan loan) {
        this.loan = loan;
    }

    public Biblios getBiblios() {
        return biblios;
    }

    public void setBiblios(Biblios biblios) {
        this.biblios = biblios;
    }

    public Integer getVolnum() {
        return volnum;
    }

    public void setVolnum(Integer volnum) {
        this.volnum = volnum;
    }

    public Long getRecno() {
        return recno;
    }

    public void setRecno(Long recno) {
        this.recno = recno;
    }

    public Long getBookrecno() {
        return bookrecno;
    }

    public void setBookrecno(Long bookrecno) {
        this.bookrecno = bookrecno;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getCallno() {
        return callno;
    }

    public void setCallno(String callno) {
        this.callno = callno;
    }

    public String getOrglib() {
        return orglib;
    }

    public void setOrglib(String orglib) {
        this.orglib = orglib;
    }

    public String getOrglocal() {
        return orglocal;
    }

    public void setOrglocal(String orglocal) {
        this.orglocal = orglocal;
    }

    public String getCurlib() {
        return curlib;
    }

    public void setCurlib(String curlib) {
        this.curlib = curlib;
    }

    public String getCurlocal() {
        return curlocal;
    }

    public void setCurlocal(String curlocal) {
        this.curlocal = curlocal;
    }

    public String getCirtype() {
        return cirtype;
    }

    public void setCirtype(String cirtype) {
        this.cirtype = cirtype;
    }

    public Date getRegdate() {
        return regdate;
    }

    public void setRegdate(Date regdate) {
        this.regdate = regdate;
    }

    public Date getIndate() {
        return indate;
    }

    public void setIndate(Date indate) {
        this.indate = indate;
    }

    public Double getSinglePrice() {
        return singlePrice;
    }

    public void setSinglePrice(Double singlePrice) {
        this.singlePrice = singlePrice;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public Integer getTotalLoanNum() {
        return totalLoanNum;
    }

    public void setTotalLoanNum(Integer totalLoanNum) {
        this.totalLoanNum = totalLoanNum;
    }

    public Integer getTotalResNum() {
        return totalResNum;
    }

    public void setTotalResNum(Integer totalResNum) {
        this.totalResNum = totalResNum;
    }

    public Integer getTotalRenewNum() {
        return totalRenewNum;
    }

    public void setTotalRenewNum(Integer totalRenewNum) {
        this.totalRenewNum = totalRenewNum;
    }

    public Integer getTotalLibNum() {
        return totalLibNum;
    }

    public void setTotalLibNum(Integer totalLibNum) {
        this.totalLibNum = totalLibNum;
    }

    public String getMemoinfo() {
        return memoinfo;
    }

    public void setMemoinfo(String memoinfo) {
        this.memoinfo = memoinfo;
    }

    public String getShelfno() {
        return shelfno;
    }

    public void setShelfno(String shelfno) {
        this.shelfno = shelfno;
    }

    /**
     * Because the parameter type is Holding, this is an overload of equals, not an override. Calls
     * made through an Object-typed reference, as collections make them, reach Object.equals
     * instead. hashCode is not redefined here.
     */
    public boolean equals(Holding h) {
        // A null argument yields false rather than throwing.
        if (h == null) {
            return false;
        }
        // Each field pair matches when both references are identical (which covers both null) or
        // when this side is non-null and equals the other. Example: curlib "A"/"A", curlocal
        // null/null and state 1/1 give true. Changing the other curlocal to "B" gives false,
        // because == fails and this side is null. Barcode, recno and all other fields are ignored.
        if ((this.curlib == h.getCurlib() || (this.curlib != null && this.curlib.equals(h.getCurlib())))
                && (this.curlocal == h.getCurlocal() || (this.curlocal != null && this.curlocal
                .equals(h.getCurlocal())))
                && (this.state == h.getState() || (this.state != null && this.state.equals(h
                .getState())))) {
            return true;
        }
        return false;
    }
}
