/*
 * A RelativeLayout that animates between a collapsed size covering only its solid children and an
 * expanded size covering all children. A child counts as solid unless its layout_scale attribute
 * is 0, as read by the nested LayoutParams. The fraction onScreen, from 0 to 1, drives both the
 * measured size and a scroll offset in onMeasure. openView and closeView run a Scroller whose x
 * spans 0 to 1000, and computeScroll turns each step back into a fraction and requests layout; the
 * checked attribute sets the starting state.
 */
package com.telrivo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * <pre>
 *
 * 可展开/收起的RelativeLayout，收起时只保留固体部分子View所占的区域
 *
 * 在配置文件中把子View的 layout_scale 属性设为 0，这个子View就不属于固体部分，
 *
 * 收起后不会占用空间
 *
 */
public class AutoZoomView extends RelativeLayout {

	private static final String TAG = "AutoZoomView";
	
	/**
	 * Animation length in milliseconds, passed to Scroller.startScroll.
	 */
	private int duration = 1000;

	private static final int[] LAYOUT_ATTRS = new int[] { android.R.attr.layout_scale };
	private static final int[] ATTRS = new int[] { android.R.attr.checked };

	private Scroller mScroller = null;

	private int mLeft = 0;
	private int mRight = 0;
	private int mTop = 0;
	private int mBottom = 0;

	private int mWidth = 0;
	private int mHeight = 0;

	/**
	 * 展开程度，0为收起，1为完全展开
	 */
	private float onScreen = 0;

