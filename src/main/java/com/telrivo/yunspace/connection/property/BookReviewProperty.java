/*
 * Wraps a whole BookReview domain object as one request Property value under the key bookReview.
 * getValues returns the stored reference in a one-element array, and that reference is null when
 * the no-argument constructor was used and no setter was called.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;
import com.telrivo.yunspace.domain.BookReview;

/**
 * <p>
 * Title:图书评论Property
 * </p>
 */
public class BookReviewProperty implements Property {

	private BookReview bookReview;

	public BookReviewProperty() {

	}

	public BookReviewProperty(BookReview bookReview) {
		setBookReview(bookReview);
	}

	@Override
	public String[] getKey() {
		return new String[] { "bookReview" };
	}

	@Override
	public Object[] getValues() {
		return new BookReview[] { bookReview };
	}

	public BookReview getBookReview() {
		return bookReview;
	}

	public void setBookReview(BookReview bookReview) {
		this.bookReview = bookReview;
	}

}
