/*
 * Shows the signed-in reader's current reservations as a paged list, filled from a count request
 * and a page request that run in parallel. The credentials are read once in onCreate. Each
 * loadData(true) clears the data, shows the status view, and sends both requests. Whichever of
 * IntegerCallBack and ListReservationCallBack returns second chooses between the list, the empty
 * state and the error state. ListScrollListener asks for further pages of 10 when the list stops
 * at its last row, guarded by loading and count.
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

/***
 * 正在预约的图书
 * 
 * */
public class NowReservationFrag extends SherlockFragment implements
		ActionControl {

	private ActionBarTool barTool;// ActionBar控制器
	private List<UserLoan> infos = new ArrayList<UserLoan>();// 数据源
	private BaseAdapter adapter;// 适配器
	private  ConnCallBack<List<Reservation>> callBack;// 网络访问得到的回掉
	private View rootView;// 根布局，findVIewById全局使用
	private ListView list;// 列表
	/**
	 * Stays -1 until the count returns, so infos.size() >= count holds (0 >= -1) and blocks paging
	 * before the total is known.
	 */
	private int count = -1;// 总数
	/**
	 * Zero-based index passed as ToPage; a fresh load always starts at 0.
	 */
	private int page = 0;// 访问到第几页了
	private View info;// 正常容器
	private StatuesView status;// 显示状态
	private boolean countLoaded = false;// 总数是否访问回来了
	private boolean dataLoaded = false;// 数据是否访问回来了
	/**
	 * Prevents overlapping page requests; it is set before sending and cleared in both onSuccess
	 * and onError of ListReservationCallBack.
	 */
	private boolean loading = false;// 页面请求是否未返回
	private String rdid;// 账号
	private String password;// 密码

	@Override
	public void setActionBarTool(ActionBarTool barTool) {
		this.barTool = barTool;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rdid = DataSetting.getAppsetting(getActivity()).getRdid(null);
		password = DataSetting.getAppsetting(getActivity()).getPassword(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.listview_layout, container, false);
		info = rootView.findViewById(R.id.info);
		list = (ListView) rootView.findViewById(R.id.list);// 绑定ListView
		list.setDividerHeight(0);// 间隔设置
		list.setBackgroundColor(0xFFE6E3E1);// 背景设置
		// The adapter shares the infos list itself, so the callbacks only append to it and then
		// call notifyDataSetChanged().
		adapter = new CurrentLoanAdapter(infos,
				CurrentLoanAdapter.Type.NOWRESERVATION);
		list.setAdapter(adapter);
		list.setOnScrollListener(new ListScrollListener());// 滚动监听
		loadData(true);// 访问数据
		return rootView;
	}

	/** 访问加载数据 */
	private void loadData(boolean isNew) {
		// The password is MD5-encoded on each call and sent with both the list request and the
		// count request.
		String password_md5 = MD5Utils.encode(password);
		ConnRequest request = new ConnRequest("getCurrentReservationList");
		request.addProperty(new Rdid(rdid));
		request.addProperty(new Password(password_md5));
		if (isNew == true) {// 如果是从头访问数据
			// 初始化所有数据
			page = 0;
			count = -1;
			countLoaded = false;
			dataLoaded = false;
			infos.clear();
			// 显示提示信息
			ViewStub stub = (ViewStub) rootView
					.findViewById(R.id.status_ViewStub);
			// The stub exists only until its first inflate(), after which it is gone from the
			// layout; later reloads skip this step and look up the inflated status view directly.
			if (stub != null) {
				stub.inflate();
			}
			status = (StatuesView) rootView.findViewById(R.id.status);
			ViewTools.showAnim(status);// 显示提示信息
			ViewTools.hideAnim(info);// 隐藏数据容器
			// 访问总数
			ConnRequest request2 = new ConnRequest(
					"getCurrentReservationCount");
			request2.addProperty(new Rdid(rdid));
			request2.addProperty(new Password(password_md5));
			// Runs alongside the page request below with no ordering between them, hence the
			// countLoaded and dataLoaded flags checked in both callbacks.
			ServiceConnect.getCount(request2, new IntegerCallBack());// 访问总数
		} else {
			// Example: count 12 with 10 rows loaded moves page from 0 to 1 and fetches rows 11–12;
			// with 12 rows loaded, nothing is sent.
			if (loading || infos.size() >= count)// 如果当前数据不少于总数量就不访问
				return;
			// Incremented before sending; a failed request decrements it again so the same page is
			// retried on the next scroll.
			page++;// 页数加1
		}
		if (callBack == null) {// 如果没有初始化访问回调,初始化访问回调
			callBack = new ListReservationCallBack();
		}
		request.addProperty(new DoPage(true));// 分页属性，启用分页
		request.addProperty(new ToPage(page));// 分页属性，到达的页数
		request.addProperty(new PageSize(10));// 分页属性，每页多少
		// 访问正在预约的书籍集合
		loading = true;
		ServiceConnect.getListReservation(request, callBack);
	}

	/** 实例化Reservation至UserLoan */
	private UserLoan setReservation(Reservation reservation) {
		UserLoan u = null;
		if (reservation != null) {
			u = new UserLoan();
			u.setIsbn(reservation.getBiblios().getIsbn());
			u.setAuthor(reservation.getBiblios().getAuthor());
			u.setTitle(reservation.getBiblios().getTitle());
			u.setBarcode(reservation.getBarcode());
			u.setBookrecno(reservation.getBookrecno());
			u.setLoanDate(reservation.getResDate());
			u.setReturnDate(reservation.getCancelDate());
			u.setLoanDateHide(this.rootView.getContext().getString(
					R.string.reservationTime));
			u.setReturnDateHide(this.rootView.getContext().getString(
					R.string.reservationCancnelTime));
		}
		return u;
	}

	/** 访问总数回调 */
	private class IntegerCallBack extends ConnCallBack<Integer> {

		@Override
		public void onSuccess(Integer res, int statusCode) {
			count = res;// 设置总数
			countLoaded = true;// 设置访问完毕
			// If the page has not returned yet, the list callback makes the display decision
			// instead.
			if (dataLoaded == true) {
				if (count == 0) {// 如果总数为0
					status.setNotDate();
				} else if (infos.isEmpty()) {
					// A non-zero total but no rows means the page request failed, so the error
					// state is shown.
					status.setErr();
				} else {
					// 显示数据
					ViewTools.showAnim(info);
					ViewTools.hideAnim(status);
				}
			}
		}

		@Override
		public void onError(CallBackFace.ConnError err) {
			// count is left at -1, so a later successful page matches neither of the list
			// callback's display branches and the error stays visible.
			countLoaded = true;// 设置访问完毕
			status.setErr();// 显示错误信息
		}
	}

	/** 正在预约的书籍集合回调 */
	private class ListReservationCallBack extends
			ConnCallBack<List<Reservation>> {

		@Override
		public void onSuccess(List<Reservation> res, int statusCode) {
			loading = false;
			dataLoaded = true;
			for (Reservation m : res) {
				infos.add(setReservation(m));// 将数据填充到infos中
			}
			// Only acts when the count arrived first; a failed count request leaves count at -1
			// and nothing is changed here.
			if (countLoaded == true) {
				if (count == 0) {// 数据为0时
					status.setNotDate();// 状态提示
				} else if (count > 0) {
					// 显示数据
					ViewTools.showAnim(info);
					ViewTools.hideAnim(status);
				}
			}
			// Called for every page so appended rows show even when the status display is already
			// settled.
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onError(CallBackFace.ConnError err) {
			loading = false;
			dataLoaded = true;
			// Rolls back the increment made in loadData(false) so the failed page is requested
			// again on the next scroll; page 0 is never decremented.
			if (page > 0) {
				page--;// 访问失败，页数回退
			}
			// Failing on a later page leaves the loaded rows on screen; the error state is shown
			// only when there is nothing to display.
			if (countLoaded == true && (count <= 0 || infos.isEmpty())) {
				status.setErr();
			}
		}
	}

	/** ListView的滚动监听器 */
	private class ListScrollListener implements AbsListView.OnScrollListener {
		int lastindex = 0;// 最后一项的索引
		int totalcount = 0;// 总数量
		int firstVisibleItem = 0;// 第一个可见项

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// This is the position just past the last visible row, so it equals totalItemCount
			// exactly when the final row is on screen, for example 3 + 7 = 10 of 10.
			lastindex = firstVisibleItem + visibleItemCount;
			totalcount = totalItemCount;
			this.firstVisibleItem = firstVisibleItem;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// 滚动到底了加载数据
				if (lastindex == totalcount) {
					loadData(false);
				} else if (firstVisibleItem == 0) {
					break;
				}
				break;
			}
		}
	}
}
