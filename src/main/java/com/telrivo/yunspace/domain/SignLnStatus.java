/*
 * Plain holder for a sign-in result: a status code, a status text and two score numbers, with
 * setters that accept any value unchecked.
 */
package com.telrivo.yunspace.domain;

public class SignLnStatus {
	
	public static final int UNKNOW = 0;
	
	public static final int SIGNIN = 1;
	
	public static final int NOSIGNIN = 2;
	/**
	 * Starts at UNKNOW (0) until setStatus is called, and is read back through status() rather
	 * than a get-prefixed getter.
	 */
	private Integer status = UNKNOW;
	private String nowStatus;
	private Integer addRdScore = 0;
	
	private Integer nowRdScord = 0;
	
	public Integer status() {
		return status;
	}

	public String getNowStatus() {
		return nowStatus;
	}
	public Integer getAddRdScore() {
		return addRdScore;
	}
	public Integer getNowRdScord() {
		return nowRdScord;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public void setNowStatus(String nowStatus) {
		this.nowStatus = nowStatus;
	}
	public void setAddRdScore(Integer addRdScore) {
		this.addRdScore = addRdScore;
	}
	public void setNowRdScord(Integer noewRdScord) {
		this.nowRdScord = noewRdScord;
	}

}
