/*
 * Wraps one infoNo string under the key infoNo as a request Property. The constructor assigns the
 * field directly instead of calling the setter, with the same effect.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class InfoNo implements Property{
	private String infoNo;
	public InfoNo(){
		
	}
	public InfoNo(String infoNo){
		this.infoNo = infoNo;
	}
	@Override
	public String[] getKey() {
		return new String[]{"infoNo"};
	}

	@Override
	public Object[] getValues() {
		return new String[]{infoNo};
	}

	public String getInfoNo() {
		return infoNo;
	}

	public void setInfoNo(String infoNo) {
		this.infoNo = infoNo;
	}

}
