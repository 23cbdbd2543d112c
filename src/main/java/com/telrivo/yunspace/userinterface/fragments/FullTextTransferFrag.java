/*
 * Hosts a ViewPager with two tabs titled from string resources, whose pages come from
 * StripPagerAdapter, and a tab strip tied to the pager. On each resume it sets the action bar home
 * text, and the home button finishes the activity. setActionBarTool must be called before
 * onCreateView and onResume, since both use barTool.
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

public class FullTextTransferFrag extends SherlockFragment implements
		ActionControl
{
		private ActionBarTool barTool;
		private ViewPager pager;
		private PagerTabResourcesStrip strip;
		private View rootView;
		private List<FragmentInfo> fragmentInfos;

		/**
		 * Built once and kept, so a recreated view gets the same two entries in the same order.
		 * Each entry pairs a tab title with an integer handed to the adapter.
		 */
		private List<FragmentInfo> getFragmentInfo()
		{
				if (fragmentInfos == null)
				{
						fragmentInfos = new ArrayList<FragmentInfo>();

						fragmentInfos.add(new FragmentInfo(
								getString(R.string.transferHistory),
								145));
						fragmentInfos.add(new FragmentInfo(
								getString(R.string.consumerRecords),
								146));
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
				barTool.setHomeText(R.string.FullTextTransfer);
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
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState)
		{
				rootView = inflater.inflate(R.layout.pager_layout, container,
						false);
				pager = (ViewPager) rootView.findViewById(R.id.pager);
				pager.setAdapter(new StripPagerAdapter(getFragmentManager(),
						getFragmentInfo(), barTool));
				strip = (PagerTabResourcesStrip) rootView
						.findViewById(R.id.strip);
				// The strip follows the pager and also supplies the page change listener that
				// keeps it in step with the pager.
				strip.setPager(pager);
				pager.setOnPageChangeListener(strip.getPagerListener());
				return rootView;
		}

}
