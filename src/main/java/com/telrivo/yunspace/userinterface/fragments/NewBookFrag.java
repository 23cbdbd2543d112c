/*
 * Shows a paged list of recently added books and fetches a cover link for each of them.
 * onCreateView binds the list to an adapter that reads the shared infos list and coverlinkMap,
 * then loadData(true) requests the first page. CallBack appends each page to infos, collects
 * ISBN-13 values and passes them to loadCoverLinks, whose callback merges the links into
 * coverlinkMap and refreshes the list. The scroll listener calls loadData(false) once the list is
 * idle at its end, and the loading flag keeps a second page request from starting while one is
 * pending. Tapping a row opens SecondActivity with the book and its cover link, if known.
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
import com.telrivo.connect.request.DefaultProperty;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.DataTool;
import com.telrivo.yunspace.connection.property.ISBNS;
import com.telrivo.yunspace.connection.property.NewBook;
import com.telrivo.yunspace.connection.property.Type;
import com.telrivo.yunspace.domain.BookInfo;
import com.telrivo.yunspace.domain.BookSearch;
import com.telrivo.yunspace.domain.CoverResult;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.adapter.NewBookItemAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新书推荐的每频道的frag
 * 
 */
public class NewBookFrag extends SherlockFragment implements ActionControl
{

	private ListView list;
	private View info;
	private StatuesView status;
	private BaseAdapter adapter;
	/**
	 * Backing list shared by reference with the adapter, so it is cleared and appended in place,
	 * never replaced; the adapter only shows changes after notifyDataSetChanged.
	 */
	private List<BookInfo> infos = new ArrayList<BookInfo>();
	/**
	 * Cover links keyed by ISBN, filled from the cover service reply; shared with the adapter and
	 * read again on item click.
	 */
	private Map<String, String> coverlinkMap = new HashMap<String, String>();
	/**
	 * Reused across requests so the page number and the defaults carry over from one page to the
	 * next.
	 */
	private NewBook newbook; // 请求
	/**
	 * Null until a first page has arrived; the scroll listener needs it for the total count, and
	 * onError uses it to decide whether to show the error view.
	 */
	private BookSearch bookSearch; // 初次加载成功后的搜索数据
	private ActionBarTool barTool;
	private View rootView;
	private boolean loading; // 是否有请求正在进行

	@Override
	public void setActionBarTool(ActionBarTool tool)
	{
		this.barTool = tool;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.listview_layout, container, false);
		info = rootView.findViewById(R.id.info);
		list = (ListView) rootView.findViewById(R.id.list);
		adapter = new NewBookItemAdapter(infos, coverlinkMap);
		list.setAdapter(adapter);
		list.setOnScrollListener(new ListScrollListener());
		list.setOnItemClickListener(new ItemClickListener());

		// The first page is requested each time the view is created, which also resets the list.
		loadData(true);

