/*
 * Carries an int page number as a request Property under the key currentPage. The value is boxed
 * into a new Integer array on each getValues call and is 0 when no page was given.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class CurrentPage implements Property {

	private int currentPage;

	public CurrentPage() {

	}

	public CurrentPage(int currnetPage) {
		this.currentPage = currnetPage;
	}


	@Override
	public String[] getKey() {
		return new String[] { "currentPage" };
	}

	@Override
	public Object[] getValues() {
		return new Integer[] { currentPage };
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

}
