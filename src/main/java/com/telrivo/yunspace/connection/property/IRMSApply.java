/*
 * Bundles six string fields, item number, user name, use date, use time, phone and user unit, into
 * one request Property. Keys and values are parallel arrays in the same order, so entry n of
 * getKey names entry n of getValues.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class IRMSApply implements Property {

	
	private String itemNo;
	private String userName;
	private String useDate1;
	private String useTime1;
	private String phone;
	private String userUnit;
	
	/**
	 * This is the only constructor, so every field is supplied up front. The setters are called in
	 * a different order from the parameters, which has no effect because each setter writes only
	 * its own field.
	 */
	public IRMSApply(String itemNo,String userName,String useDate1,String useTime1,String phone,String userUnit){
		setItemNo(itemNo);
		setUseDate1(useDate1);
		setUseTime1(useTime1);
		setPhone(phone);
		setUserName(userName);
		setUserUnit(userUnit);
	}
	
	@Override
	public String[] getKey() {
		// Keep this order aligned with getValues. Each key, including useDate1 and useTime1,
		// matches its field name letter for letter.
		return new String[]{"itemNo","userName","useDate1","useTime1","phone","userUnit"};
	}

	@Override
	public Object[] getValues() {
		return new String[]{itemNo,userName,useDate1,useTime1,phone,userUnit};
	}

	public String getItemNo() {
		return itemNo;
	}

	public void setItemNo(String itemNo) {
		this.itemNo = itemNo;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUseDate1() {
		return useDate1;
	}

	public void setUseDate1(String useDate1) {
		this.useDate1 = useDate1;
	}

	public String getUseTime1() {
		return useTime1;
	}

	public void setUseTime1(String useTime1) {
		this.useTime1 = useTime1;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUserUnit() {
		return userUnit;
	}

	public void setUserUnit(String userUnit) {
		this.userUnit = userUnit;
	}


}
