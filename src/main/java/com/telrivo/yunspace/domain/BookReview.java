/*
 * Serializable review of one book by one reader. It holds the record number, the rdid, the title
 * and content, an int rate and checkUp, a creation Timestamp, and the linked Biblios and Reader
 * objects. It also implements ksoap2's ReflectionSerializable and has accessors only.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;
import java.sql.Timestamp;

import org.ksoap2.serialization.ReflectionSerializable;

public class BookReview implements Serializable,ReflectionSerializable {

	private static final long serialVersionUID = -2033757218545262631L;
	private long bookrecno;
	private String rdid;
	private String title;
	private String content;
	/**
	 * rate and checkUp are primitive ints, so unset values read as 0; the class does not restrict
	 * their range.
	 */
	private int rate;
	private int checkUp;
	/**
	 * java.sql.Timestamp is mutable, and the getter returns the stored reference, so changing the
	 * returned value changes this review.
	 */
	private Timestamp createTime;
	
	public Timestamp getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}
	/**
	 * These two fields are declared after the createTime accessors but are ordinary private fields
	 * with their own getters and setters below.
	 */
	private Biblios biblios;
	private Reader reader;
	
	public long getBookrecno() {
		return bookrecno;
	}
	public void setBookrecno(long bookrecno) {
		this.bookrecno = bookrecno;
	}
	public String getRdid() {
		return rdid;
	}
	public void setRdid(String rdid) {
		this.rdid = rdid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getRate() {
		return rate;
	}
	public void setRate(int rate) {
		this.rate = rate;
	}
	public int getCheckUp() {
		return checkUp;
	}
	public void setCheckUp(int checkUp) {
		this.checkUp = checkUp;
	}
	public Biblios getBiblios() {
		return biblios;
	}
	public void setBiblios(Biblios biblios) {
		this.biblios = biblios;
	}
	public Reader getReader() {
		return reader;
	}
	public void setReader(Reader reader) {
		this.reader = reader;
	}

	
}
