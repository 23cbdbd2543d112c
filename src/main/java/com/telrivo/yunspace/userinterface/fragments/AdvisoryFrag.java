/*
 * Hosts a pager with three tabs for the question and consultation pages, with a tab strip above
 * it. getFragmentInfo builds the tab list once, and onCreateView hands that list with the
 * ActionBarTool to a StripPagerAdapter, so setActionBarTool must be called before the view is
 * created.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.widget.PagerTabResourcesStrip;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.userinterface.adapter.StripPagerAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.FragmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: AdvisoryFrag
 * @Description: 疑义咨询页面
 * 
 */
public class AdvisoryFrag extends SherlockFragment implements ActionControl {

	/* 图形组件 */
	private View rootView;
	private ViewPager pager;
	private PagerTabResourcesStrip strip;

	/* 用于定制页面Tab相关参数 */
	private List<FragmentInfo> fragmentInfos;

	/* 云图接口 */
	private ActionBarTool barTool;

	/**
	 * 获得fragmentinfo对象内部如果为空重新创建新对象防止空指针 然后如果fragmentinfo为空添加一些属性
	 * 
	 * @return
	 */
	private List<FragmentInfo> getFragmentInfo() {
		// The list is created lazily and kept, so later calls return the same three entries; each
		// entry pairs a tab title with a number code that is passed on to the adapter.
		if (fragmentInfos == null) {
			fragmentInfos = new ArrayList<FragmentInfo>();
			fragmentInfos.add(new FragmentInfo(
					getString(R.string.advistory), 105));
			fragmentInfos.add(new FragmentInfo(
					getString(R.string.knowledgelib), 133));
			fragmentInfos.add(new FragmentInfo(
					getString(R.string.consultationselect), 120));
		}

		return fragmentInfos;
	}

	@Override
	public void setActionBarTool(ActionBarTool barTool) {
		this.barTool = barTool;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.pager_layout, container, false);
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		// getFragmentManager is used, so the tab pages are managed by the activity's fragment
		// manager rather than by a child manager of this fragment.
		pager.setAdapter(new StripPagerAdapter(getFragmentManager(),
				getFragmentInfo(), barTool));
		strip = (PagerTabResourcesStrip) rootView.findViewById(R.id.strip);
		strip.setPager(pager);
		// The strip's own listener is set as the pager's page change listener, so page changes are
		// reported to the strip.
		pager.setOnPageChangeListener(strip.getPagerListener());

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 设置标题
		barTool.onResume();
		barTool.setTitle(R.string.FAQ);
	}
}