	public AutoZoomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initResources(context, attrs, defStyle);
		mScroller = new Scroller(context);
		// 稍后重新布局一次
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// onMeasure reads the children's left, top, right and bottom, which are set only
				// by a layout pass, so the first measure sees zeros; this delayed request
				// remeasures with real positions.
				requestLayout();
			}
		}, 10);
	}

	public AutoZoomView(Context context) {
		this(context, null);
		initResources(context, null, 0);
	}

	public AutoZoomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initResources(context, attrs, 0);
	}

	private void initResources(Context context, AttributeSet attrs, int defStyle) {
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);

			final int N = a.getIndexCount();
			for (int i = 0; i < N; i++) {
				int index = a.getIndex(i);
				switch (index) {
				case 0:
					// Index 0 is the only entry in ATTRS, the checked attribute; true starts fully
					// open, false or absent starts collapsed.
					Boolean open = a.getBoolean(index, false);
					if (open){
						onScreen = 1;
					}else{
						onScreen = 0;
					}
					
					break;

				default:
					break;
				}
			}

			a.recycle();
		}
	}

	
	/* (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int childCount = getChildCount();

		mLeft = getMeasuredWidth();
		mTop = getMeasuredHeight();
		mBottom = 0;
		mRight = 0;

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) child.getLayoutParams();

			// Builds the solid box from the smallest left and top and largest right and bottom of
			// solid children, margins included; params of any other type count as solid.
			if (!(lp instanceof LayoutParams) || ((LayoutParams) lp).isSolid) {
				mLeft = Math.min(mLeft, child.getLeft() - lp.leftMargin);
				mRight = Math.max(mRight, child.getRight() + lp.rightMargin);
				mTop = Math.min(mTop, child.getTop() - lp.topMargin);
				mBottom = Math.max(mBottom, child.getBottom() + lp.bottomMargin);
			}

			// mWidth and mHeight cover every child, measured from the padding edge, and are not
			// reset here, so they keep the largest extent seen so far.
			mWidth = Math.max(mWidth, child.getRight() + lp.rightMargin - getPaddingLeft());
			mHeight = Math.max(mHeight, child.getBottom() + lp.bottomMargin - getPaddingTop());
		}

		// Collapsed, the content scrolls so the solid box starts at the padding corner; at
		// onScreen 1 the offset is zero.
		scrollTo((int) (((mLeft - getPaddingLeft()) * (1 - onScreen))), (int) (((mTop - getPaddingTop()) * (1 - onScreen))));

		if (mLeft != 0 || mRight != 0 || mBottom != 0 || mTop != 0) {

			// Example with no padding: mLeft 20, mRight 120 and mWidth 200 give width 100 at
			// onScreen 0, 120 + 40 - 10 = 150 at 0.5, and 200 at 1.
			int width = (int) (mRight + (mWidth - mRight) * onScreen - mLeft * (1 - onScreen) + getPaddingLeft() + getPaddingRight());
			int height = (int) (mBottom + (mHeight - mBottom) * onScreen - mTop * (1 - onScreen) + getPaddingTop() + getPaddingBottom());
			setMeasuredDimension(width, height);
		}

	}

	/* (non-Javadoc)
	 * @see android.widget.RelativeLayout#onLayout(boolean, int, int, int, int)
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	/* (non-Javadoc)
	 * @see android.view.View#computeScroll()
	 */
	@Override
	public void computeScroll() {
		// 判断Scroller是否执行完毕：
		if (mScroller.computeScrollOffset()) {
			float x = mScroller.getCurrX();
			// Maps the scroller's x back to a 0 to 1 fraction; requestLayout makes onMeasure apply
			// the new size, and postInvalidate schedules the draw that calls computeScroll again
			// until the scroller finishes.
			onScreen = (float) Math.abs(x) / 1000;
			onScreen = (onScreen <= 0) ? 0 : onScreen;
			requestLayout();
			postInvalidate();
		}
	}

	/**
	 * 关闭列表
	 */
	public void closeView() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}

		if (isOpen()) {
			// Example: from onScreen 0.4, x runs from 400 by -400 to 0; the direct computeScroll
			// call starts the layout and redraw cycle.
			mScroller.startScroll((int) (onScreen * 1000), 0, (int) (-onScreen * 1000), 0, duration);
			computeScroll();
		}
	}

	/**
	 * 打开列表并且填充
	 */
	public void openView() {

		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}

		if (onScreen < 1) {
			// From onScreen 0.4, x runs from 400 by 600 to 1000.
			mScroller.startScroll((int) (onScreen * 1000), 0, (int) (1000 - onScreen * 1000), 0, duration);
			computeScroll();
		}
	}
	
	/**
	 * 检查是否有存在缩放
	 * @return
	 */
	public boolean onAnimiation(){
		return !mScroller.isFinished();
	}
	
	
	public void openViewOffAnim(){
		// Jumps straight to fully open without the scroller; the next measure applies the full
		// size.
		onScreen = 1;
		requestLayout();
	}
	
	public void closeViewOffAnim(){
		onScreen = 0;
		requestLayout();
	}
	
	
	public boolean isOpen(){
		// Any partly open state counts as open.
		return onScreen > 0.0;
	}
	
	/**
	 * 获取动画执行的时间
	 * @return
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * 设置动画执行的时间
	 * @param duration
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/* (non-Javadoc)
	 * @see android.widget.RelativeLayout#generateLayoutParams(android.util.AttributeSet)
	 */
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	
    /* (non-Javadoc)
     * @see android.view.ViewGroup#generateDefaultLayoutParams()
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }


	public static class LayoutParams extends RelativeLayout.LayoutParams {
		/**
		 * 该子View是否属于固体部分
		 */
		boolean isSolid = true;

		public LayoutParams(int arg0, int arg1) {
			super(arg0, arg1);
		}

		public LayoutParams(Context arg0, AttributeSet arg1) {
			super(arg0, arg1);
			final TypedArray a = arg0.obtainStyledAttributes(arg1, LAYOUT_ATTRS);
			// layout_scale defaults to 1 when absent, so only an explicit 0 makes a child
			// non-solid; params built in code keep isSolid true.
			isSolid = a.getFloat(0, 1) != 0;
			a.recycle();
		}

		public LayoutParams(ViewGroup.LayoutParams arg0) {
			super(arg0);
		}

		public LayoutParams(ViewGroup.MarginLayoutParams arg0) {
			super(arg0);
		}
	}

}
