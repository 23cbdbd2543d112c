/*
 * Shows a book's holdings as a list, or a status view in place of the list when loading failed, no
 * book is known yet, or the book has no holdings. The book and an error flag come from the
 * fragment arguments, and a local broadcast receiver swaps in a new book or an error later on.
 * Both the first build in onCreateView and later updates in setHolding copy a de-duplicated
 * holdings list into the one list the adapter reads, then tell the adapter to redraw. The status
 * view lives in a ViewStub and is inflated on first need only.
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
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.Book;
import com.telrivo.yunspace.domain.Holding;
import com.telrivo.yunspace.userinterface.adapter.HoldingAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.ArrayList;
import java.util.List;

public class BookInfoHoldingFrag extends SherlockFragment implements ActionControl {

	private View rootView;

	private StatuesView status;
	private View info;

	private ActionBarTool barTool;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it keeps receiving across view
	 * rebuilds while the fragment exists.
	 */
	private BroadcastReceiver receiver;
	private ListView list;
	private BaseAdapter adapter;

	private Book book;

	/**
	 * Created once in onCreate and handed to the adapter, so it is cleared and refilled in place
	 * rather than replaced; a new list would leave the adapter on the old one.
	 */
	private List<Holding> holdings;
	/**
	 * Set from the "onError" argument; when true, the error state wins over any book that was also
	 * passed.
	 */
	private boolean onLoadBookError = false;

	@Override
	public void setActionBarTool(ActionBarTool barTool) {
		this.barTool = barTool;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();

		book = (Book) bundle.getSerializable("book");

		onLoadBookError = bundle.getBoolean("onError");

		holdings = new ArrayList<Holding>();

		receiver = new BroadCast();
		IntentFilter filter = new IntentFilter();
		// "bookInfoChange" carries a fresh book, and "bookInfoChangeError" reports a failed load;
		// BroadCast handles each.
		filter.addAction("bookInfoChange");
		filter.addAction("bookInfoChangeError");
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

		adapter = new HoldingAdapter(holdings);

		list.setAdapter(adapter);

		if (onLoadBookError) {
			// After its first inflate a ViewStub leaves the hierarchy and findViewById returns
			// null, hence the null check before inflating; the same pattern repeats in every
			// branch below.
			ViewStub viewStub = (ViewStub) rootView
					.findViewById(R.id.status_ViewStub);
			if (viewStub != null)
				viewStub.inflate();

			status = (StatuesView) rootView.findViewById(R.id.status);

			ViewTools.showAnim(status);

			info.setVisibility(View.GONE);

			status.setErr();
		} else {
			// A null book without the error flag means data is still on the way: the status view
			// is shown with no state set and the list is hidden until a broadcast arrives.
			if (book == null) {

				ViewStub viewStub = (ViewStub) rootView
						.findViewById(R.id.status_ViewStub);
				if (viewStub != null)
					viewStub.inflate();

				status = (StatuesView) rootView.findViewById(R.id.status);

				ViewTools.showAnim(status);

				ViewTools.hideAnim(info);

			} else if (book.getHoldings() == null
					|| book.getHoldings().size() == 0) {
				ViewStub viewStub = (ViewStub) rootView
						.findViewById(R.id.status_ViewStub);
				if (viewStub != null)
					viewStub.inflate();

				status = (StatuesView) rootView.findViewById(R.id.status);

				ViewTools.showAnim(status);

				info.setVisibility(View.GONE);

				status.setNotDate();
			} else {
				// Holdings exist: fill the shared list in place; the status stub is never inflated
				// on this path.
				holdings.clear();
				holdings.addAll(simplifyHolding(book.getHoldings()));

				adapter.notifyDataSetChanged();
			}

		}

		return rootView;
	}

	/**
	 * Applies the current book to the screen after a broadcast and does nothing while the book is
	 * still null. With no holdings it shows the no-data state; otherwise it brings the list back
	 * and refills it.
	 */
	private void setHolding() {

		if (book == null)
			return;

		if (book.getHoldings() == null || book.getHoldings().size() == 0) {
			ViewStub viewStub = (ViewStub) rootView
					.findViewById(R.id.status_ViewStub);
			if (viewStub != null)
				viewStub.inflate();

			status = (StatuesView) rootView.findViewById(R.id.status);

			ViewTools.showAnim(status);

			ViewTools.hideAnim(info);

			status.setNotDate();
		} else {
			if (book.getHoldings() != null) {

				// status is non-null only if the stub was inflated earlier, so the list and status
				// are swapped back only when the status view was actually showing.
				if (status != null) {
					ViewTools.showAnim(info);
					ViewTools.hideAnim(status);
				}

				holdings.clear();
				holdings.addAll(simplifyHolding(book.getHoldings()));

				adapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Drops repeated holdings using Holding.equals and keeps the first of each in its original
	 * order, with a linear scan per item. Example: [A, B, A2] where A.equals(A2) gives [A, B]; an
	 * empty input gives an empty list.
	 */
	private List<Holding> simplifyHolding(List<Holding> holdings) {

		List<Holding> simpleHolding = new ArrayList<Holding>();

		for (Holding holding : holdings) {

			boolean unContains = true;
			for (Holding newHold : simpleHolding) {

				if (holding.equals(newHold)) {
					unContains = false;
					break;
				}

			}

			if (unContains) {
				simpleHolding.add(holding);
			}
		}

		return simpleHolding;
	}

	private class BroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A "bookInfoChange" without a "book" extra is ignored here and falls through to no
			// branch, since its action is not the error action.
			if (intent.getAction().equals("bookInfoChange") && intent.hasExtra("book")) {
				book = (Book) intent.getSerializableExtra("book");
				setHolding();
			} else if (intent.getAction().equals("bookInfoChangeError")) {

				// Same error display as onCreateView with the error flag: inflate the stub once,
				// show the error state and hide the list at once.
				ViewStub viewStub = (ViewStub) rootView
						.findViewById(R.id.status_ViewStub);
				if (viewStub != null)
					viewStub.inflate();

				status = (StatuesView) rootView.findViewById(R.id.status);

				ViewTools.showAnim(status);

				info.setVisibility(View.GONE);

				status.setErr();
			}
		}

	}

}
