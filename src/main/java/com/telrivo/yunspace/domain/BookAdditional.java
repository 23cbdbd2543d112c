/*
 * Serializable link from an ISBN string to the AdditionalResult that holds that book's covers and
 * descriptive text, with accessors only.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;

public class BookAdditional implements Serializable{

	private static final long serialVersionUID = -8596689896961041834L;
	private String isbn;
	private AdditionalResult result;
	public String getIsbn() {
		return isbn;
	}
	public AdditionalResult getResult() {
		return result;
	}
	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}
	public void setResult(AdditionalResult result) {
		this.result = result;
	}
	
}
