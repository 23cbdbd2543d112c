/*
 * Draws a row of equal-width tab titles above a bottom band holding a fixed rule and a sliding
 * indicator, kept in step with a ViewPager and its PagerAdapter. setPager or setAdapter attaches
 * the adapter and registers a data observer whose callbacks rebuild or relabel the tabs through
 * invalidateTab. onMeasure sizes the indicator to one tab's share of the width and recolors the
 * selected title. Page titles may be JSON strings from composeTabString, split into a label and a
 * badge count. The indicator follows scrolling only after the caller adds the getPagerListener()
 * listener to the ViewPager, because the strip never registers it itself.
 */
package com.telrivo.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class PagerTabStrip extends RelativeLayout {
	private PagerAdapter mAdapter;
	private AdapterView.OnItemClickListener itemClickListener;
	private ViewPager pager;
	private LinearLayout tabLayout;
	private ViewGroup lineRoot, scrollBar;
	/**
	 * Registered only on the current adapter. Its callbacks call invalidateTab, which reads
	 * mAdapter, so it must stay paired with a non-null adapter.
	 */
	private DataSetObserver mDataSetObserver = new MDataSetObserver();
	/**
	 * tabLayout is placed ABOVE the child carrying this id, so the bottom band must keep it.
	 */
	private static final int lineLayoutID = 1;
	/**
	 * These ids repeat in every tab. That works because each lookup goes through its own tab's
	 * findViewById, and the badge's RIGHT_OF rule resolves among siblings in the same tab.
	 */
	private static final int TabTextID = 2;
	private static final int TabNumID = 3;
	/**
	 * The whole band's pixel height. It is mirrored as tabLayout's top padding, so the titles stay
	 * vertically centered between the strip's top and the band.
	 */
	private int scrollbarSize = 5;// 底部滚动条的高度
	private int scrollPaddingWidth = 0;// 滚动条左右的留余宽度
	/**
	 * ARGB colors. lineHight is the pixel height of the fixed rule inside the band. localColor
	 * paints the moving indicator, and the two text colors mark the selected title and the others.
	 */
	private int lineHight = 1, lineColor = 0xFFC6C9CC, localColor = 0xFF0090FF, textColor_Select = 0xFF0090FF,
			textColor_Default = 0xFF717171;
	private float textSize = 15;
	private DisplayMetrics dm = null;
	private PageChangeListener pagerListener = new PageChangeListener();
	private OnClickListener tabClickListener = new TabOnClickListener();

	public PagerTabStrip(Context context) {
		super(context);
		initLayoutView(context, null, 0);
	}

	public PagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayoutView(context, attrs, 0);
	}

	public PagerTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayoutView(context, attrs, defStyle);
	}

	@SuppressWarnings("deprecation")
	public void initLayoutView(Context context, AttributeSet attrs, int defStyle) {
		// Application-level metrics give the full screen width, which onPageScrolled compares
		// against, rather than this view's width.
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		// 底部线条
		RelativeLayout lineLayout = new RelativeLayout(context);
		lineLayout.setId(lineLayoutID);
		@SuppressWarnings("deprecation")
		LayoutParams lineLayoutlp = new LayoutParams(LayoutParams.FILL_PARENT, scrollbarSize);
		lineLayoutlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lineLayout.setLayoutParams(lineLayoutlp);

		// 底部固定不动线条
		View line = new View(context);
		LayoutParams linelp = new LayoutParams(LayoutParams.FILL_PARENT, lineHight);
		linelp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		line.setLayoutParams(linelp);
		line.setId(android.view.View.NO_ID);
		line.setBackgroundColor(lineColor);
		// The fixed line must stay the band's first child, because setLineHight and setLineColor
		// find it as getChildAt(0) of lineRoot's parent.
		lineLayout.addView(line);

		// 底部滚动联动线条与名称
		scrollBar = new LinearLayout(context);
		scrollBar.setId(android.view.View.NO_ID);
		// Insets the colored indicator inside its one-tab-wide slot by scrollPaddingWidth pixels
		// on each side.
		scrollBar.setPadding(scrollPaddingWidth, 0, scrollPaddingWidth, 0);
		// This FILL_PARENT width holds until onMeasure replaces it with one tab's width, which
		// needs both a pager and an adapter.
		scrollBar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		View local = new View(context);
		local.setId(android.view.View.NO_ID);
		local.setBackgroundColor(localColor);
		local.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		scrollBar.addView(local);
		// lineRoot wraps scrollBar so the indicator can move by scrolling lineRoot's content in
		// onPageScrolled instead of by re-laying it out.
		lineRoot = new LinearLayout(context);
		lineRoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		lineRoot.addView(scrollBar);
		lineLayout.addView(lineRoot);
		addView(lineLayout);

		// 标题,需要注意线条与标题的对齐
		tabLayout = new LinearLayout(context);
		tabLayout.setPadding(0, scrollbarSize, 0, 0);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams tabLayoutlp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		tabLayoutlp.addRule(RelativeLayout.ABOVE, lineLayoutID);
		tabLayout.setLayoutParams(tabLayoutlp);
		tabLayout.setId(android.view.View.NO_ID);
		addView(tabLayout);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super runs first so the spec sizes are settled. The early return is needed because the
		// code below dereferences both pager and mAdapter.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pager == null || mAdapter == null)
			return;
		int tabCount = mAdapter.getCount();
		ViewGroup.LayoutParams loadParams = scrollBar.getLayoutParams();
		// The indicator width is the available width divided by the tab count: 720 px with 4 tabs
		// gives 180 px. With zero tabs it falls back to the full width to avoid dividing by zero.
		if (tabCount != 0)
			loadParams.width = MeasureSpec.getSize(widthMeasureSpec) / tabCount;
		else
			loadParams.width = MeasureSpec.getSize(widthMeasureSpec);
		// Tabs are refreshed and selection colors reapplied on every measure pass, because freshly
		// built tabs start in the default color.
		invalidateTab();
		onPageSelected(pager.getCurrentItem());
	}

	private void addTab(int position) {
		RelativeLayout tabView = new RelativeLayout(getContext());
		tabView.setId(android.view.View.NO_ID);
		@SuppressWarnings("deprecation")
		LinearLayout.LayoutParams tablp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, 1);
		tabView.setLayoutParams(tablp);
		tabView.setOnClickListener(tabClickListener);
		TextView textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER);
		LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		textView.setLayoutParams(textLp);
		textView.setTextColor(textColor_Default);
		textView.setTextSize(textSize);
		textView.setId(TabTextID);
		TextView tabNum = new TextView(getContext());
		tabNum.setGravity(Gravity.CENTER);
		LayoutParams tabNumLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tabNumLp.addRule(RelativeLayout.RIGHT_OF, TabTextID);
		// The negative left margin pulls the badge back over the end of the title by a third of
		// the text size, e.g. a textSize of 15 gives -5.
		tabNumLp.leftMargin = -(int) (textSize / 3);
		tabNumLp.topMargin = 4;
		tabNum.setLayoutParams(tabNumLp);
		tabNum.setTextColor(Color.WHITE);
		tabNum.setTextSize(10);
		tabNum.setId(TabNumID);
		tabNum.setBackgroundResource(R.drawable.tab_num_background);
		// Title and count are decoded from the same page title. A plain non-JSON title shows as-is
		// with count 0, so its badge stays hidden. getPageTitle must not return null, since
		// toString is called on it.
		String title = getTabTitle(mAdapter.getPageTitle(position).toString());
		int num = getTabNum(mAdapter.getPageTitle(position).toString());
		textView.setText(title);
		tabNum.setText(String.valueOf(num));
		tabView.addView(textView);
		// The badge shows for any non-zero count, including negative ones.
		if (num != 0)
			tabNum.setVisibility(View.VISIBLE);
		else
			tabNum.setVisibility(View.GONE);
		tabView.addView(tabNum);
		tabLayout.addView(tabView);
	}

	/**
	 * Requires a non-null adapter. It rebuilds every tab only when the count changed; otherwise it
	 * rewrites label and badge in place. So a text size set later reaches only tabs that get
	 * rebuilt.
	 */
	public void invalidateTab() {
		int tabCount = mAdapter.getCount();
		if (tabLayout.getChildCount() != tabCount) {
			tabLayout.removeAllViews();
			for (int i = 0; i < tabCount; i++) {
				addTab(i);
			}
		} else {
			for (int i = 0; i < tabCount; i++) {
				View tabView = tabLayout.getChildAt(i);
				String title = getTabTitle(mAdapter.getPageTitle(i).toString());
				int num = getTabNum(mAdapter.getPageTitle(i).toString());
				TextView tabtext = (TextView) tabView.findViewById(TabTextID);
				tabtext.setText(title);
				TextView tabNum = (TextView) tabView.findViewById(TabNumID);
				tabNum.setText(String.valueOf(num));
				if (num != 0)
					tabNum.setVisibility(View.VISIBLE);
				else
					tabNum.setVisibility(View.GONE);
			}
		}
		postInvalidate();
	}

	/**
	 * The old adapter is unregistered first so it stops driving this strip. This method builds no
	 * tabs itself; they appear on the next onMeasure (which also needs a pager) or on an observer
	 * callback. A null adapter clears the tabs.
	 */
	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null && mDataSetObserver != null)
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		mAdapter = adapter;
		if (adapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		} else {
			tabLayout.removeAllViews();
		}
		this.postInvalidate();
	}

	/**
	 * pager must be non-null. Its adapter is read now, so set the adapter on the ViewPager before
	 * calling this.
	 */
	public void setPager(ViewPager pager) {
		this.pager = pager;
		setAdapter(pager.getAdapter());
	}

	/**
	 * Colors the title at position with the selected color and every other title with the default.
	 * An out-of-range position leaves all titles in the default color.
	 */
	public void onPageSelected(int position) {
		int childCount = tabLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			TextView text = (TextView) tabLayout.getChildAt(i).findViewById(TabTextID);
			if (i == position)
				text.setTextColor(textColor_Select);
			else
				text.setTextColor(textColor_Default);
		}
	}

	public PageChangeListener getPagerListener() {
		return pagerListener;
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			int barWidth = scrollBar.getWidth();
			// Example: a barWidth of 180, position 1 and offset 0.5 give -270. Scrolling lineRoot
			// by a negative x shifts its content, the indicator, 270 px to the right.
			int scrollToX = -(int) (barWidth * (position + positionOffset));
			lineRoot.scrollTo(scrollToX, 0);
			// This is screen width minus the indicator's right edge, e.g. 720 - 270 - 180 = 270.
			// Only when it goes negative does the whole strip scroll left by that overflow.
			int offsetX = dm.widthPixels + scrollToX - barWidth;
			if (offsetX < 0)
				scrollTo(-offsetX, 0);
		}

		@Override
		public void onPageSelected(int position) {
			PagerTabStrip.this.onPageSelected(position);
		}
	}

	public AdapterView.OnItemClickListener getItemClickListener() {
		return itemClickListener;
	}

	private class TabOnClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Finds the clicked tab's index by identity among tabLayout's children. A pager must
			// already be set.
			int childCount = tabLayout.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = tabLayout.getChildAt(i);
				if (child == v) {
					pager.setCurrentItem(i);
					if (itemClickListener != null) {
						// The parent passed is null, and the position and the id are both the tab
						// index.
						itemClickListener.onItemClick(null, v, i, i);
					}
				}
			}
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	private class MDataSetObserver extends DataSetObserver {
		@Override
		public void onChanged() {
			super.onChanged();
			PagerTabStrip.this.invalidateTab();
		}

		@Override
		public void onInvalidated() {
			super.onInvalidated();
			PagerTabStrip.this.invalidateTab();
		}
	}

	public int getLineHight() {
		return lineHight;
	}

	public int getLineColor() {
		return lineColor;
	}

	public int getLocalColor() {
		return localColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setLineHight(int lineHight) {
		this.lineHight = lineHight;
		// lineRoot's parent is the bottom band, and its child 0 is the fixed line.
		View line = ((ViewGroup) lineRoot.getParent()).getChildAt(0);
		line.getLayoutParams().height = lineHight;
		line.requestLayout();
	}

	public void setLineColor(int lineColor) {
		this.lineColor = lineColor;
		((ViewGroup) lineRoot.getParent()).getChildAt(0).setBackgroundColor(lineColor);
	}

	public void setLocalColor(int localColor) {
		this.localColor = localColor;
		// Child 0 of scrollBar is the colored indicator view.
		scrollBar.getChildAt(0).setBackgroundColor(localColor);
	}

	public void setTextSize(float textSize) {
		// Read only by addTab, so it affects only tabs created afterwards.
		this.textSize = textSize;
	}

	public int getScrollbarSize() {
		return scrollbarSize;
	}

	public int getScrollPaddingWidth() {
		return scrollPaddingWidth;
	}

	/**
	 * 设置线条的高度
	 * 
	 * @param scrollbarSize
	 */
	public void setScrollbarSize(int scrollbarSize) {
		this.scrollbarSize = scrollbarSize;
		View lineLayout = (View) lineRoot.getParent();
		lineLayout.getLayoutParams().height = scrollbarSize;
		lineLayout.requestLayout();
		// Keeps the title padding equal to the band height, as set up in initLayoutView.
		tabLayout.setPadding(0, scrollbarSize, 0, 0);
	}

	/**
	 * 设置滚动线条左右空余宽度
	 * 
	 * @param scrollPaddingWidth
	 */
	public void setScrollPaddingWidth(int scrollPaddingWidth) {
		this.scrollPaddingWidth = scrollPaddingWidth;
	}

	public int getTextColor_Select() {
		return textColor_Select;
	}

	public int getTextColor_Default() {
		return textColor_Default;
	}

	public void setTextColor_Select(int textColor_Select) {
		// Both text colors are reread on each onPageSelected call, so new values show on the next
		// selection or measure pass.
		this.textColor_Select = textColor_Select;
	}

	public void setTextColor_Default(int textColor_Default) {
		this.textColor_Default = textColor_Default;
	}

	/**
	 * 获取标签带有的数字提醒，默认的PagerAdapter的标题需要转化。
	 * 
	 * @see {@link PagerTabStrip#getTabTitle(String)} 获取文字。
	 * @see {@link PagerTabStrip#composeTabString(String,Integer)} 构造一个标题。
	 *      需要覆盖实现PagerAdapter的{@link PagerAdapter#getPageTitle(int)}
	 * @param tabString
	 * @return
	 */
	public static int getTabNum(String tabString) {
		try {
			// Example: composeTabString("Inbox", 3) yields JSON whose tabNum parses to 3. A plain
			// title, a missing key or a non-numeric value ends in a caught exception and a return
			// of 0.
			JSONObject object = new JSONObject(tabString);
			String num = object.get("tabNum").toString();
			if (num != null)
				return Integer.valueOf(num);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 获取标签文字。上面注释有讲。
	 * 
	 * @param tabString
	 * @return
	 */
	public static String getTabTitle(String tabString) {
		try {
			// If the string is not JSON or lacks tabTitle, the caught exception leaves tabString
			// unchanged, so plain titles pass through as-is.
			JSONObject object = new JSONObject(tabString);
			tabString = object.get("tabTitle").toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tabString;
	}

	/**
	 * 构造含提醒数字的文字。由于默认只有一串字，所以把数据转化为可扩展的Json格式来存储及传递。
	 * 
	 * @see {@link PagerAdapter#getPageTitle(int)}需要改写该方法来返回这串标题。
	 * @param tabTitle
	 * @param tabNum
	 * @return
	 */
	public static String composeTabString(String tabTitle, Integer tabNum) {
		// Packs the label and the count into one JSON string that getPageTitle can return;
		// getTabTitle and getTabNum unpack it.
		JSONObject object = new JSONObject();
		try {
			object.put("tabTitle", tabTitle);
			object.put("tabNum", tabNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
}
