/*
 * Serializable record of one literature request together with its reply. The request side holds
 * the number, date, author, publication, ISBN, language, limit and notes. The reply side holds the
 * state, the handling admin, the reply text and the reply date. Every member is a plain field with
 * a getter and setter, and nothing is validated or derived. Keeping paired fields consistent, such
 * as a state and its number, is left to the code that fills the object.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;
import java.util.Date;

public class ApiFttReqLiterature implements Serializable {
	
	private static final long serialVersionUID = -4854175071030017836L;
	
	/**
	 * Request number; its setter sits further down, after the language accessors, but works like
	 * the others.
	 */
	private String reqNo;
	
	/**请求日期*/
	private Date reqDate;
	
	/**文章作者*/
	private String articleAuthor;
	/**
	 * Publication name, kept as its own field apart from the article author.
	 */
	private String publicationName;
	/**最大金额*/
	private Float maxLimitMoney;
	/**
	 * Reader number, stored alongside the reader name below; the class does not check that the two
	 * refer to the same person.
	 */
	private String userNo;
	/**读者姓名*/
	private String userName;
	/**文献状态*/
	private String fstate;
	//文献状态编号
	private String fstateNo;
	/**管理人ID*/
	private String adminNo;
	/**回复内容*/
	private String resContentFmt;
	
	/**
	 * Code paired with resContentFmt, in the same way fstateNo pairs with fstate; no setter keeps
	 * the two in step.
	 */
	private String resContentFmtNo;
	
	/**文献类型*/
	private String literatureTypes;
	/**信息来源*/
	private String infoSource;
	/**isbn号*/
	private String isbn;
	/***语言*/
	private String language;
	
	/**
	 * Free-text notes for the request, held separately from the additional field.
	 */
	private String reqNotes;
	
	/**文件传递单位名称*/
	private String fileUnitName;
	
	/**邮寄类型(是否邮寄，0不邮寄，1邮寄)*/
	private Integer isRemote;
	
	/**附加信息*/
	private String additional;
	
	/**回复内容*/
	private String resContent;
	/**回复日期*/
	private Date resDate;
	
	public String getReqNo() {
		return reqNo;
	}
	/**
	 * Returns the stored Date itself, so mutating the returned object changes this record's
	 * request date. The same holds for resDate.
	 */
	public Date getReqDate() {
		return reqDate;
	}
	public void setReqDate(Date reqDate) {
		this.reqDate = reqDate;
	}
	public String getAdminNo() {
		return adminNo;
	}
	public void setAdminNo(String adminNo) {
		this.adminNo = adminNo;
	}
	public String getFstate() {
		return fstate;
	}
	public void setFstate(String fstate) {
		this.fstate = fstate;
	}
	public String getResContent() {
		return resContent;
	}
	public void setResContent(String resContent) {
		this.resContent = resContent;
	}
	public Date getResDate() {
		return resDate;
	}
	public void setResDate(Date resDate) {
		this.resDate = resDate;
	}
	public String getPublicationName() {
		return publicationName;
	}
	public void setPublicationName(String publicationName) {
		this.publicationName = publicationName;
	}
	public Float getMaxLimitMoney() {
		return maxLimitMoney;
	}
	public void setMaxLimitMoney(Float maxLimitMoney) {
		this.maxLimitMoney = maxLimitMoney;
	}
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getResContentFmt() {
		return resContentFmt;
	}
	public void setResContentFmt(String resContentFmt) {
		this.resContentFmt = resContentFmt;
	}
	public String getArticleAuthor() {
		return articleAuthor;
	}
	public void setArticleAuthor(String articleAuthor) {
		this.articleAuthor = articleAuthor;
	}
	public String getLiteratureTypes() {
		return literatureTypes;
	}
	public void setLiteratureTypes(String literatureTypes) {
		this.literatureTypes = literatureTypes;
	}
	public String getInfoSource() {
		return infoSource;
	}
	public void setInfoSource(String infoSource) {
		this.infoSource = infoSource;
	}
	public String getIsbn() {
		return isbn;
	}
	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setReqNo(String reqNo) {
		this.reqNo = reqNo;
	}
	public String getFstateNo() {
		return fstateNo;
	}
	public void setFstateNo(String fstateNo) {
		this.fstateNo = fstateNo;
	}
	public String getReqNotes() {
		return reqNotes;
	}
	public void setReqNotes(String reqNotes) {
		this.reqNotes = reqNotes;
	}
	public String getFileUnitName() {
		return fileUnitName;
	}
	public void setFileUnitName(String fileUnitName) {
		this.fileUnitName = fileUnitName;
	}
	/**
	 * Returns the boxed value, so a record whose mail flag was never set yields null, not 0.
	 */
	public Integer getIsRemote() {
		return isRemote;
	}
	public void setIsRemote(Integer isRemote) {
		this.isRemote = isRemote;
	}
	public String getAdditional() {
		return additional;
	}
	public void setAdditional(String additional) {
		this.additional = additional;
	}
	public String getResContentFmtNo() {
		return resContentFmtNo;
	}
	public void setResContentFmtNo(String resContentFmtNo) {
		this.resContentFmtNo = resContentFmtNo;
	}
	
}
