/*
 * Hosts two collection tabs in a ViewPager with a tab strip, and switches the shared action bar
 * between a search bar for the first tab and a plain title bar for any other tab. onCreateView
 * builds the pager from the cached tab list and the ActionBarTool, so setActionBarTool must be
 * called first. Each pager event goes to the strip's listener before the bar is chosen. Text typed
 * in the search field is sent out as a local "workChange" broadcast for any registered receiver.
 * The fragment itself runs no search.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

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
 * description :
 *		我的收藏
 */
public class UserCollectsFrag extends SherlockFragment implements ActionControl {

	private View rootView;
	private ViewPager pager;
	private ActionBarTool barTool;
	private PagerTabResourcesStrip strip;
	private View searchActionBar;
	private EditText searchWord;
	private List<FragmentInfo> fragmentInfos;
	
	/**
	 * Builds the two tab descriptors on the first call and returns the same cached list
	 * afterwards. The first entry becomes page 0, which is the page that gets the search bar.
	 * getString needs the fragment to be attached, and the first call comes from onCreateView.
	 */
	private List<FragmentInfo> getFragmentInfo() {
		if (fragmentInfos == null) {
			fragmentInfos = new ArrayList<FragmentInfo>();
			fragmentInfos.add(new FragmentInfo(getString(R.string.userBookCollect),157));
			fragmentInfos.add(new FragmentInfo(getString(R.string.userIRMSCollect),158));
		}
		return fragmentInfos;
	}
	
	@Override
	public void setActionBarTool(ActionBarTool barTool) {
		// Must be set before onCreateView and onResume, because both pass barTool on or call it
		// without a null check.
		this.barTool = barTool;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// On return to the fragment, this restores the bar for the current page. Page 0 gets the
		// search bar; any other page, or a pager that does not exist yet, gets the default bar.
		if (pager != null && pager.getCurrentItem() == 0)
			setSearchActionBar();
		else
			setDefaultActionBar();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.pager_layout, container, false);
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		// The adapter receives barTool here, so barTool must already be set. The page order
		// follows getFragmentInfo.
		pager.setAdapter(new StripPagerAdapter(getFragmentManager(), getFragmentInfo(),barTool));
		strip = (PagerTabResourcesStrip) rootView.findViewById(R.id.strip);
		strip.setPager(pager);
		
		// Each pager callback is forwarded to the strip first, so the tab indicator keeps
		// following the pager. Selection then also swaps the bar.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				strip.getPagerListener().onPageSelected(arg0);
				// For example, swiping from page 0 to page 1 takes the default branch and replaces
				// the search bar with the title bar.
				switch (arg0) {
				case 0:
					setSearchActionBar();
					break;
				default:
					setDefaultActionBar();
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				strip.getPagerListener().onPageScrolled(arg0, arg1, arg2);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				strip.getPagerListener().onPageScrollStateChanged(arg0);
			}
		});
		
		return rootView;
	}
	
	private void setDefaultActionBar() {
		// Calls barTool.onResume before setting the title and home handler. Pressing home finishes
		// the hosting activity.
		barTool.onResume();
		barTool.setHomeText(R.string.userIRMSCollect);
		barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener() {
			@Override
			public boolean onClick(View homeButton) {
				getActivity().finish();
				return false;
			}
		});
	}
	
	private void setSearchActionBar() {
		// The search view and its listeners are built only once and reused, so the typed word is
		// kept when switching pages.
		if (searchActionBar == null) {
			searchActionBar = LayoutInflater.from(getActivity()).inflate(R.layout.collectsearch_action, null);
			searchWord = (EditText) searchActionBar.findViewById(R.id.searchWord);
			View doSearch = searchActionBar.findViewById(R.id.doSearch);
			View cleanWord = searchActionBar.findViewById(R.id.cleanWord);
			View action_icon = searchActionBar.findViewById(R.id.action_icon);
			View.OnClickListener clickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.doSearch:
						// The search button only hides the keyboard. Results come from the
						// broadcasts already sent while typing.
						InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(searchWord.getWindowToken(), 0);
						break;
					case R.id.cleanWord:
						// setText also triggers onTextChanged, so clearing the field broadcasts an
						// empty word.
						searchWord.setText("");
						break;
					case R.id.action_icon:
						getActivity().finish();
						break;
					default:
						break;
					}
				}
			};
			doSearch.setOnClickListener(clickListener);
			cleanWord.setOnClickListener(clickListener);
			action_icon.setOnClickListener(clickListener);
			searchWord.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					//发出监听消息
					Intent barcodeIntent = new Intent("workChange");
					// Runs on every edit and sends one broadcast per change. It carries the whole
					// current text under the key "seachWord", spelled as it stands.
					barcodeIntent.putExtra("seachWord", searchWord.getText().toString());
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(barcodeIntent);
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {		
				}
			});
		}
		// Attaches the search view only when it has no parent, so a view already in the bar is not
		// set again.
		if (searchActionBar.getParent() == null)
			barTool.setCustomView(searchActionBar);
	}
	
}
