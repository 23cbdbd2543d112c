/*
 * Full-screen confirmation dialog with a toggle that controls whether the dialog should appear
 * again. A tap on the row view flips the toggle. The confirm button either hands off to the
 * callback or, with no callback, saves the inverted toggle state to the app's show-search-ensure
 * setting and dismisses. showMessage only shows the dialog, because nothing here sets the title or
 * message text.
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
import android.widget.ToggleButton;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

public class SearchEnsureDialog extends Dialog {

    private DialogCallBack callBack;
    private TextView title, message;
    private Button positive;
    private MessageDialogInfo msg;
    private View.OnClickListener clickListener;
    private ToggleButton enableShowTB;
    private View enableShow;

    public SearchEnsureDialog(Context context) {
        super(context, R.style.FullScreen_Dialog);
        initDialog();
    }

    private void initDialog() {
        setContentView(R.layout.searchensure_dialog);
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        mWindow.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels;
        lp.height = dm.heightPixels;
        onWindowAttributesChanged(lp);

        title = (TextView) findViewById(R.id.title_text);
        message = (TextView) findViewById(R.id.message_text);
        positive = (Button) findViewById(R.id.positive);

        enableShowTB = (ToggleButton) findViewById(R.id.enableShowTB);


        // The whole row is clickable, so a tap anywhere on it toggles the switch, not only a tap
        // on the toggle itself.
        enableShow = findViewById(R.id.enableShow);

        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.positive:
                        if (callBack != null) {
                            callBack.onPositive(SearchEnsureDialog.this);
                        } else {
                            // The setting stores the opposite of the toggle: checked means do not
                            // show again, so a checked toggle saves false.
                            DataSetting.getAppsetting().setShowSearchEnsure(!enableShowTB.isChecked());
                            dismiss();
                        }
                        break;
                    case R.id.negative:
                        if (callBack != null) {
                            callBack.onNegative(SearchEnsureDialog.this);
                        }
                        break;
                    case R.id.enableShow:
                        // Flipping by hand keeps the toggle in step with row taps; taps on the
                        // toggle itself change it directly.
                        enableShowTB.setChecked(!enableShowTB.isChecked());
                        break;
                }
            }
        };
        positive.setOnClickListener(clickListener);
        enableShow.setOnClickListener(clickListener);
    }


    public void showMessage() {
        show();
    }
}
