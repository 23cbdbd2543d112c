/*
 * One consultation chat message, with the sender name, a send time string, the content, a msgId, a
 * msgType and a long timestamp, plus a hasRetry flag. The int constants give the status codes 201
 * to 210 and the two message kinds 100 and 101 that msgType can hold. It is not Serializable.
 */
package com.telrivo.yunspace.domain;

public class ConsultationMsg {
	
	/**
	 * Equals the default of msgType, so a message whose type was never set reads as unKnowMsg.
	 */
	public static final int unKnowMsg = 0;
	public static final int Statusmsg_IDERR = 201;//身份认证失败
	public static final int Statusmsg_Refusal = 202;//排队超出限制，拒绝请求
	public static final int Statusmsg_ConnRefuled = 203;//该座席已关闭连接
	public static final int Statusmsg_Leave = 204;//离开排队
	public static final int Statusmsg_SystemBusy = 205;//系统繁忙
	public static final int Statusmsg_ManagerBusy = 206;//座席忙
	public static final int Statusmsg_NotOnline = 207;//座席不在线
	public static final int Statusmsg_staffChange = 208;//座席重定向 
	public static final int Statusmsg_offwork = 209; //非工作时间 
	public static final int Statusmsg_unknowError = 210;//未知错误
	/**
	 * The message kinds 100 and 101 sit below the 2xx status codes, so the two groups can be told
	 * apart by value.
	 */
	public static final int CustomerMsg = 100;
	public static final int UserMsg = 101;
	private String fromName;
	private String sendTime;
	private String content;
	/**
	 * msgId starts at 0, and nothing in this class assigns distinct ids.
	 */
	private int msgId = 0;

	private int msgType = 0;
	
	/**
	 * timestamp is a long while sendTime is a String; they are set separately and not kept
	 * consistent with each other.
	 */
	private long timestamp;
	/**
	 * hasRetry starts false and changes only through setHasRetry.
	 */
	private boolean hasRetry = false;
	/**
	 * Fills content and timestamp through the setters; fromName and sendTime stay null, and msgId
	 * and msgType stay 0.
	 */
	public ConsultationMsg(String content, long timestamp) {
		this.setContent(content);
		this.setTimestamp(timestamp);
	}
	
	public ConsultationMsg() {
	}
	public String getFromName() {
		return fromName;
	}
	public String getSendTime() {
		return sendTime;
	}
	public String getContent() {
		return content;
	}
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getMsgId() {
		return msgId;
	}
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public boolean isHasRetry() {
		return hasRetry;
	}
	public void setHasRetry(boolean hasRetry) {
		this.hasRetry = hasRetry;
	}


}
