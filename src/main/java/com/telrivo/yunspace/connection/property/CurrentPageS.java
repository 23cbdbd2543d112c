/*
 * Carries an int page number as a request Property under the key currentPageS. The value is boxed
 * into a one-element Integer array on each call and stays 0 unless a constructor or setter assigns
 * it.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class CurrentPageS implements Property {
	
	private int currentPageS;
	
	public CurrentPageS() {

	}
	
	public CurrentPageS(int currentPageS) {
		this.currentPageS = currentPageS;
	}

	@Override
	public String[] getKey() {
		return new String[] { "currentPageS" };
	}

	@Override
	public Object[] getValues() {
		return new Integer[] { currentPageS };
	}

	public int getCurrentPageS() {
		return currentPageS;
	}

	public void setCurrentPageS(int currnetPageS) {
		this.currentPageS = currnetPageS;
	}

}
