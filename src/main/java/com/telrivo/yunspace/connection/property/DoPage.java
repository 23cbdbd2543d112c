/*
 * Carries a Boolean doPage flag under the key doPage. Because the field is a wrapper type, it can
 * be true, false or null, and null is returned as is when the flag was never set.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * <p>
 * Title: 是否分页参数
 * </p>
 */

public class DoPage implements Property {

	private Boolean doPage;

	public DoPage() {

	}

	public DoPage(Boolean doPage) {
		this.setDoPage(doPage);
	}

	@Override
	public String[] getKey() {
		return new String[] { "doPage" };
	}

	@Override
	public Object[] getValues() {
		return new Boolean[] { doPage };
	}

	public Boolean getDoPage() {
		return doPage;
	}

	public void setDoPage(Boolean doPage) {
		this.doPage = doPage;
	}

}
