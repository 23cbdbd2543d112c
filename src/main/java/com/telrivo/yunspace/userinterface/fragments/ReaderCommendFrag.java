/*
 * Shows reader recommendations in a two-page ViewPager, one page by time and one by popularity,
 * with a tab strip above it. The popularity tab uses a custom TextView. Tapping it opens a bottom
 * dialog whose two buttons choose the all-time range (day 0) or the 30-day range. The choice
 * renames the tab, refreshes the adapter and sends the day count in a local broadcast. The page
 * list is built once in getFragmentInfo and shared by the adapter and the tab click listener.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.widget.PagerTabResourcesStrip;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.userinterface.adapter.StripPagerAdapter;
import com.telrivo.yunspace.userinterface.dialog.BottomSelectDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.FragmentInfo;

import java.util.ArrayList;
import java.util.List;

public class ReaderCommendFrag extends SherlockFragment implements ActionControl
{
	private ViewPager pager;
	private PagerTabResourcesStrip strip;
	/**
	 * Built lazily. hotInfo must stay the same object as entry 1, because the tab listener
	 * compares pages by reference.
	 */
	private List<FragmentInfo> fragmentInfos;
	private ActionBarTool barTool;
	private View rootView;
	private FragmentInfo hotInfo;
	private FragmentPagerAdapter adapter;
	private BottomSelectDialog selectDialog;
	private View.OnClickListener selectlistener;
	private RelativeLayout hotTab;
	private TextView hotText;

	private List<FragmentInfo> getFragmentInfo()
	{
		if (fragmentInfos == null)
		{
			fragmentInfos = new ArrayList<FragmentInfo>();
			fragmentInfos.add(new FragmentInfo(getString(R.string.ReaderCommendByTime), 109));
			// The hot page starts with day 0 in its arguments, which matches the all-time title
			// its tab shows first.
			hotInfo = new FragmentInfo(getString(R.string.ReadercommendByHotALL), 131);
			Bundle bundle = new Bundle();
			bundle.putInt("day", 0);
			hotInfo.setArguments(bundle);
			fragmentInfos.add(hotInfo);
		}
		return fragmentInfos;
	}

	@Override
	public void setActionBarTool(ActionBarTool tool)
	{
		this.barTool = tool;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		barTool.onResume();
		barTool.setHomeText(R.string.readerCommend);
		barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener()
		{

			@Override
			public boolean onClick(View homeButton)
			{
				getActivity().finish();
				return false;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.pager_layout, container, false);
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		// The adapter receives barTool, so setActionBarTool has to be called before the view is
		// created.
		adapter = new StripPagerAdapter(getFragmentManager(), getFragmentInfo(), barTool);
		pager.setAdapter(adapter);
		strip = (PagerTabResourcesStrip) rootView.findViewById(R.id.strip);
		strip.setPager(pager);
		pager.setOnPageChangeListener(strip.getPagerListener());
		strip.setOnItemClickListener(new StripItemClickListener());
		hotTab = new RelativeLayout(getActivity());
		hotText = new TextView(getActivity());
		hotText.setBackgroundResource(R.drawable.hotselect);
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		hotText.setLayoutParams(params);
		hotText.setTextColor(getResources().getColor(R.color.tabName_default));
		hotText.setTextSize(13);
		hotText.setText(getString(R.string.ReadercommendByHotALL));
		hotTab.addView(hotText);
		// Index 1 is the hot page's position in getFragmentInfo, so its tab shows hotText in place
		// of the default label.
		strip.setCustomView(1, hotTab);
		return rootView;
	}

	private class StripItemClickListener implements AdapterView.OnItemClickListener
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// A reference check picks out the hot tab; taps on other tabs do nothing here.
			if (getFragmentInfo().get(position) == hotInfo)
			{
				showHotSelected();
			}
		}
	}

	private void showHotSelected()
	{
		// The dialog is reused across taps, but a fresh content view is inflated and added to it
		// each time.
		if (selectDialog == null)
		{
			selectDialog = new BottomSelectDialog(rootView.getContext());
		}
		android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
		View view = inflater.inflate(R.layout.hotcommendselect_dialog, null);
		Button allHot = (Button) view.findViewById(R.id.allHot);
		Button day30Hot = (Button) view.findViewById(R.id.day30Hot);
		selectlistener = new BtnClickListener();
		allHot.setOnClickListener(selectlistener);
		day30Hot.setOnClickListener(selectlistener);
		selectDialog.addContentView(view, params);
		selectDialog.show();
	}

	private class BtnClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			// An unknown id leaves fragName null and day 0.
			int day = 0;
			String fragName = null;
			switch (v.getId())
			{
			case R.id.allHot:
				fragName = getString(R.string.ReadercommendByHotALL);
				day = 0;
				break;
			case R.id.day30Hot:
				fragName = getString(R.string.ReadercommendByHot30);
				day = 30;
				break;
			}
			hotInfo.setFragName(fragName);
			hotText.setText(fragName);
			// The new title goes to the shared hotInfo and to the custom tab text; the day value
			// reaches the page only through the broadcast below.
			adapter.notifyDataSetChanged();
			// tell the hot-list page which time range to show
			Intent barcodeIntent = new Intent("BroadCastDay");
			barcodeIntent.putExtra("day", day);
			// The broadcast stays inside this app and goes to receivers registered for the
			// "BroadCastDay" action.
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(barcodeIntent);
			selectDialog.dismiss();
		}

	}
}
