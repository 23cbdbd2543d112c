/*
 * Pairs an ISBN with a cover link string; the two-argument constructor fills both through the
 * setters, and CoverResult maps them by ISBN.
 */
package com.telrivo.yunspace.domain;

public class Coverlink {
	private String isbn;
	private String coverlink;
	public Coverlink(){}
	public Coverlink(String isbn,String coverlink)
	{
		this.setIsbn(isbn);
		this.setCoverlink(coverlink);
	}
	public String getIsbn() {
		return isbn;
	}
	public String getCoverlink() {
		return coverlink;
	}
	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}
	public void setCoverlink(String coverlink) {
		this.coverlink = coverlink;
	}
	
	
}
