/*
 * Serializable pairing of one bibliographic record with its list of holdings, built either empty
 * or from both values at once.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;
import java.util.List;

public class Book implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Both fields are public, so code can replace them directly without going through the setters.
	 */
	public Biblios biblios;
	public List<Holding> holdings;
	
	public Book(){}
	

	/**
	 * Stores the given list reference as is, so later changes to that list show through this Book.
	 */
	public Book(Biblios biblios, List<Holding> holdings) {
		super();
		this.biblios = biblios;
		this.holdings = holdings;
	}



	public Biblios getBiblios() {
		return biblios;
	}


	public void setBiblios(Biblios biblios) {
		this.biblios = biblios;
	}


	public List<Holding> getHoldings() {
		return holdings;
	}


	public void setHoldings(List<Holding> holdings) {
		this.holdings = holdings;
	}


}
