/*
 * Runs a paged book search and lists the results. onCreate reads the query word and search way
 * from the arguments, and onCreateView wires the list to an adapter that shares the infos list and
 * coverlinkMap, then starts the first search. onResume puts a custom search bar into the action
 * bar. doSearch sends a Search request; CallBack appends each page to infos and passes its ISBNs
 * to loadCoverLinks, and CoverResultCallBack merges the returned cover URLs into coverlinkMap and
 * refreshes the adapter. Scrolling to the end fetches the next page, while the search button and
 * the Done key start over with the filter fragment's values.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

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
import com.telrivo.yunspace.connection.property.ISBNS;
import com.telrivo.yunspace.connection.property.Search;
import com.telrivo.yunspace.connection.property.Type;
import com.telrivo.yunspace.domain.BookInfo;
import com.telrivo.yunspace.domain.BookSearch;
import com.telrivo.yunspace.domain.CoverResult;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.adapter.NewBookItemAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.interfaces.FragmentOnBackListener;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.FragmentFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchFrag extends SherlockFragment implements ActionControl {
	/**
	 * Argument keys read in onCreate; the searchWay key may be absent.
	 */
	public static final String BUNDLE_SEARCHWORD = "searchWord";
	public static final String BUNDLE_SEARCHWAY = "searchWay";

	private View searchAction;
	private View rootView;
	private BaseAdapter adapter;

	private View filter_panel;
	private TextView searchWord;
	private View doSearch;
	private View searchFilter;
	private View info;
	private ListView list;
	private StatuesView status;

	private SearchFilterFrag filterfrag;

	private ActionBarTool barTool;
	private FragmentOnBackListener backListener;

	private String onSearchWord;
	private String onSearchWay;

	/**
	 * Both collections are handed to the adapter in onCreateView, so they are changed in place and
	 * followed by notifyDataSetChanged rather than replaced.
	 */
	private List<BookInfo> infos = new ArrayList<BookInfo>();
	private Map<String, String> coverlinkMap = new HashMap<String, String>();
	private BookSearch bookSearch;
	private Search search;

	private View.OnClickListener clickListener = new BtnClickListener();
	private TextView.OnEditorActionListener actionListener = new EditorActionListener();

	/**
	 * The callback of the current search. doSearch replaces it on every new search, and CallBack
	 * compares itself with it to drop stale responses.
	 */
	private ConnCallBack<BookSearch> callBack;
	private ConnCallBack<CoverResult> coverResultCallBack;

	@Override
	public void setActionBarTool(ActionBarTool tool) {
		this.barTool = tool;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments must not be null here, so the fragment has to be created with a Bundle; a
		// missing search way falls back to "selected".
		onSearchWord = getArguments().getString(BUNDLE_SEARCHWORD);
		onSearchWay = getArguments().getString(BUNDLE_SEARCHWAY);
		if (onSearchWay == null)
			onSearchWay = "selected";

	}

	@Override
	public void onResume() {
		super.onResume();
		// setActionBarTool must have been called before the fragment resumes, or barTool is null
		// here.
		barTool.onResume();
		setBar();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.search_layout, container, false);
		info = rootView.findViewById(R.id.info);
		list = (ListView) rootView.findViewById(R.id.list);
		filter_panel = rootView.findViewById(R.id.filter_panel);

		// The adapter reads the same list and map objects that the callbacks fill.
		adapter = new NewBookItemAdapter(infos, coverlinkMap);
		list.setAdapter(adapter);
		list.setOnScrollListener(new ListScrollListener());
		list.setOnItemClickListener(new ItemClickListener());

		// Starts the first page request as soon as the view exists; status is assigned inside this
		// call and used by CallBack later.
		doSearch(true);

		list.setOnScrollListener(new ListScrollListener());

		return rootView;
	}

	/**
	 * Inflates a fresh bar view on every resume and rebinds its three controls, so the search word
	 * shown is always onSearchWord.
	 */
	public void setBar() {
		searchAction = LayoutInflater.from(getActivity()).inflate(
				R.layout.search_filter_action, null);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		barTool.setCustomView(searchAction, lp);

		searchWord = (TextView) searchAction.findViewById(R.id.searchWord);
		doSearch = searchAction.findViewById(R.id.doSearch);
		searchFilter = searchAction.findViewById(R.id.searchFilter);

		searchWord.setText(onSearchWord);

		searchWord.setOnClickListener(clickListener);
		searchWord.setOnEditorActionListener(actionListener);
		doSearch.setOnClickListener(clickListener);
		searchFilter.setOnClickListener(clickListener);

	}

	private void doSearch(boolean isNew) {
		ConnRequest request = new ConnRequest();

		// The Search object is created once and reused, carrying page and filter state between
		// calls; each request asks for 20 rows.
		if (search == null) {
			search = new Search();
			search.setRows(20);

		}
		search.setTimestamp(System.currentTimeMillis());
		// Starting over resets the page to 0, so the increment below makes it 1; each later call
		// without isNew asks for the following page, e.g. 2 then 3.
		if (isNew) {
			search.setPage(0);
			search.setSearchWay(onSearchWay);
			if (filterfrag != null)
				search.setFilterVelue(filterfrag.getFilterVelue());
			// Clearing bookSearch lets onError show errors again until the first page of this
			// search arrives.
			bookSearch = null;
			infos.clear();
			adapter.notifyDataSetChanged();
			// The stub is found only until its first inflate, after which the status view replaces
			// it, so later new searches skip the inflate and reuse that view.
			ViewStub stub = (ViewStub) rootView
					.findViewById(R.id.status_ViewStub);

			if (stub != null)
				stub.inflate();

			status = (StatuesView) rootView.findViewById(R.id.status);
			ViewTools.showAnim(status);
			ViewTools.hideAnim(info);
		}

		search.setQ(onSearchWord);
		search.setPage(search.getPage() + 1);
		request.addProperty(search);
		request.setRequestKey("search");
		// A new search gets a new callback, so replies to the previous request fail the identity
		// check in CallBack; paging reuses the current one.
		if (isNew || callBack == null)
			callBack = new CallBack();

		ServiceConnect.getBookSearch(request, callBack);

	}

	/**
	 * Asks for cover URLs of the given ISBNs; one CoverResultCallBack is created lazily and shared
	 * by all requests.
	 */
	private void loadCoverLinks(List<String> isbn) {
		ConnRequest request = new ConnRequest("getCoverResult");
		request.addProperty(new DefaultProperty("cmdACT", "getImages"));
		request.addProperty(new Type(Integer.valueOf(0)));
		request.addProperty(new ISBNS(isbn));
		if (coverResultCallBack == null)
			coverResultCallBack = new CoverResultCallBack();
		ServiceConnect.getCoverResult(request, coverResultCallBack);

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The listener is told only when the fragment itself is being removed, not when just its
		// view is torn down.
		if (backListener != null && isRemoving())
			backListener.fragmentOnBack(this);
	}

	/**
	 * Tracks the last scroll position so that, once scrolling stops, reaching the end of the list
	 * can trigger the next page.
	 */
	private class ListScrollListener implements AbsListView.OnScrollListener {
		int lastindex = 0;
		int totalcount = 0;
		int firstVisibleItem = 0;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// visibleItemCount:可见行数
			// firstVisibleItem:第一个可见行

			lastindex = firstVisibleItem + visibleItemCount;
			totalcount = totalItemCount;

			this.firstVisibleItem = firstVisibleItem;

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			// 0 is AbsListView.SCROLL_STATE_IDLE. Example: with 20 rows loaded, first visible row
			// 12 and 8 rows on screen, lastindex is 20, equal to totalcount, so the next page is
			// requested.
			if (scrollState == 0) {

				// 已经停止滚动
				if (lastindex == totalcount) {
					doSearch(false);
				} else if (firstVisibleItem == 0) {
				}
			}
		}

	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// Opens SecondActivity with the tapped book. When its ISBN converts to ISBN-13, it
			// also passes the cover URL stored under that ISBN with hyphens removed; that extra is
			// null if no cover has arrived yet.
			Intent intent = new Intent(getSherlockActivity(),
					SecondActivity.class);
			intent.putExtra("fragmenttype", 111);

			intent.putExtra("bookInfo",
					(BookInfo) adapter.getItem(position));

			BookInfo bookinfo = (BookInfo) adapter.getItem(position);

			String isbn = bookinfo.getIsbn_meta();
			isbn = DataTool.getISBN13(isbn);
			if (isbn != null) {
				isbn = isbn.replaceAll("-", "");
				String coverUrl = coverlinkMap.get(isbn);
				intent.putExtra("coverUrl", coverUrl);
			}
			startActivityForResult(intent, 0);
			
		}

	}

	private class EditorActionListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean result = false;
			// Only the Done action from the bar's search word field is handled and consumed by
			// returning true; any other action is left to default handling.
			if (v == searchWord && actionId == EditorInfo.IME_ACTION_DONE) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchWord.getWindowToken(), 0);

				// Same view changes as the search button: the filter panel closes, the filter
				// button shows and the search button hides.
				filter_panel.setVisibility(View.GONE);
				searchFilter.setVisibility(View.VISIBLE);
				doSearch.setVisibility(View.INVISIBLE);

				doSearch(true);

				result = true;
			}
			return result;
		}

	}

	private class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.doSearch:
				filter_panel.setVisibility(View.GONE);
				searchFilter.setVisibility(View.VISIBLE);
				doSearch.setVisibility(View.INVISIBLE);

				// A new search picks up the filter fragment's current values inside doSearch.
				doSearch(true);

				break;
			case R.id.searchWord:
				// Pops this page, as the Back key does; onDestroyView then notifies the listener.
				getFragmentManager().popBackStack();

				break;
			case R.id.searchFilter:
				filter_panel.setVisibility(View.VISIBLE);
				// The filter fragment is built once through FragmentFactory and kept, so later
				// taps only show the panel again and its choices survive between openings.
				if (filterfrag == null) {
					
					FragmentTransaction fragmentTransaction = getFragmentManager()
							.beginTransaction();
					
					filterfrag = (SearchFilterFrag) FragmentFactory
							.getFreagment(136,
									barTool);
					
					fragmentTransaction.add(R.id.filter_layout, filterfrag);
					fragmentTransaction.commit();
					
				}

				searchFilter.setVisibility(View.GONE);
				doSearch.setVisibility(View.VISIBLE);

				break;

			default:
				break;
			}

		}

	}

	
	private class CallBack extends ConnCallBack<BookSearch> {
		@Override
		public void onSuccess(BookSearch info, int statusCode) {
			// Responses that belong to an earlier search are dropped.
			if (this != callBack)
				return;

			// A null reply or zero hits calls status.setNotDate instead of touching the list.
			if (info == null || info.getNumFound() == 0) {
				status.setNotDate();

			} else {
				// Only the page starting at 0 swaps the status view for the list and is kept as
				// bookSearch; later pages are only appended.
				if (info.getStart() == 0) {
					ViewTools.showAnim(SearchFrag.this.info);
					ViewTools.hideAnim(status);
					bookSearch = info;

				}
				infos.addAll(info.getInfos());
				// Covers are asked for under the ISBN-13 form the adapter and the click look them up
				// by. Books without an ISBN are skipped.
				List<String> isbns = new ArrayList<String>();
				for (BookInfo binfo : info.getInfos()) {
					String isbn = binfo.getIsbn_meta();
					if (isbn != null)
						isbns.add(DataTool.getISBN13(isbn));
				}
				loadCoverLinks(isbns);

				adapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onError(CallBackFace.ConnError err) {
			if (this != callBack)
				return;
			// Errors are shown only before the first page of the current search has arrived;
			// errors while paging are ignored.
			if(bookSearch==null)
			status.setErr(err.connMessage);
		}
	}



	private class CoverResultCallBack extends ConnCallBack<CoverResult> {
		@Override
		public void onSuccess(CoverResult info, int statusCode) {

			// Covers are merged and never cleared, so URLs from earlier searches stay in the map.
			// Replies are not checked against the current search, and failures leave missing
			// covers as they are.
			coverlinkMap.putAll(info.getIsbnMap());
			adapter.notifyDataSetChanged();

		}

		@Override
		public void onError(CallBackFace.ConnError err) {
		}

	}

	/**
	 * Getter and setter for the listener that onDestroyView notifies on removal.
	 */
	public FragmentOnBackListener getBackListener() {
		return backListener;
	}

	public void setBackListener(FragmentOnBackListener backListener) {
		this.backListener = backListener;
	}
}
