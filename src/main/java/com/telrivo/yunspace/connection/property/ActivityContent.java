/*
 * Wraps one activityContent string as a request Property, exposing a single key and a one-element
 * value array that holds the field's current value, which may be null.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class ActivityContent implements Property {

	private String activityContent;

	public ActivityContent() {

	}

	public ActivityContent(String activityContent) {
		setActivityContent(activityContent);
	}

	@Override
	public String[] getKey() {
		return new String[] { "activityContent" };
	}

	@Override
	public Object[] getValues() {
		return new String[] { activityContent };
	}

	public String getActivityContent() {
		return activityContent;
	}

	public void setActivityContent(String activityContent) {
		this.activityContent = activityContent;
	}

}
