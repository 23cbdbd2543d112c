/*
 * Lists the reader's collected books, filtered by a search word that arrives by local broadcast.
 * Each resume shows the loading status and asks settings for the collected record numbers. The
 * ColletcGeter callback then runs getBiblios, which reuses books already loaded where it can and
 * otherwise fetches them all by record number. showBiblios filters into showBiblios and requests
 * cover links; that list and coverlinkMap are shared with the adapter, so changes are followed by
 * notifyDataSetChanged.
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
import com.telrivo.yunspace.connection.property.BookrecnoList;
import com.telrivo.yunspace.connection.property.ISBNS;
import com.telrivo.yunspace.connection.property.Type;
import com.telrivo.yunspace.domain.Biblios;
import com.telrivo.yunspace.domain.CoverResult;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.adapter.CollectItemAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UserBookCollectFrag extends SherlockFragment implements
		ActionControl {

	private View rootView;

	private ListView list;

	private BaseAdapter adapter;

	private View info;
	private StatuesView status;

	/**
	 * Last search word from the broadcast; null or empty shows every loaded book.
	 */
	private String searchWordStr;

	/**
	 * Books fetched for the collected ids, kept across resumes so an unchanged collection needs no
	 * new request; null until the first reply.
	 */
	private List<Biblios> allBiblios;
	private List<Long> collects;

	/**
	 * Filtered subset of allBiblios given to the adapter, cleared and refilled in place by
	 * searchBiblios.
	 */
	private List<Biblios> showBiblios = new ArrayList<Biblios>();

	/**
	 * Maps a hyphen-free ISBN to a cover URL; filled by cover replies and read by the adapter and
	 * the item click.
	 */
	private Map<String, String> coverlinkMap = new HashMap<String, String>();

	private BroadcastReceiver receiver;

	private ActionBarTool barTool;

	@Override
	public void setActionBarTool(ActionBarTool barTool) {
		this.barTool = barTool;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so search words also arrive while the
		// view is gone or the fragment is paused.
		receiver = new BroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("workChange");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		receiver = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.listview_layout, container, false);
		info = rootView.findViewById(R.id.info);
		list = (ListView) rootView.findViewById(R.id.list);

		adapter = new CollectItemAdapter(showBiblios, coverlinkMap);

		list.setAdapter(adapter);
		list.setOnItemClickListener(new ItemClickListener());

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Also run on coming back from a book's details, where the book may have been uncollected.
		getCollect();
	}

	private void getCollect() {
		// On first use the stub is replaced by its inflated layout and findViewById no longer
		// finds it, so later calls skip inflation and just look up the status view.
		ViewStub viewStub = (ViewStub) rootView
				.findViewById(R.id.status_ViewStub);
		if (viewStub != null)
			viewStub.inflate();
		status = (StatuesView) rootView.findViewById(R.id.status);
		ViewTools.showAnim(status);
		ViewTools.hideAnim(info);

		// ColletcGeter handles an empty or failed read and otherwise calls getBiblios.
		collects = DataSetting.getAppsetting()
				.getCollectBookrecnoes(new ColletcGeter());
	}

	private void getBiblios() {
		if (collects != null) {
			// Once books are loaded, the list is pruned to the current ids, and a request is sent
			// only when some id is not loaded yet.
			if (allBiblios != null) {
				// drop loaded books that are no longer in the collection
				for (int i = 0; i < allBiblios.size(); i++) {
					Biblios biblios = allBiblios.get(i);
					boolean contain = false;
					for (Long long1 : collects) {
						if (long1.equals(biblios.getBookrecno())) {
							contain = true;
							break;
						}
					}

					if (!contain) {
						// Stepping i back re-checks the element that slid into this index; with
						// loaded ids 1,2,3 and collects 1,3, id 2 is removed at i=1, and without
						// i-- id 3, now at index 1, would be skipped.
						allBiblios.remove(i);
						i--;
					}
				}

				// After pruning, collects 1,3 finds every id and shows the cached books; collects
				// 1,3,4 finds 4 missing and falls through to a request for all three ids, not just
				// the missing one.
				boolean missing = false;
				for (Long long1 : collects) {
					boolean found = false;
					for (Biblios biblios : allBiblios) {
						if (long1.equals(biblios.getBookrecno())) {
							found = true;
							break;
						}
					}
					if (!found) {
						missing = true;
						break;
					}
				}

				if (!missing) {
					ViewTools.showAnim(info);
					ViewTools.hideAnim(status);

					showBiblios();
					return;
				}
			}

			ConnRequest connRequest = new ConnRequest("findByBookrecnoes");
			connRequest.addProperty(new BookrecnoList(collects));

			ServiceConnect
					.getListBibilios(
							connRequest,
							new ConnCallBack<List<Biblios>>() {

								@Override
								public void onSuccess(List<Biblios> info,
										int statusCode) {

									ViewTools.showAnim(UserBookCollectFrag.this.info);
									ViewTools.hideAnim(status);

									// The reply replaces the whole cache.
									allBiblios = info;

									showBiblios();
								}

								@Override
								public void onError(CallBackFace.ConnError err) {
									status.setErr();
								}
							});
		}

	}

	private void showBiblios() {
		searchBiblios();

		// Hyphens are stripped the same way as in the item click, so a cover lookup uses the same
		// form that was sent; books without an ISBN get no cover request.
		List<String> isbns = new ArrayList<String>();
		for (Biblios biblios : allBiblios) {
			String isnbStr = biblios.getIsbn();
			if (isnbStr != null) {
				isnbStr = isnbStr.replaceAll("-", "");
				isbns.add(isnbStr);
			}
		}

		loadCoverLinks(isbns);
	}

	private class BroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("workChange")) {
				// Only a non-null word is applied; if no books are loaded yet, searchBiblios does
				// nothing and the stored word takes effect on the next showBiblios.
				String seachWord = intent.getStringExtra("seachWord");

				if (seachWord != null) {
					searchWordStr = seachWord;

					searchBiblios();
				}
			}
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent(getSherlockActivity(),
					SecondActivity.class);
			intent.putExtra("fragmenttype", 111);
			Biblios biblios = (Biblios) adapter.getItem(position);
			intent.putExtra("biblios", biblios);

			// The cover URL is added only for books with an ISBN, and it is null when no cover
			// reply has supplied that key.
			String isbnstr = biblios.getIsbn();
			if (isbnstr != null) {

				isbnstr = isbnstr.replaceAll("-", "");
				String coverUrl = coverlinkMap.get(isbnstr);
				intent.putExtra("coverUrl", coverUrl);
			}

			startActivityForResult(intent, 0);
		}

	}

	private class ColletcGeter implements SettingGeter<List<Long>> {
		@Override
		public void getData(List<Long> info) {
			collects = info;

			// A missing or empty list shows the no-data status and sends no request.
			if (collects == null || collects.size() == 0) {
				status.setNotDate();
				return;
			}
			getBiblios();
		}

		@Override
		public void getError() {
			status.setErr();
		}
	}

	private void searchBiblios() {
		if (allBiblios != null) {
			showBiblios.clear();
			// Matching is a case-insensitive substring test on the title under the default locale;
			// e.g. the search java keeps "Learning Java". A book with a null title never matches a
			// non-empty search.
			if (searchWordStr == null || "".equals(searchWordStr)) {
				showBiblios.addAll(allBiblios);
			} else {

				for (Biblios biblios : allBiblios) {
					String title = biblios.getTitle();
					if (title != null) {
						if (title.toLowerCase(Locale.getDefault()).contains(
								searchWordStr
										.toLowerCase(Locale.getDefault())))
							showBiblios.add(biblios);
					}
				}
			}

			adapter.notifyDataSetChanged();
		}
	}

	private class CoverResultCallBack extends ConnCallBack<CoverResult> {

		@Override
		public void onSuccess(CoverResult info, int statusCode) {

			// Entries are merged rather than replaced, so covers from earlier loads stay in the
			// map.
			coverlinkMap.putAll(info.getIsbnMap());
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onError(CallBackFace.ConnError err) {

		}

	}

	private void loadCoverLinks(List<String> isbn) {
		ConnRequest connRequest = new ConnRequest("getCoverResult");
		connRequest.addProperty(new DefaultProperty("cmdACT", "getImages"));
		connRequest.addProperty(new Type(Integer.valueOf(0)));
		connRequest.addProperty(new ISBNS(isbn));

		ServiceConnect.getCoverResult(connRequest, new CoverResultCallBack());
	}
}
