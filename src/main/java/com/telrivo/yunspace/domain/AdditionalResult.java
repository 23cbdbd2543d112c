/*
 * Holds extra descriptive material for one book as plain strings: cover images in several sizes
 * plus a cover URL, catalog text, an editor recommendation, a summary, an author introduction and
 * a preview. It has getters and setters only, and BookAdditional carries it next to the ISBN it
 * belongs to.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;

public class AdditionalResult implements Serializable {
	/**
	 * The fixed serial version keeps instances that were serialized earlier readable after
	 * recompiling, as long as the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1738185220508760650L;
	/**
	 * coverPath, mediumCoverPath and smallCoverPath are three independent fields, so a caller
	 * wanting one size must read that field; none falls back to another when it is null.
	 */
	private String coverPath;
	private String coverUrl;
	private String mediumCoverPath;
	private String smallCoverPath;
	private String catalog;
	private String editorRecommend;
	private String summary;
	private String authorIntroduction;
	/**
	 * previewUrl and previewContent are set separately, and nothing here requires one to be
	 * present when the other is.
	 */
	private String previewUrl;
	private String previewContent;

	public String getCoverPath() {
		return coverPath;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getMediumCoverPath() {
		return mediumCoverPath;
	}

	public String getSmallCoverPath() {
		return smallCoverPath;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getEditorRecommend() {
		return editorRecommend;
	}

	public String getSummary() {
		return summary;
	}

	public String getAuthorIntroduction() {
		return authorIntroduction;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public String getPreviewContent() {
		return previewContent;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setMediumCoverPath(String mediumCoverPath) {
		this.mediumCoverPath = mediumCoverPath;
	}

	public void setSmallCoverPath(String smallCoverPath) {
		this.smallCoverPath = smallCoverPath;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public void setEditorRecommend(String editorRecommend) {
		this.editorRecommend = editorRecommend;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setAuthorIntroduction(String authorIntroduction) {
		this.authorIntroduction = authorIntroduction;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public void setPreviewContent(String previewContent) {
		this.previewContent = previewContent;
	}

}
