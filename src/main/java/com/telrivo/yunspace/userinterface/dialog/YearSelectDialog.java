/*
 * Full-screen dialog with a number picker for choosing a year from 1900 up to the year passed to
 * the constructor, which is also the starting value. A confirm tap hands control to the callback
 * set by setCallBack, or dismisses the dialog when there is none. The chosen year is read through
 * getVelue.
 */
package com.telrivo.yunspace.userinterface.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;

import com.telrivo.yunspace.R;

public class YearSelectDialog extends Dialog {
    private DialogCallBack callBack;
    private Button positive;
    private NumberPicker year;
    private View.OnClickListener clickListener;
    private int pickYear;

    public YearSelectDialog(Context context,int year) {
        super(context, R.style.FullScreen_Dialog);
        // Stored before initDialog, because the picker's upper bound and initial value are read
        // from it there.
        this.pickYear = year;
        initDialog();
    }

    private void initDialog(){
        setContentView(R.layout.yearselect_dialog);
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        onWindowAttributesChanged(lp);

        year = (NumberPicker)findViewById(R.id.year);
        positive =(Button)findViewById(R.id.positive);

        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                switch (v.getId())
                {
                    case R.id.positive:
                        if(callBack!=null){
                            // The callback owns dismissal, so it can read getVelue while the
                            // dialog is still open.
                            callBack.onPositive(YearSelectDialog.this);
                        }else {
                            dismiss();
                        }
                        break;
                    case R.id.negative:
                        if(callBack!=null){
                            callBack.onNegative(YearSelectDialog.this);
                        }
                        break;
                }
            }
        };
        positive.setOnClickListener(clickListener);

        year.setMinValue(1900);
        year.setMaxValue(pickYear);
        year.setValue(pickYear);
        // Holding a picker arrow steps the value every 100 ms.
        year.setOnLongPressUpdateInterval(100);
    }

    /**
     * Returns the picker's current value, which stays between 1900 and the year given to the
     * constructor.
     */
    public int getVelue(){
        return year.getValue();
    }


    public void setCallBack(DialogCallBack callBack) {
        this.callBack = callBack;
    }
}
