/*
 * Shows the reader's loan records as swipeable tabs with a tab strip above the pager. onCreate
 * loads the server options, which getFragmentInfo uses to decide whether the reservation and
 * early-borrowing tabs appear. onCreateView passes that list and the injected action bar tool to
 * StripPagerAdapter and sizes the strip from the tab count, and onResume sets the title and makes
 * home close the activity.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.widget.PagerTabResourcesStrip;
import com.telrivo.widget.tools.DensityUtil;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.OpacOptions;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.adapter.StripPagerAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.FragmentInfo;

import java.util.ArrayList;
import java.util.List;

public class LoanRecordFrag extends SherlockFragment implements ActionControl
{

	private PagerTabResourcesStrip strip;

	private ViewPager pager;

	private View rootView;

	private List<FragmentInfo> fragmentInfos;

	private ActionBarTool barTool;
	private OpacOptions opacOptions;

	/**
	 * Builds the tab list once and caches it, so later calls in onCreateView return the same list.
	 * The two loan tabs are always present, and reservation and early borrowing each add two more,
	 * giving 2, 4 or 6 tabs. The integer given with each title is passed to FragmentInfo
	 * unchanged.
	 */
	private List<FragmentInfo> getFragmentInfo()
	{
		if( fragmentInfos == null )
		{
			fragmentInfos = new ArrayList<FragmentInfo>();
			fragmentInfos.add(new FragmentInfo(getString(R.string.currentloan), 115));
			fragmentInfos.add(new FragmentInfo(getString(R.string.historyloan), 118));
			boolean enablePrelend = OpacOptions.getDefaultEnablePrelend();
			boolean enableReserve = OpacOptions.getDefaultEnableReserve();
			if( opacOptions != null )
			{
				enablePrelend = opacOptions.isEnablePrelend();
				enableReserve = opacOptions.isEnableReserve();
			}
			if( enableReserve )
			{
				fragmentInfos.add(new FragmentInfo(getString(R.string.nowreservation), 128));
				fragmentInfos
						.add(new FragmentInfo(getString(R.string.historyreservation), 129));
			}
			if( enablePrelend )
			{
				fragmentInfos.add(new FragmentInfo(getString(R.string.nowprelend), 126));
				fragmentInfos.add(new FragmentInfo(getString(R.string.historyprelend), 127));
			}
		}
		return fragmentInfos;
	}

	@Override
	public void setActionBarTool(ActionBarTool barTool)
	{
		this.barTool = barTool;

	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before onCreateView, since getFragmentInfo reads opacOptions the first time it
		// builds the list.
		opacOptions = DataSetting.getAppsetting().getOpacOptions(null);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		barTool.onResume();
		barTool.setHomeText(R.string.loanRecord);
		barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener()
		{

			@Override
			public boolean onClick(View view)
			{
				getActivity().finish();
				return false;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.loanrecord_layout, container, false);

		pager = (ViewPager) rootView.findViewById(R.id.pager);

		// barTool has to be injected before this point because it is handed to the pager adapter
		// here.
		pager.setAdapter(new StripPagerAdapter(getFragmentManager(), getFragmentInfo(), barTool));

		strip = (PagerTabResourcesStrip) rootView.findViewById(R.id.strip);
		ViewGroup.LayoutParams lp = strip.getLayoutParams();
		// Scales the layout width by the tab count relative to six tabs, multiplying before the
		// integer division; for example 900 px with 4 tabs gives 900 * 4 / 6 = 600.
		lp.width = lp.width * getFragmentInfo().size() / 6;
		int widthPX = DensityUtil.getDisplayMetrics(getActivity()).widthPixels;
		// The strip is never narrower than the screen: 600 px on a 720 px wide display becomes
		// 720.
		lp.width = lp.width > widthPX ? lp.width : widthPX;
		strip.setPager(pager);

		// The strip's own listener receives the page changes, so the highlighted tab follows
		// swipes.
		pager.setOnPageChangeListener(strip.getPagerListener());
		return rootView;
	}

}
