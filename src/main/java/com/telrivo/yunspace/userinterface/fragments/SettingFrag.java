/*
 * Shows the personal settings screen and keeps its reader open switch in step with the server.
 * onCreate reads the stored rdid and password once. onCreateView wires one shared ClickListener to
 * every entry and asks for the space reader, whose callback enables the switch and sets its state.
 * Toggling the switch sends the new 0/1 value with the MD5 of the password, and StatusCallBack
 * either keeps it or restores the last confirmed value. Choosing a library or logging out first
 * shows a confirm dialog, whose positive button clears the stored login data and opens
 * LoginActivity.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.IsOpen;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.domain.SpaceReader;
import com.telrivo.yunspace.domain.Status;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;
import com.telrivo.yunspace.userinterface.LoginActivity;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.dialog.BottomSelectDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

/**
 * 注销、设置、关于主程序
 */
public class SettingFrag extends SherlockFragment implements ActionControl {

    //读者信息
    private String rdid;
    private String password;
    //阅读器
    private SpaceReader spaceReader;

    /**
     * 根布局
     */
    private View rootView;
    //主界面按钮
    private ToggleButton openSwitch; //开关
    private View selectLib; //选择图书馆
    private View logout; //注销
    private View userInfo;
    private View collects;
    private View irmsHistory;
    private View aboutApp;
    private View RdScore; //积分

    private ActionBarTool barTool;

    //对话框与点击事件
    private BottomSelectDialog selectDialog;
    private View.OnClickListener clickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reader id and password are read once here, so sendIsOpen always sends the values
        // that were stored when the fragment was created.
        rdid = DataSetting.getAppsetting(getActivity().getApplicationContext()).getRdid(null);
        password = DataSetting.getAppsetting().getPassword(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // barTool must already be set through setActionBarTool before the fragment resumes,
        // because it is used here without a null check.
        barTool.onResume();
        barTool.setTitle(R.string.AboutMe);
    }

    @Override
    public void setActionBarTool(ActionBarTool actionBarTool) {
        this.barTool = actionBarTool;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting_layout, container, false);

        openSwitch = (ToggleButton) rootView.findViewById(R.id.openSwitch);
        selectLib = rootView.findViewById(R.id.selectLib);
        logout = rootView.findViewById(R.id.logout);
        userInfo = rootView.findViewById(R.id.userInfo);
        collects = rootView.findViewById(R.id.collects);
        irmsHistory = rootView.findViewById(R.id.irmsHistory);
        aboutApp = rootView.findViewById(R.id.aboutApp);
        RdScore = rootView.findViewById(R.id.RdScore);

        //设置点击事件
        clickListener = new ClickListener();
        selectLib.setOnClickListener(clickListener);
        logout.setOnClickListener(clickListener);
        userInfo.setOnClickListener(clickListener);
        collects.setOnClickListener(clickListener);
        irmsHistory.setOnClickListener(clickListener);
        aboutApp.setOnClickListener(clickListener);
        openSwitch.setOnClickListener(clickListener);
        RdScore.setOnClickListener(clickListener);

        //初始开关无法点击
        openSwitch.setEnabled(false);

        // The switch stays disabled until SpaceReaderGeter receives a non-null reader.
        getSpaceReader();

