/*
 * Serializable result of assigning a staff member, with the chosen staff's number and names, two
 * online counts, and integer status codes in the 50000 range for callers to compare against. It
 * holds no logic.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;

public class AllotStaff implements Serializable{
	private static final long serialVersionUID = 8448062013353226544L;
	/**
	 * These values do not overlap the 2xx status codes in ConsultationMsg, so a code from one set
	 * cannot be mistaken for one from the other.
	 */
	public static final int SystemBusy = 50001;
	public static final int NotOnline = 50002;
	public static final int ManagerBusy = 50003;
	public static final int OFF_WORK = 50008;//非工作时间
	public static final int ALLOT_ERROR = 50009;
	
	/**
	 * Both counts are primitive ints that read 0 until set; nothing here checks that they are
	 * non-negative.
	 */
	private int unitOnlineNum;
	private int onlineNum;
	private String staffNo;
	private String staffName;
	private String realName;
	public int getUnitOnlineNum() {
		return unitOnlineNum;
	}

	public int getOnlineNum() {
		return onlineNum;
	}

	public String getStaffNo() {
		return staffNo;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setUnitOnlineNum(int unitOnlineNum) {
		this.unitOnlineNum = unitOnlineNum;
	}

	public void setOnlineNum(int onlineNum) {
		this.onlineNum = onlineNum;
	}

	public void setStaffNo(String staffNo) {
		this.staffNo = staffNo;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}
}
