/*
 * A LinearLayout that reports each size change to one optional listener, passing the new and old
 * width and height in pixels, so a screen can react when its area changes.
 */
package com.telrivo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 尺寸变化可监听的布局，例如软键盘弹出时布局变矮
 */
public class SizeListenerLayout extends LinearLayout {

	private SizeChangeListener sizeChangeListener;

	public SizeListenerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
		this.sizeChangeListener = sizeChangeListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With no listener set, the change is simply ignored.
		if (sizeChangeListener != null) {
			sizeChangeListener.onSizeChange(w, h, oldw, oldh);
		}
	}

	/**
	 * 尺寸变化回调
	 */
	public interface SizeChangeListener {
		void onSizeChange(int w, int h, int oldw, int oldh);
	}
}
