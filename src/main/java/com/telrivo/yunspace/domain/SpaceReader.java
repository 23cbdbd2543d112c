/*
 * Serializable bean for a reader's space profile: identifiers, background and portrait pictures,
 * login history, sign-in counters and a signature. It has no logic: each field is read and written
 * only through its own getter and setter, so nothing here moves the current login fields into the
 * last login fields.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;
import java.util.Date;

public class SpaceReader implements Serializable {
	/**
	 * Fixed so that instances serialized earlier still deserialize; changing it makes those fail
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -3989006582403605241L;
	private String id;
	private String rdid;
	private String bgPic;
	/**
	 * isOpen and loginTimes start at 0, while the other Integer fields start null, so callers
	 * unboxing continuousSignTimes or addScore must check for null first.
	 */
	private Integer isOpen = 0;
	private Integer loginTimes = 0;
	/**
	 * Both Date fields are mutable objects that are stored and returned as given, not copied.
	 */
	private Date lastLoginTime;
	private Date currentLoginTime;
	private String lastLoginIP;
	private String currentLoginIP;
	private String portrait;
	private Integer continuousSignTimes;
	private Integer addScore;
	private String signature;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getRdid() {
		return rdid;
	}
	public void setRdid(String rdid) {
		this.rdid = rdid;
	}
	public String getBgPic() {
		return bgPic;
	}
	public void setBgPic(String bgPic) {
		this.bgPic = bgPic;
	}
	public Integer getIsOpen() {
		return isOpen;
	}
	public void setIsOpen(Integer isOpen) {
		this.isOpen = isOpen;
	}
	public Integer getLoginTimes() {
		return loginTimes;
	}
	public void setLoginTimes(Integer loginTimes) {
		this.loginTimes = loginTimes;
	}
	public Date getLastLoginTime() {
		return lastLoginTime;
	}
	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	public Date getCurrentLoginTime() {
		return currentLoginTime;
	}
	public void setCurrentLoginTime(Date currentLoginTime) {
		this.currentLoginTime = currentLoginTime;
	}
	public String getLastLoginIP() {
		return lastLoginIP;
	}
	public void setLastLoginIP(String lastLoginIP) {
		this.lastLoginIP = lastLoginIP;
	}
	public String getCurrentLoginIP() {
		return currentLoginIP;
	}
	public void setCurrentLoginIP(String currentLoginIP) {
		this.currentLoginIP = currentLoginIP;
	}
	public String getPortrait() {
		return portrait;
	}
	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
	public Integer getContinuousSignTimes() {
		return continuousSignTimes;
	}
	public void setContinuousSignTimes(Integer continuousSignTimes) {
		this.continuousSignTimes = continuousSignTimes;
	}
	public Integer getAddScore() {
		return addScore;
	}
	public void setAddScore(Integer addScore) {
		this.addScore = addScore;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	
}
