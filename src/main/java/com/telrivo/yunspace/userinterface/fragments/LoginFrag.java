/*
 * Shows the sign-in screen for the library chosen earlier and turns the reader id and password the
 * user enters into a logged-in session. onCreateView fills the id field and the library name from
 * DataSetting, or swaps itself for the library chooser when no library is stored. The login button
 * and the keyboard's Done action both lead to sendLogin, which checks the input, saves the
 * credentials and waits for DataSetting.getReader to answer asynchronously. On success it records
 * the login, registers the device for push through PullTools and replaces the current activity
 * with YUNUserSpaceActivity; on failure it re-enables the button and shows an alert.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.connect.service.Connection;
import com.telrivo.widget.SizeListenerLayout;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.GlobalLibraryInfo;
import com.telrivo.yunspace.domain.Reader;
import com.telrivo.yunspace.pull.PullTools;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;
import com.telrivo.yunspace.userinterface.YUNUserSpaceActivity;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.DialogFactory;
import com.telrivo.yunspace.userinterface.tools.FragmentFactory;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

/**
 * Implements ActionControl but ignores the tool it is given, so this screen sets no action bar
 * title or buttons of its own.
 */
public class LoginFrag extends SherlockFragment implements ActionControl {
    private static final String TAG = "LoginFrag";
    private View rootView;
    private EditText rdidText;
    private EditText passwordText;
    private Button login, back;
    private TextView libName;
    private String rdid, password;
    private GlobalLibraryInfo globalLibraryInfo;
    private ImageView logo;
    private Dialog statusDialog;
    private SizeListenerLayout sizelisterner_lay;
    /**
     * Logo height taken at the first size change and used as the full-size reference; -1 means not
     * yet measured.
     */
    private int logoSize = -1;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root element's layout_ attributes are not turned into
        // layout params here.
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.login_layout, null);
        sizelisterner_lay = (SizeListenerLayout) rootView.findViewById(R.id.sizelisterner_lay);
        logo = (ImageView) rootView.findViewById(R.id.logo);
        libName = (TextView) rootView.findViewById(R.id.libName);
        rdidText = (EditText) rootView.findViewById(R.id.rdid);
        passwordText = (EditText) rootView.findViewById(R.id.password);
        login = (Button) rootView.findViewById(R.id.login);
        back = (Button) rootView.findViewById(R.id.back);
        View.OnClickListener clickListener = new BtnClickListener();
        login.setOnClickListener(clickListener);
        back.setOnClickListener(clickListener);
        // The stored password is kept in the field but not put into passwordText; sendLogin
        // overwrites it with whatever the user types.
        rdid = DataSetting.getAppsetting(getActivity()).getRdid(null);
        password = DataSetting.getAppsetting(getActivity()).getPassword(null);
        rdidText.setText(rdid);
        globalLibraryInfo = DataSetting.getAppsetting(getActivity()).getGlobalLibraryInfo(null);
        // Without a stored library there is nothing to log into, so the chooser replaces this
        // fragment and the rest of the setup is skipped, including the editor and size listeners.
        if (globalLibraryInfo == null) {
            toSelectGlobalLibrary();
            return rootView;
        }
        libName.setText(globalLibraryInfo.getGlobalLibraryName());
        String globalLibraryUrl = globalLibraryInfo.getLibraryLogoUrl();
        // A bundled drawable id wins over a logo URL. A non-empty URL only makes the view visible,
        // and with neither the logo is removed from the layout with GONE.
        if (globalLibraryInfo.getLibraryLogoRes() != 0) {
            logo.setVisibility(View.VISIBLE);
            logo.setImageResource(globalLibraryInfo.getLibraryLogoRes());
        } else if (globalLibraryUrl != null && !"".equals(globalLibraryUrl)) {
            logo.setVisibility(View.VISIBLE);
            // TODO 解析logo图片
        } else {
            logo.setVisibility(View.GONE);
        }
        Connection.isConn(getActivity());
        // One listener serves both fields: Done on the password logs in and Next on the id moves
        // to the password.
        TextView.OnEditorActionListener actionListener = new EditorActionListener();
        passwordText.setOnEditorActionListener(actionListener);
        rdidText.setOnEditorActionListener(actionListener);
        // Hide the logo while the layout is shrunk (e.g. by the soft keyboard)
        sizelisterner_lay.setSizeChangeListener(new SizeListenerLayout.SizeChangeListener() {
            @Override
            public void onSizeChange(int w, int h, int oldw, int oldh) {
                // The first callback fixes the reference height. If the logo later measures at
                // most 80% of it, it is hidden with INVISIBLE, which keeps its space; e.g. a
                // reference of 200 gives a threshold of 160, so a 150 logo is hidden and a 170 one
                // is shown.
                if (logoSize < 0) {
                    logoSize = logo.getMeasuredHeight();
                }
                if (logoSize * 0.8 >= logo.getMeasuredHeight()) {
                    logo.setVisibility(View.INVISIBLE);
                } else {
                    logo.setVisibility(View.VISIBLE);
                }
            }
        });
        return rootView;
    }

    /**
     * Login hides the soft keyboard before starting sendLogin; back returns to the library
     * chooser.
     */
    private class BtnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v == login) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(passwordText.getWindowToken(), 0);
                }
                sendLogin();
            } else if (v == back) {
                toSelectGlobalLibrary();
            }
        }
    }

    /**
     * Removes this fragment and adds the one FragmentFactory builds for 142 into R.id.main_frame,
     * both in one committed transaction.
     */
    private void toSelectGlobalLibrary() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        Fragment frag = FragmentFactory.getFreagment(142, null);
        fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.main_frame, frag);
        fragmentTransaction.commit();
    }

    private void sendLogin() {
        rdid = rdidText.getEditableText().toString();
        password = passwordText.getEditableText().toString();

        // "".endsWith(x) is true only when x is empty, so an empty id, then an empty password, is
        // rejected with its own toast and no request is sent.
        if (rdid == null || "".endsWith(rdid)) {
            Toast.makeText(getActivity(), R.string.rdidNull, Toast.LENGTH_SHORT).show();
        } else if (password == null || "".endsWith(password)) {
            Toast.makeText(getActivity(), R.string.passwordNull, Toast.LENGTH_SHORT).show();
        } else {
            // The status dialog is built once and reused for later attempts.
            if (statusDialog == null) {
                statusDialog = DialogFactory.loginStatusDialog(getActivity(), new MessageDialogInfo(getString(R.string.onLogin), null));
            }
            statusDialog.show();
            // The button stays unclickable until getError restores it, so another tap on it cannot
            // start a second login.
            login.setText(R.string.onLogin);
            login.setClickable(false);
            // Credentials are stored before getReader runs and are not cleared when it reports an
            // error.
            DataSetting.getAppsetting(getActivity()).setPassword(password);
            DataSetting.getAppsetting(getActivity()).setRdid(rdid);

            DataSetting.getAppsetting(getActivity()).getReader(new SettingGeter<Reader>() {
                @Override
                public void getError() {
                    // Failure path: restores the button text and clickability, closes the status
                    // dialog and shows an alert that has only an OK button.
                    login.setText(R.string.login);
                    login.setClickable(true);
                    statusDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.loginfalse);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }

                @Override
                public void getData(Reader data) {
                    // Success path: saves the credentials again, with the login time in
                    // milliseconds and a login status of 1.
                    DataSetting.getAppsetting(getActivity()).setPassword(password);
                    DataSetting.getAppsetting(getActivity()).setRdid(rdid);
                    DataSetting.getAppsetting(getActivity()).setLastLoginTime(System.currentTimeMillis());
                    DataSetting.getAppsetting(getActivity()).setLoginStatic(1);
                    String udid = JPushInterface.getUdid(getActivity());
                    // Hyphens are removed from the JPush UDID before it is sent; e.g. a1-b2
                    // becomes a1b2.
                    udid = udid.replaceAll("-", "");
                    if (statusDialog != null) {
                        statusDialog.dismiss();
                    }
                    // Push registration runs in the background and its result is only logged, so
                    // the navigation below neither waits for it nor depends on it.
                    PullTools.regisgerPullForService(udid, rdid, new ConnCallBack<Integer>() {
                        @Override
                        public void onSuccess(Integer returnClass, int statusCode) {
                            if (returnClass == 1) {
                                Log.d(TAG, "向ICS注册 成功");
                            } else {
                                Log.d(TAG, "向ICS注册 失败");
                            }
                        }

                        @Override
                        public void onError(CallBackFace.ConnError error) {
                            Log.d(TAG, "向ICS注册 错误" + error.statusCode + "   " + error.connMessage);
                        }
                    });
                    // Opens the user space and finishes the hosting activity, so back does not
                    // return to this login screen.
                    Intent intent = new Intent(getActivity(), YUNUserSpaceActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            });

        }
    }//登录

    /**
     * Returning true consumes the editor action; any other field or action returns false and keeps
     * the default handling.
     */
    private class EditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean flag = false;
            if ((v == passwordText) && (actionId == EditorInfo.IME_ACTION_DONE)) {
                sendLogin();
                flag = true;
            } else if (v == rdidText && actionId == EditorInfo.IME_ACTION_NEXT) {
                passwordText.setFocusable(true);
                passwordText.requestFocus();
                flag = true;
            }
            return flag;
        }

    }

    @Override
    public void setActionBarTool(ActionBarTool tool) {
    }

}
