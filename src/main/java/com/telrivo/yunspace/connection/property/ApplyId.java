/*
 * Carries an integer applyId as a request Property. getValues boxes the current value into a
 * one-element Integer array that matches the single key, and the value is 0 before any set.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * <p>
 * Title:会议报名ID参数
 * </p>
 */
public class ApplyId implements Property {
	private int applyId;

	public ApplyId() {
	}

	public ApplyId(int applyId) {
		setApplyId(applyId);
	}

	public int getApplyId() {
		return applyId;
	}

	public void setApplyId(int applyId) {
		this.applyId = applyId;
	}

	@Override
	public String[] getKey() {
		return new String[] { "applyId" };
	}

	@Override
	public Object[] getValues() {
		return new Integer[] { applyId };
	}

}