		return rootView;
	}

	/**
	 * 加载新数据
	 * 
	 * @param isNew 是否为新的加载,（分页加载的第二页后面）
	 */
	private void loadData(boolean isNew)
	{
		ConnRequest request = new ConnRequest();
		// Defaults are set only once per fragment instance; later calls keep 20 rows and the
		// 30-day limit.
		if (newbook == null)
		{ // 这类一些默认的数据
			newbook = new NewBook();
			newbook.setRows(20); // 加载的数量
			newbook.setLimitDays("30"); // 书籍的限制天数
		}
		newbook.setTimestamp(System.currentTimeMillis());

		if (isNew)
		{ // 新的加载
			// Page is set to 0 here and incremented below, so a new load always asks for page 1,
			// while a paging load asks for the previous page plus one, e.g. page 2 after page 1.
			newbook.setPage(0);
			bookSearch = null;
			infos.clear();
			// The stub is found only before its first inflation; after that it is replaced by the
			// status view, so later reloads skip inflation and find the view by R.id.status.
			ViewStub stub = (ViewStub) rootView.findViewById(R.id.status_ViewStub);
			if (stub != null)
				stub.inflate();
			status = (StatuesView) rootView.findViewById(R.id.status);
			ViewTools.showAnim(status);
			ViewTools.hideAnim(info);
		}

		newbook.setPage(newbook.getPage() + 1);
		request.addProperty(newbook);
		request.setRequestKey("search");
		if (callBack == null)
		{
			callBack = new CallBack();
		}
		// Set before the request goes out so the scroll listener cannot start another page while
		// this one is pending; both callback methods clear it.
		loading = true;
		ServiceConnect.getBookSearch(request, callBack);
	}

	/**
	 * Asks the cover service for image links of the given ISBNs; the reply arrives in
	 * CoverResultCallBack and is merged into coverlinkMap.
	 */
	private void loadCoverLinks(List<String> isbn)
	{
		ConnRequest request = new ConnRequest("getCoverResult");
		request.addProperty(new DefaultProperty("cmdACT", "getImages"));
		request.addProperty(new Type(0));
		request.addProperty(new ISBNS(isbn));
		if (coverResultCallBack == null)
		{
			coverResultCallBack = new CoverResultCallBack();
		}
		ServiceConnect.getCoverResult(request, coverResultCallBack);
	}

	private ConnCallBack<BookSearch> callBack;

	private class CallBack extends ConnCallBack<BookSearch>
	{
		@Override
		public void onSuccess(final BookSearch result, final int statusCode)
		{
			loading = false;
			if (result == null || result.getNumFound() == 0)
			{ // 没有对应的新书
				status.setNotDate();
			} else
			{
				// A start offset of 0 marks the first page: the list is revealed and bookSearch is
				// kept as the source of the total count for paging.
				if (result.getStart() == 0)
				{ // 第一次加载
					ViewTools.showAnim(info);
					ViewTools.hideAnim(status);

					bookSearch = result;
				}
				infos.addAll(result.getInfos());

				// 加载相应的isbn图片
				List<String> isbns = new ArrayList<String>();
				// Only books with an ISBN are looked up, each converted through
				// DataTool.getISBN13; one cover request is sent per page of results.
				for (BookInfo info : result.getInfos())
				{
					String isbn = info.getIsbn_meta();
					if (isbn != null)
					{
						isbns.add(DataTool.getISBN13(isbn));
					}
				}
				loadCoverLinks(isbns);

				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onError(final CallBackFace.ConnError err)
		{
			loading = false;
			// Rolls back the page advance made in loadData so the next scroll asks for the same
			// page again.
			newbook.setPage(newbook.getPage() - 1);
			// The error view is only shown while nothing has loaded yet; a failed later page
			// leaves the list as it is.
			if (bookSearch == null)
			{
				status.setErr(err.connMessage);
			}

		}
	}

	private ConnCallBack<CoverResult> coverResultCallBack;

	private class CoverResultCallBack extends ConnCallBack<CoverResult>
	{
		@Override
		public void onSuccess(final CoverResult result, final int statusCode)
		{
			// Links are added rather than replaced, so covers from earlier pages stay.
			coverlinkMap.putAll(result.getIsbnMap());
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onError(final CallBackFace.ConnError err)
		{
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position,
				final long id)
		{
			final Intent intent = new Intent(NewBookFrag.this.getSherlockActivity(),
					SecondActivity.class);
			intent.putExtra("fragmenttype", 111);
			intent.putExtra("bookInfo", (BookInfo) adapter.getItem(position));
			BookInfo bookinfo = (BookInfo) adapter.getItem(position);

			// 图片地址
			String isbn = bookinfo.getIsbn_meta();
			isbn = DataTool.getISBN13(isbn);
			// The coverUrl extra is only added when an ISBN-13 could be derived; if the map has no
			// entry for it, the extra is null.
			if (isbn != null)
			{
				// Hyphens are removed before the lookup in coverlinkMap.
				isbn = isbn.replaceAll("-", "");
				String coverUrl = coverlinkMap.get(isbn);
				intent.putExtra("coverUrl", coverUrl);
			}

			startActivityForResult(intent, 0);
		}
	}

	/**
	 * 监听列表滚动，实现分页加载
	 * 
	 */
	private class ListScrollListener implements AbsListView.OnScrollListener
	{
		/**
		 * Positions from the latest onScroll, kept so onScrollStateChanged can test them once
		 * scrolling stops.
		 */
		int lastindex = 0;
		int totalcount = 0;
		int firstVisibleItem = 0;

		@Override
		public void onScroll(final AbsListView view, final int firstVisibleItem,
				final int visibleItemCount, final int totalItemCount)
		{
			// Equals totalcount exactly when the last row is visible, e.g. first item 15 plus 5
			// visible gives 20 of 20.
			lastindex = firstVisibleItem + visibleItemCount;
			totalcount = totalItemCount;
			this.firstVisibleItem = firstVisibleItem;
		}

		@Override
		public void onScrollStateChanged(final AbsListView view, final int scrollState)
		{
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
			{ // IDLE为空闲状态
				// Next page only when idle at the bottom, no request pending, a first page loaded,
				// and fewer items held than the server's numFound.
				if (lastindex == totalcount && !loading && bookSearch != null
						&& infos.size() < bookSearch.getNumFound())
				{
					loadData(false);
				} else if (firstVisibleItem == 0)
				{
				}
			}
		}
	}

}
