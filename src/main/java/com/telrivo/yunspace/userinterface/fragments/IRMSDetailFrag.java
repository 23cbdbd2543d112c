/*
 * Shows the detail screen for one item and routes the user onward from it. onCreate reads the
 * arguments and registers a local receiver. onCreateView adds a pager child fragment, fills the
 * cover, bookmark toggle and count text from any MaaIntroduce passed in, and then requests a fresh
 * copy from the service by item number. Each time the detail is shown, a delayed "DetailChange"
 * broadcast is posted. An "irmsDetailToNext" broadcast either starts the next SecondActivity
 * screen or shows a message for the item's check code. The bookmark toggle and the action bar
 * search call the service or finish with a result for the caller.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.StackTopLayout;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.AsyncLoader;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ConnectInfo;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.ItemNo;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.domain.IrmsResult;
import com.telrivo.yunspace.domain.MaaIntroduce;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.dialog.ToastDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.supportview.IrmsSearchActionView;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.FragmentFactory;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

import java.util.Date;

/**
 * setActionBarTool must be called before onResume and before onCreateView, because both use
 * barTool without a null check.
 */
public class IRMSDetailFrag extends SherlockFragment implements ActionControl {

    private final String TAG = "IRMSDetailFrag";
    private View rootView;
    private View info;
    private ToggleButton addCollect;
    private ImageView cover;
    private TextView limlit;
    private IRMSDetailPagerFrag pagerFrag;
    private AsyncLoader asyncLoader;
    /**
     * Handler for the delayed DetailChange broadcast; onDestroyView clears it so a pending post
     * cannot run after the view is gone.
     */
    private Handler handler = new Handler();
    private IrmsSearchActionView actionBar;
    private String itemNo;
    private String searchWord;
    private ActionBarTool barTool;
    private BroadcastReceiver receiver;
    /**
     * Starts as the argument value and is replaced by the service result in loadDetail; the
     * receiver, setDetail and the bookmark toggle all read it.
     */
    private MaaIntroduce introduce;
    /**
     * Boxed, but filled from Bundle.getBoolean, so it is false rather than null when the argument
     * is missing.
     */
    private Boolean showInfo;
    private View.OnClickListener btnClickListener;
    private StatuesView status;
    /**
     * Chooses how doSearch leaves the screen and is passed on to the next screen.
     */
    private boolean startWithHistory;

    @Override
    public void setActionBarTool(ActionBarTool barTool) {
        this.barTool = barTool;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keys are read as spelled, including "seachWord"; getString yields null for a missing
        // key, and loadDetail handles a null itemNo.
        Bundle bundle = getArguments();
        introduce = (MaaIntroduce) bundle.getSerializable("MaaIntroduce");
        showInfo = bundle.getBoolean("showinfo");
        itemNo = bundle.getString("itemNo");
        searchWord = bundle.getString("seachWord");
        startWithHistory = bundle.getBoolean("startWithHistory");
        asyncLoader = AsyncLoader.getAsyncloader();

        // Registered here and unregistered in onDestroy, so broadcasts still arrive while the view
        // is destroyed but the fragment lives.
        receiver = new BroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("irmsDetailToNext");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        receiver = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null removes every pending Runnable, including the 2000 ms DetailChange post
        // from setDetail.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        barTool.onResume();
        // Builds a new search view on every resume and installs it as the custom action bar view,
        // replacing the previous one.
        setActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.irms_detail_layout, container, false);
        info = rootView.findViewById(R.id.stackLayout);
        cover = (ImageView) rootView.findViewById(R.id.cover);
        addCollect = (ToggleButton) rootView.findViewById(R.id.addCollect);
        limlit = (TextView) rootView.findViewById(R.id.limlit);
        // Order matters: the pager is built from the argument values, setDetail then shows any
        // passed detail at once, and loadDetail refreshes it.
        setPager();
        setDetail();
        loadDetail();

        btnClickListener = new BtnClickListener();
        addCollect.setOnClickListener(btnClickListener);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 201 is the same code doSearch sets, so a search result from the started activity is
        // passed up to this activity's caller. Any other result makes the time pager show page 0
        // again.
        if (resultCode == 201) {
            getSherlockActivity().setResult(resultCode,data);
            getActivity().finish();
        } else {
            Intent intent = new Intent("TimePageChange");
            intent.putExtra("showPage", 0);
            intent.putExtra("firstShow", true);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }


