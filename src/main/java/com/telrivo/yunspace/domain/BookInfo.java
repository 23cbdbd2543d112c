/*
 * Serializable holder for one book's metadata as found by a search. It has a float score, a boxed
 * id, and author, type, class number, ISBN, page, price, publication date, publisher, subject and
 * title values, all stored as strings. BookSearch keeps a list of these, and the class itself has
 * only accessors.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;

public class BookInfo implements Serializable {

	private static final long serialVersionUID = 4462936799888588628L;
	/**
	 * Primitive float, so an unset score reads as 0.0 rather than null.
	 */
	private float score;
	private String author_meta;
	private String booktype_meta;
	private String classno_meta;
	
	/**
	 * Boxed Integer, so an unset id stays null, and unboxing it to int would throw
	 * NullPointerException.
	 */
	private Integer id;
	private String isbn_meta;
	/**
	 * page_meta, price_meta and pubdate_meta are strings, not numbers or dates. Sorting or
	 * arithmetic on them needs parsing by the caller, and malformed values are kept exactly as
	 * given.
	 */
	private String page_meta;
	private String price_meta;
	private String pubdate_meta;
	private String publisher_meta;
	private String subject_meta;
	private String title_meta;
	public float getScore() {
		return score;
	}
	public String getAuthor_meta() {
		return author_meta;
	}
	public String getBooktype_meta() {
		return booktype_meta;
	}
	public String getClassno_meta() {
		return classno_meta;
	}
	public Integer getId() {
		return id;
	}
	public String getIsbn_meta() {
		return isbn_meta;
	}
	public String getPage_meta() {
		return page_meta;
	}
	public String getPrice_meta() {
		return price_meta;
	}
	public String getPubdate_meta() {
		return pubdate_meta;
	}
	public String getPublisher_meta() {
		return publisher_meta;
	}
	public String getSubject_meta() {
		return subject_meta;
	}
	public String getTitle_meta() {
		return title_meta;
	}
	public void setScore(float score) {
		this.score = score;
	}
	public void setAuthor_meta(String author_meta) {
		this.author_meta = author_meta;
	}
	public void setBooktype_meta(String booktype_meta) {
		this.booktype_meta = booktype_meta;
	}
	public void setClassno_meta(String classno_meta) {
		this.classno_meta = classno_meta;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public void setIsbn_meta(String isbn_meta) {
		this.isbn_meta = isbn_meta;
	}
	public void setPage_meta(String page_meta) {
		this.page_meta = page_meta;
	}
	public void setPrice_meta(String price_meta) {
		this.price_meta = price_meta;
	}
	public void setPubdate_meta(String pubdate_meta) {
		this.pubdate_meta = pubdate_meta;
	}
	public void setPublisher_meta(String publisher_meta) {
		this.publisher_meta = publisher_meta;
	}
	public void setSubject_meta(String subject_meta) {
		this.subject_meta = subject_meta;
	}
	public void setTitle_meta(String title_meta) {
		this.title_meta = title_meta;
	}

	
}
