/*
 * Shows the user's saved image-resource bookmarks as a list, fetched ten per page from the
 * service, and loads the next page when scrolling stops at the end. loadData builds each request
 * from the stored reader id and the MD5 of the stored password. CallBack appends results to datas,
 * which the adapter renders. The onLoad flag blocks a second request until a callback resets it.
 * pager keeps the last page result so later loads can compare the loaded count with the total.
 * Tapping a row opens that bookmark in SecondActivity.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Intent;
import android.os.Bundle;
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
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.CurrentPageS;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.connection.property.ShowCount;
import com.telrivo.yunspace.domain.IRMSPager;
import com.telrivo.yunspace.domain.IrmsBookMark;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.adapter.UserIRMSCollectAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.ArrayList;
import java.util.List;

/**
 * description :
 *		图片资源收藏
 */
public class UserIRMSCollectFrag extends SherlockFragment implements ActionControl {

	private BaseAdapter adapter;
	private ListView list;
	private ActionBarTool barTool;
	private View rootView;
	
	private StatuesView status;
	private View info;
	
	/**
	 * Set only by a successful callback and read by loadData for the total. A next-page load
	 * therefore depends on an earlier non-null result.
	 */
	private IRMSPager pager;
	
	// 获取的数据
	private List<IrmsBookMark> datas = new ArrayList<IrmsBookMark>();
	// 当前获取的页数
	private int page = 1;
	// 是否正在获取数据
	private boolean onLoad = false;
	
	@Override
	public void setActionBarTool(ActionBarTool actionBarTool) {
		barTool = actionBarTool;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.listview_layout, container, false);
		
		list = (ListView) rootView.findViewById(R.id.list);
		info = rootView.findViewById(R.id.info);
		
		adapter = new UserIRMSCollectAdapter(datas);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new ItemClickListener());
		list.setOnScrollListener(new ListScrollListener());
		
		loadData(true);
		
		return rootView;
	}
	
	/**
	 * With isNew, clears datas, shows the loading status and hides the content, then restarts at
	 * page 1. Without it, asks for the next page only while fewer rows are loaded than the total.
	 * For example, 20 of 25 loaded moves page from 2 to 3, while 25 of 25 returns with no request.
	 */
	private void loadData(boolean isNew) {
		if (!onLoad) {
			ConnRequest request = new ConnRequest("irms_bookMarkList");
			request.addProperty(new Rdid(DataSetting.getAppsetting().getRdid(null)));
			request.addProperty(new Password(MD5Utils.encode(DataSetting.getAppsetting().getPassword(null))));
			request.addProperty(new ShowCount(10));
			if (isNew) {
				datas.clear();
				ViewStub stub = (ViewStub) rootView.findViewById(R.id.status_ViewStub);
				// An inflated stub removes itself, so later calls get null here and reuse the
				// status view found by its id.
				if (stub != null)
					stub.inflate();
				status = (StatuesView) rootView.findViewById(R.id.status);
				ViewTools.showAnim(status);
				ViewTools.hideAnim(info);
				page = 1;
			} else {
				if (datas.size() < pager.getTotalResult().intValue())
					page ++;
				else
					return;
			}
			request.addProperty(new CurrentPageS(page));
			
			// Set just before sending. Both callback paths clear it, so scroll-triggered loads are
			// ignored while a request is in flight.
			onLoad = true;
			ServiceConnect.getIRMSPagerIrmsBookMark(request, new CallBack());
		}
	}
	
	private class CallBack extends ConnCallBack<IRMSPager<IrmsBookMark>> {

		@Override
		public void onSuccess(IRMSPager<IrmsBookMark> result,int statusCode) {
			if (result != null) {
				// Only the first page swaps the loading status for the content area; later pages
				// just append rows.
				if (page == 1) {
					ViewTools.showAnim(info);
					ViewTools.hideAnim(status);
				}
				pager = result;
				// A total of zero brings the status view back in its empty state instead of adding
				// rows.
				if (result.getTotalResult().intValue() == 0) {
					ViewTools.showAnim(status);
					status.setNotDate();
				} else {
					if (result.getList() != null)
						datas.addAll(result.getList());
					adapter.notifyDataSetChanged();
				}
			} else {
				// A null result leaves the list as it is and shows the error state.
				status.setErr();
			}
			onLoad = false;
		}

		@Override
		public void onError(CallBackFace.ConnError err) {
			status.setErr(err.analyerMessage);
			// Undoes the increment made in loadData so the next scroll asks for the same page
			// again. For example, a failed page 3 sets page back to 2, and the retry requests 3.
			if (page > 1)
				page --;
			onLoad = false;
		}
		
	}
	
	private class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tapped position indexes datas directly. The bookmark's item number and display
			// flags go to SecondActivity as extras.
			IrmsBookMark irmsBookMark = datas.get(position);
			Intent intent = new Intent(getSherlockActivity(), SecondActivity.class);
			intent.putExtra("fragmenttype", 149);
			intent.putExtra("itemNo", irmsBookMark.getItemNo());
			intent.putExtra("showinfo", false);
			intent.putExtra("startWithHistory", true);
			
			startActivityForResult(intent, 0);
		}
		
	}
	
	private class ListScrollListener implements AbsListView.OnScrollListener {

		/**
		 * Snapshot of the latest onScroll values, read when scrolling settles.
		 */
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
			if (scrollState == SCROLL_STATE_IDLE) {
				// Detects the end of the list only when scrolling stops. For example, the first
				// visible item 5 plus 7 visible rows gives 12, which equals a count of 12, so the
				// next page loads.
				if (lastindex == totalcount) {
					loadData(false);
				} else if (firstVisibleItem == 0){
					
				}
			}
		}
		
	}
}