    private class StackCallBack implements StackTopLayout.StackTopCallback {
        @Override
        public Boolean canScroll() {
            return true;
        }
    }

    private class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent.getAction().equals("irmsDetailToNext")) {
                // A null or 0 check code means the item can be opened; every other value only
                // produces a message.
                Integer checkCode = introduce.getMaaCheckCode();
                if (checkCode == null || checkCode == 0) {
                    String selectTime = intent.getStringExtra("timeselect");
                    Date selectDate = (Date) intent.getSerializableExtra("selectDate");
                    Intent startIntent = new Intent(getSherlockActivity(), SecondActivity.class);
                    // An item with no cIcon opens fragment type 154, and any other item opens 153.
                    if(introduce.getcIcon()==null||"".equals(introduce.getcIcon())){
                        startIntent.putExtra("fragmenttype", 154);
                    }else{
                        startIntent.putExtra("fragmenttype", 153);
                    }
                    startIntent.putExtra("MaaIntroduce", introduce);
                    startIntent.putExtra("selectDate",selectDate);
                    // Takes the word currently in the search box rather than the original
                    // argument, so any edit the user made is passed on.
                    startIntent.putExtra("seachWord", actionBar.getSearchWordStr());
                    startIntent.putExtra("selectTime", selectTime);
                    startIntent.putExtra("startWithHistory",startWithHistory);
                    startActivityForResult(startIntent, 0);
                }else{
                    ToastDialog toast = new ToastDialog(getActivity());
                    String msg;
                    switch (checkCode){
                        // Only this message needs a value: the number of days computed from the
                        // item's apply begin date. The default case puts the raw code into the
                        // text.
                        case 50053:
                            msg = getString(R.string.irmsMaaNotStart,
                                    com.telrivo.yunspace.userinterface.tools.ViewTools.getDayByNowAndDay(introduce.getApplyBDate()));
                            break;
                        case 50052:
                            msg = getString(R.string.irmsMaaDisable);
                            break;
                        case 50054:
                            msg = getString(R.string.irmsMaaEnd);
                            break;
                        case 50056:
                            msg = getString(R.string.irmsMaaLessCredit);
                            break;
                        case 50055:
                            msg = getString(R.string.irmsMaaNeedApply);
                            break;
                        case 50051:
                            msg = getString(R.string.irmsUserViloation);
                            break;
                        default:
                            msg = getString(R.string.irmsMaaUnKnow,String.valueOf(checkCode));
                            break;
                    }
                    toast.setMessage(new MessageDialogInfo(msg));
                }
            }
        }

    }

    private void setActionBar() {
        actionBar = new IrmsSearchActionView(getSherlockActivity());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        barTool.setCustomView(actionBar, lp);
        actionBar.setHomeText(getString(R.string.irmsDetailTitle));
        actionBar.setSearchWayVisibility(View.GONE);
        actionBar.setSearchWordStr(searchWord);
        // onChangeDate and onChangeWay are left empty, so only back and search have an effect.
        actionBar.setCallBack(new IrmsSearchActionView.IrmsSearchActionCallBack() {
            @Override
            public void onBack() {
                getActivity().finish();
            }

            @Override
            public void doSearch() {
                // When started from history, the search opens a new screen of type 148 and this
                // activity returns 203 with its own launch intent. Otherwise the word is written
                // into the launch intent and returned with 201, which onActivityResult in the
                // caller forwards further up.
                if(startWithHistory){
                    Intent startIntent = new Intent(getSherlockActivity(),SecondActivity.class);
                    startIntent.putExtra("fragmenttype", 148);
                    startIntent.putExtra("seachWord", actionBar.getSearchWordStr());
                    startActivityForResult(startIntent, 0);
                    Intent intent = getSherlockActivity().getIntent();
                    getSherlockActivity().setResult(203,intent);
                    getActivity().finish();
                }else{
                    Intent intent = getSherlockActivity().getIntent();
                    intent.putExtra("seachWord", actionBar.getSearchWordStr());
                    getSherlockActivity().setResult(201,intent);
                    getActivity().finish();
                }
            }

            @Override
            public void onChangeDate() {

            }

            @Override
            public void onChangeWay() {
            }
        });
    }

    private void loadDetail() {
        // When an introduce is already given, its item number replaces the argument one. When none
        // is given, the status view is inflated and shown in place of the detail until the request
        // answers.
        if (introduce != null) {
            itemNo = introduce.getItemNo();
        } else {
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.status_ViewStub);
            // The stub is gone after its first inflate, so the lookup below must use R.id.status
            // and not the stub.
            if (stub != null) {
                stub.inflate();
            }
            status = (StatuesView) rootView.findViewById(R.id.status);
            ViewTools.showAnim(status);
            ViewTools.hideAnim(info);
        }
        // Without an item number no request can be built, so this fails at once with an
        // IllegalAccessError.
        if (itemNo == null || "".equals(itemNo)) {
            throw new IllegalAccessError("IRMSDetailFrag : " +
                    "itemNo or introduce Can`t be Null");
        }

        ConnRequest request = new ConnRequest("irms_maaDetail");
        // The request carries the stored reader id and the item number; the response is delivered
        // to the callback below.
        request.addProperty(new Rdid(DataSetting.getAppsetting().getRdid(null)));
        request.addProperty(new ItemNo(itemNo));
        ServiceConnect.getMaaIntroduce(request, new ConnCallBack<MaaIntroduce>() {
            @Override
            public void onSuccess(MaaIntroduce result, int statusCode) {
                // status is only set when no introduce was passed in, so the swap back to the
                // detail view happens only on that path.
                if (status != null) {
                    ViewTools.showAnim(info);
                    ViewTools.hideAnim(status);
                }
                if(info!=null){
                    introduce = result;
                    setDetail();
                }
            }

            @Override
            public void onError(CallBackFace.ConnError err) {
                // The error text is shown only when there is nothing to display. Other components
                // are told about the failure through a broadcast only while the fragment is
                // attached, and the broadcast carries whatever introduce is held, possibly null.
                if (introduce == null && status != null) {
                    status.setErr(err.analyerMessage);
                }
                if (isAdded()) {
                    Intent intent = new Intent("MaaIntroduceLoadError");
                    intent.putExtra("MaaIntroduce", introduce);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
            }
        });
    }

    private void setDetail() {
        // Does nothing while detached, so a late service answer after the fragment is removed
        // changes no views.
        if (introduce != null) {
            String url = introduce.getIcon();
            if (isAdded()) {
                if (url != null && !"".equals(url)) {
                    // The icon value is put into the coverDefultUrl format together with the
                    // "PlaceAPILocation" address from ConnectInfo. An empty icon leaves the
                    // current image unchanged.
                    url = getString(R.string.coverDefultUrl, ConnectInfo.getConnectInfo().getURLAddress("PlaceAPILocation"), url);
                    setBitMap(url, "");
                }
                // getIsBook() of 0 gives a checked toggle and any other value gives unchecked;
                // BtnClickListener and the bookmark calls use the same mapping.
                addCollect.setChecked(introduce.getIsBook() != 0 ? false : true);
                limlit.setText(String.valueOf(introduce.getItemNum()));
                final Intent intent = new Intent("DetailChange");
                intent.putExtra("MaaIntroduce", introduce);
                intent.putExtra("itemNo",introduce.getItemNo());
                // Each call to setDetail posts one broadcast, so a screen that gets both a
                // passed-in and a loaded introduce sends DetailChange twice, each 2000 ms after
                // its setDetail call.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    }
                }, 2000);
            }
        }

    }

    private void setPager() {

        // The pager is added to R.id.pager_frame through the fragment's own FragmentManager. It
        // receives the values known at view creation, so a later loaded introduce reaches it only
        // through the DetailChange broadcast.
        FragmentTransaction trasac = getFragmentManager().beginTransaction();
        pagerFrag = (IRMSDetailPagerFrag) FragmentFactory.getFreagment(150, barTool);
        Bundle bundle = new Bundle();
        bundle.putString("itemNo", itemNo);
        bundle.putSerializable("MaaIntroduce", introduce);
        bundle.putBoolean("showinfo", showInfo);
        pagerFrag.setArguments(bundle);
        trasac.add(R.id.pager_frame, pagerFrag);
        trasac.commit();

    }

    private void addCollect() {
        // Disabled until the answer arrives so a second tap cannot send a second request. Each
        // callback path enables it again, even when the fragment is no longer added.
        addCollect.setEnabled(false);
        ConnRequest request = new ConnRequest("irms_addBookMark");
        request.addProperty(new Rdid(DataSetting.getAppsetting().getRdid(null)));
        // The request sends the MD5 of the stored password, not the plain text.
        request.addProperty(new Password(MD5Utils.encode(DataSetting.getAppsetting().getPassword(null))));
        request.addProperty(new ItemNo(itemNo));
        ServiceConnect.getIrmsResult(request, new ConnCallBack<IrmsResult>() {
            @Override
            public void onSuccess(IrmsResult result, int statusCode) {
                addCollect.setEnabled(true);
                if (!isAdded()) {
                    return;
                }
                // Only a result string of exactly "1" counts as success. Success leaves the toggle
                // unchecked, meaning bookmarked. Failure puts it back to checked and shows the
                // server message.
                if (result.getResult() == null || !String.valueOf(1).equals(result.getResult())) {
                    ToastDialog toast = new ToastDialog(getSherlockActivity());
                    toast.setMessage(new MessageDialogInfo(getResources().getString(R.string.addCollectFalse) + "\n" + result.getMsg()));
                    addCollect.setChecked(true);
                } else {
                    addCollect.setChecked(false);
                }
            }

            @Override
            public void onError(CallBackFace.ConnError err) {
                addCollect.setEnabled(true);
                // A failed request puts the toggle back to checked before the attached check, so
                // the view state is restored even when no message can be shown.
                addCollect.setChecked(true);
                if (!isAdded()) {
                    return;
                }
                ToastDialog toast = new ToastDialog(getSherlockActivity());
                toast.setMessage(new MessageDialogInfo(getResources().getString(R.string.addCollectFalse)));

            }
        });
    }

    private void removeCollect() {
        addCollect.setEnabled(false);
        ConnRequest request = new ConnRequest("irms_deleteBookMark");
        request.addProperty(new Rdid(DataSetting.getAppsetting().getRdid(null)));
        request.addProperty(new Password(MD5Utils.encode(DataSetting.getAppsetting().getPassword(null))));
        request.addProperty(new ItemNo(itemNo));
        ServiceConnect.getIrmsResult(request, new ConnCallBack<IrmsResult>() {
            @Override
            public void onSuccess(IrmsResult result, int statusCode) {
                addCollect.setEnabled(true);
                if (!isAdded()) {
                    return;
                }
                // The opposite of addCollect: success leaves the toggle checked, meaning not
                // bookmarked, and failure returns it to unchecked.
                if (result.getResult() == null || !String.valueOf(1).equals(result.getResult())) {
                    addCollect.setChecked(false);
                    ToastDialog toast = new ToastDialog(getSherlockActivity());
                    toast.setMessage(new MessageDialogInfo(getResources().getString(R.string.cancelCollectFalse) + "\n" + result.getMsg()));
                } else {
                    addCollect.setChecked(true);
                }
            }

            @Override
            public void onError(CallBackFace.ConnError err) {
                addCollect.setEnabled(true);
                addCollect.setChecked(false);
                if (!isAdded()) {
                    return;
                }
                ToastDialog toast = new ToastDialog(getSherlockActivity());
                toast.setMessage(new MessageDialogInfo(getResources().getString(R.string.cancelCollectFalse)));

            }
        });
    }

    /**
     * Tag is handed to the loader and back to its callbacks unchanged; setDetail passes "".
     */
    private void setBitMap(String url, String Tag) {
        Bitmap bit = null;
        if (url == null || "".equals(url)) {
            cover.setImageResource(R.drawable.cover_default);
        } else {
            // A bitmap returned at once is shown directly. When null comes back, the default cover
            // is shown until imageLoaded or imageloadedfalse replaces it.
            bit = asyncLoader.loadBitmap(url, Tag, true, new AsyncLoader.ImageCallback() {

                @Override
                public void imageLoaded(Bitmap bitmap, String Tag) {
                    cover.setImageBitmap(bitmap);
                }

                @Override
                public void imageloadedfalse(String Tag) {
                    cover.setImageResource(R.drawable.cover_default);
                }
            });
            if (bit != null) {
                cover.setImageBitmap(bit);
            } else {
                cover.setImageResource(R.drawable.cover_default);
            }
        }

    }

    private class BtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.addCollect:
                    // a checked toggle stands for an item that is not bookmarked
                    boolean isCheck = ((ToggleButton) v).isChecked();
                    // ToggleButton flips its state before calling the listener, so isCheck is the
                    // new state. Tapping an unchecked (bookmarked) toggle makes it checked and
                    // calls removeCollect; a failure then flips it back.
                    if (isCheck) {
                        removeCollect();
                    } else {
                        addCollect();
                    }
                    break;

            }
        }
    }

}
