/*
 * Shows a search screen whose word page has two tabs, saved search history and hot keywords
 * fetched from the service, plus an action-bar search box, and swaps that page for a search-result
 * fragment when a search starts. A search can start from the bar's search button, the keyboard's
 * done key or a tap on a history or hot item, and every path ends in toSearch. That method saves
 * the word to history, hides the word page and adds the result fragment to the back stack. The
 * fragment's back callback shows the word page again with the spinner bar. onResume uses the
 * onShowSearch flag to decide which page and bar to show.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.PagerTabResourcesStrip;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.domain.KeyWord;
import com.telrivo.yunspace.domain.SearchHistory;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.adapter.StringAdapter;
import com.telrivo.yunspace.userinterface.adapter.StripPagerViewAdapter;
import com.telrivo.yunspace.userinterface.dialog.BottomSelectDialog;
import com.telrivo.yunspace.userinterface.dialog.SearchEnsureDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.interfaces.FragmentOnBackListener;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.FragmentFactory;
import com.telrivo.yunspace.userinterface.tools.ViewPagerItemInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录和搜索热点界面
 */
public class SearchWordFrag extends SherlockFragment implements ActionControl{

	/**
	 * Supplied through setActionBarTool and used from onResume onward, so it must be set before
	 * the fragment resumes; it installs the custom bar views and is handed to the result fragment.
	 */
	private ActionBarTool barTool;
	
	/**
	 * 界面的根视图
	 */
	private View rootView;
	
	/**
	 * 翻页条
	 */
	private ViewPager pager;
	
	
	/**
	 * 历史记录列表
	 */
	private ListView hisList;
	/**
	 * 热点列表
	 */
	private ListView hotList;
	/**
	 * 热点部分的根视图
	 */
	private View hotRoot;
	/**
	 * 热点列表中的状态信息view
	 */
	private StatuesView hotstatus;
	/**
	 * 热点信息主体内容
	 */
	private View hotInfo;
	
	
	/**
	 * Shown after a save or a non-null stored history, hidden after clearing; its clicks go to the
	 * shared BtnClickListener under R.id.clean.
	 */
	private Button cleanHis;
	/**
	 * 标签条
	 */
	private PagerTabResourcesStrip strip;
	/**
	 * 显示搜索方式的view
	 */
	private TextView searchWay;
	/**
	 * 输入框
	 */
	private EditText searchWord;
	/**
	 * 清除按钮
	 */
	private View cleanWord;
	/**
	 * 搜索按钮
	 */
	private View doSearch;
	/**
	 * 搜索任务的bar
	 */
	private View searchAction;
	
	/**
	 * Built over the historys list itself, so edits to that list appear after
	 * notifyDataSetChanged.
	 */
	private BaseAdapter hisAdapter;
	
	private BaseAdapter hotAdapter;
	
	/**
	 * Newest first; saveWord inserts at index 0 and trims the tail.
	 */
	private List<SearchHistory> historys = new ArrayList<SearchHistory>();
	
	private List<KeyWord> hots = new ArrayList<KeyWord>();
	/**
	 * 当前搜索的关键词
	 */
	private String onSearchWord ;
	/**
	 * 默认的点击监听
	 */
	private android.view.View.OnClickListener clickListener  = new BtnClickListener();
	/**
	 * 默认的键盘按钮监听
	 */
	private OnEditorActionListener actionListener = new EditorActionListener();
	
	/**
	 * 当前搜索方式
	 */
	private int onSearhcWay = 0;
	
