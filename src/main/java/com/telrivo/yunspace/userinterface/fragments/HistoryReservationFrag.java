/*
 * Shows the signed-in reader's reservation history as a list that loads more rows as you scroll
 * down. It reads the reader id and password once, then loadData sends two requests for a fresh
 * load: one for the total count and one for a page of ten reservations. IntegerCallBack and
 * ListReservationCallBack share the count, page, loading flags and infos fields. Whichever of the
 * two answers arrives second decides whether the list, the setNotDate state or the error state is
 * shown. Each reservation is turned into a UserLoan so that the loan adapter can draw it.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.DoPage;
import com.telrivo.yunspace.connection.property.PageSize;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.connection.property.ToPage;
import com.telrivo.yunspace.domain.Reservation;
import com.telrivo.yunspace.domain.UserLoan;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.adapter.CurrentLoanAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.ArrayList;
import java.util.List;

public class HistoryReservationFrag extends SherlockFragment implements
		ActionControl {
	private View rootView;
	private ListView list;
	private View info;
	private StatuesView status;
	private BaseAdapter adapter;
	private List<UserLoan> infos = new ArrayList<UserLoan>();
	/**
	 * Total number of reservations reported by the server; -1 until the count answer arrives, and
	 * since infos.size() >= -1 always holds, no further page is asked for before then.
	 */
	private int count = -1;
	/**
	 * Zero-based page index sent as ToPage; the first request uses page 0.
	 */
	private int page = 0;
	private String rdid;
	private String password;
	private ConnCallBack<List<Reservation>> callBack;
	/**
	 * countLoaded and dataLoaded record which of the two answers of a fresh load have arrived, so
	 * each callback knows whether it is the one that must update the status view.
	 */
	private boolean countLoaded = false;
	private boolean dataLoaded = false;
	private boolean loading = false;
	private ActionBarTool barTool;

	@Override
	public void setActionBarTool(ActionBarTool barTool) {
		this.barTool = barTool;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Credentials are read once here and reused by every later request.
		rdid = DataSetting.getAppsetting(getActivity()).getRdid(null);
		password = DataSetting.getAppsetting(getActivity()).getPassword(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.listview_layout, container, false);
		info = rootView.findViewById(R.id.info);
		list = (ListView) rootView.findViewById(R.id.list);
		list.setDividerHeight(0);
		list.setBackgroundColor(0xffe6e3e1);
		adapter = new CurrentLoanAdapter(infos, CurrentLoanAdapter.Type.HISTORYRESERVATION);
		list.setAdapter(adapter);
		list.setOnScrollListener(new ListScrollListener());
		loadData(true);
		return rootView;
	}

	/**
	 * isNew true resets all paging state and also asks for the total count; false asks for the
	 * next page only, and only if no request is running and more rows remain.
	 */
	private void loadData(boolean isNew) {
		// The password is sent MD5-hashed in both the count and list requests.
		String md5Password = MD5Utils.encode(password);
		ConnRequest request = new ConnRequest("getHistoryReservationList");
		request.addProperty(new Rdid(rdid));
		request.addProperty(new Password(md5Password));
		if (isNew) {
			page = 0;
			count = -1;
			countLoaded = false;
			dataLoaded = false;
			infos.clear();
			ViewStub stub = (ViewStub) rootView
					.findViewById(R.id.status_ViewStub);
			// The stub is only found on the first fresh load, because inflating a ViewStub removes
			// it from the hierarchy; later reloads reuse the already inflated status view.
			if(null!=stub)
				stub.inflate();
			status = (StatuesView) rootView.findViewById(R.id.status);
			ViewTools.showAnim(status);
			ViewTools.hideAnim(info);
			ConnRequest countRequest = new ConnRequest(
					"getHistoryReservationCount");
			countRequest.addProperty(new Rdid(rdid));
			countRequest.addProperty(new Password(md5Password));
			ServiceConnect.getCount(countRequest, new IntegerCallBack());
		} else {
			// Example: count 23 with 10 rows loaded lets page become 1, 20 rows lets page become
			// 2, and at 23 rows the check returns with nothing sent.
			if (loading || infos.size() >= count)
				return;
			page++;
		}
		if (callBack == null)
			callBack = new ListReservationCallBack();
		request.addProperty(new DoPage(true));
		request.addProperty(new ToPage(page));
		request.addProperty(new PageSize(10));
		// Set before sending so a second scroll event cannot send a duplicate request; both list
		// callbacks clear it.
		loading = true;
		ServiceConnect.getListReservation(request, callBack);
	}

	/**
	 * Handles the count answer; it only changes the visible state if the page answer already came
	 * in, otherwise ListReservationCallBack does that later.
	 */
	private class IntegerCallBack extends ConnCallBack<Integer> {

		@Override
		public void onSuccess(Integer t, int httpStatusCode) {
			count = t;
			countLoaded = true;
			if (dataLoaded) {
				if (count == 0) {
					status.setNotDate();
				} else if (infos.isEmpty()) {
					status.setErr();
				} else {
					ViewTools.showAnim(info);
					ViewTools.hideAnim(status);
				}
			}
		}

		@Override
		public void onError(CallBackFace.ConnError error) {
			// The count error is shown at once, even if rows have already been loaded.
			countLoaded = true;
			status.setErr();
		}
	}

	/**
	 * Maps a reservation onto the loan row model: the reservation date fills the loan-date slot,
	 * the cancel date fills the return-date slot, and both get reservation labels. A null
	 * reservation gives null.
	 */
	private UserLoan setReservation(Reservation reservation) {
		if (reservation == null)
			return null;
		UserLoan loan = new UserLoan();
		loan.setIsbn(reservation.getBiblios().getIsbn());
		loan.setAuthor(reservation.getBiblios().getAuthor());
		loan.setTitle(reservation.getBiblios().getTitle());
		loan.setBarcode(reservation.getBarcode());
		loan.setBookrecno(reservation.getBookrecno());
		loan.setLoanDate(reservation.getResDate());
		loan.setReturnDate(reservation.getCancelDate());
		loan.setLoanDateHide(rootView.getContext().getString(
				R.string.reservationTime));
		loan.setReturnDateHide(rootView.getContext().getString(
				R.string.reservationCancnelTime));
		return loan;
	}

	private class ListReservationCallBack extends
			ConnCallBack<List<Reservation>> {

		@Override
		public void onSuccess(List<Reservation> t, int httpStatusCode) {
			loading = false;
			dataLoaded = true;
			for (Reservation reservation : t) {
				infos.add(setReservation(reservation));
			}
			// If the count is not known yet, the visible state is left for IntegerCallBack to set.
			if (countLoaded) {
				if (count == 0)
					status.setNotDate();
				else if (count > 0) {
					ViewTools.showAnim(info);
					ViewTools.hideAnim(status);
				}
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onError(CallBackFace.ConnError error) {
			loading = false;
			dataLoaded = true;
			// Rolls back the page increment from loadData so the next scroll to the end asks for
			// the same page again.
			if (page > 0)
				page--;
			if (countLoaded && (count <= 0 || infos.isEmpty()))
				status.setErr();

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
				// lastindex equals totalcount only when the last row is on screen, so the next
				// page is asked for when scrolling stops at the bottom.
				if (lastindex == totalcount) {
					loadData(false);
				} else if (firstVisibleItem == 0) {

				}
			}
		}
	}
}
