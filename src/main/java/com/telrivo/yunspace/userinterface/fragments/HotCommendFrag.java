/*
 * Shows a list of hot recommended books, loaded ten at a time as the user scrolls, and reloads it
 * when a local broadcast brings a new day value. Each page is loaded in a chain of three requests.
 * The hot list is fetched first, then the bibliographic records for its bookrecnos, which are
 * attached to the matching HotBook entries. Last come cover image links for the records' ISBN-13s,
 * which go into coverlinkMap. The adapter reads both hotBooks and coverlinkMap, so each step ends
 * with notifyDataSetChanged. Tapping a row opens SecondActivity with the record and, if found, its
 * cover link.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.DefaultProperty;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.DataTool;
import com.telrivo.yunspace.connection.property.BookrecnoList;
import com.telrivo.yunspace.connection.property.Day;
import com.telrivo.yunspace.connection.property.ISBNS;
import com.telrivo.yunspace.connection.property.PageNo;
import com.telrivo.yunspace.connection.property.PageSize;
import com.telrivo.yunspace.connection.property.Type;
import com.telrivo.yunspace.domain.Biblios;
import com.telrivo.yunspace.domain.CoverResult;
import com.telrivo.yunspace.domain.HotBook;
import com.telrivo.yunspace.domain.SpacePager;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.adapter.HotBookItemAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotCommendFrag extends SherlockFragment implements ActionControl {
	/**
	 * Local broadcast action and extra key that other code uses to change the day filter of this
	 * list.
	 */
	public static final String ACTION_DAY = "BroadCastDay";
	public static final String BUNDLE_DAY = "day";
	/**
	 * Day filter; 0 means no Day property is sent.
	 */
	private int day = 0;
	private List<HotBook> hotBooks = new ArrayList<HotBook>();
	/**
	 * Cover links keyed by ISBN, filled from cover results and read by the adapter and the click
	 * handler.
	 */
	private Map<String, String> coverlinkMap = new HashMap<String, String>();
	private View rootView;
	private View info;
	private ListView list;
	private StatuesView status;
	/**
	 * Total record count from the last hot-list answer; -1 before any answer, which blocks further
	 * pages until the first one arrives.
	 */
	private int count = -1;
	/**
	 * One-based page number: loadData increments it before each request, so a fresh load asks for
	 * page 1.
	 */
	private int page = 0;
	private boolean loading = false;
	private BaseAdapter adapter;
	private ConnCallBack<SpacePager<HotBook>> hotBookCallBack;
	private ConnCallBack<List<Biblios>> bibliosCallBack;
	private ConnCallBack<CoverResult> coverResultCallBack;
	private ActionBarTool barTool;
	private BroadcastReceiver receiver;

	@Override
	public void setActionBarTool(ActionBarTool barTool) {
		this.barTool = barTool;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		receiver = new HotCommendBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_DAY);
		// Registered in onCreate and unregistered in onDestroy, so day changes are received for
		// the fragment's whole life, even while its view is gone.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		receiver = null;
	}

	private class HotCommendBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_DAY)) {
				int newDay = intent.getIntExtra(BUNDLE_DAY, 0);
				// A broadcast with the current day is ignored; a different one clears the list and
				// reloads from page 1.
				if (newDay != day) {
					day = newDay;
					loadData(true);
				}
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.listview_layout, container, false);
		info = rootView.findViewById(R.id.info);
		list = (ListView) rootView.findViewById(R.id.list);
		adapter = new HotBookItemAdapter(hotBooks, coverlinkMap);
		list.setAdapter(adapter);
		list.setOnScrollListener(new ListScrollListener());
		list.setOnItemClickListener(new ItemClickListener());
		loadData(true);
		return rootView;
	}

	private void loadData(boolean isNew) {
		if (isNew) {
			hotBooks.clear();
			// Notified right after clearing so the list shows no stale rows while the new first
			// page loads.
			adapter.notifyDataSetChanged();
			page = 0;
			count = -1;
			ViewStub stub = (ViewStub) rootView
					.findViewById(R.id.status_ViewStub);
			if(null!=stub)
				stub.inflate();
			status = (StatuesView) rootView.findViewById(R.id.status);
			ViewTools.showAnim(status);
			ViewTools.hideAnim(info);
		} else {
			// Example: count 25 with 20 books loaded lets page 3 be sent; at 25 books, or count
			// -1, nothing is sent.
			if (loading || count <= hotBooks.size())
				return;
		}
		ConnRequest request = new ConnRequest("readercommend_hot_list");
		page++;
		if (day > 0)
			request.addProperty(new Day(day));
		request.addProperty(new PageSize(10));
		request.addProperty(new PageNo(page));
		if (hotBookCallBack == null)
			hotBookCallBack = new HotBookCallBack();
		loading = true;
		ServiceConnect.getSpacePagerHotBook(request, hotBookCallBack);
	}

	/**
	 * First step of the chain: stores the record count, appends the page and passes its bookrecnos
	 * on to loadBiblios.
	 */
	private class HotBookCallBack extends ConnCallBack<SpacePager<HotBook>> {
		@Override
		public void onSuccess(SpacePager<HotBook> s, int httpStatusCode) {
			loading = false;
			count = s.getRecordCount();
			List<Long> bookrecnos = new ArrayList<Long>();
			List<HotBook> hotlist = s.getList();
			// An empty result shows setNotDate and stops the chain, so no biblio or cover request
			// is sent.
			if (count == 0 || hotlist == null) {
				status.setNotDate();
				return;
			}
			hotBooks.addAll(hotlist);
			for (HotBook hotBook : hotlist) {
				bookrecnos.add(hotBook.getBookrecno());
			}
			loadBiblios(bookrecnos);
		}

		@Override
		public void onError(CallBackFace.ConnError error) {
			loading = false;
			// The error is only shown for the first page; later page errors leave the list as it
			// is and roll page back so the same page is retried.
			if (page <= 1)
				status.setErr(error.connMessage);
			page--;
		}
	}

	/**
	 * Second step: attaches each record to its hot books, collects ISBN-13s for the cover request
	 * and reveals the list after the first page.
	 */
	private class BibliosCallBack extends ConnCallBack<List<Biblios>> {

		@Override
		public void onSuccess(List<Biblios> t, int httpStatusCode) {
			List<String> isbns = new ArrayList<String>();
			for (Biblios biblios : t) {
				String isbn = biblios.getIsbn();
				if (isbn != null)
					isbns.add(DataTool.getISBN13(isbn));
				// attach the bibliographic record to every hot book with the same bookrecno
				for (HotBook hotBook : hotBooks) {
					// Compares with equals, so the bookrecnos are matched by value.
					if (biblios.getBookrecno().equals(hotBook.getBookrecno()))
						hotBook.setBiblios(biblios);
				}
			}
			loadCoverLinks(isbns);
			adapter.notifyDataSetChanged();
			// Only the first page switches from the status view to the list; later pages just
			// refresh the adapter.
			if (page <= 1) {
				ViewTools.showAnim(info);
				ViewTools.hideAnim(status);
			}
		}

		@Override
		public void onError(CallBackFace.ConnError error) {
			if (page <= 1)
				status.setErr(error.connMessage);

		}
	}

	/**
	 * Asks for the bibliographic records of all bookrecnos of one page in one request.
	 */
	private void loadBiblios(List<Long> bookrecnos) {
		ConnRequest request = new ConnRequest("findByBookrecnoes");
		request.addProperty(new BookrecnoList(bookrecnos));
		if (bibliosCallBack == null)
			bibliosCallBack = new BibliosCallBack();
		ServiceConnect.getListBibilios(request, bibliosCallBack);
	}

	/**
	 * Asks for cover images of the given ISBNs, with type 0 and the getImages command.
	 */
	private void loadCoverLinks(List<String> isbn) {
		ConnRequest request = new ConnRequest("getCoverResult");
		request.addProperty(new DefaultProperty("cmdACT", "getImages"));
		request.addProperty(new Type(0));
		request.addProperty(new ISBNS(isbn));
		if (coverResultCallBack == null)
			coverResultCallBack = new CoverResultCallBack();
		ServiceConnect.getCoverResult(request, coverResultCallBack);
	}

	private class CoverResultCallBack extends ConnCallBack<CoverResult> {

		@Override
		public void onSuccess(CoverResult info, int httpStatusCode) {
			// Links are merged into the map, so covers from earlier pages stay available.
			coverlinkMap.putAll(info.getIsbnMap());
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onError(CallBackFace.ConnError error) {
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getSherlockActivity(),
					SecondActivity.class);
			intent.putExtra("fragmenttype", 111);
			intent.putExtra("biblios", hotBooks.get(position).getBiblios());
			HotBook hotBook = (HotBook) adapter.getItem(position);
			Biblios biblios = hotBook.getBiblios();
			if (biblios != null) {
				String isbn = biblios.getIsbn();
				// The ISBN is turned into ISBN-13 and stripped of hyphens before looking it up in
				// coverlinkMap; if no link is found, coverUrl is put as null.
				isbn = DataTool.getISBN13(isbn);
				if (isbn != null) {
					isbn = isbn.replaceAll("-", "");
					String coverUrl = coverlinkMap.get(isbn);
					intent.putExtra("coverUrl", coverUrl);
				}
			}
			startActivityForResult(intent, 0);
		}

	}

	private class ListScrollListener implements AbsListView.OnScrollListener {

		int lastindex = 0;
		int totalcount = 0;
		int firstVisibleItem = 0;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastindex = firstVisibleItem + visibleItemCount;
			totalcount = totalItemCount;
			this.firstVisibleItem = firstVisibleItem;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// load the next page once scrolling stops at the end of the list
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// lastindex equals totalcount only when the last row is visible, so the next page
				// is asked for when scrolling stops at the bottom.
				if (lastindex == totalcount) {
					loadData(false);
				} else if (firstVisibleItem == 0) {

				}
			}
		}
	}
}
