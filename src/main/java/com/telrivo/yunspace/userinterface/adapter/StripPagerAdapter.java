/*
 * Builds ViewPager pages from a list of FragmentInfo. Each page's fragment is made by
 * FragmentFactory from the info's key, given the info's arguments and cached by position. The page
 * count and tab titles come from the same list, so all three stay aligned only while the list is
 * unchanged.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;

import com.telrivo.widget.PagerTabResourcesStrip;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.FragmentFactory;
import com.telrivo.yunspace.userinterface.tools.FragmentInfo;

import java.util.List;

/**
 * 按 FragmentInfo 列表建立分页的 Fragment。每页的 Fragment 只建一次并缓存，
 * getItem 总是返回同一个实例；参数在建立时从 FragmentInfo 读取。
 */
public class StripPagerAdapter extends FragmentPagerAdapter {

	private List<FragmentInfo> infos;

	private ActionBarTool barTool;

	private SparseArray<Fragment> fragments = new SparseArray<Fragment>();

	public StripPagerAdapter(FragmentManager fm, List<FragmentInfo> infos, ActionBarTool barTool) {
		super(fm);
		this.infos = infos;
		this.barTool = barTool;
	}

	@Override
	public Fragment getItem(int position) {
		// The cache is keyed by position, so if infos is reordered or replaced, cached fragments
		// still belong to their old positions.
		Fragment fragment = fragments.get(position);
		if (fragment == null) {
			FragmentInfo info = infos.get(position);
			fragment = FragmentFactory.getFreagment(info.getFragKey(), barTool);
			// Arguments must be set before the fragment is added to a manager; Android rejects
			// setArguments on a fragment that is already added.
			fragment.setArguments(info.getArguments());
			fragments.put(position, fragment);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		FragmentInfo info = infos.get(position);
		// Tab title combines the name with its count.
		return PagerTabResourcesStrip.composeTabString(info.getFragName(), info.getTabNum());
	}
}
