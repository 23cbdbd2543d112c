/*
 * Serializable record of one loan. It holds the reader id, serial number, log type, year, loan
 * count, a single barcode or a barcode list, rule state, and dates both as Date values and as
 * preformatted strings. It also holds the due time, an attachment marker, and links to the Holding
 * and Biblios concerned. The Date and string forms are separate fields with no conversion between
 * them, so either may be filled without the other.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Loan implements Serializable {

    /**
     * Serialization version 1; changing it breaks reading loans serialized under this value.
     */
    private static final long serialVersionUID = 1L;

    private String rdid;

    private String serNo;

    private String logType;

    private String year;

    private Integer loanCount;

    private String barcode;

    private Integer ruleState;

    //如果是barcode多个，就需要有list
    private List<String> barcodeList;

    /**
     * 如果返回的字符串类型
     */
    private String loanDateInStr;

    /**
     * Preformatted return date, independent of returnDate.
     */
    private String returnDateInStr;

    /**
     * Preformatted registration time, independent of regTime.
     */
    private String regTimeInStr;

    /**
     * 借出时间
     */
    private Date loanDate;

    /**
     * 借阅时间
     */
    private Date regTime;

    /**
     * 归还时间
     */
    private Date returnDate;

    /**
     * 应还时间
     */
    private Date dueTime;

    /**
     * 是否有附件:0已归还,非0借阅卷号
     */
    private Integer attachMent;

    /**
     * Holding of this loan; Holding also carries a Loan, so the two can form a cycle, which Java
     * serialization handles.
     */
    private Holding holding;

    private Biblios biblios;

    public String getRegTimeInStr() {
        return regTimeInStr;
    }

    public void setRegTimeInStr(String regTimeInStr) {
        this.regTimeInStr = regTimeInStr;
    }

    public String getLoanDateInStr() {
        return loanDateInStr;
    }

    public void setLoanDateInStr(String loanDateInStr) {
        this.loanDateInStr = loanDateInStr;
    }

    public String getReturnDateInStr() {
        return returnDateInStr;
    }

    public void setReturnDateInStr(String returnDateInStr) {
        this.returnDateInStr = returnDateInStr;
    }

    public List<String> getBarcodeList() {
        return barcodeList;
    }

    public void setBarcodeList(List<String> barcodeList) {
        this.barcodeList = barcodeList;
    }


    /**
     * Single barcode kept beside barcodeList; nothing here keeps the two in step.
     */
    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public Integer getRuleState() {
        return ruleState;
    }

    public void setRuleState(Integer ruleState) {
        this.ruleState = ruleState;
    }

    public Integer getLoanCount() {
        return loanCount;
    }

    public void setLoanCount(Integer loanCount) {
        this.loanCount = loanCount;
    }

    public Date getDueTime() {
        return dueTime;
    }

    public void setDueTime(Date dueTime) {
        this.dueTime = dueTime;
    }

    /**
     * Null when never set, which is neither the returned case nor a volume number.
     */
    public Integer getAttachMent() {
        return attachMent;
    }

    public void setAttachMent(Integer attachMent) {
        this.attachMent = attachMent;
    }

    public Biblios getBiblios() {
        return biblios;
    }

    public void setBiblios(Biblios biblios) {
        this.biblios = biblios;
    }

    public Holding getHolding() {
        return holding;
    }

    public void setHolding(Holding holding) {
        this.holding = holding;
    }

    public Date getRegTime() {
        return regTime;
    }

    public void setRegTime(Date regTime) {
        this.regTime = regTime;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getSerNo() {
        return serNo;
    }

    public void setSerNo(String serNo) {
        this.serNo = serNo;
    }

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getRdid() {
        return rdid;
    }

    public void setRdid(String rdid) {
        this.rdid = rdid;
    }

    public Date getLoanDate() {
        return loanDate;
    }

    public void setLoanDate(Date loanDate) {
        this.loanDate = loanDate;
    }

    public Date getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(Date returnDate) {
        this.returnDate = returnDate;
    }
}
