/*
 * Carries a group number as a String under the key groupNo, so the value is passed as text with no
 * numeric conversion. The field is null until the constructor or setter assigns it.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * <p>
 * Title:分组Id参数
 * </p>
 */
public class GroupNo implements Property {

	private String groupNo;

	public GroupNo() {
	}

	public GroupNo(String groupNo) {
		setGroupNo(groupNo);
	}

	@Override
	public String[] getKey() {
		return new String[] { "groupNo" };
	}

	@Override
	public Object[] getValues() {
		return new String[] { groupNo };
	}

	public String getGroupNo() {
		return groupNo;
	}

	public void setGroupNo(String groupNo) {
		this.groupNo = groupNo;
	}

}
