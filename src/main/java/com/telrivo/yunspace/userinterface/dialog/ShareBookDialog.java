/*
 * Full-screen dialog where the user types a reason and recommends a book to the server through a
 * bookRecommend request. A share tap reads the text box and builds the request from the reader id,
 * an MD5 hash of the password, the reason and the book record number, then sends it.
 * SendShareCallBack then shows either a success toast dialog or a failure Toast. After a success,
 * the handler closes both the toast dialog and this dialog, either three seconds later or at once
 * when the toast's positive action fires. Credentials passed as null are filled from the stored
 * app settings while the dialog is built.
 */
package com.telrivo.yunspace.userinterface.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.telrivo.yunspace.userinterface.tools.DialogFactory;

public class ShareBookDialog extends Dialog {
    /**
     * Wait, in milliseconds, before the success toast and this dialog close automatically.
     */
    private static final long delayMillis = 3000;
    private String rdid, password;
    private Biblios biblios;
    private Button close, doShare;
    private EditText share;
    private Handler handler;
    private Dialog toastDialog;

    public ShareBookDialog(Context context, String rdid, String password, Biblios biblios) {
        super(context, R.style.FullScreen_Dialog);
        this.rdid = rdid;
        this.password = password;
        this.biblios = biblios;
        initDialog();
        // Whichever message arrives first, the delayed one or the one from the toast's positive
        // action, closes both dialogs. A later message finds the toast no longer showing and
        // returns false, so this dialog is not dismissed twice.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (toastDialog != null && toastDialog.isShowing()) {
                    toastDialog.dismiss();
                    dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private void initDialog() {
        setContentView(R.layout.sharebook_layout);
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        onWindowAttributesChanged(lp);

        share = (EditText) findViewById(R.id.share);
        doShare = (Button) findViewById(R.id.doShare);
        close = (Button) findViewById(R.id.close);

        // Null credentials are read from the stored settings, with null passed as the argument to
        // each getter.
        if (rdid == null) {
            rdid = DataSetting.getAppsetting(getOwnerActivity()).getRdid(null);
        }
        if (password == null) {
            password = DataSetting.getAppsetting(getOwnerActivity()).getPassword(null);
        }

        BtnClickListener btnClickListener = new BtnClickListener();
        doShare.setOnClickListener(btnClickListener);
        close.setOnClickListener(btnClickListener);
    }


    private void doShare() {
        String reason = share.getEditableText().toString();
        // An empty reason is rejected with a Toast and no request is sent. Whitespace-only text
        // still passes this check.
        if(reason != null && !"".equals(reason)) {
            ConnRequest request = new ConnRequest();
            request.setRequestKey("bookRecommend");
            request.addProperty(new Rdid(rdid));
            // The request carries only the MD5 hash of the password, not the password itself.
            String MD5password = MD5Utils.encode(password);
            request.addProperty(new Password(MD5password));
            request.addProperty(new Reason(reason));
            request.addProperty(new Bookrecno(biblios.getBookrecno()));
            request.setHttpType(1);
            ServiceConnect.getStatus(request, new SendShareCallBack());
        }else{
            Toast.makeText(getContext(),R.string.ShareNull,Toast.LENGTH_LONG).show();
        }
    }

    private class BtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == close) {
                dismiss();
            } else if (v == doShare) {
                doShare();
            }
        }
    }

    private class SendShareCallBack extends ConnCallBack<Status> {
        @Override
        public void onSuccess(Status e, int statusCode) {
            if (e != null && e.isStatus()) {
                // The toast dialog is created once and reused on later successes. Its text is set
                // here on each success, because the factory receives an empty string.
                if (toastDialog == null) {
                    toastDialog = DialogFactory.toastDialog(getOwnerActivity(), "", new DialogCallBack());
                }
                TextView toastView = (TextView) toastDialog.findViewById(R.id.toast_text);
                toastView.setText(R.string.ShareSuccess);
                toastDialog.show();
                // Starts the three-second timer that closes both dialogs unless the toast's
                // positive action closes them first.
                handler.sendMessageDelayed(handler.obtainMessage(), delayMillis);
            } else {
                Toast.makeText(getContext(),R.string.ShareFalse,Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onError(CallBackFace.ConnError err) {
            Toast.makeText(getContext(),R.string.ShareFalse,Toast.LENGTH_LONG).show();
        }
    }

    private class DialogCallBack implements DialogFactory.CallBack {

        @Override
        public void onPositive(Dialog dialog) {
            handler.sendMessage(handler.obtainMessage());
        }

        @Override
        public void onNegative(Dialog dialog) {
        }
    }
}
