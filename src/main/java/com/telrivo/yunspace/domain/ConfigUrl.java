/*
 * Serializable bundle of service locations as strings. It covers consultation, the two
 * action-system URLs, virtual navigation, app settings, the Interlib URL, learning, place and file
 * locations, two SSO locations, and the OPAC URL and web service, plus an infoIDs string. It has
 * accessors only.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;

public class ConfigUrl implements Serializable {
	private static final long serialVersionUID = 204307039790246118L;
	private String ConsultAPILocation;//在线咨询
	/**
	 * ActionSysInUrl and ActionSysOutUrl are independent values; setting one leaves the other
	 * untouched.
	 */
	private String ActionSysInUrl;
	private String ActionSysOutUrl;
	private String KmlgVirtualNavigation;//虚拟导航webservice
	private String AppURL;//app配置
	private String InterlibUrl;
    private String LearningAPILocation; //进入学习空间路径
	private String PlaceAPILocation;//进入空间导航路径
	private String FileAPILocation;//进入文献传递路径
	/**
	 * infoIDs is held as one string, and nothing here splits it into separate IDs.
	 */
	private String infoIDs;
	/**
	 * SSOAPILocation and SSOAPILocationInUrl are set separately; neither is derived from the
	 * other.
	 */
	private String SSOAPILocation;
	private String SSOAPILocationInUrl;
	private String OpacUrl;
	private String OpacWebServiceLocation;
	
	public String getOpacUrl() {
		return OpacUrl;
	}
	/**
	 * Most fields start with a capital letter, so setters like this one assign by bare name. The
	 * parameter's lowercase first letter keeps it from shadowing the field.
	 */
	public void setOpacUrl(String opacUrl) {
		OpacUrl = opacUrl;
	}
	public String getConsultAPILocation() {
		return ConsultAPILocation;
	}
	public void setConsultAPILocation(String consultAPILocation) {
		ConsultAPILocation = consultAPILocation;
	}
	public String getOpacWebServiceLocation() {
		return OpacWebServiceLocation;
	}
	public void setOpacWebServiceLocation(String opacWebServiceLocation) {
		OpacWebServiceLocation = opacWebServiceLocation;
	}
	public String getSSOAPILocationInUrl() {
		return SSOAPILocationInUrl;
	}
	/**
	 * The parameter starts with a lowercase s only so it differs from the field
	 * SSOAPILocationInUrl; otherwise the assignment would write the parameter onto itself.
	 */
	public void setSSOAPILocationInUrl(String sSOAPILocationInUrl) {
		SSOAPILocationInUrl = sSOAPILocationInUrl;
	}
	public String getInfoIDs() {
		return infoIDs;
	}
	public void setInfoIDs(String infoIDs) {
		// infoIDs is the one field starting in lowercase, so here the parameter shares its name
		// and the setter needs this. to reach the field.
		this.infoIDs = infoIDs;
	}
	public String getFileAPILocation() {
		return FileAPILocation;
	}
	public void setFileAPILocation(String fileAPILocation) {
		FileAPILocation = fileAPILocation;
	}
	public String getActionSysOutUrl() {
		return ActionSysOutUrl;
	}
	public void setActionSysOutUrl(String actionSysOutUrl) {
		ActionSysOutUrl = actionSysOutUrl;
	}
	public String getPlaceAPILocation() {
		return PlaceAPILocation;
	}
	public void setPlaceAPILocation(String placeAPILocation) {
		PlaceAPILocation = placeAPILocation;
	}
	public String getLearningAPILocation() {
		return LearningAPILocation;
	}
	public void setLearningAPILocation(String learningAPILocation) {
		LearningAPILocation = learningAPILocation;
	}
	public String getInterlibUrl() {
		return InterlibUrl;
	}
	public void setInterlibUrl(String interlibUrl) {
		InterlibUrl = interlibUrl;
	}
	public String getActionSysInUrl() {
		return ActionSysInUrl;
	}
	public void setActionSysInUrl(String actionSysInUrl) {
		ActionSysInUrl = actionSysInUrl;
	}
	public String getKmlgVirtualNavigation() {
		return KmlgVirtualNavigation;
	}
	public void setKmlgVirtualNavigation(String kmlgVirtualNavigation) {
		KmlgVirtualNavigation = kmlgVirtualNavigation;
	}
	public String getAppURL() {
		return AppURL;
	}
	public void setAppURL(String appURL) {
		AppURL = appURL;
	}
	public String getSSOAPILocation() {
		return SSOAPILocation;
	}
	public void setSSOAPILocation(String sSOAPILocation) {
		SSOAPILocation = sSOAPILocation;
	}
	
}