        return rootView;
    }

    /**
     * 获取空间阅读器信息
     */
    private void getSpaceReader() {
        // The result arrives asynchronously in SpaceReaderGeter, which either enables the switch
        // or keeps it disabled.
        DataSetting.getAppsetting().getSpaceReader(new SpaceReaderGeter());
    }

    /**
     * 设置空间阅读器
     *
     * @param isOpen
     */
    private void sendIsOpen(boolean isOpen) {
        // The switch is disabled while the request is in flight so a second toggle can't be sent.
        // StatusCallBack enables it again on both success and failure.
        openSwitch.setEnabled(false);
        // The boolean is mapped to the server flag, for example checked gives 1 and unchecked
        // gives 0. The same value is handed to StatusCallBack so it can be stored on success.
        int open = 0;
        if (isOpen)
            open = 1;

        Request request = new ConnRequest("sendMySpaceRreader");
        request.setHttpType(1);
        request.addProperty(new Rdid(rdid));
        // The server receives the MD5 digest of the stored password, not the plain text.
        request.addProperty(new Password(MD5Utils.encode(password)));
        request.addProperty(new IsOpen(open));
        // The callback keeps the requested flag so it can copy it into spaceReader only after the
        // server confirms it.
        ServiceConnect.getStatus(request, new StatusCallBack(open));
    }

    /**
     * 显示注销或者选择图书馆的确认对话框
     *
     * @param method
     */
    private void showLogoutEnsure(String method) {
        // The dialog is created lazily and then reused for both the logout and the library
        // selection confirmations.
        if (selectDialog == null) {
            selectDialog = new BottomSelectDialog(rootView.getContext());
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.logoutselect_dialog, null);

        Button positive = (Button) view.findViewById(R.id.positive);
        Button negative = (Button) view.findViewById(R.id.negative);
        // The button's text and tag both hold the localized action string. The positive case in
        // ClickListener compares the tag with the selectLib string to decide whether to also clear
        // the library info.
        positive.setText(method);
        positive.setTag(method);

        // Both dialog buttons share the fragment's listener, so their clicks arrive at the
        // positive and negative cases of ClickListener.
        positive.setOnClickListener(clickListener);
        negative.setOnClickListener(clickListener);

        selectDialog.addContentView(view, params);
        selectDialog.show();
    }

    /**
     * 空间阅读器获取回调
     */
    private class SpaceReaderGeter implements SettingGeter<SpaceReader> {
        @Override
        public void getData(SpaceReader spaceReader) {
            // The stored reader is the confirmed state that StatusCallBack later updates or falls
            // back to.
            SettingFrag.this.spaceReader = spaceReader;
            if (SettingFrag.this.spaceReader != null) {
                //设置开关可点击
                openSwitch.setEnabled(true);
                //根据开关状态改变图片与换上相应开关
                if (SettingFrag.this.spaceReader.getIsOpen() == 0) {
                    // An isOpen of 0 means unchecked with the off image. Any other value means
                    // checked with the on image.
                    openSwitch.setChecked(false);
                    openSwitch.setBackgroundResource(R.drawable.openswitch_off);
                } else {
                    openSwitch.setChecked(true);
                    openSwitch.setBackgroundResource(R.drawable.openswitch_on);
                }
            } else {
                openSwitch.setEnabled(false);
            }
        }

        /**
         * A failed read leaves the switch disabled, so the user cannot toggle it.
         */
        @Override
        public void getError() {
            //设置开关无法点击
            openSwitch.setEnabled(false);
        }

    }

    //对阅读器开关数据请求的回调
    private class StatusCallBack extends ConnCallBack<Status> {

        /**
         * Holds the requested flag, 0 or 1, that this request tried to set.
         */
        private int isOpen;

        public StatusCallBack(int isOpen) {
            this.isOpen = isOpen;
        }

        @Override
        public void onSuccess(Status info, int statusCode) {
            // Only a true status stores the new value; a false one reverts the switch as an error does.
            if (info.isStatus()) {
                openSwitch.setEnabled(true);
                // Recording the new value here makes later reverts in onError restore this state
                // instead of the older one.
                spaceReader.setIsOpen(this.isOpen);
            } else {
                onError(null);
            }
        }

        @Override
        public void onError(CallBackFace.ConnError err) {
            // The switch is rolled back to the last confirmed spaceReader value. For example, if
            // the user checked it (1) but the stored value is still 0, it returns to unchecked
            // with the off image.
            openSwitch.setEnabled(true);

            if (spaceReader.getIsOpen() == 0) {
                openSwitch.setChecked(false);
                openSwitch.setBackgroundResource(R.drawable.openswitch_off);
            } else {
                openSwitch.setChecked(true);
                openSwitch.setBackgroundResource(R.drawable.openswitch_on);
            }
        }
    }

    //界面点击事件
    private class ClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dispatches by view id, because a single listener serves all the screen entries and
            // both dialog buttons.
            switch (v.getId()) {
                case R.id.userInfo: //用户信息
                    Intent intent = new Intent(getSherlockActivity(), SecondActivity.class);
                    // Each entry opens SecondActivity with its own fragmenttype extra and request
                    // code 0.
                    intent.putExtra("fragmenttype", 122);
                    startActivityForResult(intent, 0);
                    break;

                case R.id.collects: //我的收藏
                    Intent intent2 = new Intent(getSherlockActivity(), SecondActivity.class);
                    intent2.putExtra("fragmenttype", 137);
                    startActivityForResult(intent2, 0);
                    break;

                case R.id.irmsHistory: //全文传递
                    Intent irmsHistory = new Intent(getSherlockActivity(), SecondActivity.class);
                    irmsHistory.putExtra("fragmenttype", 156);
                    startActivityForResult(irmsHistory, 0);
                    break;

                case R.id.selectLib: //选择图书馆
                    String selectLib = getString(R.string.selectLib);
                    showLogoutEnsure(selectLib);
                    break;

                case R.id.aboutApp: //关于软件
                    Intent intent1 = new Intent(getSherlockActivity(), SecondActivity.class);
                    intent1.putExtra("fragmenttype", 141);
                    startActivityForResult(intent1, 0);
                    break;

                case R.id.logout: //注销
                    String logout = getString(R.string.logout);
                    showLogoutEnsure(logout);
                    break;

                case R.id.openSwitch: //开关
                    //开关改变图片
                    if (openSwitch.isChecked())
                        openSwitch.setBackgroundResource(R.drawable.openswitch_on);
                    else
                        openSwitch.setBackgroundResource(R.drawable.openswitch_off);
                    // ToggleButton has already flipped its checked state when onClick runs, so
                    // isChecked is the newly requested value. The image is switched before the
                    // server answers.
                    sendIsOpen(openSwitch.isChecked());
                    break;

                // Choosing a library and logging out both clear rdid, password, login time, reader, space reader and collections before
                // returning to LoginActivity. Only the library choice also clears the global
                // library info.
                case R.id.positive: //点击确认、注销图书馆
                    // The tag was set in showLogoutEnsure to the text of the action that was
                    // confirmed.
                    if (v.getTag().toString().equals(getString(R.string.selectLib))) {
                        DataSetting.getAppsetting().setGlobalLibraryInfo(null);
                    }

                    DataSetting.getAppsetting().setRdid(null);
                    DataSetting.getAppsetting().setPassword(null);
                    DataSetting.getAppsetting().setLastLoginTime(null);
                    DataSetting.getAppsetting().setReader(null);
                    DataSetting.getAppsetting().setSpaceReader(null);
                    DataSetting.getAppsetting().setCollectBookrecnoes(null);
                    Intent intent4 = new Intent(getSherlockActivity(), LoginActivity.class);
                    getActivity().startActivity(intent4);
                    // Finishing the current activity after starting LoginActivity removes the
                    // settings screen from the back stack.
                    getActivity().finish();

                case R.id.negative: //点击取消、关闭对话框
                    // Also reached from the positive case, which has no break, so confirming also
                    // dismisses the dialog.
                    selectDialog.dismiss();
                    break;
            }
        }
    }
}
