/*
 * Wraps one itemName string as a request Property, returning the key itemName and the stored value
 * at matching positions of two single-element arrays. A null value is returned unchanged.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * <p>
 * Title:项目名称
 * </p>
 */
public class ItemName implements Property{

	private String itemName;
	
	public ItemName(){
		
	}
	
	public ItemName(String itemName){
		setItemName(itemName);
	}
	
	@Override
	public String[] getKey() {
		return new String[]{"itemName"};
	}

	@Override
	public Object[] getValues() {
		return new String[]{itemName};
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

}
