/*
 * Full-screen dialog with a title, a message and two buttons, confirm and cancel, separated by a
 * divider line. setMessage records the text and the callback, then calls showMessage, which fills
 * or hides the text views and shows the dialog. Both buttons report only to the callback, so with
 * no callback set, neither button closes the dialog. setPositiveVisibility and
 * setNegativeVisibility hide the divider whenever either button ends up GONE.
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

public class MessageDialog extends Dialog {
    private DialogCallBack callBack;
    private TextView title,message;
    private Button positive,negative;
    private View line;
    private MessageDialogInfo msg;
    private View.OnClickListener clickListener;
    public MessageDialog(Context context) {
        super(context,R.style.FullScreen_Dialog);
        initDialog();
    }

    private void initDialog(){
        setContentView(R.layout.messagetoast_layout);
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        onWindowAttributesChanged(lp);

        title = (TextView)findViewById(R.id.title_text);
        message = (TextView)findViewById(R.id.message_text);
        positive =(Button)findViewById(R.id.positive);
        negative = (Button)findViewById(R.id.negative);
        line =findViewById(R.id.line);

        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                switch (v.getId())
                {
                    case R.id.positive:
                        // Unlike the single-button dialogs, there is no dismiss fallback here, so
                        // closing is left entirely to the callback.
                        if(callBack!=null){
                            callBack.onPositive(MessageDialog.this);
                        }
                        break;
                    case R.id.negative:
                        if(callBack!=null){
                            callBack.onNegative(MessageDialog.this);
                        }
                        break;
                }
            }
        };
        positive.setOnClickListener(clickListener);
        negative.setOnClickListener(clickListener);
    }

    public void setMessage(MessageDialogInfo msg,DialogCallBack callBack)
    {
        this.callBack =callBack;
        this.msg = msg;
        showMessage();
    }

    public void showMessage()
    {
        String titleText = msg.getTitle();
        // A null title or message collapses its view with GONE. Neither view is reset to visible,
        // so a reused dialog keeps an earlier hidden view hidden.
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

    public void setPositiveVisibility(int visible){
        positive.setVisibility(visible);
        // The divider only makes sense between two buttons, so it goes when either button is GONE.
        // It is never shown again here, so hiding a button and then setting it back to VISIBLE
        // leaves the line hidden. INVISIBLE keeps the line.
        if(positive.getVisibility() == View.GONE
                || negative.getVisibility() == View.GONE){
            line.setVisibility(View.GONE);
        }
    }
    public void setNegativeVisibility(int visible){
        negative.setVisibility(visible);
        if(positive.getVisibility() == View.GONE
                || negative.getVisibility() == View.GONE){
            line.setVisibility(View.GONE);
        }
    }
}
