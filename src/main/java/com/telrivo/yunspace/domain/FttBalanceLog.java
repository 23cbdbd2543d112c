/*
 * Holds one balance log entry: its number and type, when it happened, a description, an amount and
 * a balance, plus the file and user it concerns. Money values are boxed Floats that stay null when
 * absent.
 */
package com.telrivo.yunspace.domain;

import java.util.Date;

/**
 * 文献传递余额日志（消费记录）
 */
public class FttBalanceLog {

    /**
     * 日志编号
     */
    private String logNo;

    /**
     * 日志类型，名称见ApiEnumKeyValue
     */
    private String logType;

    /**
     * 日期
     */
    private Date logDate;

    /**
     * 内容
     */
    private String logContent;

    /**
     * 金额
     */
    private Float amount;

    private String fileNo;

    private String userNo;

    /**
     * 余额
     */
    private Float balance;

    private String userName;

    public String getLogNo() {
        return logNo;
    }

    public void setLogNo(String logNo) {
        this.logNo = logNo;
    }

    /**
     * To show a name, fill a map through ApiEnumKeyValue.putMap and look up this value; an unknown
     * type gives null.
     */
    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public Date getLogDate() {
        return logDate;
    }

    public void setLogDate(Date logDate) {
        this.logDate = logDate;
    }

    public String getLogContent() {
        return logContent;
    }

    public void setLogContent(String logContent) {
        this.logContent = logContent;
    }

    /**
     * Float precision: 0.1f widened to double reads 0.10000000149011612, so round before display.
     */
    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public void setFileNo(String fileNo) {
        this.fileNo = fileNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public void setBalance(Float balance) {
        this.balance = balance;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
