/*
 * Shows a paged list of consult entries for one item and lets the user post a new one. The item
 * number comes from the fragment arguments or from the serialized introduce object, and a local
 * "DetailChange" broadcast can switch it later. loadData asks ServiceConnect for pages of ten and
 * appends each one to the datas list behind the adapter. The onLoad flag keeps only one list
 * request running at a time. The reload flag marks a request whose item changed while it ran: its
 * callback throws the result away and starts again from page 1.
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
import com.telrivo.yunspace.domain.MaaConsult;
import com.telrivo.yunspace.domain.MaaIntroduce;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.adapter.IRMSConsultAdapter;
import com.telrivo.yunspace.userinterface.dialog.ToastDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论界面
 *
 */
public class IRMSConsultFrag extends SherlockFragment implements ActionControl {

    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts for the
     * whole fragment lifetime, not just while the view exists.
     */
    private BroadcastReceiver receiver;
    /**
     * Holds the last page returned by the server. loadData compares its total count with
     * datas.size() to decide whether more pages remain. It stays null until the first successful
     * load.
     */
    private IRMSPager<MaaConsult> pager;
    private ListView list;
    private EditText sendComment;
    private Button send;
    private MaaIntroduce introduce;
    private BaseAdapter adapter;
    /**
     * This is the same list instance handed to IRMSConsultAdapter, so clearing or appending here
     * and then calling notifyDataSetChanged is what refreshes the ListView.
     */
    private List<MaaConsult> datas = new ArrayList<MaaConsult>();
    //是否在请求数据中
    private boolean onLoad = false;
    //请求中切换了条目，返回后需重新加载
    private boolean reload = false;
    private View rootView;
    /**
     * One-based number of the most recently requested page. It is raised before a request is sent
     * and lowered again when that request fails.
     */
    private int page;
    private StatuesView status;
    private View info;
    private ActionBarTool barTool;
    private String itemNo;

    @Override
    public void setActionBarTool(ActionBarTool barTool) {
        this.barTool = barTool;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument may be missing; when it is present, its item number replaces the plain
        // "itemNo" argument further down.
        introduce = (MaaIntroduce) getArguments().getSerializable("MaaIntroduce");
        itemNo = getArguments().getString("itemNo");
        receiver = new BroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DetailChange");
        filter.addAction("MaaIntroduceLoadError");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        if(introduce != null){
            itemNo = introduce.getItemNo();
        }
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
        adapter = new IRMSConsultAdapter(datas);
        list.setAdapter(adapter);
        list.setOnScrollListener(new ListScrollListener());
        send.setOnClickListener(new BtnClickListener());
        // Because this runs each time the view is created, a recreated view always restarts from
        // page 1 with the list cleared.
        loadData(true);
        return rootView;
    }

    /**
     * 开始加载数据
     *
     * @param newData 是否为刷新数据
     */
    private void loadData(boolean newData) {
        // Any call made while a request is pending is silently ignored, including a refresh. The
        // broadcast receiver relies on the reload flag to handle that case.
        if (!onLoad) {
            if (newData) {
                //刷新时把所有数据清空
                page = 1;
                datas.clear();
                // The stub only exists until its first inflate, after which it is replaced in the
                // hierarchy and findViewById returns null, hence the check before looking up the
                // inflated status view.
                ViewStub stub = (ViewStub) rootView.findViewById(R.id.status_ViewStub);
                if (stub != null) {
                    stub.inflate();
                }
                status = (StatuesView) rootView.findViewById(R.id.status);
                status.setVisibility(View.VISIBLE);
                info.setVisibility(View.GONE);
            } else {
                // Stops paging when nothing has loaded yet or everything has been fetched.
                // Example: with a total of 25 and 20 rows loaded, page 2 becomes 3. With 30 rows
                // loaded, nothing is requested.
                if (pager == null || pager.getTotalResult() <= datas.size()) {
                    return;
                }
                page++;
            }
            onLoad = true;
            ConnRequest request = new ConnRequest("irms_consultList");
            request.addProperty(new ItemNo(itemNo));
            request.addProperty(new CurrentPageS(page));
            request.addProperty(new ShowCount(10));
            request.addProperty(new DefaultProperty("state","1"));
            ServiceConnect.getIRMSPagerMaaConsult(request, new DataCallBack());
        }
    }

