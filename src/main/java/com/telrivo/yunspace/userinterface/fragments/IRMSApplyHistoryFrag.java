/*
 * Shows the user's application history as a paged list, loading 20 records at a time from a remote
 * service sorted by useBDate in descending order. It also lets the user expand one row, open a
 * record's detail screen or cancel an application. onCreateView builds the list and calls
 * loadData(true); when scrolling stops at the end of the list, loadData(false) runs, and
 * DataCallBack appends each page to the shared histories list that the adapter renders. The onLoad
 * flag is set before each request and cleared in both callbacks, so only one page request is in
 * flight at a time. On the first page, an item number passed in the arguments picks the row to
 * expand and scroll to.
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
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.DefaultProperty;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.AutoZoomView;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.ApplyId;
import com.telrivo.yunspace.connection.property.CurrentPageS;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.connection.property.ShowCount;
import com.telrivo.yunspace.domain.IRMSPager;
import com.telrivo.yunspace.domain.IrmsResult;
import com.telrivo.yunspace.domain.MaaApplyStatus;
import com.telrivo.yunspace.domain.MaaHistory;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.adapter.IrmsHistoryAdapter;
import com.telrivo.yunspace.userinterface.dialog.EnsureDialog;
import com.telrivo.yunspace.userinterface.dialog.ProgressDialog;
import com.telrivo.yunspace.userinterface.dialog.ToastDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * IRMS申请历史记录
 *
 */
public class IRMSApplyHistoryFrag extends SherlockFragment implements ActionControl{

    /**指定显示~用于ListView*/
    public static final String BUNDLE_ITEMNO = "defaultItemNo";

    /**
     * Set by the host through setActionBarTool; onResume dereferences it, so it must be set before
     * the fragment resumes.
     */
    private ActionBarTool barTool;

    private View rootView;
    private ListView list;
    private IrmsHistoryAdapter adapter;

    //当前页
    private int page;

    //分页 数据 reslut
    private IRMSPager<MaaHistory> pager;
    /**
     * This is the same list instance handed to the adapter; it is cleared and appended in place,
     * never replaced, so the adapter sees current data after notifyDataSetChanged.
     */
    private List<MaaHistory> histories = new ArrayList<MaaHistory>();

    //加载数据时的show
    private StatuesView status;
    /**
     * Swapped with status: it is hidden when a fresh load starts and shown once the first page
     * reports a nonzero total.
     */
    private View info;

    //对话框
    private ProgressDialog progressDialog;

    //指定显示的view号
    private int defaultShowItem = 0;

