/*
 * Serializable pair linking a reader id to an image path; the fixed serialVersionUID keeps earlier
 * serialized forms readable.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;

public class UserImgPath implements Serializable {

	private static final long serialVersionUID = 7939747706006564083L;
	
	private String rdid;
	
	private String imgPath;

	public String getImgPath() {
		return imgPath;
	}

	public String getRdid() {
		return rdid;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}
	
	

}
