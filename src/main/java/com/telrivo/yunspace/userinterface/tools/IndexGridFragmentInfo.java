/*
 * Extends FragmentInfo with icon data for a grid entry, given either as a resource and a color or
 * as a resource and an image path.
 */
package com.telrivo.yunspace.userinterface.tools;

public class IndexGridFragmentInfo extends FragmentInfo{
	private int iconRes = 0;
	private int iconColor = 0;
	private String iconPath;

	public IndexGridFragmentInfo(String fragName, int fragKey,int iconRes,int iconColor){
		super(fragName, fragKey);
		this.setIconRes(iconRes);
		this.setIconColor(iconColor);
	}
	/**
	 * hintRes goes into iconRes, the same field the other constructor fills; here iconColor stays
	 * 0, while the other constructor leaves iconPath null.
	 */
	public IndexGridFragmentInfo(String fragName, int fragKey,int hintRes,String iconPath){
		super(fragName, fragKey);
		this.setIconRes(hintRes);
		this.setIconPath(iconPath);
	}
	public int getIconRes() {
		return iconRes;
	}
	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}
	public int getIconColor() {
		return iconColor;
	}
	public void setIconColor(int iconColor) {
		this.iconColor = iconColor;
	}
	public String getIconPath() {
		return iconPath;
	}
	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}
	
}
