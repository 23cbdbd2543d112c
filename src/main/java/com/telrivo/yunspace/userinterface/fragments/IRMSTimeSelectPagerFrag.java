/*
 * Hosts a date selector and a time selector as child fragments in two stacked containers and
 * slides between them with translate animations. Page switches arrive as local broadcasts carrying
 * a page constant and a first-show flag; onCreate registers the receiver and posts the first-show
 * broadcast itself, and onDestroy unregisters it. Each broadcast lazily creates and adds both
 * children from the keys in getFragmentInfo, then either resets the views or animates them. The
 * receiver writes onShowPage, which showPager then reads to pick the animation direction.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.MaaIntroduce;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.FragmentFactory;
import com.telrivo.yunspace.userinterface.tools.FragmentInfo;

import java.util.ArrayList;
import java.util.List;

public class IRMSTimeSelectPagerFrag extends SherlockFragment implements ActionControl{
	private ActionBarTool barTool;
	private List<FragmentInfo> fragmentInfos;
	private MaaIntroduce introduce;
	private String itemNo;
	public static final String BROADCAST_ACTION_PAGECHANGE="TimePageChange";
	private BroadcastReceiver receiver;
	/**
	 * Starts on the date page, but the receiver overwrites it before every showPager call, so only
	 * broadcast extras decide the direction.
	 */
	private int onShowPage=SHOWDATESELECT;
	public static final String BUNDLE_SHOWPAGE="showPage";
	public static final String BUNDLE_FIRSTSHOW="firstShow";
	private View rootView;
	private View timeView;
	private View dateView;
	/**
	 * Screen width in pixels, read once in onCreate; after an animation ends, the outgoing
	 * container's content is scrolled by this amount.
	 */
	private int sceenWidth;
	private Fragment dateFrag;
	private Fragment timeFrag;
	public static final int SHOWDATESELECT=0;
	public static final int SHOWTIMESELECT=1;

	/**
	 * Builds the list once and caches it: index 0 feeds initDateSelect and index 1 feeds
	 * initTimeSelect. Both bundles copy introduce and itemNo, so the first call must come after
	 * onCreate has read the arguments.
	 */
	private List<FragmentInfo> getFragmentInfo(){
		if (fragmentInfos==null) {
			fragmentInfos=new ArrayList<FragmentInfo>();
			FragmentInfo commitFragInfo;
			Bundle commitBundle=new Bundle();
			commitBundle.putSerializable("MaaIntroduce", introduce);
			commitBundle.putString("itemNo", itemNo);
			commitFragInfo=new FragmentInfo(getString(R.string.irmsCommentTitle),163);
			commitFragInfo.setArguments(commitBundle);
			
			fragmentInfos.add(commitFragInfo);
			FragmentInfo consultFragInfo;
			Bundle consultBundle=new Bundle();
			consultBundle.putSerializable("MaaIntroduce", introduce);
			consultBundle.putString("itemNo", itemNo);
			consultFragInfo=new FragmentInfo(getString(R.string.irmsConsultTitle),151);
			consultFragInfo.setArguments(consultBundle);
			fragmentInfos.add(consultFragInfo);
		}
		return fragmentInfos;
	}
	
	@Override
	public void setActionBarTool(ActionBarTool actionBarTool) {
		this.barTool=actionBarTool;
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering stops page-change broadcasts from reaching this fragment after it is
		// destroyed.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		receiver=null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null here; a fragment created without arguments fails at this
		// line.
		introduce=(MaaIntroduce) getArguments().getSerializable("MaaIntroduce");
		itemNo=getArguments().getString("itemNo");
		
		receiver=new BroadCast();
		IntentFilter filter=new IntentFilter();
		filter.addAction(BROADCAST_ACTION_PAGECHANGE);
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
		//第一次进入显示的视图
		Intent barcodeIntent=new Intent(BROADCAST_ACTION_PAGECHANGE);
		barcodeIntent.putExtra(BUNDLE_SHOWPAGE, SHOWDATESELECT);
		barcodeIntent.putExtra(BUNDLE_FIRSTSHOW, true);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(barcodeIntent);
		sceenWidth=getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.irmstimeselectpager_layout, container,false);
		dateView=rootView.findViewById(R.id.dateView);
		timeView=rootView.findViewById(R.id.timeView);
		return rootView;
	}
	
	/**
	 * The null check means the child is created and added only once. The factory receives barTool
	 * as it stands at that moment.
	 */
	private void initDateSelect(){
		if (dateFrag==null) {
			int ket=getFragmentInfo().get(0).getFragKey();
			dateFrag=FragmentFactory.getFreagment(ket,barTool);
			if (!dateFrag.isAdded()) {
				dateFrag.setArguments(getFragmentInfo().get(0).getArguments());
				getFragmentManager().beginTransaction().add(R.id.dateView, dateFrag).commit();
			}
		}
		
	}
	
	private void initTimeSelect(){
		if (timeFrag==null) {
			int ket=getFragmentInfo().get(1).getFragKey();
			timeFrag=FragmentFactory.getFreagment(ket,barTool);
			if (!timeFrag.isAdded()) {
				timeFrag.setArguments(getFragmentInfo().get(1).getArguments());
				getFragmentManager().beginTransaction().add(R.id.timeView, timeFrag).commit();
			}
		}
		
	}
	
	/**
	 * The children are ensured first. On first show, both scroll offsets are reset, any leftover
	 * fill-after animations are cleared, and only the date container is shown.
	 */
	private void showPager(boolean firstShow){
		initTimeSelect();
		initDateSelect();
		if (firstShow){
			timeView.scrollTo(0, 0);
			dateView.scrollTo(0, 0);
			timeView.clearAnimation();
			dateView.clearAnimation();
			timeView.setVisibility(View.GONE);
			dateView.setVisibility(View.VISIBLE);
		}else {
			// Only the first-show path hides the time container, so it has to be made visible
			// again before it can animate in.
			if (timeView.getVisibility()==View.GONE) {
				timeView.setVisibility(View.VISIBLE);
			}
			switch (onShowPage) {
			case SHOWTIMESELECT:{
				// Offsets are fractions of each view's own width. The time view moves from 1f (one
				// width to the right) to 0, while the date view moves from 0 to -1f, both over 200
				// ms. Fill-after keeps them at their end positions.
				Animation timeIn=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
				Animation dateOut=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
				timeIn.setDuration(200);
				dateOut.setDuration(200);
				dateOut.setFillAfter(true);
				timeIn.setFillAfter(true);
				// At the start, both scroll offsets are reset so neither view keeps content
				// shifted from a previous switch. At the end, with a width of 1080, the date
				// content is scrolled to -1080, out of its visible area.
				dateOut.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						timeView.scrollTo(0, 0);
						dateView.scrollTo(0, 0);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						dateView.scrollTo(-sceenWidth, 0);
					}
				});
				dateView.startAnimation(dateOut);
				timeView.startAnimation(timeIn);
				break;}
			case SHOWDATESELECT:
			default:{
				// This mirrors the time case over 150 ms: the date view enters from -1f and the
				// time view leaves toward 1f. The default label sends any unknown page value here.
				Animation dateIn=new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
				Animation timeOut=new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
				dateIn.setDuration(150);
				timeOut.setDuration(150);
				dateIn.setFillAfter(true);
				timeOut.setFillAfter(true);
				timeOut.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						timeView.scrollTo(0, 0);
						dateView.scrollTo(0, 0);
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// Once the slide-out ends, the time container's content is scrolled a full
						// screen width out of its visible area.
						timeView.scrollTo(sceenWidth, 0);
					}
				});
				dateView.startAnimation(dateIn);
				timeView.startAnimation(timeOut);
				break;}
			}
		}
		
	}
	
	private class BroadCast extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras default to the date page and to not first show, so a bare broadcast
			// animates back to the date page.
			if (intent.getAction().equals(BROADCAST_ACTION_PAGECHANGE)) {
				onShowPage=intent.getIntExtra(BUNDLE_SHOWPAGE, SHOWDATESELECT);
				Boolean firstShow=intent.getBooleanExtra(BUNDLE_FIRSTSHOW,false);
				showPager(firstShow);
			}
			
		}
		
	}

}
