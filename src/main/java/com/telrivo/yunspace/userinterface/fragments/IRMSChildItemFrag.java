/*
 * Shows a grid of child entries for one MaaIntroduce on a chosen date and time slot, fetched with
 * the "irms_getSeats" request each time the view is created. The arguments read in onCreate
 * (introduce, date, time, search word, history flag) feed both that request and the Intents this
 * page starts. A custom search action bar is rebuilt on every resume, and its callbacks close the
 * activity with result codes 201, 202 or 203 so the launching screen can react. Tapping an entry
 * whose num is 0 opens a SecondActivity page of fragmenttype 154, whose 201 or 202 results are
 * passed further up.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.property.DateStr;
import com.telrivo.yunspace.connection.property.ItemNo;
import com.telrivo.yunspace.connection.property.UseTime;
import com.telrivo.yunspace.domain.MaaIntroduce;
import com.telrivo.yunspace.domain.MaaIntroduceChilds;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.adapter.IRMSChildItemAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.supportview.IrmsSearchActionView;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IRMSChildItemFrag extends SherlockFragment implements ActionControl {
	private GridView grid;
	private MaaIntroduce introduce;
	private Date selectDate;
	private String searchWord;
	private boolean startWithHistory;
	private View rootView, info;
	private IRMSChildItemAdapter adapter;
	/**
	 * Handed to the adapter at construction and afterwards only cleared and refilled in place,
	 * never reassigned, so notifyDataSetChanged is enough to refresh the grid.
	 */
	private List<MaaIntroduceChilds> childs = new ArrayList<MaaIntroduceChilds>();
	private String selectTime;
	private StatuesView status;
	private ActionBarTool barTool;
	private IrmsSearchActionView actionBar;

	/*
	 * (non-Javadoc)
	 * @see com.telrivo.yunspace.userinterface.interfaces.ActionControl#setActionBarTool(com.telrivo.yunspace.userinterface.tools.ActionBarTool)
	 */
	@Override
	public void setActionBarTool(ActionBarTool tool) {
		// Must be called before onResume, which dereferences barTool without a null check.
		barTool = tool;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are required; the keys match the extra names this class puts into its own
		// Intents, including the spelling "seachWord".
		Bundle bundle = getArguments();
		introduce = (MaaIntroduce) bundle.getSerializable("MaaIntroduce");
		selectDate = (Date) bundle.getSerializable("selectDate");
		searchWord = bundle.getString("seachWord");
		selectTime = bundle.getString("selectTime");
		startWithHistory = bundle.getBoolean("startWithHistory");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode: a 201 or 202 from any child page is forwarded
		// unchanged to this activity's caller and this activity finishes, so the result climbs the
		// chain of pages; any other code, including a cancel, keeps this page open.
		switch (resultCode) {
		case 201:
		case 202:
			getSherlockActivity().setResult(resultCode, data);
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		barTool.onResume();
		setActionBar();
	}

	private void setActionBar() {
		// A fresh view is built on every resume and refilled from searchWord, which is only
		// assigned in onCreate, so the bar shows the argument's word again after each resume.
		actionBar = new IrmsSearchActionView(getSherlockActivity());
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		barTool.setCustomView(actionBar, lp);
		actionBar.setHomeText(getString(R.string.childItem));
		actionBar.setSearchWayVisibility(View.GONE);
		actionBar.setSearchWordStr(searchWord);
		actionBar.setCallBack(new IrmsSearchActionView.IrmsSearchActionCallBack() {
			@Override
			public void onBack() {
				getActivity().finish();
			}

			@Override
			public void onChangeWay() {

			}

			@Override
			public void doSearch() {
				// With the history flag, the new search opens a fragmenttype 148 page and this
				// activity then finishes with 203, returning its own launching Intent unchanged.
				if (startWithHistory) {
					Intent intent = new Intent(getSherlockActivity(), SecondActivity.class);
					intent.putExtra("fragmenttype", 148);
					intent.putExtra("seachWord", actionBar.getSearchWordStr());
					startActivityForResult(intent, 0);
					Intent data = getSherlockActivity().getIntent();
					getSherlockActivity().setResult(203, data);
					getActivity().finish();
				} else {
					// Without the flag, the edited word is written into the launching Intent and
					// returned with 201 so the caller runs the search itself.
					Intent data = getSherlockActivity().getIntent();
					data.putExtra("seachWord", actionBar.getSearchWordStr());
					getSherlockActivity().setResult(201, data);
					getActivity().finish();
				}
			}

			@Override
			public void onChangeDate() {
				// 202 with the unchanged launching Intent asks the caller to let the user pick
				// another date.
				Intent data = getSherlockActivity().getIntent();
				getSherlockActivity().setResult(202, data);
				getActivity().finish();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.irmschilditem_layout, container, false);
		grid = (GridView) rootView.findViewById(R.id.grid);
		info = rootView.findViewById(R.id.info);
		adapter = new IRMSChildItemAdapter(childs);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new ItemClickListener());
		// Loading here means every view recreation queries the server again.
		getData();
		return rootView;
	}

	private void getData() {
		// The stub exists only until its first inflation, after which it leaves the hierarchy and
		// this lookup returns null; the status view is then found by its own id either way.
		ViewStub stub = (ViewStub) rootView.findViewById(R.id.status_ViewStub);
		if (stub != null) {
			stub.inflate();
		}
		status = (StatuesView) rootView.findViewById(R.id.status);
		status.setNoDateMsg(getString(R.string.timeStatus_noData));
		// While loading, the status view is shown and the grid container hidden.
		ViewTools.showAnim(status);
		ViewTools.hideAnim(info);
		// 根据指定时间段查询房间列表
		ConnRequest request = new ConnRequest("irms_getSeats");
		// 设施id
		request.addProperty(new ItemNo(introduce.getItemNo()));
		// 查询日期
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		request.addProperty(new DateStr(sf.format(selectDate)));
		// 查询使用时段
		request.addProperty(new UseTime(selectTime));
		ServiceConnect.getListMaaIntroduceChilds(request, new ConnCallBack<List<MaaIntroduceChilds>>() {

			@Override
			public void onSuccess(List<MaaIntroduceChilds> result, int statusCode) {
				// An empty result shows the no-data message and leaves the grid hidden; in both
				// cases the list content is replaced by the result.
				if (result.size() == 0) {
					status.setNotDate();
				} else {
					ViewTools.showAnim(info);
					ViewTools.hideAnim(status);
				}
				childs.clear();
				childs.addAll(result);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(CallBackFace.ConnError err) {
				// On failure the previous list content is left untouched and only the status view
				// reports the error.
				status.setErr(err.analyerMessage);
			}
		});
	}

	/**
	 * Only entries whose num is exactly 0 react; null or any other value ignores the tap. If
	 * position 3 is selected, tapping it again sets the selection to -1 and opens nothing; if
	 * position 1 is selected, tapping 3 selects 3 and opens the detail page.
	 */
	private class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MaaIntroduceChilds item = childs.get(position);
			if (item.getNum() != null && item.getNum() == 0) {
				if (adapter.getOnSelectItem() == position) {
					adapter.setOnSelectItem(-1);
				} else {
					adapter.setOnSelectItem(position);
					Intent intent = new Intent(getSherlockActivity(), SecondActivity.class);
					intent.putExtra("fragmenttype", 154);
					intent.putExtra("MaaIntroduce", introduce);
					intent.putExtra("selectDate", selectDate);
					// Sends the text currently in the action bar, not the original argument word.
					intent.putExtra("seachWord", actionBar.getSearchWordStr());
					intent.putExtra("selectTime", selectTime);
					intent.putExtra("MaaIntroduceChilds", item);
					intent.putExtra("startWithHistory", startWithHistory);
					startActivityForResult(intent, 0);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

}
