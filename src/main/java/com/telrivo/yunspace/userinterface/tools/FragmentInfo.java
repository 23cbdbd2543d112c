/*
 * Plain holder describing a fragment to show: a name, an integer key, a tab number that defaults
 * to 0, and an optional arguments Bundle.
 */
package com.telrivo.yunspace.userinterface.tools;

import android.os.Bundle;

public class FragmentInfo {
	private String fragName;
	private int fragKey;
	private int tabNum = 0;
	
	/**
	 * Stored as passed and null until set.
	 */
	private Bundle arguments;
	public FragmentInfo(){}
	public FragmentInfo(String fragName,int fragKey){
		this.setFragKey(fragKey);
		this.setFragName(fragName);
	}
	public String getFragName() {
		return fragName;
	}
	public void setFragName(String fragName) {
		this.fragName = fragName;
	}
	public int getFragKey() {
		return fragKey;
	}
	public void setFragKey(int fragKey) {
		this.fragKey = fragKey;
	}
	public int getTabNum() {
		return tabNum;
	}
	public void setTabNum(int tabNum) {
		this.tabNum = tabNum;
	}
	public Bundle getArguments() {
		return arguments;
	}
	public void setArguments(Bundle arguments) {
		this.arguments = arguments;
	}
	
	
}
