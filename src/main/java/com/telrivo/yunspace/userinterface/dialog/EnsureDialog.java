/*
 * Full-screen confirmation dialog with an optional title, an optional message and a single confirm
 * button. setMessage stores the text and the callback, then calls showMessage, which fills the two
 * text views and shows the dialog. The constructor inflates the layout, so both methods can run
 * right after construction. A confirm tap goes to the callback's onPositive, or dismisses the
 * dialog when no callback was given.
 */
package com.telrivo.yunspace.userinterface.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

public class EnsureDialog extends Dialog {
    private DialogCallBack callBack;
    private TextView title,message;
    private Button positive;
    private MessageDialogInfo msg;
    private View.OnClickListener clickListener;

    public EnsureDialog(Context context) {
        super(context, R.style.FullScreen_Dialog);
        initDialog();
    }

    private void initDialog() {
        setContentView(R.layout.ensure_dialog);
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width and height both take the display's pixel size, so the window covers the whole
        // screen.
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        onWindowAttributesChanged(lp);

        title = (TextView) findViewById(R.id.title_text);
        message = (TextView)findViewById(R.id.message_text);
        positive =(Button)findViewById(R.id.positive);

        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                switch (v.getId())
                {
                    case R.id.positive:
                        // When a callback is present it owns dismissal, so onPositive must close
                        // the dialog itself if that is wanted.
                        if(callBack!=null){
                            callBack.onPositive(EnsureDialog.this);
                        }else {
                            dismiss();
                        }
                        break;
                    case R.id.negative:
                        if(callBack!=null){
                            callBack.onNegative(EnsureDialog.this);
                        }
                        break;
                }
            }
        };
        positive.setOnClickListener(clickListener);
    }

    public void setMessage(MessageDialogInfo msg,DialogCallBack callBack)
    {
        this.callBack = callBack;
        this.msg = msg;
        showMessage();
    }

    public void showMessage()
    {
        String titleText = msg.getTitle();
        // A null title hides its view with GONE instead of leaving an empty line. Nothing here
        // sets the view visible again, so a later message that has a title keeps the view hidden.
        if(titleText!=null){
            title.setText(msg.getTitle());
        }else{
            title.setVisibility(View.GONE);
        }
        String msgText = msg.getMessage();
        if(msgText!=null){
            message.setText(msg.getMessage());
        }else{
            message.setVisibility(View.GONE);
        }
        show();
    }
}
