/*
 * Full-screen toast-style dialog that shows one line of text and closes itself after a delay
 * scaled to the text length. showMessage sets the text, shows the dialog and posts a delayed
 * message. The handler then dismisses the dialog and reports onNegative to any callback set
 * through setCallBack.
 */
package com.telrivo.yunspace.userinterface.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

public class ToastDialog extends Dialog {
    private DialogCallBack callBack;
    private TextView toast_text;
    private MessageDialogInfo msg;
    /**
     * The handler is bound to the looper of the thread that constructs the dialog, so the delayed
     * close runs on that thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            dismiss();
            if(callBack!=null){
                callBack.onNegative(ToastDialog.this);
            }
            return true;
        }
    });

    public ToastDialog(Context context) {
        super(context, R.style.FullScreen_Dialog);
        initDialog();
    }


    private void initDialog()
    {
        setContentView(R.layout.toast_layout);
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        onWindowAttributesChanged(lp);

        toast_text = (TextView) findViewById(R.id.toast_text);

    }

    public void setMessage(MessageDialogInfo msg)
    {
        this.msg = msg;
        showMessage();
    }

    public void showMessage(){
        String title = msg.getTitle();
        // The title is shown when present; the message is used only when the title is null.
        if(title == null){
            title = msg.getMessage();
        }
        toast_text.setText(title);
        show();

        // Display time grows with text length, clamped to 1-5 seconds
        long delayMillis = title.length()/4 *1000;
        // Integer division drops the remainder. A 10-character text gives 2000 ms, 3 characters
        // give 0, which is raised to 1000, and 30 characters give 7000, which is capped at 5000.
        delayMillis = Math.min(Math.max(1000,delayMillis),5000);
        handler.sendMessageDelayed(handler.obtainMessage(),delayMillis);
    }


    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }
}
