/*
 * Holds search filter settings: an int book type, an array of library codes, and strings for
 * scWay, marcformat and a publication date range.
 */
package com.telrivo.yunspace.domain;

public class FilterVelue {
	/**
	 * Primitive int, so an unset booktype reads as 0.
	 */
	private int booktype;
	/**
	 * The array is stored and returned by reference, so changing an element after a set or get
	 * alters this filter.
	 */
	private String[] curlibcodes;
	private String scWay;
	private String marcformat;
	/**
	 * startPubdate and endPubdate are strings, with no check that either parses or that the start
	 * precedes the end.
	 */
	private String startPubdate;
	private String endPubdate;
	
	public int getBooktype() {
		return booktype;
	}
	public void setBooktype(int booktype) {
		this.booktype = booktype;
	}
	public String[] getCurlibcodes() {
		return curlibcodes;
	}
	public void setCurlibcodes(String[] curlibcodes) {
		this.curlibcodes = curlibcodes;
	}
	public String getScWay() {
		return scWay;
	}
	public void setScWay(String scWay) {
		this.scWay = scWay;
	}
	public String getMarcformat() {
		return marcformat;
	}
	public void setMarcformat(String marcformat) {
		this.marcformat = marcformat;
	}
	public String getStartPubdate() {
		return startPubdate;
	}
	public void setStartPubdate(String startPubdate) {
		this.startPubdate = startPubdate;
	}
	public String getEndPubdate() {
		return endPubdate;
	}
	public void setEndPubdate(String endPubdate) {
		this.endPubdate = endPubdate;
	}
	
}
