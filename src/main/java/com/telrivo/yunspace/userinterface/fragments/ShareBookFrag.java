/*
 * Sends a reader's written recommendation for one book and closes the screen once the share
 * succeeds. The book comes from the fragment arguments under BUNDLE_BIBLIOS. The button sends a
 * bookRecommend request with the rdid, the MD5 of the password, the reason text and the book
 * record number. On success a toast dialog appears and a delayed message is posted. The Handler
 * closes the dialog and finishes the activity either after three seconds or at once when the user
 * taps the dialog's positive button. onCreate also narrows the window to nine tenths of the screen
 * width.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.Bookrecno;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.connection.property.Reason;
import com.telrivo.yunspace.domain.Biblios;
import com.telrivo.yunspace.domain.Status;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.DialogFactory;

/**
 * 书分享
 */

public class ShareBookFrag extends SherlockFragment implements ActionControl {

    /**
     * Sets how long, in milliseconds, the success dialog stays before the activity finishes.
     */
    private static final long delayMillis = 3000;

    /**
     * This is the argument key, and the caller must put a Serializable Biblios under it.
     */
    public static final String BUNDLE_BIBLIOS = "biblios";

    //图书
    private Biblios biblios;

    private String rdid;
    private String password;

    /**
     * 根布局
     */
    private View rootView;

    /**
     * 分享语言
     */
    private EditText share;

    /**
     * 分享按钮
     */
    private Button doShare;
    private Dialog toastDialog;

    private Handler handler;
    private DisplayMetrics dm = new DisplayMetrics();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rdid = DataSetting.getAppsetting(getActivity()).getRdid(null);
        password = DataSetting.getAppsetting(getActivity()).getPassword(null);

        //当消息被处理时关闭activity
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only the first message that finds the dialog showing finishes the activity. A
                // later message, such as the delayed one after the user has tapped, returns false
                // and does nothing.
                if (toastDialog != null && toastDialog.isShowing()) {
                    toastDialog.dismiss();
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });

        //根据屏幕大小选择大小
        Window mWindow = getActivity().getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Multiplication happens before the integer division. For example, a screen 1080 px wide
        // gives 1080 * 9 / 10 = 972.
        lp.width = dm.widthPixels * 9 / 10;
        getActivity().onWindowAttributesChanged(lp);
    }

    @Override
    public void onResume(){
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Removes the pending delayed message so it cannot dismiss the dialog or finish the
        // activity after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (toastDialog != null && toastDialog.isShowing()) {
            toastDialog.dismiss();
        }
        toastDialog = null;
        super.onDestroy();
    }

    @Override
    public void setActionBarTool(ActionBarTool actionBarTool) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.sharebook_layout, container, false);

        // The arguments must be present and contain BUNDLE_BIBLIOS. Otherwise doShare fails when
        // it reads the record number.
        biblios = (Biblios) getArguments().getSerializable(BUNDLE_BIBLIOS);

        share = (EditText) rootView.findViewById(R.id.share);
        doShare = (Button) rootView.findViewById(R.id.doShare);

        doShare.setOnClickListener(new BtnClickListener());

        return rootView;
    }

    /**
     * 分享请求
     */
    private void doShare() {
        String reason = share.getEditableText().toString();
        // Empty text only shows a toast and sends no request. Text made only of spaces still
        // counts as non-empty.
        if (reason != null && ! "".equals(reason)) {
            ConnRequest request = new ConnRequest();
            request.setRequestKey("bookRecommend");
            request.addProperty(new Rdid(rdid));
            String MD5password = MD5Utils.encode(password);
            request.addProperty(new Password(MD5password));
            request.addProperty(new Reason(reason));
            request.addProperty(new Bookrecno(biblios.getBookrecno()));
            request.setHttpType(1);

            ServiceConnect.getStatus(request, new SendShareCallBack());
        } else
            Toast.makeText(getSherlockActivity(), R.string.ShareNull, Toast.LENGTH_LONG).show();
    }

    private class DialogCallBack implements DialogFactory.CallBack {

        @Override
        public void onPositive(Dialog dialog) {
            //点击事件进行时触发
            handler.sendMessage(handler.obtainMessage()); //当用户点击对话框时进行关闭
        }

        @Override
        public void onNegative(Dialog dialog) {

        }
    }

    /**
     * 处理分享后信息
     */
    private class SendShareCallBack extends ConnCallBack<Status> {

        @Override
        public void onSuccess(Status info, int statusCode) {
            // The response can arrive after the fragment is detached. In that case it is ignored
            // rather than touching a missing activity.
            if (getActivity() == null) {
                return;
            }
            if (info != null && info.isStatus()) {
                if (toastDialog == null) { //构造对话框结构
                    // The dialog is built once with empty text. Its text view is filled in below
                    // each time it is shown.
                    toastDialog = DialogFactory.toastDialog(getSherlockActivity(), "", new DialogCallBack());
                }
                TextView text = (TextView) toastDialog.findViewById(R.id.toast_text);
                //设置对话框内容与显示
                text.setText(R.string.ShareSuccess);
                // Once the dialog is visible, the activity finishes after delayMillis unless the
                // user taps first.
                toastDialog.show();
                //延时三秒关闭该页面
                handler.sendMessageDelayed(handler.obtainMessage(), delayMillis);
            } else {
                // A null status or a false status gets the same failure toast as a network error.
                Toast.makeText(getActivity(), R.string.ShareFalse, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onError(CallBackFace.ConnError err) {
            if (getActivity() == null) {
                return;
            }
            Toast.makeText(getActivity(), R.string.ShareFalse, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 按钮点击事件监听
     */
    private class BtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            doShare();
        }
    }
}