	/**
	 * 搜索方式的选择菜单
	 */
	private BottomSelectDialog selectDialog ;
	/**
	 * 当前正在显示搜索搜索结果
	 */
	private Boolean onShowSearch = false;
	/**
	 * 搜索结果页面
	 */
	private SearchFrag searchFrag ;
	/**
	 * 搜索索引栏(热点与历史记录)
	 */
	private View searchWord_layout;
	/**
	 * 搜索结果栏(搜索结果碎片)
	 */
	private View search_layout;
	/**
	 * Cached so the history and hot pages, and the views pulled out of them, are inflated only
	 * once.
	 */
	private List<ViewPagerItemInfo> infos;
	/**
	 * 产生翻页条信息
	 */
	private List<ViewPagerItemInfo> getViewPagerItemInfos(){
		// Filling this list also assigns hisList, cleanHis, hotRoot, hotList and hotInfo, which
		// onCreateView and loadHot use right after the pager adapter is built.
		if(infos == null){
			infos = new ArrayList<ViewPagerItemInfo>();
			
			View hisPage = LayoutInflater.from(getActivity()).inflate(R.layout.searchhis_pageitem, null);
			
			hisList = (ListView) hisPage.findViewById(R.id.list);
			cleanHis = (Button) hisPage.findViewById(R.id.clean);
			infos.add(new ViewPagerItemInfo(getString(R.string.SearchHistory), hisPage));
		
			hotRoot = LayoutInflater.from(getActivity()).inflate(R.layout.listview_layout, null);
			hotList = (ListView) hotRoot.findViewById(R.id.list);
			hotInfo = hotRoot.findViewById(R.id.info);				
			infos.add(new ViewPagerItemInfo(getString(R.string.SearchHot), hotRoot));
						
		}
		return infos;
	}
	@Override
	public void onResume() {
		super.onResume();
		barTool.onResume();
		// The first resume installs the plain bar; after a return from the result page the back
		// callback has already installed the spinner bar.
		if(onShowSearch){
			searchFrag.setBar();
			
			searchWord_layout.setVisibility(View.GONE);
			search_layout.setVisibility(View.VISIBLE);
		}else{
			setBar();
			searchWord_layout.setVisibility(View.VISIBLE);
			search_layout.setVisibility(View.GONE);
		}
	}
	@Override
	public void setActionBarTool(ActionBarTool tool) {
		this.barTool = tool;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.searchword_layout, container,false);
	
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		searchWord_layout = rootView.findViewById(R.id.searchWord_layout);
		search_layout = rootView.findViewById(R.id.search_layout);
		// Must come before the list adapters are set below, because this call creates hisList and
		// hotList.
		pager.setAdapter(new StripPagerViewAdapter(getViewPagerItemInfos()));
		
		strip = (PagerTabResourcesStrip) rootView.findViewById(R.id.strip);
		strip.setPager(pager);
	
		pager.setOnPageChangeListener(strip.getPagerListener());
		
		hisAdapter = new StringAdapter<SearchHistory>(historys,R.layout.searchword_item);
		hotAdapter = new StringAdapter<KeyWord>(hots, R.layout.searchword_item);
		
		hisList.setAdapter(hisAdapter);
		hotList.setAdapter(hotAdapter);
		
		OnItemClickListener itemClickListner = new ItemClickListener();
		hisList.setOnItemClickListener(itemClickListner);
		hotList.setOnItemClickListener(itemClickListner);
		
		
		loadHot();
		loadHis();
		
		if(DataSetting.getAppsetting().isShowSearchEnsure(null)){
			SearchEnsureDialog ensureDialog = new SearchEnsureDialog(rootView.getContext());
			ensureDialog.showMessage();
		}
		
