/*
 * Wraps one comment string as a request Property under the key Comments, capitalised exactly like
 * the field. The constructor and setter parameters share that name, so this.Comments is needed to
 * reach the field.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

/**
 * <p>
 * Title:评论
 * </p>
 */
public class Comments implements Property {

	private String Comments;

	public Comments() {

	}

	public Comments(String Comments) {
		setComments(Comments);
	}

	@Override
	public String[] getKey() {
		return new String[] { "Comments" };
	}

	@Override
	public Object[] getValues() {
		return new String[] { Comments };
	}

	public String getComments() {
		return Comments;
	}

	public void setComments(String Comments) {
		this.Comments = Comments;
	}

}
