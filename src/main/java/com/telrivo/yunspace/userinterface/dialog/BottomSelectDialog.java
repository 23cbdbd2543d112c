/*
 * Dialog as wide as the screen that hosts one caller-supplied view in a content frame and treats a
 * tap on the surrounding background as a cancel. Views enter through addContentView, which
 * replaces any earlier view, so getCustomView and removeCustomView always act on at most one
 * child. A callback set through setCallBack takes over the background tap; without one, the dialog
 * dismisses itself.
 */
package com.telrivo.yunspace.userinterface.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.telrivo.yunspace.R;

public class BottomSelectDialog extends Dialog {
    private DialogCallBack callBack;
    private View background;
    private FrameLayout content;
    private View.OnClickListener clickListener;

    public BottomSelectDialog(Context context) {
        super(context, R.style.FullScreen_Dialog);
        initDialog();
    }

    private void initDialog() {
        setContentView(R.layout.bottomselect_dialog);

        // Only the width is forced to the display width; the height keeps whatever the window
        // attributes already held.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels;
        onWindowAttributesChanged(lp);

        background = findViewById(R.id.background);
        content = (FrameLayout) findViewById(R.id.content);

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.background:
                        // When a callback is set, it owns dismissal, so a callback whose
                        // onNegative does not dismiss leaves the dialog open.
                        if (callBack != null) {
                            callBack.onNegative(BottomSelectDialog.this);
                        } else {
                            dismiss();
                        }
                        break;
                }
            }
        };
        background.setOnClickListener(clickListener);
    }

    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        // Clearing first keeps the frame at a single child, which getCustomView relies on when it
        // reads index 0.
        content.removeAllViews();
        content.addView(view,layoutParams);
    }

    public View getCustomView(){
       return content.getChildCount()!=0 ? content.getChildAt(0) : null;
    }

    public void removeCustomView(){
        content.removeAllViews();
    }

    @Override
    public void show() {
        super.show();
    }

}