		return rootView;
	}
	/**
	 * 设置bar
	 */
	private void setBar(){
		// A new bar view is inflated on each call, and searchWord and doSearch are rebound to it,
		// so the text is restored from onSearchWord.
		searchAction = LayoutInflater.from(getActivity()).inflate(R.layout.searchaction,null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		barTool.setCustomView(searchAction,lp);
		searchWord = (EditText) searchAction.findViewById(R.id.searchWord);
		doSearch = searchAction.findViewById(R.id.doSearch);
		
		searchWord.setText(onSearchWord);
		
		
		searchWord.setOnEditorActionListener(actionListener);
		doSearch.setOnClickListener(clickListener);
	}
	private void setSpinnerBar(){
		searchAction = LayoutInflater.from(getActivity()).inflate(R.layout.search_spinner_action,null);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		barTool.setCustomView(searchAction,lp);
		
		searchWord = (EditText) searchAction.findViewById(R.id.searchWord);
		doSearch = searchAction.findViewById(R.id.doSearch);
		cleanWord = searchAction.findViewById(R.id.cleanWord);
		searchWay = (TextView) searchAction.findViewById(R.id.searchWay);
		searchWord.setText(onSearchWord);

		searchWord.setOnEditorActionListener(actionListener);
		doSearch.setOnClickListener(clickListener);
		cleanWord.setOnClickListener(clickListener);
		searchWay.setOnClickListener(clickListener);
		
		// Labels the mode chooser with the name of the current mode index.
		String onSearhcWayName = getResources().getStringArray(R.array.searchmodenamelist)[onSearhcWay];
		searchWay.setText(onSearhcWayName);
		
		
		if(selectDialog!=null)selectDialog.dismiss();
		
		// Dropping the dialog makes the next showSearchWay build a fresh one.
		selectDialog = null;

		
	
	}
	/**
	 * 搜索按钮点击触发的事件
	 */
	private void toSearch(){
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchWord.getWindowToken(), 0);
		//获取搜索词
		onSearchWord = searchWord.getEditableText().toString();
		String onSearhcWayKey = getResources().getStringArray(R.array.searchmodeidlist)[onSearhcWay];
		
		// Saving before the page switch keeps an empty word out of history while the search still
		// runs with it.
		saveWord();
		
		searchWord_layout.setVisibility(View.GONE);
		search_layout.setVisibility(View.VISIBLE);
		onShowSearch = true;
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		// Factory id 117 is cast to SearchFrag; the word and mode key travel as the "searchWord"
		// and "searchWay" arguments.
		searchFrag = (SearchFrag) FragmentFactory.getFreagment(117, barTool);
		Bundle bundle = new Bundle();
		bundle.putString("searchWord", onSearchWord);
		bundle.putString("searchWay", onSearhcWayKey);
		searchFrag.setArguments(bundle);
		
		// Keeps the result page on the back stack so that Back removes it and the back listener
		// below restores the word page.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.add(R.id.search_layout, searchFrag);
		fragmentTransaction.commit();
		
		searchFrag.setBackListener(new FragmentOnBackListener(){
			@Override
			public void fragmentOnBack(Fragment frag) {
				searchWord_layout.setVisibility(View.VISIBLE);
				search_layout.setVisibility(View.GONE);
				setSpinnerBar();
				onShowSearch = false;
			}
			
		});
	}
	/**
	 * 保存搜索记录
	 */
	private void saveWord(){
		// Empty or null words are searched but never stored.
		if(onSearchWord ==null ||"".equals(onSearchWord)){
			return;
		}
		SearchHistory history = new SearchHistory();
		history.setWord(onSearchWord);
		
		String onSearhcWayKey = getResources().getStringArray(R.array.searchmodeidlist)[onSearhcWay];
		
		history.setSearchWay(onSearhcWayKey);
		history.setTime(System.currentTimeMillis());
		
		// Removes any entry with the same word (exact equals) and every entry at index 10 or
		// beyond, so at most 10 remain before the new one is added. Example: 12 entries with no
		// match lose indices 10 and 11, and the insert leaves 11.
		for(int i = 0 ;i<historys.size();i++){
			SearchHistory his = historys.get(i);
			// The i-- after a removal makes the next pass re-check the entry that moved into index
			// i.
			if(his.getWord().equals(history.getWord())) historys.remove(i--);
			if(i>=10){
				historys.remove(i);
				i--;
			}
		}
		
		historys.add(0,history);
		// Persists the whole list, so a repeated word moves to the front instead of appearing
		// twice.
		DataSetting.getAppsetting().setSearchHistorys(historys);
		hisAdapter.notifyDataSetChanged();
		cleanHis.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * 显示搜索的方式选择框
	 */
	private void showSearchWay(){
		// The dialog and its grid are built once and reused until setSpinnerBar discards them.
		if(selectDialog == null){	
			selectDialog = new BottomSelectDialog(rootView.getContext());
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.searchwayselect_dialog, null);
			
			GridView grid = (GridView) view.findViewById(R.id.grid);
			
			ArrayAdapter<CharSequence> modeadapter = ArrayAdapter.createFromResource(getActivity(), R.array.searchmodenamelist, R.layout.bottomselect_simple_item);
			grid.setAdapter(modeadapter);
			grid.setOnItemClickListener(new SearchWayClickListener()); 
			selectDialog.addContentView(view,params);
		}
		
		selectDialog.show();
	}
	
	
	/**
	 * 加载历史记录
	 */
	private void loadHis(){
		// A null result leaves the list as it is and leaves the clean button's visibility
		// unchanged; a non-null empty list still shows the button.
		List<SearchHistory> localHistory = DataSetting.getAppsetting().getSearchHistorys(null);
		if(localHistory!=null){
			// After a save the stored list is historys itself, which is already full.
			if(localHistory!=historys){
				historys.clear();
				historys.addAll(localHistory);
			}
			hisAdapter.notifyDataSetChanged();
			cleanHis.setVisibility(View.VISIBLE);
		}
		// The click listener is attached on every load, whether or not stored history was found.
		if(clickListener == null) clickListener = new BtnClickListener();
		cleanHis.setOnClickListener(clickListener);
	}

	/**
	 * 加载热点信息
	 */
	private void loadHot(){
		//隐藏信息内容
		ViewStub stub = (ViewStub) hotRoot.findViewById(R.id.status_ViewStub);
		// Inflating a ViewStub replaces it in the layout, so later calls find no stub and reuse
		// the inflated status view.
		if(stub!=null){//还没有加载到布局中
			stub.inflate();
		}
		hotstatus =(StatuesView) hotRoot.findViewById(R.id.status);
		
		
		ViewTools.showAnim(hotstatus);
		ViewTools.hideAnim(hotInfo);
		
		// The old keywords are dropped before the request; the adapter is refreshed only when a
		// non-null result arrives.
		hots.clear();
		ServiceConnect.getListKeyWord(new ConnRequest("keywordList"), new ConnCallBack<List<KeyWord>>() {

			@Override
			public void onSuccess(List<KeyWord> info, int statusCode) {
				// A null list counts as no data and leaves the status view showing with its
				// no-data state instead of the list.
				if(info!=null){
					//显示信息内容
					ViewTools.showAnim(hotInfo);
					ViewTools.hideAnim(hotstatus);
					hots.addAll(info);
					hotAdapter.notifyDataSetChanged();
				}else{
					//无结果
					hotstatus.setNotDate();
				}
			}

			@Override
			public void onError(CallBackFace.ConnError err) {
				hotstatus.setErr(err.connMessage);
			}
		});
	}
	
	
	
	/**
	 * A single instance serves both lists and tells them apart by comparing the parent with
	 * hisList; any other parent is treated as the hot list.
	 */
	private class ItemClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			if(parent == hisList){
				SearchHistory history = historys.get(position);
				onSearchWord = history.getWord();
			}else{
				KeyWord hot = hots.get(position);
				onSearchWord = hot.getSearchKey();
				
			}
			// Puts the chosen word in the box because toSearch reads the word from there.
			searchWord.setText(onSearchWord);
			toSearch();
		}
		
	}
	
	/**
	 * Dispatches on view id for the bar's search, clear-text and mode buttons and for the history
	 * page's clean button.
	 */
	private class BtnClickListener implements OnClickListener{
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.doSearch:
				toSearch();
				break;
			case R.id.cleanWord:
				onSearchWord ="";
				searchWord.setText(onSearchWord);
				break;
			case R.id.searchWay:
				showSearchWay();
				break;
			// Clears history in memory and in storage, then hides the button until the next save.
			case R.id.clean:
				historys.clear();
				DataSetting.getAppsetting().setSearchHistorys(historys);
				hisAdapter.notifyDataSetChanged();
				cleanHis.setVisibility(View.GONE);
			}
			
		}
		
	}


	private class EditorActionListener implements OnEditorActionListener{
		@Override
		public boolean onEditorAction(TextView v, int actionId,
				KeyEvent event) {
			// Reacts only to the done action from the current bar's edit box; returning true
			// consumes it, and anything else is left to the default handling.
			if(v == searchWord && actionId == EditorInfo.IME_ACTION_DONE){
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchWord.getWindowToken(), 0);
				toSearch();
				return true;
			}
			return false;
		}
	}
	
	private class SearchWayClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The grid position becomes the mode index, since the grid lists searchmodenamelist in
			// its own order.
			onSearhcWay = position;
			
			String onSearhcWayName = getResources().getStringArray(R.array.searchmodenamelist)[onSearhcWay];
			searchWay.setText(onSearhcWayName);
			
			if(selectDialog.isShowing())selectDialog.dismiss();
		}
		
	}
	
	
	
}
