/*
 * Loads the list of book types from the service and lets the user pick one, to be read back into a
 * FilterVelue. Each time the view is built, loadBookTypeData shows the status view, sends a
 * "getBookTypeList" request, and on success fills the adapter's list with an "all types" entry in
 * front of the server's types. A tap stores the chosen type number in the adapter, and getVelue
 * copies that number out.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.domain.Booktype;
import com.telrivo.yunspace.domain.FilterVelue;
import com.telrivo.yunspace.userinterface.adapter.BooktypeSelecterAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.ArrayList;
import java.util.List;

public class BooktypeSelecterFrag extends SherlockFragment implements
		ActionControl {

	private View rootView;

	private ListView list;
	private BooktypeSelecterAdapter adapter;

	private View info;
	private StatuesView status;

	private ActionBarTool barTool;

	/**
	 * Shared with the adapter and refilled in place; its positions match the list rows, including
	 * the added "all" row at position 0.
	 */
	private List<Booktype> bookTypes = new ArrayList<Booktype>();

	@Override
	public void setActionBarTool(ActionBarTool barTool) {
		this.barTool = barTool;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the layout has no container to take its layout params
		// from.
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.listview_layout, null);

		info = rootView.findViewById(R.id.info);

		list = (ListView) rootView.findViewById(R.id.list);

		adapter = new BooktypeSelecterAdapter(bookTypes);

		list.setAdapter(adapter);

		list.setOnItemClickListener(new ItemClickListener());

		// Runs on every view build, so coming back to this fragment requests the types again.
		loadBookTypeData();

		return rootView;
	}

	private void loadBookTypeData() {
		ViewStub viewStub = (ViewStub) rootView
				.findViewById(R.id.status_ViewStub);
		if (viewStub != null)
			viewStub.inflate();

		status = (StatuesView) rootView.findViewById(R.id.status);

		ViewTools.showAnim(status);

		ViewTools.hideAnim(info);

		Request request = new ConnRequest("getBookTypeList");
		ServiceConnect.getListBooktype(request, new ConnCallBack<List<Booktype>>() {

			@Override
			public void onSuccess(List<Booktype> booktypes, int statusCode) {
				// An empty or null result keeps the status view showing with the no-data state,
				// and the list stays hidden.
				if (booktypes == null || booktypes.size() == 0)
					status.setNotDate();
				else {

					ViewTools.showAnim(info);
					ViewTools.hideAnim(status);

					bookTypes.clear();

					// Synthetic "all types" entry with type number 0, placed first. Example: the
					// server returns types numbered 3 and 5, the list becomes [all(0), 3, 5], and
					// tapping row 2 selects 5.
					Booktype booktype = new Booktype();
					booktype.setTypeName(rootView.getResources().getString(
							R.string.allBooktype));
					booktype.setTypeNo(0);

					bookTypes.add(booktype);
					bookTypes.addAll(booktypes);

					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onError(CallBackFace.ConnError err) {
				// The list stays hidden and the status view switches to its error state; there is
				// no retry here.
				status.setErr();
			}
		});
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {

			int no = bookTypes.get(position).getTypeNo();

			adapter.setOnSelectNo(no);
		}

	}

	/**
	 * Writes the adapter's selected type number into the given filter; a null filter is left as
	 * is.
	 */
	public void getVelue(FilterVelue velue) {

		if (velue != null) {
			velue.setBooktype(adapter.getOnSelectNo());
		}
	}
}
