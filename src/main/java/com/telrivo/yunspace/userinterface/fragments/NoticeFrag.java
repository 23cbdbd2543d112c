/*
 * Lists notices ten per page, loads more pages on scroll, and opens one on tap. onCreate loads the
 * reader id and password from settings; onCreateView binds NoticeAdapter to the shared
 * informationDTOs list and calls loadData(true), which resets to page 1. The scroll listener calls
 * loadData(false) whenever the list is idle at its end, and loadData refuses while a request is
 * pending or once all records are held. DataCallBack stores the latest pager, appends its items
 * and refreshes the adapter; a tap opens the detail screen for notices with an id and an external
 * viewer for those without.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Intent;
import android.net.Uri;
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
import com.telrivo.yunspace.connection.property.PageNo;
import com.telrivo.yunspace.connection.property.PageSize;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.domain.InformationDTO;
import com.telrivo.yunspace.domain.SpacePager;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.adapter.NoticeAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表
 * 
 */
public class NoticeFrag extends SherlockFragment implements ActionControl
{

	private ListView message_list;
	/**
	 * Backing list shared with NoticeAdapter; changed in place and shown after
	 * notifyDataSetChanged.
	 */
	private List<InformationDTO> informationDTOs = new ArrayList<InformationDTO>();
	/**
	 * Last page reply, null until the first success; its record count is the total that stops
	 * paging.
	 */
	private SpacePager<InformationDTO> pager;
	private BaseAdapter baseAdapter;
	/**
	 * 1-based number of the page last requested.
	 */
	private int pageCount;
	/**
	 * True from sending a request until either callback method runs.
	 */
	private boolean loading;
	private String rdid, password;
	private StatuesView status;
	private View info;
	private View rootView;
	private ActionBarTool barTool;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		rdid = DataSetting.getAppsetting(getActivity()).getRdid(null);
		password = DataSetting.getAppsetting(getActivity()).getPassword(null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		barTool.onResume();
		
		// Uses the same title string as the detail screen.
		barTool.setHomeText(R.string.NoticeDetial);
		barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener() {
			
			@Override
			public boolean onClick(View homeButton) {
				getActivity().finish();
				return false;
			}
		});
	}
	
	@Override
	public void setActionBarTool(ActionBarTool tool)
	{
		barTool = tool;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.messagelist_layout, container, false);
		info = rootView.findViewById(R.id.info);
		message_list = (ListView) rootView.findViewById(R.id.list);
		baseAdapter = new NoticeAdapter(informationDTOs);
		message_list.setOnItemClickListener(new ItemClickListener());
		message_list.setAdapter(baseAdapter);
		message_list.setOnScrollListener(new ListScrollListener());

		loadData(true);

		return rootView;
	}

	/**
	 * 加载公告数据,传一个新闻数据
	 * 
	 * @param isNew 判断是否为新的集合数据
	 */
	private void loadData(final boolean isNew)
	{
		if (isNew)
		{ // 重新加载新的数据
			// Starts again at page 1 and empties the list so the reload does not append to old
			// items.
			pageCount = 1;
			informationDTOs.clear();
			// The stub is only found before its first inflation; later reloads find the status
			// view directly.
			final ViewStub stub = (ViewStub) rootView.findViewById(R.id.status_ViewStub);
			if (stub != null)
				stub.inflate();
			status = (StatuesView) rootView.findViewById(R.id.status);
			ViewTools.showAnim(status);
			ViewTools.hideAnim(info);
		} else
		{
			// 已全部加载时不再请求下一页
			if (loading || pager == null || informationDTOs.size() >= pager.getRecordCount())
			{
				return;
			}
			// With 10 per page and 20 items held, pageCount goes from 2 to 3; with 25 of 25 held
			// the check above has already returned.
			pageCount++;
		}
		ConnRequest request = new ConnRequest();
		request.addProperty(new Rdid(rdid));
		// The password is sent MD5-encoded.
		request.addProperty(new Password(MD5Utils.encode(password)));
		request.addProperty(new PageNo(pageCount));
		request.addProperty(new PageSize(10));
		request.setRequestKey("getInforMationList");
		// Set before sending so a second scroll cannot start another request.
		loading = true;
		ServiceConnect.getSpacePagerInformationDTO(request, new DataCallBack());

	}

	private class DataCallBack extends ConnCallBack<SpacePager<InformationDTO>>
	{
		@Override
		public void onSuccess(final SpacePager<InformationDTO> result, final int statusCode)
		{
			loading = false;
			// Every reply replaces pager, so the record count used by the paging check is always
			// the latest one.
			pager = result;
			// A total of zero shows the empty state; otherwise the list is revealed and this
			// page's items are appended.
			if (NoticeFrag.this.pager.getRecordCount() == 0)
			{ // 无数据
				status.setNotDate();
			} else
			{
				ViewTools.showAnim(info);
				ViewTools.hideAnim(status);
				informationDTOs.addAll(result.getList());
				baseAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onError(final CallBackFace.ConnError err)
		{
			loading = false;
			// Undoes the increment from a paging load so the next scroll asks for the same page;
			// page 1 is never decremented.
			if (pageCount > 1)
				pageCount--;
			status.setErr(err.connMessage);
		}

	}

	private class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position,
				final long id)
		{
			final InformationDTO dto = (InformationDTO) baseAdapter.getItem(position);
			// An id of 0 marks a notice that has no server-side detail and is opened by its URL
			// instead.
			if (dto.getId() != 0)
			{
				final Intent intent = new Intent(NoticeFrag.this.getSherlockActivity(),
						SecondActivity.class);
				intent.putExtra("fragmenttype", 113);
				intent.putExtra("InformationDTO", dto);
				startActivityForResult(intent, 0);
			} else
			{ // 无id时用浏览器打开公告链接
				final Intent intent = new Intent();
				// An ACTION_VIEW intent with the notice's htmlUrl lets the system choose an app
				// that handles the link.
				intent.setAction("android.intent.action.VIEW");
				final Uri content_url = Uri.parse(dto.getHtmlUrl());
				intent.setData(content_url);
				startActivityForResult(intent, 0);

			}
		}
	}

	/**
	 * 监听列表滚动，实现分页加载
	 * 
	 */
	class ListScrollListener implements AbsListView.OnScrollListener
	{
		/**
		 * Positions from the latest onScroll, checked once scrolling stops.
		 */
		int lastindex = 0;
		int totalcount = 0;
		int firstVisibleItem = 0;

		@Override
		public void onScroll(final AbsListView view, final int firstVisibleItem,
				final int visibleItemCount, final int totalItemCount)
		{
			lastindex = firstVisibleItem + visibleItemCount;
			totalcount = totalItemCount;
			this.firstVisibleItem = firstVisibleItem;
		}

		@Override
		public void onScrollStateChanged(final AbsListView view, final int scrollState)
		{

			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			{ // IDLE为空闲状态
				// Fires on every idle stop at the bottom; loadData decides whether another page is
				// actually requested.
				if (lastindex == totalcount)
				{ // 滚动到底部时加载新的数据
					loadData(false);
				} else if (firstVisibleItem == 0)
				{
				}
			}
		}

	}

}
