/*
 * Draws a row of equal-width tabs for a ViewPager's pages, with a highlight bar that slides across
 * them as the pager scrolls. Each tab's text and optional badge number are parsed from its page
 * title, which may be a JSON string built by composeTabString; a plain title shows with no badge.
 * invalidateTab builds or refreshes the tab views from the adapter. It runs from onMeasure, from
 * adapter change callbacks and from custom view changes, so tabs appear only after setPager or
 * setAdapter. Tab clicks move the pager, and the PageChangeListener from getPagerListener moves
 * the bar and marks the selected tab once the caller attaches it to the pager.
 */
package com.telrivo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class PagerTabResourcesStrip extends RelativeLayout {

	/**
	 * Handed out by getPagerListener and not attached to the pager here, so the bar follows swipes
	 * only after the caller registers it.
	 */
	private PageChangeListener pagerListener = new PageChangeListener();
	private OnClickListener tabClickListener = new TabOnClickListener();
	private DataSetObserver mDataSetObserver = new MDataSetObserver();

	private ViewPager pager;
	private LinearLayout tabLayout;
	/**
	 * Highlight bar, one tab wide, drawn with selectDrawable; its parent lineRoot is what gets
	 * scrolled to slide it.
	 */
	private ViewGroup scrollBar;
	private ViewGroup lineRoot;
	/**
	 * Screen metrics, used in onPageScrolled to compare the bar's position with the display width.
	 */
	private DisplayMetrics dm = null;
	private int scrollPaddingWidth;

	private PagerAdapter mAdapter;
	private Drawable selectDrawable;
	private Drawable defaultDrawable;
	private Drawable dividerDrawable;
	private ColorStateList textColor;
	private float textSize;
	private int dividerHeight;

	/**
	 * Views that replace a tab's text and badge, keyed by page index and created lazily by
	 * setCustomView.
	 */
	private SparseArray<View> customViewMap;
	/**
	 * Small ids used with findViewById to reach a tab's parts and to tell tab children from
	 * dividers, which use -1; invalidateTab, the click listener and onPageSelected count only
	 * TABID children to get a page index.
	 */
	private final static int TabTextID = 2;
	private final static int TabNumID = 3;
	private final static int TABID = 4;
	private final static int TABCUSTOMVIEW = 5;

	public PagerTabResourcesStrip(Context context) {
		super(context);
		initLayoutView(context, null, 0);
	}

	public PagerTabResourcesStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayoutView(context, attrs, 0);

	}

	public PagerTabResourcesStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayoutView(context, attrs, defStyle);
	}

	/**
	 * obtainStyledAttributes returns indexes into this array, so cases 0 to 5 in initResources map
	 * to these six attributes in this order.
	 */
	private final static int[] ATTRS = new int[] { android.R.attr.textSize,
			android.R.attr.textColor,
			android.R.attr.background,
			android.R.attr.src,
			android.R.attr.divider,
			android.R.attr.dividerHeight,
	};

	private void initResources(Context context, AttributeSet attrs, int defStyle) {
		// Built-in drawables and colors are the defaults; the loop below replaces them only when
		// the XML supplies a non-null value.
		defaultDrawable = this.getResources().getDrawable(R.drawable.pagertabstrip_default);
		selectDrawable = this.getResources().getDrawable(R.drawable.pagertabstrip_selected);
		textColor = this.getResources().getColorStateList(R.color.pagertabtext);

		if (null != attrs) {
			TypedArray a = context.obtainStyledAttributes(attrs, ATTRS, defStyle, 12);
			
			final int N = a.getIndexCount();
			for (int i = 0; i < N; i++) {
				int attr = a.getIndex(i);
				switch (attr) {
				case 0:
					textSize=(float) a.getDimensionPixelSize(attr, 12);
					break;
				case 1:
					ColorStateList selectPoint = a.getColorStateList(attr);
					if (null != selectPoint) {
						textColor = selectPoint;
					}
					break;
				case 2:
					Drawable defaultPoint = a.getDrawable(attr);
					if (null != defaultPoint) {
						defaultDrawable = defaultPoint;
					}
					break;
				case 3:
					Drawable src = a.getDrawable(attr);
					if (null != src) {
						selectDrawable = src;
					}
					break;
				case 4:
					// Divider values are stored as given, even null or zero; addDivider decides
					// whether to draw one.
					dividerDrawable = a.getDrawable(attr);
					break;
				case 5:
					dividerHeight = a.getDimensionPixelSize(attr, 0);
					break;
				}
			}
			a.recycle();
		}
		
		// android:background was read above as the unselected tab drawable, so the strip's own
		// background, which the superclass set from that same attribute, is cleared here along
		// with the padding.
		this.setBackgroundResource(0);
		this.setPadding(0, 0, 0, 0);
	}

	private void initLayoutView(Context context, AttributeSet attrs, int defStyle) {
		initResources(context, attrs, defStyle);

		dm = context.getApplicationContext().getResources().getDisplayMetrics();

		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		RelativeLayout.LayoutParams tabLayoutlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		tabLayout.setLayoutParams(tabLayoutlp);
		tabLayout.setId(-1);
		// tabLayout is added before lineRoot, so RelativeLayout draws the highlight bar over the
		// tabs.
		addView(tabLayout);

		scrollBar = new LinearLayout(context);
		scrollBar.setId(-1);
		scrollBar.setPadding(scrollPaddingWidth, 0, scrollPaddingWidth, 0);
		scrollBar.setBackgroundDrawable(selectDrawable);
		RelativeLayout.LayoutParams scrollBarlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		scrollBar.setLayoutParams(scrollBarlp);

		lineRoot = new LinearLayout(context);
		lineRoot.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		lineRoot.addView(scrollBar);

		addView(lineRoot);
	}

	private void addTab(int index) {
		RelativeLayout tabView = new RelativeLayout(getContext());
		tabView.setId(TABID);
		// Weight 1 on every tab splits the row evenly; dividers use weight 0 so they keep their
		// fixed width.
		LinearLayout.LayoutParams tablp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		tabView.setLayoutParams(tablp);
		tabView.setOnClickListener(tabClickListener);
		tabView.setBackgroundDrawable(defaultDrawable);

		TextView textView = new TextView(getContext());
		textView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		textLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		textView.setLayoutParams(textLp);
		textView.setTextColor(textColor);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		textView.setId(TabTextID);

		TextView tabNum = new TextView(getContext());
		tabNum.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams tabNumLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tabNumLp.addRule(RelativeLayout.RIGHT_OF, TabTextID);
		// Pulls the badge back over the end of the title by a third of the text size, e.g. 36 px
		// text gives a -12 px left margin.
		tabNumLp.leftMargin = -(int) (textSize / 3F);
		tabNumLp.topMargin = 4;
		tabNum.setLayoutParams(tabNumLp);
		tabNum.setTextColor(Color.WHITE);
		tabNum.setTextSize(10F);
		tabNum.setId(TabNumID);
		tabNum.setBackgroundResource(R.drawable.tab_num_background);

		// A null title becomes an empty string, which getTabTitle returns unchanged and getTabNum
		// turns into 0, so the tab shows no text and no badge.
		CharSequence pageTitle = mAdapter.getPageTitle(index);
		String tabString = null != pageTitle ? pageTitle.toString() : "";
		String title = getTabTitle(tabString);
		int num = getTabNum(tabString);

		textView.setText(title);
		tabNum.setText(String.valueOf(num));

		tabView.addView(textView);
		if (num != 0) {
			tabNum.setVisibility(View.VISIBLE);
		} else {
			tabNum.setVisibility(View.GONE);
		}
		tabView.addView(tabNum);

		LinearLayout customViewLayout = new LinearLayout(this.getContext());
		customViewLayout.setId(TABCUSTOMVIEW);
		customViewLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// With no custom view ever set, the container stays visible but empty and the text shows.
		if (null != customViewMap) {
			View customView = customViewMap.get(index);
			if (null != customView) {
				customViewLayout.setVisibility(View.VISIBLE);
				textView.setVisibility(View.GONE);
				tabNum.setVisibility(View.GONE);
				// Only a parentless view is attached; one still held by an old container stays
				// put, which is why invalidateTab empties the old containers before a rebuild.
				if (null == customView.getParent()) {
					customView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					customViewLayout.addView(customView);
				}
			} else {
				customViewLayout.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
				tabNum.setVisibility(num != 0 ? View.VISIBLE : View.GONE);
				customViewLayout.removeAllViews();
			}
		}
		tabView.addView(customViewLayout);
		tabLayout.addView(tabView);
	}

	private void addDivider() {
		if (dividerHeight > 0 || dividerDrawable != null) {
			View view = new View(getContext());
			// The row is horizontal, so dividerHeight is used as the divider's width.
			LinearLayout.LayoutParams tablp = new LinearLayout.LayoutParams(dividerHeight, LinearLayout.LayoutParams.MATCH_PARENT, 0);
			view.setLayoutParams(tablp);
			view.setId(-1);
			view.setBackgroundDrawable(dividerDrawable);
			tabLayout.addView(view);
		}
	}

	public void invalidateTab() {
		int tabCount = mAdapter.getCount();

		int tabViewCount = 0;

		// Dividers share the row, so only TABID children are counted against the adapter's page
		// count.
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View view = tabLayout.getChildAt(i);
			if (view.getId() == TABID) {
				tabViewCount++;
			}
		}

		// A changed page count rebuilds every tab; otherwise the existing tab views are updated in
		// place and keep their listeners and containers.
		if (tabViewCount != tabCount) {
			// Emptying each old custom container detaches its view so addTab can attach it to the
			// new tab.
			for (int i = 0; i < tabLayout.getChildCount(); i++) {
				View oldTab = tabLayout.getChildAt(i);
				if (oldTab.getId() == TABID) {
					((ViewGroup) oldTab.findViewById(TABCUSTOMVIEW)).removeAllViews();
				}
			}
			tabLayout.removeAllViews();
			for (int i = 0; i < tabCount; i++) {
				if (i != 0) {
					addDivider();
				}
				addTab(i);
			}
		} else {
			int pageCount = 0;

			for (int i = 0; i < tabLayout.getChildCount(); i++) {
				View tabView = tabLayout.getChildAt(i);
				if (tabView.getId() == TABID) {
					// pageCount is the index among tab children only, so it matches adapter
					// positions despite dividers.
					CharSequence pageTitle = mAdapter.getPageTitle(pageCount);
					String tabString = null != pageTitle ? pageTitle.toString() : "";
					String title = getTabTitle(tabString);
					int num = getTabNum(tabString);

					TextView tabtext = (TextView) tabView.findViewById(TabTextID);
					tabtext.setText(title);

					TextView tabNum = (TextView) tabView.findViewById(TabNumID);
					tabNum.setText(String.valueOf(num));
					if (num != 0) {
						tabNum.setVisibility(View.VISIBLE);
					} else {
						tabNum.setVisibility(View.GONE);
					}
					LinearLayout customViewLayout = (LinearLayout) tabView.findViewById(TABCUSTOMVIEW);
					if (null != customViewMap) {
						View customView = customViewMap.get(pageCount);
						if (null != customView) {
							customViewLayout.setVisibility(View.VISIBLE);
							tabtext.setVisibility(View.GONE);
							tabNum.setVisibility(View.GONE);
							if (null == customView.getParent()) {
								customView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
								customViewLayout.addView(customView);
							}
						} else {
							// This also detaches a view that removeCustomView just dropped from
							// the map.
							customViewLayout.removeAllViews();
							customViewLayout.setVisibility(View.GONE);
							tabtext.setVisibility(View.VISIBLE);
						}
					}

					pageCount++;
				}
			}
		}
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Tabs are built here only once both pager and adapter are set; each measure pass re-syncs
		// tabs and selection with the adapter.
		if (pager != null && mAdapter != null) {
			int tabCount = mAdapter.getCount();
			ViewGroup.LayoutParams loadParams = scrollBar.getLayoutParams();
			if (tabCount != 0) {
				// The measured width is split evenly, e.g. 1080 px over 3 tabs gives a 360 px bar;
				// with no pages the bar spans the full width and no division by zero occurs.
				loadParams.width = MeasureSpec.getSize(widthMeasureSpec) / tabCount;
			} else {
				loadParams.width = MeasureSpec.getSize(widthMeasureSpec);
			}
			invalidateTab();
			
			// Re-applies the selected state after a rebuild, since new tab text views start
			// unselected.
			onPageSelected(pager.getCurrentItem());
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


	private class TabOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Walks children as invalidateTab does to turn the clicked view into a page index;
			// needs setPager to have run.
			int childCount = tabLayout.getChildCount();
			int pageCount = 0;

			for (int i = 0; i < childCount; i++) {
				View child = tabLayout.getChildAt(i);
				if (child.getId() == TABID) {
					if (child == v) {
							pager.setCurrentItem(pageCount);
						

						if (itemClickListener != null) {

							// There is no AdapterView here, so parent is null and both position
							// and id carry the page index.
							itemClickListener.onItemClick(null, v, pageCount, pageCount);

						}
					}
					pageCount++;
				}

			}

		}

	}

	/**
	 * Both callbacks rerun invalidateTab so the tabs track adapter changes.
	 */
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

	public void setAdapter(PagerAdapter adapt) {
		// Detaching from the old adapter stops its later changes from rebuilding these tabs.
		if (null != mAdapter && null != mDataSetObserver) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapt;
		if (null != adapt) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// Only a redraw is requested; tab views come from the next invalidateTab, via onMeasure
		// (which also needs a pager) or an adapter callback.
		postInvalidate();
	}

	public void setPager(ViewPager pager) {
		this.pager = pager;
		// Takes the adapter the pager holds at call time, so the pager's adapter should be set
		// first; a null one leaves the strip without tabs.
		setAdapter(pager.getAdapter());
	}

	public void setCustomView(Integer posistion, View customView) {
		if (customViewMap == null) {
			customViewMap = new SparseArray<View>();
		}
		// Without an adapter the view is only stored and shows on the next invalidateTab.
		customViewMap.put(posistion, customView);
		if (null != mAdapter) {
			invalidateTab();
		}
	}

	public View getCustomView(int posistion) {
		return customViewMap != null ? customViewMap.get(posistion) : null;
	}

	public void removeCustomView(int posistion) {
		// The refresh that follows restores that page's text and badge.
		customViewMap.remove(posistion);
		invalidateTab();
	}

	public class PageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			
			// Position plus offset counts pages scrolled: with a 360 px bar, position 1 and offset
			// 0.5, offsetX is -540, and scrolling lineRoot to a negative x moves the bar 540 px
			// right.
			int scrollBarWidth = scrollBar.getWidth();
			int offsetX = -(int) (scrollBarWidth * (arg0 + arg1));
			lineRoot.scrollTo(offsetX, 0);
			
			// Checks whether the bar's right edge passes the screen width: on a 1080 px screen,
			// 1080 - 540 - 360 = 180 leaves the strip alone, while offsetX -900 gives -180 and
			// scrolls the whole strip 180 px.
			int newx=dm.widthPixels + offsetX - scrollBarWidth;
			if(newx<0){
				PagerTabResourcesStrip.this.scrollTo(-newx, 0);
			}
			
		}

		@Override
		public void onPageSelected(int arg0) {
			PagerTabResourcesStrip.this.onPageSelected(arg0);
		}
	}

	public PageChangeListener getPagerListener() {
		return pagerListener;
	}

	/**
	 * Builds the title string read back by getTabTitle and getTabNum; a null tabnum leaves the key
	 * out, since JSONObject.put with null removes it, so the badge reads 0.
	 */
	public static String composeTabString(String title, Integer tabnum) {
		JSONObject object = new JSONObject();
		try {
			object.put("tabTitle", title);
			object.put("tabNum", tabnum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * A non-JSON string such as "News" fails to parse and comes back unchanged; JSON without
	 * tabTitle comes back as the whole JSON text.
	 */
	public static String getTabTitle(String tabcom) {
		try {

			JSONObject object = new JSONObject(tabcom);
			tabcom = object.get("tabTitle").toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tabcom;
	}

	/**
	 * {"tabTitle":"Inbox","tabNum":5} gives 5; plain text, a missing key or a non-integer value
	 * gives 0, which hides the badge.
	 */
	public static int getTabNum(String tabcom) {
		try {
			JSONObject object = new JSONObject(tabcom);
			tabcom = object.get("tabNum").toString();
			if (null != tabcom) {
				return Integer.valueOf(tabcom);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return 0;
	}

	
	private OnItemClickListener itemClickListener;

	public OnItemClickListener getItemClickListener() {
		return itemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Setting selected on the title text lets the textColor state list mark the current page;
	 * every other tab's text is cleared.
	 */
	public void onPageSelected(int arg0) {
		int childCount = tabLayout.getChildCount();
		// Dividers sit between tabs, so count only tab views to get the page index
		int pageCount = 0;
		for (int i = 0; i < childCount; i++) {
			View child = tabLayout.getChildAt(i);
			if (child.getId() == TABID) {
				TextView text =(TextView) child.findViewById(TabTextID);
				if (pageCount == arg0) {
					text.setSelected(true);
				} else {
					text.setSelected(false);
				}
				pageCount++;
			}
		}
	}

}
