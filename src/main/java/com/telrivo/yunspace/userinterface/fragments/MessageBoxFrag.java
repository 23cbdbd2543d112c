/*
 * Lists the reader's mail in pages of ten and lets each row expand in place. onCreateView loads
 * the first page through loadData(true). ListScrollListener asks for the next page when scrolling
 * stops at the bottom, and DataCallBack appends each page to the mails list that MessageAdapter
 * shows. The loading flag and pager's record count stop scrolling from starting a second page
 * request while one is running, and stop paging once every record is held. Tapping a row expands
 * it, collapses the other open rows and sends a getMail request for mail with state 1.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.AutoZoomView;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.Id;
import com.telrivo.yunspace.connection.property.PageNo;
import com.telrivo.yunspace.connection.property.PageSize;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.connection.property.Status;
import com.telrivo.yunspace.domain.Mail;
import com.telrivo.yunspace.domain.SpacePager;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.adapter.MessageAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.ArrayList;
import java.util.List;

public class MessageBoxFrag extends SherlockFragment implements ActionControl {
    private List<Mail> mails = new ArrayList<Mail>();
    private MessageAdapter baseAdapter;
    private ListView message_list;
    private SpacePager<Mail> pager;
    private String rdid, password;
    private View rootView;
    private ActionBarTool barTool;
    /**
     * 1-based number of the last page requested; set back by one when a later page fails.
     */
    private int pageCount;
    private StatuesView status;
    private View info;
    /**
     * True from sending a page request until its callback runs.
     */
    private boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rdid = DataSetting.getAppsetting(getActivity()).getRdid(null);
        password = DataSetting.getAppsetting(getActivity()).getPassword(null);
    }

    /**
     * Relies on setActionBarTool having been called before the fragment resumes; the home button
     * finishes the hosting activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        barTool.onResume();
        barTool.setHomeText(R.string.messageBox);
        barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener() {

            @Override
            public boolean onClick(View homeButton) {
                MessageBoxFrag.this.getActivity().finish();
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.messagelist_layout, container, false);
        info = rootView.findViewById(R.id.info);
        message_list = (ListView) rootView.findViewById(R.id.list);
        baseAdapter = new MessageAdapter(mails);
        message_list.setOnItemClickListener(new ItemClickListener());
        message_list.setAdapter(baseAdapter);
        message_list.setOnScrollListener(new ListScrollListener());
        loadData(true);
        return rootView;
    }

    /**
     * true resets to page 1, empties the list and shows the loading status in place of the list.
     * false asks for the next page unless a request is running or pager's record count is already
     * held; e.g. 23 records with 20 held loads page 3, with 23 held it returns.
     */
    private void loadData(boolean newData) {
        if (newData) {
            pageCount = 1;
            mails.clear();
            // A ViewStub leaves the hierarchy on its first inflate, so on later resets no stub is
            // found and the status view already in place is reused.
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.status_ViewStub);
            if (stub != null)
                stub.inflate();
            status = (StatuesView) rootView.findViewById(R.id.status);
            ViewTools.showAnim(status);
            ViewTools.hideAnim(info);
        } else {
            if (loading || pager.getRecordCount() <= mails.size())
                return;
            pageCount += 1;
        }

        ConnRequest request = new ConnRequest();
        request.addProperty(new Rdid(rdid));
        // The password is sent in its MD5Utils encoding, not as typed.
        request.addProperty(new Password(MD5Utils.encode(password)));
        request.addProperty(new PageNo(pageCount));
        // Ten mails per page, so page n covers records 10(n-1)+1 to 10n.
        request.addProperty(new PageSize(10));
        request.addProperty(new Status(2));
        request.setRequestKey("getMailList");
        loading = true;
        ServiceConnect.getSpacePagerMail(request, new DataCallBack());
    }

    @Override
    public void setActionBarTool(ActionBarTool tool) {
        this.barTool = tool;
    }

    private class DataCallBack extends ConnCallBack<SpacePager<Mail>> {

        @Override
        public void onSuccess(SpacePager<Mail> returnClass, int statusCode) {
            loading = false;
            pager = returnClass;
            // A record count of zero shows the empty state; otherwise the page is appended after
            // the earlier ones and the list is shown again.
            if (pager.getRecordCount() == 0) {
                status.setNotDate();
            } else {
                ViewTools.showAnim(info);
                ViewTools.hideAnim(status);
                mails.addAll(returnClass.getList());
                baseAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(CallBackFace.ConnError error) {
            loading = false;
            // A failed later page is rolled back so the next scroll asks for it again; e.g. a
            // failed page 3 leaves pageCount at 2, and the next loadData(false) asks for 3.
            if (pageCount > 1)
                pageCount--;
            status.setErr(error.connMessage);
        }
    }

    /**
     * Sends a getMail request for one id; both callbacks are empty, so the outcome is not checked.
     */
    private void setMailOnRead(int id) {
        ConnRequest request = new ConnRequest();
        request.addProperty(new Rdid(rdid));
        request.addProperty(new Password(MD5Utils.encode(password)));
        request.addProperty(new Id(id));
        request.setRequestKey("getMail");
        ServiceConnect.getMail(request, new ConnCallBack<Mail>() {

            @Override
            public void onSuccess(Mail returnClass, int statusCode) {
            }

            @Override
            public void onError(CallBackFace.ConnError error) {

            }
        });
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            AutoZoomView childView = (AutoZoomView) view;
            // The adapter tracks one expanded position, -1 meaning none: tapping the open row
            // closes it, and any other tap opens the tapped row.
            if (position == baseAdapter.getOnShowPosistion()) {
                childView.closeView();
                baseAdapter.setOnShowPosistion(-1);
            } else {
                childView.openView();
                baseAdapter.setOnShowPosistion(position);
            }
            Mail mail = (Mail) baseAdapter.getItem(position);
            // Only state 1 sends the request. The local state becomes 0 either way, so a later tap
            // on the same mail sends nothing.
            if (mail.getState() == 1) {
                setMailOnRead(mail.getId());
            }
            mail.setState(0);
            // Only rows now laid out are children of the list, so an open row scrolled out of view
            // is not closed here.
            int count = parent.getChildCount();
            for (int city = 0; city < count; city++) {
                AutoZoomView other = (AutoZoomView) parent.getChildAt(city);
                if (other != view && other.isOpen()) {
                    other.closeView();
                }
            }
            baseAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Keeps the positions from onScroll so that onScrollStateChanged, which gets none, can tell
     * whether scrolling stopped at the end; e.g. first 5 with 5 visible out of 10 gives 10 == 10
     * and loads the next page.
     */
    class ListScrollListener implements AbsListView.OnScrollListener {
        int lastindex = 0;
        int totalcount = 0;
        int firstVisibleItem = 0;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            lastindex = firstVisibleItem + visibleItemCount;
            totalcount = totalItemCount;
            this.firstVisibleItem = firstVisibleItem;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (lastindex == totalcount) {
                    loadData(false);

                } else if (firstVisibleItem == 0) {
                }
            }
        }
    }
}