    /**
     * onScroll records the visible window, and onScrollStateChanged uses it once scrolling stops
     * to ask for the next page when the bottom is reached.
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {

        int lastindex = 0;
        int totalcount = 0;
        int firstVisibleItem = 0;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // Bottom test. Example: with first visible 15, 5 visible and 20 rows in total,
                // lastindex is 20, which equals totalcount, so loadData(false) runs.
                if (lastindex == totalcount) {
                    loadData(false);
                } else if (firstVisibleItem == 0) {
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            lastindex = firstVisibleItem + visibleItemCount;
            totalcount = totalItemCount;
            this.firstVisibleItem = firstVisibleItem;
        }
    }


    private class DataCallBack extends ConnCallBack<IRMSPager<MaaConsult>> {


        @Override
        public void onSuccess(IRMSPager<MaaConsult> result, int statusCode) {
            // The response belongs to the previous item, so it is dropped. onLoad has to be
            // cleared first, or loadData would ignore the refresh.
            if (reload) {
                reload = false;
                onLoad = false;
                loadData(true);
                return;
            }
            pager = result;
            if (result != null) {
                // Only the first page decides whether the empty-data state or the info header is
                // shown. Later pages only append rows.
                if (page == 1) {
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
            onLoad = false;
        }

        @Override
        public void onError(CallBackFace.ConnError err) {
            // Cleared before the reload branch because loadData returns immediately while onLoad
            // is true.
            onLoad = false;
            if (reload) {
                reload = false;
                loadData(true);
                return;
            }
            // Rolls the page counter back so the next scroll retries the same page. For example, a
            // failed page 3 returns the counter to 2, and the next loadData(false) asks for 3
            // again.
            if (page > 1)
                page--;
            status.setErr(err.connMessage);
        }
    }


    private class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("DetailChange")) {
                introduce = (MaaIntroduce) intent.getSerializableExtra("MaaIntroduce");
                if(introduce != null && !introduce.getItemNo().equals(itemNo)){
                    itemNo = introduce.getItemNo();
                    // If a list request is already running, loadData below does nothing, and this
                    // flag makes that request's callback restart from page 1 for the new item. If
                    // nothing is running, reload stays false and the refresh starts right away.
                    reload = onLoad;
                    loadData(true);
                }
            } else if (intent.getAction().equals("MaaIntroduceLoadError")) {
                //错误通知
            }
        }
    }

    /**
     * 按钮点击监听
     */
    private class BtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.send:
                    sendComment();
                    break;
            }
        }
    }

    /**
     * 发送评论
     */
    private void sendComment() {
        // Only an empty string is rejected. Text that is nothing but spaces is still sent.
        String comment = sendComment.getText().toString();
        if (comment == null || "".equals(comment)) {
            ToastDialog dialog = new ToastDialog(getActivity());
            dialog.setMessage(new MessageDialogInfo(getResources().getString(R.string.commentIsNull)));
        } else {
            // Disabled until one of the callbacks runs, so repeated taps cannot post the same
            // comment twice.
            send.setEnabled(false);
            Request request = new ConnRequest("irms_saveConsult");
            request.addProperty(new Rdid(DataSetting.getAppsetting().getRdid(null)));
            // The stored password goes through MD5Utils.encode before it is added to the request,
            // alongside the stored reader id.
            request.addProperty(new Password(MD5Utils.encode(DataSetting.getAppsetting().getPassword(null))));
            request.addProperty(new ItemNo(itemNo));
            request.addProperty(new DefaultProperty("ConsultContent",comment));
            ServiceConnect.getIrmsResult(request, new ConnCallBack<IrmsResult>() {
                @Override
                public void onSuccess(IrmsResult result, int statusCode) {
                    // The reply can arrive after the fragment has been detached. getResources on a
                    // detached support fragment throws, so the whole result handling is skipped
                    // then.
                    if(isAdded()){
                        // The server reports success only with the result string "1". Any other
                        // value, or a missing result, shows the failure message.
                        if (result != null && result.getResult() != null && "1".equals(result.getResult())) {
                            sendComment.setText("");
                            ToastDialog dialog = new ToastDialog(getSherlockActivity());
                            dialog.setMessage(new MessageDialogInfo(getResources().getString(R.string.consultSuccess)));
                        } else {
                            ToastDialog dialog = new ToastDialog(getSherlockActivity());
                            dialog.setMessage(new MessageDialogInfo(getResources().getString(R.string.consultFalse)));
                        }
                        // Re-enabled after both success and failure so the user can post again.
                        send.setEnabled(true);
                    }
                }

                @Override
                public void onError(CallBackFace.ConnError err) {
                    // Same detachment guard as onSuccess. A connection error shows the failure
                    // message and re-enables the button.
                    if(isAdded()){
                        ToastDialog dialog = new ToastDialog(getSherlockActivity());
                        dialog.setMessage(new MessageDialogInfo(getResources().getString(R.string.consultFalse)));
                        send.setEnabled(true);
                    }
                }
            }
            );
        }
    }
}
