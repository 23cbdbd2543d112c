/*
 * A search keyword with a usage count, offered to string adapters by returning the keyword from
 * getDate.
 */
package com.telrivo.yunspace.domain;

import com.telrivo.yunspace.userinterface.interfaces.StringAdapterData;

public class KeyWord implements StringAdapterData {
	private Integer count;

	private String searchKey ;

	public String getSearchKey() {
		return searchKey;
	}

	public Integer getCount() {
		return count;
	}

	public void setSearchKey(String searchKey) {
		this.searchKey = searchKey;
	}

	public void setCount(Integer count) {
		this.count = count;
	}


    /**
     * The adapter receives the keyword itself, so a keyword that was never set yields null.
     */
    @Override
    public String getDate() {
        return getSearchKey();
    }
}
