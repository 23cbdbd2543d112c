/*
 * Lists the reader's current loans in pages of 10, reading the reader id and password from app
 * settings once in onCreate. A fresh load sends two requests side by side, one for the total loan
 * count and one for page 0. Both carry the id and the password passed through MD5Utils.encode. The
 * countLoaded and dataLoaded flags let the second reply to arrive decide the status view, while
 * the first only records its result. Scrolling to rest at the end asks for the next page, and each
 * loan becomes a UserLoan row for the adapter.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Context;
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
import com.telrivo.yunspace.domain.Loan;
import com.telrivo.yunspace.domain.UserLoan;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.adapter.CurrentLoanAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.ArrayList;
import java.util.List;

public class CurrentLoanFrag extends SherlockFragment implements ActionControl
{
		private View rootView, info;

		private ListView list;
		private List<UserLoan> infos = new ArrayList<UserLoan>();
		private BaseAdapter adapter;
		private ActionBarTool barTool;
		/**
		 * count is -1 until the count reply arrives, so no next-page request passes the size check
		 * before then. page is zero-based.
		 */
		private int count = -1, page = 0;
		private StatuesView status;
		private String rdid, password;
		/**
		 * Set by the count and list callbacks on success or error, and reset on each fresh load,
		 * so each callback can see whether the other has already answered.
		 */
		private boolean countLoaded = false, dataLoaded = false;
		/**
		 * Built on the first load and reused for every later page.
		 */
		private ConnCallBack<List<Loan>> callBack;
		/**
		 * True while a page request has been sent and its reply has not arrived.
		 */
		private boolean loading = false;

		/**
		 * Copies title, author, ISBN, record number and barcode from the loan's bibliographic and
		 * holding parts, plus both dates and their label strings from context. A null loan gives
		 * null. getBiblios and getHolding must not return null.
		 */
		public static UserLoan setLoan(Loan loan, Context context)
		{
				if (loan == null)
				{
						return null;
				}
				UserLoan userLoan = new UserLoan();
				userLoan.setTitle(loan.getBiblios().getTitle());
				userLoan.setAuthor(loan.getBiblios().getAuthor());
				userLoan.setIsbn(loan.getBiblios().getIsbn());
				userLoan.setBarcode(loan.getHolding().getBarcode());
				userLoan.setBookrecno(loan.getBiblios().getBookrecno());

				userLoan.setLoanDate(loan.getLoanDate());
				userLoan.setReturnDate(loan.getReturnDate());

				userLoan.setLoanDateHide(context.getString(R.string.loanDate));
				userLoan.setReturnDateHide(context
						.getString(R.string.returnDate));
				return userLoan;
		}

		@Override
		public void setActionBarTool(ActionBarTool tool)
		{
				this.barTool = tool;
		}

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
				super.onCreate(savedInstanceState);
				rdid = DataSetting.getAppsetting(getActivity()).getRdid(null);
				password = DataSetting.getAppsetting(getActivity())
						.getPassword(null);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState)
		{
				rootView = inflater.inflate(R.layout.listview_layout,
						container, false);

				info = rootView.findViewById(R.id.info);
				list = (ListView) rootView.findViewById(R.id.list);
				list.setDividerHeight(0);
				list.setBackgroundColor(0xffe6e3e1);
				adapter = new CurrentLoanAdapter(infos, CurrentLoanAdapter.Type.NOWLOAN);
				list.setAdapter(adapter);
				list.setOnScrollListener(new ListScrollListener());
				loadData(true);
				return rootView;
		}

		/**
		 * A fresh load resets both flags and the list, and sends the count request before the
		 * page-0 request. A later page is derived from the rows held: with 20 rows and a count of
		 * 25, page is 20 / 10 = 2, the third page. Once the rows reach count, or while a page is
		 * pending, nothing is sent.
		 */
		private void loadData(boolean isNew)
		{
				String md5Password = MD5Utils.encode(password);
				ConnRequest request = new ConnRequest("getCurrentLoanList");
				request.addProperty(new Rdid(rdid));
				request.addProperty(new Password(md5Password));
				if (isNew)
				{
						page = 0;
						count = -1;
						countLoaded = dataLoaded = false;
						infos.clear();

						ViewStub stub = (ViewStub) rootView
								.findViewById(R.id.status_ViewStub);
						if (stub != null)
						{
								stub.inflate();
						}
						status = (StatuesView) rootView
								.findViewById(R.id.status);
						ViewTools.showAnim(status);
						ViewTools.hideAnim(info);

						ConnRequest countRequest = new ConnRequest(
								"getCurrentLoanCount");
						countRequest.addProperty(new Rdid(rdid));
						countRequest.addProperty(new Password(md5Password));
						ServiceConnect.getCount(countRequest,
								new IntegerCallBack());
				} else
				{
						if (!loading && infos.size() < count)
						{
								page = infos.size() / 10;
						} else
						{
								return;
						}
				}
				if (callBack == null)
				{
						callBack = new ListLoanCallBack();
				}
				request.addProperty(new DoPage(true));
				request.addProperty(new ToPage(page));
				request.addProperty(new PageSize(10));
				// Cleared in both list callbacks, so scrolling again can retry a failed page.
				loading = true;
				ServiceConnect.getListLoan(request, callBack);
		}

		private class IntegerCallBack extends ConnCallBack<Integer>
		{
				@Override
				public void onSuccess(Integer count, int statusCode)
				{
						CurrentLoanFrag.this.count = count;
						countLoaded = true;
						// The list reply came first, so the count decides the view now. A count of
						// 0 shows no data, a positive count with no rows shows an error, and
						// otherwise the rows are shown.
						if (dataLoaded)
						{
								if (CurrentLoanFrag.this.count == 0)
								{
										status.setNotDate();
								} else if (infos.isEmpty())
								{
										status.setErr();
								} else
								{
										ViewTools.showAnim(info);
										ViewTools.hideAnim(status);
								}
						}
				}

				@Override
				public void onError(CallBackFace.ConnError err)
				{
						// count keeps its last value, -1 after a fresh load, so a later list reply
						// shows neither the rows nor the no-data state.
						countLoaded = true;
						status.setErr();
				}
		}

		private class ListLoanCallBack extends ConnCallBack<List<Loan>>
		{
				@Override
				public void onSuccess(List<Loan> loans, int statusCode)
				{
						loading = false;
						dataLoaded = true;
						// loans must not be null; each loan is mapped through setLoan with the
						// root view's context.
						for (Loan loan : loans)
						{
								infos.add(setLoan(loan, rootView.getContext()));
						}

						// If the count has not arrived, the count callback makes this decision
						// instead. A negative count leaves the status view as it is.
						if (countLoaded)
						{
								if (CurrentLoanFrag.this.count == 0)
								{
										status.setNotDate();
								} else if (CurrentLoanFrag.this.count > 0)
								{
										ViewTools.showAnim(info);
										ViewTools.hideAnim(status);
								}
						}
						adapter.notifyDataSetChanged();
				}

				@Override
				public void onError(CallBackFace.ConnError err)
				{
						loading = false;
						dataLoaded = true;
						// A failed page only shows an error when the count is known and either not
						// positive or no rows are loaded yet. With a positive count, already loaded
						// rows stay on screen.
						if (countLoaded && (count <= 0 || infos.isEmpty()))
						{
								status.setErr();
						}
				}
		}

		private class ListScrollListener implements AbsListView.OnScrollListener
		{
				int lastindex = 0, totalcount = 0, firstVisibleItem = 0;

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount)
				{
						// One past the last visible position: first 5 plus 5 visible gives 10,
						// equal to 10 items, so the end of the list is in view.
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
