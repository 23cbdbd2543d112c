/*
 * Shows the reader's full text transfer requests as a paged list that grows as the user scrolls.
 * loadData(true) clears the list and builds a reqlist request with the rdid, a page size of 10 and
 * page 1. loadData(false) reuses that request and only raises the page number. The onLoad flag
 * keeps requests from overlapping. CallBack adds each page to datas, stores the total row count
 * and switches between the status view and the list, rolling the page back on failure. Returning
 * from a detail screen with result code 200 replaces the matching entry in place.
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
import com.telrivo.yunspace.domain.ApiFttReqLiterature;
import com.telrivo.yunspace.domain.FTTPager;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.adapter.TransferHistoryAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 传递历史
 */

public class TransferHistoryFrag extends SherlockFragment implements ActionControl {

    /**
     * 传递历史页数，用于查询传递历史信息
     */
    private int page = 1;

    /**
     * 传递历史条数，当默认个数加载完之后如果没有更多数据则不进行动作否则进行加载
     */
    private int count = 0;

    /**
     * 标准导航
     */
    private ActionBarTool barTool;

    /**
     * 根布局
     */
    private View rootView;

    /**
     * 传递列表
     */
    private ListView list;

    /**
     * 信息界面
     */
    private View info;

    /**
     * Comes from a ViewStub that is inflated on the first refresh, and shows loading, empty and
     * error states.
     */
    private StatuesView status;

    /**
     * 网络请求
     */
    private Request request;

    /**
     * 是否正在加载
     */
    private boolean onLoad = false;


    /**
     * 数据适配器
     */
    private BaseAdapter adapter;

    /**
     * 数据存储
     */
    private List<ApiFttReqLiterature> datas = new ArrayList<ApiFttReqLiterature>();

    /**
     * 请求数据
     */
    private CurrentPage currentPage;

    @Override
    public void setActionBarTool(ActionBarTool actionBarTool) {
        this.barTool = actionBarTool;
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.listview_layout, container, false);
        list = (ListView) rootView.findViewById(R.id.list);
        info = rootView.findViewById(R.id.info);

        adapter = new TransferHistoryAdapter(datas);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new ItemClickListener());
        list.setOnScrollListener(new ListScrollListener());
        // The first page is requested as soon as the view is built.
        loadData(true);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 200 is handled. It carries an updated entry under the
        // ApiFttReqLiterature extra.
        switch (resultCode) {
            case 200:
                ApiFttReqLiterature literature = (ApiFttReqLiterature) data.getSerializableExtra("ApiFttReqLiterature");
                if (literature != null) {
                    for (int i = 0; i < datas.size(); i++) {
                        ApiFttReqLiterature element = datas.get(i);
                        // Entries are matched by request number. Only the first match is replaced,
                        // at the same index, so the list keeps its order.
                        if (element.getReqNo().equals(literature.getReqNo())) {
                            datas.remove(i);
                            datas.add(i, literature);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * 加载数据信息
     *
     * @param refresh -- 刷新信息
     */
    private void loadData(boolean refresh) {
        // While a request is in flight, every call returns without doing anything, whether it is a
        // refresh or a next page.
        if (!onLoad) {
            if (refresh) {
                datas.clear();
                request = new ConnRequest("reqlist");

                // After inflation the stub is removed from the layout, so findViewById returns
                // null and later refreshes skip the inflate.
                ViewStub stub = (ViewStub) rootView.findViewById(R.id.status_ViewStub);
                if (stub != null)
                    stub.inflate();

                status = (StatuesView) rootView.findViewById(R.id.status);

                ViewTools.showAnim(status);
                ViewTools.hideAnim(info);

                page = 1;
                request.addProperty(new Rdid(DataSetting.getAppsetting().getRdid(null)));
                request.addProperty(new ShowCount(10));
                // The same CurrentPage object stays attached to the request, so later pages only
                // change its value.
                currentPage = new CurrentPage(page);
                request.addProperty(currentPage);
            } else {
                // Stops paging once every row has arrived. For example, with count 25 and 10 rows
                // a page, the check passes after pages 1 and 2 (10 and 20 rows) and stops after
                // page 3 (25 rows). Before the first answer count is 0, so no next page is
                // requested.
                if (datas.size() >= count)
                    return;
                // The page is raised before the request is sent, and CallBack lowers it again on
                // failure.
                page++;
                currentPage.setCurrentPage(page);
            }
            onLoad = true;
            ServiceConnect.getFTTPagerApiFttReqLiterature(request, new CallBack());

        }

    }

    /**
     * 传递历史请求回调接口
     */
    private class CallBack extends ConnCallBack<FTTPager<ApiFttReqLiterature>> {

        @Override
        public void onSuccess(FTTPager<ApiFttReqLiterature> result, int statusCode) {
            if (result != null) {
                // The list replaces the status view only on the first page, and only when there
                // are rows.
                if (page == 1 && result.getTotalRows() != 0) {
                    ViewTools.showAnim(info);
                    ViewTools.hideAnim(status);
                }

                // The total is taken from each response, and loadData uses it to decide whether
                // more pages remain.
                count = result.getTotalRows();

                if (count == 0) {
                    // A total of zero puts the status view into its no data state.
                    status.setNotDate();
                } else {
                    if (result.getData() != null)
                        datas.addAll(result.getData());
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Lowering the page on failure makes the next scroll retry the same page instead
                // of skipping it. Page 1 is never lowered.
                if (page > 1)
                    page--;
                status.setErr();
            }

            onLoad = false;
        }

        @Override
        public void onError(CallBackFace.ConnError err) {
            if (page > 1)
                page--;
            status.setErr(err.analyerMessage);
            // Clearing the flag allows the next scroll or refresh to send a request.
            onLoad = false;
        }
    }

    /**
     * 条目点击
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ApiFttReqLiterature literature = (ApiFttReqLiterature) parent.getItemAtPosition(position);

            Intent intent = new Intent(getSherlockActivity(), SecondActivity.class);
            // Request code 0 is used, and an updated entry returns through onActivityResult.
            intent.putExtra("fragmenttype", 147);
            intent.putExtra("ApiFttReqLiterature", literature);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * list滚动监听，当滚动到最后一个的时候进行数据加载
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {

        int lastindex = 0;
        int totalcount = 0;
        int firstVisibleItem = 0;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The last visible position equals the total when the final row is on screen. For
            // example, first 5 plus 5 visible equals a total of 10.
            lastindex = (firstVisibleItem + visibleItemCount);
            totalcount = totalItemCount;
            this.firstVisibleItem = firstVisibleItem;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The bottom is checked only when scrolling stops, not on every scroll event.
            if (scrollState == SCROLL_STATE_IDLE) { //如果静止
                if (lastindex == totalcount) { //如果滚动在最后一个
                    // loadData itself ignores the call when all rows are loaded or a request is
                    // still running.
                    loadData(false);
                } else if (firstVisibleItem == 0) { //如果滚动在第一个

                }
            }
        }
    }


}
