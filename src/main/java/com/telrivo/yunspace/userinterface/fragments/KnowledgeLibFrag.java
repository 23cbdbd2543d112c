/*
 * Lists knowledge-base entries page by page, filtered by the stored global library code and an
 * optional keyword. A fresh search, started on creation, by the search button, or by the
 * keyboard's Done action, resets the paging state and clears the list. Scrolling to the bottom and
 * stopping requests the next page, unless a request is running or every result is already loaded.
 * Each search gets a new callback instance, and responses delivered to an older instance are
 * dropped. Tapping an entry opens SecondActivity with that Knowledge attached.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.property.CurrentPage;
import com.telrivo.yunspace.connection.property.GlobalLibraryCode;
import com.telrivo.yunspace.connection.property.KeyContent;
import com.telrivo.yunspace.connection.property.ShowCount;
import com.telrivo.yunspace.domain.GlobalLibraryInfo;
import com.telrivo.yunspace.domain.Knowledge;
import com.telrivo.yunspace.domain.PagerKnowledge;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.adapter.StringAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KnowledgeLibFrag extends SherlockFragment implements ActionControl {

    private ActionBarTool barTool;
    private View rootView;
    private View info;
    private EditText searchWord;
    private Button doSearch;
    private ListView list;
    /**
     * Backing list for the adapter; it grows by appending pages and is cleared only by a fresh
     * search.
     */
    private List<Knowledge> knowledgeds=new ArrayList<>();
    private BaseAdapter adapter;
    private StatuesView status;
    /**
     * Identifies the current search; a response is applied only if its callback is still this
     * instance.
     */
    private PagerKnowledgeCallBack callBack;
    /**
     * Set when a request is sent and cleared by either callback; it blocks extra next-page
     * requests but not a fresh search.
     */
    private boolean loading;
    private String keyContent;

    /**
     * Total hits reported by the server for the current search; it is 0 until the first page
     * succeeds.
     */
    private int totalResult=0;
    /**
     * Page number of the last requested page, counted from 1.
     */
    private int pageCount;

    @Override
    public void setActionBarTool(ActionBarTool barTool) {
        this.barTool = barTool;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView=inflater.inflate(R.layout.knowledgelib_layout,container,false);

        info=rootView.findViewById(R.id.info);
        list=(ListView) rootView.findViewById(R.id.list);
        searchWord=(EditText) rootView.findViewById(R.id.searchWord);
        doSearch=(Button)rootView.findViewById(R.id.doSearch);

        // Runs before the adapter is created below, which is why the fresh-search path checks
        // adapter for null.
        loadData(true);

        doSearch.setOnClickListener(new BtnClickListener());
        TextView.OnEditorActionListener actionListener=new EditorActionListener();
        searchWord.setOnEditorActionListener(actionListener);

        list=(ListView) rootView.findViewById(R.id.list);

        adapter=new StringAdapter<>(knowledgeds,R.layout.knowledgetlib_item);

        list.setAdapter(adapter);
        list.setOnScrollListener(new ListScrollListener());
        list.setOnItemClickListener(new ItemClickListener());

        return rootView;
    }

    /**
     * With flash true, starts a new search from page 1; with flash false, asks for the next page
     * of the current search.
     */
    private  void loadData(boolean flash) {
        if (flash){
            pageCount=1;
            // Dropping the old callback makes any response still in flight for the previous search
            // fail the identity check in PagerKnowledgeCallBack.
            callBack=null;
            knowledgeds.clear();
            if (adapter!=null) {
                adapter.notifyDataSetChanged();
            }
            totalResult=0;
            // The keyword is captured once here, so text typed later does not affect next-page
            // requests until a new search starts.
            keyContent=searchWord.getEditableText().toString();
            ViewStub viewStub=(ViewStub) rootView.findViewById(R.id.status_ViewStub);
            if (viewStub!=null){
                viewStub.inflate();
            }
            status=(StatuesView) rootView.findViewById(R.id.status);

            ViewTools.showAnim(status);
            ViewTools.hideAnim(info);
        }else{
            // For example, with totalResult 45 and 20 items per page: after two pages, 40 < 45, so
            // page 3 is requested; after it, 45 <= 45 and nothing more loads. Before any success,
            // totalResult is 0, so this also returns.
            if (loading || totalResult<=knowledgeds.size()){
                return;
            }
            pageCount++;
        }

        ConnRequest request=new ConnRequest("kb_app_getkblist");
        // When no library info is stored, the code sent is null.
        GlobalLibraryInfo libraryInfo=DataSetting.getAppsetting().getGlobalLibraryInfo(null);
        String code=null;
        if (libraryInfo!=null)
        {
            code=libraryInfo.getGlobalLibraryCode();
        }
        GlobalLibraryCode globalLibraryCode=new GlobalLibraryCode(code);
        request.addProperty(globalLibraryCode);
        // An empty keyword adds no keyword property, so the server gets an unfiltered list
        // request.
        if (keyContent!=null && !"".equals(keyContent)) {
            KeyContent word=new KeyContent(keyContent);
            request.addProperty(word);
        }

        // Page size of 20; the paging arithmetic above depends on it only through totalResult and
        // the list size.
        ShowCount count=new ShowCount(20);
        request.addProperty(count);
        CurrentPage currentPage=new CurrentPage(pageCount);
        request.addProperty(currentPage);

        // One callback instance is reused for every page of a search.
        if (callBack==null) {
            callBack =new PagerKnowledgeCallBack();
        }

        // Set just before sending so a scroll that stops during the request does not request the
        // same page again.
        loading=true;
        ServiceConnect.getPagerKnowledge(request,callBack);
    }

    private class BtnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            InputMethodManager imm = (InputMethodManager) KnowledgeLibFrag.this.getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchWord.getWindowToken(), 0);
            loadData(true);
        }
    }

    private class EditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            // Only the Done action from the search field starts a search; returning true consumes
            // that action, and any other action returns false.
            if (textView==searchWord){
                if (actionId==EditorInfo.IME_ACTION_DONE){
                    InputMethodManager imm = (InputMethodManager) KnowledgeLibFrag.this.getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchWord.getWindowToken(), 0);
                    loadData(true);
                    return true;
                }
            }
            return false;
        }
    }

    private class ListScrollListener implements AbsListView.OnScrollListener {
        int lastindex=0;
        int totalcount=0;
        int firstVisibleItem=0;

        @Override
        public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalItemCount) {
            // Index just past the last visible row; it equals totalItemCount when the last row is
            // on screen.
            lastindex=firstVisible+visibleCount;
            totalcount=totalItemCount;
            firstVisibleItem=firstVisible;
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int state) {
            if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // For example, firstVisible 12, visibleCount 8 and totalItemCount 20 give 20 ==
                // 20, so stopping at the bottom requests the next page.
                if (lastindex==totalcount){
                    loadData(false);
                }else if (firstVisibleItem==0){

                }
            }
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent=new Intent(KnowledgeLibFrag.this.getSherlockActivity(), SecondActivity.class);
            intent.putExtra("fragmenttype",134);
            // Position indexes knowledgeds directly. The entry travels under the same key
            // KnowledgeLibDetailFrag reads from its arguments.
            intent.putExtra(KnowledgeLibDetailFrag.BUNDLE_KNOWLEDGE,(Serializable)knowledgeds.get(position));
            startActivityForResult(intent,0);
        }
    }

    private class PagerKnowledgeCallBack extends ConnCallBack<PagerKnowledge> {

        @Override
        public void onSuccess(PagerKnowledge pagerKnowledge, int httpStatrCode) {
            // Ignores responses to a search that has since been replaced by loadData(true).
            if (this!=callBack) {
                return;
            }
            loading=false;
            totalResult=pagerKnowledge.getTotalResult();
            int curPageN = pagerKnowledge.getCurrentPage();
            // A current page of 0 or less is treated as no results and shows the no-data state
            // instead of the list.
            if (curPageN>0) {
            List<Knowledge> ds=pagerKnowledge.getList();
            if (ds!=null)
                knowledgeds.addAll(ds);

            ViewTools.showAnim(info);
            ViewTools.hideAnim(status);
            adapter.notifyDataSetChanged();
            }else{
                status.setNotDate();
            }
        }

        @Override
        public void onError(CallBackFace.ConnError error) {
            if (this!=callBack) {
                return;
            }
            loading=false;
            // With no successful page yet, the error replaces the loading view. Otherwise the page
            // counter is stepped back so the next scroll to the bottom asks for the same page
            // again.
            if (totalResult==0){
                status.setErr(error.connMessage);
            }else if (pageCount>1){
                pageCount--;
            }
        }
    }
}
