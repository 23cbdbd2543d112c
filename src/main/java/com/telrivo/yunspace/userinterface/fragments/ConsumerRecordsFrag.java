/*
 * Shows a paged list of balance log entries and, above it, a balance sum, each fetched by its own
 * request when the view is created. A fresh load builds one request holding the reader id, a page
 * size of 10 and a CurrentPage object. Later pages reuse that request and only move the page
 * number on that same object. The scroll listener asks for the next page when scrolling stops with
 * the last row visible, and the onLoad flag keeps a second page request from going out while one
 * is pending. Each reply is appended to datas, which the adapter reads directly.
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
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.property.CurrentPage;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.connection.property.ShowCount;
import com.telrivo.yunspace.domain.FTTPager;
import com.telrivo.yunspace.domain.FttBalanceLog;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.adapter.ConsumerRecordsAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.ArrayList;
import java.util.List;

public class ConsumerRecordsFrag extends SherlockFragment implements ActionControl
{

		private View rootView;
		private TextView balance;
		private ListView list;
		private View info;
		/**
		 * Owned by the fragment and handed to the adapter, so it must be changed in place, with
		 * notifyDataSetChanged called after each change.
		 */
		private List<FttBalanceLog> datas = new ArrayList<FttBalanceLog>();
		private StatuesView status;
		private BaseAdapter adapter;
		/**
		 * page is the 1-based page last asked for. count is the total row count from the last
		 * reply and stays 0 until a reply arrives.
		 */
		private int page = 1, count = 0;
		private Request request;
		/**
		 * The same object sits inside request, so setting its page changes what the next send of
		 * request asks for.
		 */
		private CurrentPage currentPage;
		/**
		 * Set from sending a page request until its callback runs, on success or error; loadData
		 * does nothing while it is set.
		 */
		private boolean onLoad = false;
		private ActionBarTool barTool;

		@Override
		public void setActionBarTool(ActionBarTool tool)
		{
				this.barTool = tool;
		}

		@Override
		public void onPause()
		{
				super.onPause();
		}

		@Override
		public void onDestroyView()
		{
				super.onDestroyView();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState)
		{
				rootView = inflater.inflate(R.layout.consumerrecords_layout,
						container, false);
				balance = (TextView) rootView.findViewById(R.id.balance);
				list = (ListView) rootView.findViewById(R.id.list);
				info = rootView.findViewById(R.id.info);
				adapter = new ConsumerRecordsAdapter(datas);
				list.setAdapter(adapter);
				list.setOnScrollListener(new ListScrollListener());
				loadData(true);
				loadBalance();
				return rootView;
		}

		/**
		 * isNew restarts at page 1 with a new request and an emptied list; otherwise the next page
		 * is asked for only while fewer rows are held than count. With count 25, page 2 follows
		 * the 10 rows of page 1, page 3 follows 20 rows, and at 25 rows the method returns without
		 * sending.
		 */
		private void loadData(boolean isNew)
		{
				if (!onLoad)
				{
						if (isNew)
						{
								request = new ConnRequest("balLogList");
								ViewStub stub = (ViewStub) rootView
										.findViewById(R.id.status_ViewStub);
								// Once inflated, the stub is replaced in the hierarchy and
								// findViewById returns null, so the status view is then found by
								// its own id.
								if (stub != null)
								{
										stub.inflate();
								}
								status = (StatuesView) rootView
										.findViewById(R.id.status);
								ViewTools.showAnim(status);
								ViewTools.hideAnim(info);

								// The list is cleared and the adapter told at once, so old rows
								// are not shown while the first page loads.
								page = 1;
								datas.clear();
								adapter.notifyDataSetChanged();
								request.addProperty(new Rdid(DataSetting
										.getAppsetting().getRdid(null)));
								request.addProperty(new ShowCount(10));
								currentPage = new CurrentPage(page);
								request.addProperty(currentPage);
						} else
						{
								if (datas.size() < count)
								{
										page++;
										currentPage.setCurrentPage(page);
								} else
								{
										return;
								}
						}
						onLoad = true;
						ServiceConnect.getFTTPageFttBalanceLog(request,
								new CallBack());
				}
		}

		/**
		 * The reply only touches the balance view, and an error leaves that view as it was.
		 */
		private void loadBalance()
		{
				ConnRequest request = new ConnRequest("balSum");
				request.addProperty(new Rdid(DataSetting.getAppsetting()
						.getRdid(null)));
				ServiceConnect.getFTTResultFloat(request,
						new ConnCallBack<Float>()
						{

								@Override
								public void onSuccess(Float info, int statusCode)
								{
										setBalance(info);
								}

								@Override
								public void onError(CallBackFace.ConnError err)
								{

								}
						});
		}

		private void setBalance(Float balances)
		{
				// A null sum leaves the view's text and visibility unchanged.
				if (balances != null)
				{
						String balancesStr = getString(R.string.balanceHint,
								String.valueOf(balances));
						balance.setText(balancesStr);
						balance.setVisibility(View.VISIBLE);
				}
		}

		private class CallBack extends
				ConnCallBack<FTTPager<FttBalanceLog>>
		{

				@Override
				public void onSuccess(FTTPager<FttBalanceLog> result,
						int statusCode)
				{
						if (result != null)
						{
								count = result.getTotalRows();
								// Only a first page with rows swaps the status view for the list.
								// Later pages just append.
								if (page == 1 && count != 0)
								{
										ViewTools.showAnim(info);
										ViewTools.hideAnim(status);
								}

								// A total of 0 shows the no-data state in the status view instead
								// of rows.
								if (count == 0)
								{
										status.setNotDate();
								} else
								{
										if (result.getData() != null)
										{
												datas.addAll(result.getData());
										}
										adapter.notifyDataSetChanged();
								}
						} else
						{
								status.setErr();
						}
						onLoad = false;
				}

				@Override
				public void onError(CallBackFace.ConnError err)
				{
						status.setErr(err.analyerMessage);
						// Stepping back keeps page in line with the rows held, so the next scroll
						// to the end asks for the same page again through the increment in
						// loadData. Page 1 is never lowered.
						if (page > 1)
						{
								page--;
						}
						onLoad = false;
				}

		}

		private class ListScrollListener implements AbsListView.OnScrollListener
		{
				int lastindex = 0, totalcount = 0, firstVisibleItem = 0;

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount)
				{
						// One past the last visible position: with first 5, 5 visible and 10 items
						// this is 10, equal to the total, so the end of the list is in view.
						lastindex = firstVisibleItem + visibleItemCount;
						totalcount = totalItemCount;
						this.firstVisibleItem = firstVisibleItem;
				}

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState)
				{
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
						{
								if (lastindex == totalcount)
								{
										loadData(false);
								} else if (firstVisibleItem == 0)
								{

								}
						}
				}

		}

}
