/*
 * Carries one item number as a String under the key itemNo. getValues reads the field at call
 * time, so calling the setter after construction changes what is returned.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * <p>
 * Title:项目ID
 * </p>
 */
public class ItemNo implements Property{

	private String itemNo;
	
	public ItemNo(){
		
	}
	
	public ItemNo(String itemNo){
		setItemNo(itemNo);
	}
	
	@Override
	public String[] getKey() {
		return new String[]{"itemNo"};
	}

	@Override
	public Object[] getValues() {
		return new String[]{itemNo};
	}

	public String getItemNo() {
		return itemNo;
	}

	public void setItemNo(String itemNo) {
		this.itemNo = itemNo;
	}

}
