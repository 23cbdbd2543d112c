/*
 * Holds an unread-message summary: a record count, an unread count, a type code and a description.
 * The int fields default to 0 and desc defaults to null.
 */
package com.telrivo.yunspace.domain;

public class UnReadCount {
	private int recordCount;
	private String desc;
	private int unReadCount;
	private int type;
	public int getRecordCount() {
		return recordCount;
	}
	public String getDesc() {
		return desc;
	}
	public int getUnReadCount() {
		return unReadCount;
	}
	public int getType() {
		return type;
	}
	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
}
