/*
 * Carries one applyNo string as a request Property, returning the key and the value as
 * single-element arrays at matching positions. The value is null until it is set.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class ApplyNo implements Property{

	private String applyNo;
	
	public ApplyNo(){
		
	}
	
	public ApplyNo(String applyNo){
		setApplyNo(applyNo);
	}
	
	public String getApplyNo() {
		return applyNo;
	}

	public void setApplyNo(String applyNo) {
		this.applyNo = applyNo;
	}


	@Override
	public String[] getKey() {
		return new String[]{"applyNo"};
	}

	@Override
	public Object[] getValues() {
		return new String[]{applyNo};
	}

}
