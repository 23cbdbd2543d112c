/*
 * Draws a row of page-indicator dots for a PagerAdapter, with a separate highlighted dot that
 * slides along the row as pages scroll. The two child layouts are built lazily on the first
 * onMeasure. invalidateTab rebuilds the dots when the adapter's page count differs from the dot
 * count; setAdapter and the registered data-set observer both call it. The highlighted dot moves
 * only once the object from getPagerListener is attached to the ViewPager as its page-change
 * listener.
 */
package com.telrivo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * 滑动导航点
 * */
public class GallerPointView2 extends RelativeLayout {
	private PagerAdapter mAdapter;
	private DataSetObserver mDataSetObserver = new MDataSetObserver();
	private PageChangeListener pagerListener = new PageChangeListener();
	private LinearLayout tabLayout, selectPoint;
	private ImageView pointView;
	private Drawable selectPointDrawable = null, defualtPointDrawable = null;
	private int mHorizontalSpacing;// 左右边距
	/**
	 * Platform attributes reused by this view; init matches getIndex results against positions 0,
	 * 1 and 2 of this array, so reordering it changes which attribute sets which value.
	 */
	private static final int[] ATTRS = new int[] { android.R.attr.background,
			android.R.attr.src, android.R.attr.maxWidth };

	public GallerPointView2(Context context) {
		super(context);
		init(context, null, 0);
	}

	public GallerPointView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public GallerPointView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init(Context context, AttributeSet attrs, int defStyle) {
		defualtPointDrawable = getResources().getDrawable(
				R.drawable.pointview_selected);
		selectPointDrawable = getResources().getDrawable(
				R.drawable.pointview_selected);
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					ATTRS, defStyle, 0);

			int count = typedArray.getIndexCount();
			for (int i = 0; i < count; i++) {
				int index = typedArray.getIndex(i);
				switch (index) {
				// android:background supplies the unselected dot drawable; a value that yields no
				// drawable falls back to the built-in resource.
				case 0:
					Drawable defaultPoint = typedArray.getDrawable(index);
					if (defaultPoint != null) {
						defualtPointDrawable = defaultPoint;
					} else {
						defualtPointDrawable = getResources().getDrawable(
								R.drawable.pointview_selected);
					}
					break;
				case 1:
					Drawable selectPoint = typedArray.getDrawable(index);
					if (selectPoint != null) {
						selectPointDrawable = selectPoint;
					} else {
						selectPointDrawable = getResources().getDrawable(
								R.drawable.pointview_selected);
					}
					break;
				// android:maxWidth is reused as horizontal spacing in pixels, applied as margins
				// around each dot and as padding on the sliding layer; it is 0 when absent.
				case 2:
					mHorizontalSpacing = typedArray.getDimensionPixelSize(
							index, 0);
					break;
				}
			}
			typedArray.recycle();
		}
		// The superclass constructor already applied android:background as this view's own
		// background, so clearing it keeps that drawable only on the dots.
		setBackgroundResource(0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Children are created on the first measure pass, after init has fixed mHorizontalSpacing;
		// later passes reuse them. Id 1 lets the sliding layer align its edges to this row.
		if (tabLayout == null) {
			tabLayout = new LinearLayout(getContext());
			tabLayout.setId(1);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);
			tabLayout.setLayoutParams(lp);
			addView(tabLayout);
		}
		// The sliding layer spans exactly the dot row and holds one image with the selected
		// drawable; onPageScrolled scrolls this layer rather than moving the image.
		if (selectPoint == null) {
			selectPoint = new LinearLayout(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);// 居中
			lp.addRule(RelativeLayout.ALIGN_LEFT, 1);// 与显示的点对齐
			lp.addRule(RelativeLayout.ALIGN_RIGHT, 1);// 与显示的点对齐
			selectPoint.setPadding(mHorizontalSpacing, 0, mHorizontalSpacing, 0);// 左右边距
			selectPoint.setLayoutParams(lp);
			pointView = new ImageView(getContext());
			LayoutParams pointlp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			pointView.setLayoutParams(pointlp);
			selectPoint.addView(pointView);
			pointView.setImageDrawable(selectPointDrawable);
			addView(selectPoint);
		}
		invalidateTab();

		int hight = pointView.getMeasuredHeight();
		int width = tabLayout.getMeasuredWidth();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(hight, heightMeasureSpec));
	}

	/**
	 * 更新导航点
	 * */
	public void invalidateTab() {
		int tabCount = 0;
		if (mAdapter != null) {
			tabCount = mAdapter.getCount();
		}
		// Rebuilding only when the count changes keeps repeated measure passes from recreating the
		// dots; a null adapter or zero count clears the row.
		if (tabLayout != null && tabLayout.getChildCount() != tabCount) {
			tabLayout.removeAllViews();
			for (int i = 0; i < tabCount; i++) {
				ImageView image = new ImageView(getContext());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = mHorizontalSpacing;
				lp.rightMargin = mHorizontalSpacing;
				image.setLayoutParams(lp);
				tabLayout.addView(image, 0);
				image.setImageDrawable(defualtPointDrawable);
			}
		}
		postInvalidate();
	}

	private class MDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			super.onChanged();
			invalidateTab();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
			invalidateTab();
		}

	}

	public void setAdapter(PagerAdapter adapter) {
		// The observer leaves the previous adapter before a non-null new one is registered;
		// passing null only unregisters and keeps mAdapter.
		if (mAdapter != null && mDataSetObserver != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		if (adapter != null) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		invalidateTab();
	}

	/**
	 * 设置关联的ViewPager
	 * 
	 * @param pager
	 *            与导航点关联的{@link ViewPager}
	 * */
	public void setPager(ViewPager pager) {
		// Only the adapter is taken from the pager; getPagerListener() must still be attached to
		// the pager for the highlight to follow scrolling.
		setAdapter(pager.getAdapter());
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		private PageChangeListener() {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Each page gets the row width divided by the page count, and the offset is that step
			// times position plus fraction. Width 90 over 3 pages gives 30, so position 1 at 0.5
			// scrolls to -45, shifting the dot 45 pixels right.
			final int selectPoint = tabLayout.getWidth() == 0 ? 0
					: tabLayout.getWidth() / mAdapter.getCount();
			GallerPointView2.this.selectPoint
					.scrollTo(-(int) (selectPoint * (arg0 + arg1)), 0);
		}

		@Override
		public void onPageSelected(int arg0) {

		}

	}

	public PageChangeListener getPagerListener() {
		return pagerListener;
	}
}
