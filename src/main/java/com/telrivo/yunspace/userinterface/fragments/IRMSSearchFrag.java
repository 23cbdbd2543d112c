/*
 * Shows a paged list of search results fetched from the server, ten per request. A fresh load from
 * page one runs when the view is created, when a search or search-way change comes from the action
 * bar, or when an activity returns result code 201. Scrolling to the bottom and stopping asks for
 * the next page. loadData builds each request from the bar's word and type, or from the argument
 * word before the bar exists, and CallBack appends the reply to the list the adapter shows.
 * loadSeq stamps each fresh load so replies from an older search are dropped, while onLoad blocks
 * page requests while one is pending.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.property.CurrentPageS;
import com.telrivo.yunspace.connection.property.ItemName;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.connection.property.ShowCount;
import com.telrivo.yunspace.connection.property.TypeNo;
import com.telrivo.yunspace.domain.IRMSPager;
import com.telrivo.yunspace.domain.MaaIntroduce;
import com.telrivo.yunspace.domain.MaaType;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.adapter.IrmsSearchAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.supportview.IrmsSearchActionView;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.ArrayList;
import java.util.List;

public class IRMSSearchFrag extends SherlockFragment implements ActionControl {
	private IrmsSearchAdapter adapter;
	/**
	 * Shared with the adapter and only changed in place, then announced with notifyDataSetChanged,
	 * so it must not be reassigned.
	 */
	private List<MaaIntroduce> datas = new ArrayList<MaaIntroduce>();
	private ListView list;
	private View rootView;
	/**
	 * One-based number of the last requested page; reset to 1 on a fresh load, raised for more,
	 * and lowered again on error.
	 */
	private int page = 1;
	private View info;
	private boolean onLoad = false;
	private IrmsSearchActionView actionBar;
	/**
	 * Total result count from the last reply; loading more stops once datas holds this many.
	 */
	private int count = 0;
	private StatuesView status;
	private String searchWord;
	private ActionBarTool barTool;
	/**
	 * Raised on each fresh load; every CallBack keeps the value current when it was created.
	 */
	private int loadSeq = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key "seachWord" is also what SecondActivity receives and what onActivityResult reads
		// back.
		searchWord = getArguments().getString("seachWord");
	}

	@Override
	public void setActionBarTool(ActionBarTool barTool) {
		this.barTool = barTool;

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		// barTool must have been given through setActionBarTool before the fragment resumes.
		barTool.onResume();
		setActionBar();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, and only 201 is handled; the new word is applied and
		// reloaded only once the bar exists.
		switch (resultCode) {
		case 201:
			searchWord = data.getStringExtra("seachWord");
			if (actionBar != null) {
				if (searchWord != null)
					actionBar.setSearchWordStr(searchWord);
				loadData(true);
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.listview_layout, container, false);
		rootView.setBackgroundColor(0xffe6e3e1);
		list = (ListView) rootView.findViewById(R.id.list);
		info = rootView.findViewById(R.id.info);
		adapter = new IrmsSearchAdapter(datas, new AdapterCallBack());
		list.setAdapter(adapter);
		list.setDividerHeight(0);
		list.setOnItemClickListener(new ItemClickListener());
		list.setOnScrollListener(new ListScrollListener());
		// This runs before onResume creates the bar, so the first request takes its word from
		// searchWord.
		loadData(true);
		return rootView;
	}

	private void setActionBar() {
		// The bar is built once, so its word and type stay those of the results shown.
		if (actionBar == null) {
			actionBar = new IrmsSearchActionView(getSherlockActivity());
			actionBar.setSearchWordStr(searchWord);
		}
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		barTool.setCustomView(actionBar, lp);

		// The callback is set again on every resume; both search and way change restart at page
		// one.
		actionBar.setCallBack(new IrmsSearchActionView.IrmsSearchActionCallBack() {
			@Override
			public void onBack() {
				getActivity().finish();
			}

			@Override
			public void doSearch() {
				loadData(true);
			}

			@Override
			public void onChangeWay() {
				loadData(true);
			}

			@Override
			public void onChangeDate() {
			}
		});
		// Item types are fetched on each resume; the bar gets either the list or the error flag.
		loadType();
	}

	private void loadType() {
		DataSetting.getAppsetting(getSherlockActivity()).getMaaTypes(
				new SettingGeter<List<MaaType>>() {
					@Override
					public void getError() {
						actionBar.setTypesError(true);
					}

					@Override
					public void getData(List<MaaType> maaTypes) {
						actionBar.setTypesError(false);
						actionBar.setMaaTypes(maaTypes);
					}
				});
	}

	private void loadData(boolean isNew) {
		// A fresh load goes ahead even while another is pending; the loadSeq bump below makes the
		// older reply be ignored.
		if (!onLoad || isNew) {
			ConnRequest request = new ConnRequest("irms_maa");
			request.addProperty(new Rdid(DataSetting.getAppsetting().getRdid(
					null)));
			request.addProperty(new ShowCount(10));
			if (actionBar != null) {
				String preperty = actionBar.getSearchWordStr();
				// Null or empty values are left out of the request rather than sent empty.
				if (preperty != null && !"".equals(preperty))
					request.addProperty(new ItemName(preperty));
				preperty = actionBar.getSearchWayNo();
				if (preperty != null && !"".equals(preperty))
					request.addProperty(new TypeNo(preperty));
			} else {
				if (searchWord != null && !"".equals(searchWord))
					request.addProperty(new ItemName(searchWord));
			}
			if (isNew) {
				datas.clear();
				adapter.notifyDataSetChanged();
				// After its first inflate the stub is gone from the layout, so later lookups
				// return null and the status view is found by its own id.
				ViewStub statusStub = (ViewStub) rootView.findViewById(R.id.status_ViewStub);
				if(statusStub!=null)statusStub.inflate();
				status = (StatuesView) rootView.findViewById(R.id.status);
				status.setDoing();
				ViewTools.showAnim(status);
				ViewTools.hideAnim(info);
				page = 1;
				loadSeq++;
			} else {
				// Example: count 23 with 20 rows loaded asks for the next page; at 23 rows it
				// returns here and nothing is sent.
				if (datas.size() >= count)
					return;
				else
					page++;
			}
			request.addProperty(new CurrentPageS(page));
			onLoad = true;
			// The new CallBack captures loadSeq after any increment above, so it matches only this
			// load.
			ServiceConnect.getIRMSPagerMaaIntroduce(request, new CallBack());
		}
	}

	private class AdapterCallBack implements IrmsSearchAdapter.CallBack {
		@Override
		public void toNext(MaaIntroduce detail) {
			Intent intent = new Intent(getSherlockActivity(),
					SecondActivity.class);
			// Row clicks and the adapter's toNext build the same intent, differing only in
			// showinfo.
			intent.putExtra("fragmenttype", 149);
			intent.putExtra("MaaIntroduce", detail);
			intent.putExtra("seachWord", actionBar.getSearchWordStr());
			intent.putExtra("showinfo", false);
			IRMSSearchFrag.this.startActivityForResult(intent, 0);
		}
	}

	private class ListScrollListener implements AbsListView.OnScrollListener {
		int lastindex = 0;
		int totalcount = 0;
		int firstVisibleItem = 0;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Equal to totalItemCount when the last row is visible, e.g. first 5 plus 5 visible of
			// 10 total.
			lastindex = firstVisibleItem + visibleItemCount;
			totalcount = totalItemCount;
			this.firstVisibleItem = firstVisibleItem;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				if (lastindex == totalcount) {
					// Safe to call on every idle stop: loadData itself refuses while a page is
					// pending or all results are loaded.
					loadData(false);
				} else if (firstVisibleItem == 0) {
				}
			}
		}

	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int item,
				long id) {
			MaaIntroduce detail = (MaaIntroduce) parent
					.getItemAtPosition(item);
			Intent intent = new Intent(getSherlockActivity(),
					SecondActivity.class);
			intent.putExtra("fragmenttype", 149);
			intent.putExtra("MaaIntroduce", detail);
			intent.putExtra("seachWord", actionBar.getSearchWordStr());
			intent.putExtra("showinfo", true);
			IRMSSearchFrag.this.startActivityForResult(intent, 0);
		}
	}

	private class CallBack extends ConnCallBack<IRMSPager<MaaIntroduce>> {
		private final int seq = loadSeq;
		@Override
		public void onSuccess(IRMSPager<MaaIntroduce> result, int statusCode) {
			// A reply to an older search is dropped and leaves onLoad as it is.
			if (seq != loadSeq)
				return;
			if (result != null) {
				count = result.getTotalResult();
				// Only the first page decides between showing the list and the no-data state;
				// later pages just append.
				if (page == 1) {
					if (count != 0) {
						ViewTools.showAnim(info);
						ViewTools.hideAnim(status);
					} else {
						status.setNotDate();
					}
				}
				if (result.getList() != null)
					datas.addAll(result.getList());
				adapter.notifyDataSetChanged();
			} else {
				// A null result shows the error state; onLoad is cleared either way so loading can
				// be tried again.
				status.setErr();
			}
			onLoad = false;
		}

		@Override
		public void onError(CallBackFace.ConnError err) {
			if (seq != loadSeq)
				return;
			// Undoes the page increment so the next scroll asks for the same page again.
			if (page > 1)
				page--;
			status.setErr(err.analyerMessage);
			onLoad = false;
		}
	}
}
