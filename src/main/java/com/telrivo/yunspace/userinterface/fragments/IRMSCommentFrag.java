/*
 * Lists a MaaIntroduce's comments page by page and lets the user post a new one. Comments load
 * only when commenting is open (commentIsopen "1" and isCanComment 1); otherwise the status view
 * shows a closed message and the input row is hidden. Pages of 10 come from "irms_intCommentList":
 * the onLoad flag allows one request at a time, the last returned pager decides whether more pages
 * exist, and the scroll listener asks for the next page when the list stops at its last row. Local
 * broadcasts "DetailChange" carrying a MaaIntroduce replace the entry and reapply these rules,
 * while "MaaIntroduceLoadError" shows an error. A successful post is inserted locally at the top
 * rather than reloading.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.DefaultProperty;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.StatuesView;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.CurrentPageS;
import com.telrivo.yunspace.connection.property.ItemNo;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.connection.property.ShowCount;
import com.telrivo.yunspace.domain.IRMSPager;
import com.telrivo.yunspace.domain.IrmsResult;
import com.telrivo.yunspace.domain.MaaIntroduce;
import com.telrivo.yunspace.domain.MaaIntroduceComment;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.adapter.IRMSCommentAdapter;
import com.telrivo.yunspace.userinterface.dialog.ToastDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IRMSCommentFrag extends SherlockFragment implements ActionControl{
	private MaaIntroduce introduce;
	private BroadcastReceiver receiver;
	private View rootView, comment_layout,info;
	private Button send;
	private EditText sendComment;
	private ListView list;
	private ActionBarTool barTool;
	private BaseAdapter adapter;
	/**
	 * Shared with the adapter and mutated in place; pages accumulate here in arrival order.
	 */
	private List<MaaIntroduceComment> datas = new ArrayList<MaaIntroduceComment>();
	/**
	 * Latest page response; null before the first success or after a null result, which stops
	 * loadData(false) from fetching further.
	 */
	private IRMSPager<MaaIntroduceComment> pager;
	/**
	 * Set while a page request is in flight so overlapping scroll events or broadcasts don't start
	 * a second one.
	 */
	private boolean onLoad = false;
	/**
	 * One-based number of the page last requested.
	 */
	private int page;
	private StatuesView status;

	/*
	 * (non-Javadoc)
	 * @see com.telrivo.yunspace.userinterface.interfaces.ActionControl#setActionBarTool(com.telrivo.yunspace.userinterface.tools.ActionBarTool)
	 */
	@Override
	public void setActionBarTool(ActionBarTool tool) {
		barTool = tool;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		introduce = (MaaIntroduce) bundle.getSerializable("MaaIntroduce");
		receiver = new BroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("DetailChange");
		filter.addAction("MaaIntroduceLoadError");
		// Registered in onCreate and removed in onDestroy, so the receiver lives as long as the
		// fragment, not its view.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
	} 

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
		receiver = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.irmscomment_layout, container, false);
		send = (Button) rootView.findViewById(R.id.send);
		sendComment = (EditText) rootView.findViewById(R.id.sendComment);
		list = (ListView) rootView.findViewById(R.id.list);
		info = rootView.findViewById(R.id.info);
		comment_layout = rootView.findViewById(R.id.comment_layout);
		adapter = new IRMSCommentAdapter(datas);
		list.setAdapter(adapter);
		list.setOnScrollListener(new ListScrollListener());
		send.setOnClickListener(new BtnClickListener());
		// The stub is inflated only once; later lookups go straight to the status view.
		ViewStub stub = (ViewStub) rootView.findViewById(R.id.status_ViewStub);
		if (stub != null) {
			stub.inflate();
		}
		status = (StatuesView) rootView.findViewById(R.id.status);
		// May start the first page load, so every view recreation reloads from page 1.
		setIntroduce();
		return rootView;
	}

	/**
	 * With newData the page counter resets to 1 and the list is cleared, though the adapter only
	 * hears of it when the response arrives. Otherwise the next page is fetched only while the
	 * total exceeds what is held: with totalResult 25 and 20 items, page goes from 2 to 3; with 25
	 * items it returns.
	 */
	private void loadData(boolean newData) {
		if (onLoad)
			return;
		if (newData) {
			page = 1;
			datas.clear();
		} else {
			if (pager == null || pager.getTotalResult() <= datas.size()) {
				return;
			}
			page++;
		}
		onLoad = true;
		ConnRequest request = new ConnRequest("irms_intCommentList");
		request.addProperty(new ItemNo(introduce.getItemNo()));
		request.addProperty(new CurrentPageS(page));
		request.addProperty(new ShowCount(10));
		ServiceConnect.getIRMSPagerMaaIntroduceComment(request, new DataCallBack());
	}

	private void setIntroduce() {
		if (introduce != null) {
			// Both the open flag and the permission value must match; either failing shows the
			// closed message.
			if ("1".equals(introduce.getCommentIsopen()) && introduce.getIsCanComment()==1) {
				this.loadData(true);
				comment_layout.setVisibility(View.VISIBLE);
			} else {
				status.setVisibility(View.VISIBLE);
				info.setVisibility(View.GONE);
				status.setErrorMsg(getString(R.string.irmsCommentClose));
				status.setErr();
				comment_layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 发表评论
	 */
	private void sendComment() {
		final String commentStr = sendComment.getText().toString();
		// Only empty text is rejected, with a toast and no request.
		if (commentStr != null && !"".equals(commentStr)) {
			// Disabled until the server answers so one comment cannot be posted twice; both
			// callbacks enable it again.
			send.setEnabled(false);
			Request request = new ConnRequest("irms_saveComment");
			request.addProperty(new Rdid(DataSetting.getAppsetting().getRdid(null)));
			// The password stored in settings is sent as its MD5 hash.
			request.addProperty(new Password(MD5Utils.encode(DataSetting.getAppsetting().getPassword(null))));
			request.addProperty(new ItemNo(introduce.getItemNo()));
			request.addProperty(new DefaultProperty("content", commentStr));
			ServiceConnect.getIrmsResult(request, new ConnCallBack<IrmsResult>(){

				@Override
				public void onSuccess(IrmsResult result, int statusCode) {
					// Callbacks may arrive after the fragment is detached, when getResources and
					// getString would throw.
					if(!isAdded())return;
					// A result of "1" means saved; the comment is added at index 0 with the
					// current time instead of refetching, so the total in pager is not updated.
					if (result != null && result.getResult() != null && "1".equals(result.getResult())) {
						sendComment.setText("");
						ToastDialog toast = new ToastDialog(getSherlockActivity());
						toast.setMessage(new MessageDialogInfo(getResources().getString(R.string.commentSuccess)));
						MaaIntroduceComment newComment = new MaaIntroduceComment();
						newComment.setUserName(getString(R.string.connsultationUser));
						newComment.setContent(commentStr);
						newComment.setCommentDate(new Date(System.currentTimeMillis()));
						datas.add(0, newComment);
						adapter.notifyDataSetChanged();
						// Shows the list in case it was showing the no-data message.
						info.setVisibility(View.VISIBLE);
						status.setVisibility(View.GONE);
					}else{
						ToastDialog toast = new ToastDialog(getSherlockActivity());
						toast.setMessage(new MessageDialogInfo(getResources().getString(R.string.commentFalse)));
					}
					send.setEnabled(true);
				}

				@Override
				public void onError(CallBackFace.ConnError err) {
					if(!isAdded())return;
					ToastDialog toast = new ToastDialog(getSherlockActivity());
					toast.setMessage(new MessageDialogInfo(getResources().getString(R.string.commentFalse)));
					send.setEnabled(true);
				}
			});
		} else {
			ToastDialog toast = new ToastDialog(getActivity());
			toast.setMessage(new MessageDialogInfo(getResources().getString(R.string.commentIsNull)));
		}
	}

	private class BtnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.send:
				sendComment();
				break;

			default:
				break;
			}
		}
	}

	private class BroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// the date page's own "DetailChange" carries no MaaIntroduce
			if (intent.getAction().equals("DetailChange") && intent.hasExtra("MaaIntroduce")) {
				// Replacing introduce and reapplying the rules may start a fresh page-1 load,
				// which loadData skips if one is already running.
				introduce = (MaaIntroduce) intent.getSerializableExtra("MaaIntroduce");
				setIntroduce();
			} else if (intent.getAction().equals("MaaIntroduceLoadError")) {
				// Marks the error and hides the input, leaving the current list in place.
				status.setErr();
				comment_layout.setVisibility(View.GONE);
			}
		}
	}

	private class DataCallBack extends ConnCallBack<IRMSPager<MaaIntroduceComment>> {
		@Override
		public void onSuccess(IRMSPager<MaaIntroduceComment> result, int statusCode) {
			// Stored even when null, which blocks further paging until a fresh load.
			pager = result;
			if (result != null) {
				// Only the first page decides between the no-data message and the list.
				if(page == 1){
					if (pager.getTotalResult() == 0) {
						status.setNotDate();
					} else {
						info.setVisibility(View.VISIBLE);
						status.setVisibility(View.GONE);
					} 
				}
				if (result.getList() != null) {
					datas.addAll(result.getList());
				}
				adapter.notifyDataSetChanged();
			} else {
				status.setErr();
			}
			// Cleared after the data is applied so the next scroll can request another page.
			onLoad = false;
		}

		@Override
		public void onError(CallBackFace.ConnError err) {
			onLoad = false;
			// Rolls back the increment so the next scroll retries the failed page: a failed page 3
			// returns the counter to 2, and the retry raises it to 3 again; page 1 stays 1.
			if (page > 1)
				page--;
			status.setErr(err.connMessage);
		}
	}

	/**
	 * Caches the latest onScroll values so the idle event can tell whether the bottom is visible.
	 */
	private class ListScrollListener implements AbsListView.OnScrollListener {
		int lastindex = 0;
		int totalcount = 0;
		int firstVisibleItem = 0;

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lastindex = firstVisibleItem + visibleItemCount;
			totalcount = totalItemCount;
			this.firstVisibleItem = firstVisibleItem;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// The bottom row is visible when first plus visible count equals the total, e.g.
				// 12 + 8 = 20 of 20; an empty list also matches (0 = 0), and loadData then
				// declines because pager is null or nothing more remains.
				if (lastindex == totalcount) {
					loadData(false);
				} else if (firstVisibleItem == 0) {

				}
				break;
			default:
				break;
			}
		}
	}

}
