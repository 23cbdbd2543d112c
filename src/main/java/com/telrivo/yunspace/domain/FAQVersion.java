/*
 * Pairs a version string with a list of HelpFaq entries; the version is not parsed or compared
 * here.
 */
package com.telrivo.yunspace.domain;

import java.util.List;

public class FAQVersion {
	private String version;
	
	private List<HelpFaq> list;

	public String getVersion() {
		return version;
	}

	public List<HelpFaq> getList() {
		return list;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setList(List<HelpFaq> list) {
		this.list = list;
	}
	
	

}