    //是否正在加载数据
    private boolean onLoad = false;
    //用户指定的初始show项目~用于检索出指定的位置~仅执行一次
    private String defaultItemNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here, so the fragment has to be created with an
        // arguments bundle; a missing key leaves null, which skips the initial positioning in
        // DataCallBack.
        defaultItemNo = getArguments().getString(BUNDLE_ITEMNO);
    }

    @Override
    public void setActionBarTool(ActionBarTool tool) {
        barTool = tool;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.listview_layout, container, false);
        rootView.setBackgroundColor(0xFFE6E3E1);
        list = (ListView) rootView.findViewById(R.id.list);

        info = rootView.findViewById(R.id.info);
        adapter = new IrmsHistoryAdapter(histories,new AdapterCallBack());
        list.setAdapter(adapter);
        // On first creation defaultShowItem is still 0, so row 0 is the shown position until
        // DataCallBack finds the requested item; after the view is recreated, the index found
        // earlier is reused.
        adapter.setOnShowPosistion(defaultShowItem);
        list.setSelectionFromTop(defaultShowItem, 0);
        list.setDividerHeight(0);
        list.setOnItemClickListener(new ItemClickListener());
        list.setOnScrollListener(new ListScrollListener());
        loadData(true);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        barTool.onResume();

        barTool.setHomeText(R.string.IrmsHistoryTitle);
        barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener() {
            @Override
            public boolean onClick(View homeButton) {
                getActivity().finish();
                return false;
            }
        });
    }

    /**
     * 载入数据
     * @param newData 是否是新数据
     */
    private void loadData(boolean newData){
        //负荷状态下不加载
        if(!onLoad){

	        // A fresh load restarts at page 1 and empties the list; the stub is only found before
	        // its first inflate, because an inflated ViewStub leaves the hierarchy, hence the null
	        // check.
	        if(newData){
	            page=1;
	            histories.clear();

	            ViewStub stub = ((ViewStub)rootView.findViewById(R.id.status_ViewStub));
	            if(stub!=null)
	            	stub.inflate();

	            status = ((StatuesView)rootView.findViewById(R.id.status));
	            ViewTools.showAnim(status);
	            ViewTools.hideAnim(info);
	        } else if(pager==null || pager.getTotalResult()<=histories.size())
                //无新数据则返回，并不进行页数加进
	        	return;
	        else{
	        	// Reached only when a previous page arrived and fewer records are held than the
	        	// reported total; for example, with a total of 45 and 40 held, page moves from 2
	        	// to 3, while with 45 held the method returns before this point.
	        	page++;
	        }

            //加载中
	        onLoad = true;
	        // The stored password is MD5-encoded before it is sent; the end-of-data check above
	        // relies on getTotalResult counting all records, not just this page of 20.
	        ConnRequest request = new ConnRequest("irms_applyHistory");
	        request.addProperty(new Rdid(DataSetting.getAppsetting().getRdid(null)));
	        request.addProperty(new Password(MD5Utils.encode(DataSetting.getAppsetting().getPassword(null))));
	        request.addProperty(new CurrentPageS(page));
	        request.addProperty(new ShowCount(20));
	        request.addProperty(new DefaultProperty("sortCol","useBDate"));
	        request.addProperty(new DefaultProperty("sortType","desc"));

	        // The reply arrives in DataCallBack, which clears onLoad; until then every loadData
	        // call returns at once, loadData(true) included.
	        ServiceConnect.getIRMSPagerMaaHistory(request, new DataCallBack());
        }
    }

    /**
     * 取消申请
     * @param maaHistory
     */
    private void cancelApply(final MaaHistory maaHistory){
        // Whichever callback runs dismisses this dialog and nulls the field.
        progressDialog = new ProgressDialog(getSherlockActivity());
        progressDialog.setMessage(new MessageDialogInfo(getString(R.string.onLoading)));
        // The id stays 0 when no record is given.
        int applyId = 0;
        if(maaHistory!=null)
            applyId = maaHistory.getDetail().getId();
        ConnRequest request = new ConnRequest("irms_cancleApply");
        request.addProperty(new Rdid(DataSetting.getAppsetting().getRdid(null)));
        request.addProperty(new Password(MD5Utils.encode(DataSetting.getAppsetting().getPassword(null))));
        request.addProperty(new ApplyId(applyId));
        ServiceConnect.getIrmsResult(request, new ConnCallBack<IrmsResult>() {
            @Override
            public void onSuccess(IrmsResult result, int statusCode) {
                if(progressDialog!=null){
                    progressDialog.dismiss();
                    progressDialog=null;
                }

                // A result of "1" counts as success: the record is set to state 0 locally in both
                // its detail and apply objects, and the list is redrawn without reloading from the
                // server. Any other result shows the server's msg inside the failure text.
                if(result.getResult()!=null && "1".equals(result.getResult())){
                    maaHistory.getDetail().setState(MaaApplyStatus.getMaaApplyState(0));
                    maaHistory.getDetail().setStateInt(0);
                    maaHistory.getMaaApply().setState(MaaApplyStatus.getMaaApplyState(0));
                    adapter.notifyDataSetChanged();
                    ToastDialog toast = new ToastDialog(getSherlockActivity());
                    toast.setMessage(new MessageDialogInfo(getResources().getString(R.string.cancleReservationSuccess)));
                } else {
                    EnsureDialog ensureDialog = new EnsureDialog(getActivity());
                    ensureDialog.setMessage(new MessageDialogInfo(getString(R.string.cancleReservationFalse),
                            getString(R.string.addReservationFalseMessage, result.getMsg())), null);
                }
            }

            @Override
            public void onError(CallBackFace.ConnError err) {
                if(progressDialog!=null){
                    progressDialog.dismiss();
                    progressDialog=null;
                }

                // A connection failure shows only the failure title, with no server message.
                EnsureDialog ensureDialog = new EnsureDialog(getActivity());
                ensureDialog.setMessage(new MessageDialogInfo(getString(R.string.cancleReservationFalse)), null);
            }
        });


    }

    private class ItemClickListener implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            final AutoZoomView zoomView = (AutoZoomView) view.findViewById(R.id.zoomLayout);
            View status_icon = view.findViewById(R.id.status_icon);
            // Clicking the row that is already expanded collapses it and sets the shown position
            // to -1, so no row is marked; clicking any other row expands it and records its
            // position.
            if(position == adapter.getOnShowPosistion()){
                //是当前项~需关闭
                zoomView.closeView();
                //重置背景
                status_icon.setBackgroundResource(R.drawable.irmshistory_default);
                adapter.setOnShowPosistion(-1);
            } else {
                //显示当前项
                zoomView.openView();
                status_icon.setBackgroundResource(R.drawable.irmshistory_selected);
                adapter.setOnShowPosistion(position);
            }

            //其他项目均处于关闭状态
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = parent.getChildAt(i);
                AutoZoomView r = (AutoZoomView) v.findViewById(R.id.zoomLayout);
                status_icon = v.findViewById(R.id.status_icon);
                if(v!=view){
                    if(r.isOpen()){
                        r.closeView();
                        status_icon.setBackgroundResource(R.drawable.irmshistory_default);
                    }
                }
            }
            // Rebinds rows so that the adapter's shown position is applied to views being
            // recycled.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * list滚动事件的监听
     */
    private class ListScrollListener implements AbsListView.OnScrollListener{
        /**
         * These cache the latest onScroll values so onScrollStateChanged can test them once
         * scrolling stops.
         */
        int lastindex = 0;
        int totalcount = 0;
        int firstVisibleItem = 0;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            lastindex = firstVisibleItem + visibleItemCount;
            totalcount = totalItemCount;
            this.firstVisibleItem = firstVisibleItem;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                // lastindex equals totalcount when the last item is on screen; for example, first
                // 15 with 5 visible and a total of 20 gives 20 == 20, which requests the next
                // page. The top-of-list branch does nothing.
                if(lastindex== totalcount){
                    //结尾
                    loadData(false);
                }else if(firstVisibleItem == 0){
                    //开头
                }
            }
        }
    }

    /**
     * 历史记录点击项的处理
     */
    private class AdapterCallBack implements IrmsHistoryAdapter.CallBack{
        @Override
        public void toNext(MaaHistory maaHistory) {
            Intent intent = new Intent(getSherlockActivity(),SecondActivity.class);
            intent.putExtra("fragmenttype", 149);
            // The detail screen is chosen by the extras, keyed by the record's item number, with
            // showinfo off and startWithHistory on.
            intent.putExtra("itemNo", maaHistory.getMaaApply().getItemNo());
            intent.putExtra("showinfo", false);
            intent.putExtra("startWithHistory", true);
            startActivityForResult(intent,0);
        }

        @Override
        public void toCancel(MaaHistory maaHistory) {
            cancelApply(maaHistory);
        }
    }

    /**
     * 分页数据的载入
     */
    private class DataCallBack extends ConnCallBack<IRMSPager<MaaHistory>>{

		@Override
		public void onSuccess(IRMSPager<MaaHistory> result, int statusCode) {

            //总结果集~可取得页数
            pager = result;
            if(result!=null){
                //若进入第一页，即赋值状态
            	if(page==1){
            		// On page 1, a total of 0 switches the status view to its no-data state;
            		// otherwise the list area replaces the status view.
            		if(pager.getTotalResult()==0){
                        status.setNotDate();
                    }else{
                        ViewTools.showAnim(info);
                        ViewTools.hideAnim(status);
                    }
            	}

                if(result.getList()!=null)
                    histories.addAll(result.getList());

                //若需初始化指定位置~执行
                if(page==1 && defaultItemNo!=null && !"".equals(defaultItemNo)){
                    for(int i = 0; i < histories.size(); i++){
                        MaaHistory maaHistory = histories.get(i);
                        if(defaultItemNo.equals(maaHistory.getDetail().getMaaNo())){
                            defaultShowItem = i;
                            adapter.setOnShowPosistion(defaultShowItem);
                            int selectItem = (defaultShowItem == 0)? 0:defaultShowItem -1;
                            list.setSelectionFromTop(selectItem, 0);
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            } else
                status.setErr();
            // Cleared only after the page is merged, so the next scroll to the end can request
            // another page.
            onLoad = false;
		}

		@Override
		public void onError(CallBackFace.ConnError err) {
			onLoad = false;
			// Stepping page back makes the next scroll to the end ask for the failed page again;
			// page 1 stays at 1.
			if (page > 1)
				page--;
            // status was set by the loadData(true) call that onCreateView makes before any reply
            // can arrive.
            status.setErr(err.connMessage);
		}

    }
}
