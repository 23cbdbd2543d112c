/*
 * Full-screen busy indicator that cannot be cancelled. showMessage fills its single text line and
 * shows it, and the caller must dismiss it.
 */
package com.telrivo.yunspace.userinterface.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

public class ProgressDialog extends Dialog {

    private MessageDialogInfo msg;

    public ProgressDialog(Context context) {
        super(context, R.style.FullScreen_Dialog);
        initDialog();
    }

    private void initDialog() {
        setContentView(R.layout.progress_dialog);
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        onWindowAttributesChanged(lp);
        // With cancelable off, the back key does not close the dialog, so only an explicit dismiss
        // removes it.
        setCancelable(false);
    }

    public void setMessage(MessageDialogInfo msg) {
        this.msg = msg;
        showMessage();
    }

    public void showMessage() {
        TextView message = (TextView) findViewById(R.id.message);
        String title = msg.getTitle();
        // The title wins, and the message is used only when the title is null. For example, a null
        // title with the message "Loading" shows "Loading".
        if(title == null){
            title = msg.getMessage();
        }
        message.setText(title);
        show();
    }
}
