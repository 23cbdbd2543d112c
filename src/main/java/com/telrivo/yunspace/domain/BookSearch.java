/*
 * Carries one search's parameters (q, qt, facet, sort, start, rows) together with its result
 * figures (numFound, maxSocrs, status, QTime) and the list of BookInfo hits. Unlike most
 * neighbouring classes it is not Serializable.
 */
package com.telrivo.yunspace.domain;

import java.util.List;

public class BookSearch {
	private String facet;
	private String sort;
	/**
	 * start and rows are plain ints with no bounds check, so negative or zero values are stored as
	 * given.
	 */
	private int start;
	private String q;
	private String qt;
	private int rows;
	private int numFound;
	/**
	 * maxSocrs is a String, while BookInfo's score is a float, so comparing the two needs parsing.
	 */
	private String maxSocrs;
	private int status;
	private int QTime;
	private List<BookInfo> infos;
	public int getStatus() {
		return status;
	}
	public int getQTime() {
		return QTime;
	}
	public String getFacet() {
		return facet;
	}
	public String getSort() {
		return sort;
	}
	public int getStart() {
		return start;
	}
	public String getQ() {
		return q;
	}
	public String getQt() {
		return qt;
	}
	public int getRows() {
		return rows;
	}
	public int getNumFound() {
		return numFound;
	}
	public String getMaxSocrs() {
		return maxSocrs;
	}
	public List<BookInfo> getInfos() {
		return infos;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/**
	 * The field is QTime with a capital Q and the parameter is qTime, so the bare assignment
	 * reaches the field without this. because the names differ in case.
	 */
	public void setQTime(int qTime) {
		QTime = qTime;
	}
	public void setFacet(String facet) {
		this.facet = facet;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public void setQ(String q) {
		this.q = q;
	}
	public void setQt(String qt) {
		this.qt = qt;
	}
	public void setRows(int rows) {
		this.rows = rows;
	}
	public void setNumFound(int numFound) {
		this.numFound = numFound;
	}
	public void setMaxSocrs(String maxSocrs) {
		this.maxSocrs = maxSocrs;
	}
	public void setInfos(List<BookInfo> infos) {
		this.infos = infos;
	}
}
