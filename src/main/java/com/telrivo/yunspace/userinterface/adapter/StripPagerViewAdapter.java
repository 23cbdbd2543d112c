/*
 * Pages a ViewPager through prebuilt views held in ViewPagerItemInfo entries, and titles each tab
 * with PagerTabStrip.composeTabString built from the entry's tag name and number. Each page's key
 * object is the view itself.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.telrivo.widget.PagerTabStrip;
import com.telrivo.yunspace.userinterface.tools.ViewPagerItemInfo;

import java.util.List;

public class StripPagerViewAdapter extends PagerAdapter {

	private List<ViewPagerItemInfo> infos;

	public StripPagerViewAdapter(List<ViewPagerItemInfo> infos){
		this.infos = infos;
	}
	@Override
	public CharSequence getPageTitle(int position) {
		ViewPagerItemInfo viewPagerItemInfo = infos.get(position);
		return PagerTabStrip.composeTabString(viewPagerItemInfo.getTagName(), viewPagerItemInfo.getTabNum());
	}
	
	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public void destroyItem(ViewGroup view, int position, Object object) {
		view.removeView(infos.get(position).getViewItem());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewPagerItemInfo itemInfo = infos.get(position);
		View item = itemInfo.getViewItem();
		// Adds the view only when it has no parent, because adding a view that already has a
		// parent throws IllegalStateException.
		if(item.getParent() == null){
			container.addView(item);
		}
		return item;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity check is enough, because instantiateItem returns the page view itself as its
		// key.
		return view == object;
	}

}
