/*
 * Shows the consultation groups of the current library in a list and opens the matching screen for
 * the tapped group. onCreateView binds the list to the shared groups list through
 * ConsultationSelectAdapter and calls loadData. loadData requests the groups from ServiceConnect,
 * and DataCallBack fills groups and swaps the status view for the list. A tap opens SecondActivity
 * either with fragment type 108 and the group, or with type 164.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.StatuesView;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.property.GlobalLibraryCode;
import com.telrivo.yunspace.domain.GlobalLibraryInfo;
import com.telrivo.yunspace.domain.RcGroup;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.adapter.ConsultationSelectAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时咨询选择界面
 */
public class ConsultationSelectFrag extends SherlockFragment implements ActionControl {
	/**
	 * Backing list shared with the adapter; it is changed in place and followed by
	 * notifyDataSetChanged, never replaced.
	 */
	private List<RcGroup> groups = new ArrayList<RcGroup>();
	private View rootView;
	private ActionBarTool barTool;
	private BaseAdapter baseAdapter;
	private View info;
	private ListView message_list;
	private StatuesView status;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.listview_layout, container, false);
		info = rootView.findViewById(R.id.info);
		message_list = (ListView) rootView.findViewById(R.id.list);
		baseAdapter = new ConsultationSelectAdapter(groups);
		message_list.setOnItemClickListener(new ItemClickListener());
		message_list.setAdapter(baseAdapter);

		loadData();
		return rootView;
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes groups directly, which matches because the adapter is built from
			// the same list.
			RcGroup rcGroup = groups.get(position);
			// A group counts as staffed only when its allotmap exists and has a non-empty staff
			// number; such groups open the chat screen with the group passed under BUNDLE_RCGROUP.
			if (rcGroup.getAllotmap() != null && rcGroup.getAllotmap().getStaffNo() != null && !"".equals(rcGroup.getAllotmap().getStaffNo())) {
				Intent intent = new Intent(getSherlockActivity(), SecondActivity.class);
				intent.putExtra("fragmenttype", 108);
				intent.putExtra(ConsultationFrag.BUNDLE_RCGROUP, rcGroup);
				startActivityForResult(intent, 0);
			} else {
				// 跳转到离开留言页面
				Intent intent = new Intent(getSherlockActivity(), SecondActivity.class);
				intent.putExtra("fragmenttype", 164);
				startActivityForResult(intent, 0);
			}
		}
	}

	@Override
	public void setActionBarTool(ActionBarTool tool) {
		barTool = tool;
	}

	private void loadData() {
		// Clearing and notifying before the request removes old rows, so a reload does not append
		// to them.
		groups.clear();
		baseAdapter.notifyDataSetChanged();
		ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.status_ViewStub);
		// The stub exists only until its first inflate, after which it is replaced by the status
		// view, so the null check lets loadData run again.
		if (viewStub != null) {
			viewStub.inflate();
		}
		status = (StatuesView) rootView.findViewById(R.id.status);
		status.setVisibility(View.VISIBLE);
		info.setVisibility(View.GONE);
		ConnRequest request = new ConnRequest("getallotGroup");
		GlobalLibraryInfo globalLibraryInfo = DataSetting.getAppsetting().getGlobalLibraryInfo(null);
		String code = null;
		if (globalLibraryInfo != null) {
			code = globalLibraryInfo.getGlobalLibraryCode();
		}
		// The code is null when no library info is stored; it is still added to the request.
		request.addProperty(new GlobalLibraryCode(code));
		ServiceConnect.getListRcGroup(request, new DataCallBack());
	}

	private class DataCallBack extends ConnCallBack<List<RcGroup>> {

		@Override
		public void onSuccess(List<RcGroup> e, int statueCode) {
			// A null or empty result keeps info hidden and switches the status view to its no-data
			// state.
			if (e == null || e.size() == 0) {
				status.setNotDate();
			} else {
				info.setVisibility(View.VISIBLE);
				status.setVisibility(View.GONE);
				// Appends to groups, which loadData cleared before the request.
				groups.addAll(e);
				baseAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onError(CallBackFace.ConnError err) {
			// Shows the error's connection message in the status view.
			status.setErr(err.connMessage);
		}
	}
}
