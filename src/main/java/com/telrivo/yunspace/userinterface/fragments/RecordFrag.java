/*
 * Collects a title and content from the user and submits them as a message to the library service.
 * onCreate reads the reader id, password and global library info from settings, and onCreateView
 * binds the two text fields. onResume wires the action bar so its menu button calls sendInfo and
 * its home button finishes the activity. sendInfo checks both fields, locks the menu and shows a
 * progress dialog while the request runs. The callback unlocks the menu, dismisses the dialog, and
 * finishes the activity only on a "suc" result.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.DefaultProperty;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.Content;
import com.telrivo.yunspace.connection.property.GlobalLibraryCode;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.connection.property.Title;
import com.telrivo.yunspace.domain.GlobalLibraryInfo;
import com.telrivo.yunspace.domain.RecordResult;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.dialog.ProgressDialog;
import com.telrivo.yunspace.userinterface.dialog.ToastDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

/**
 * 记录页面
 */
public class RecordFrag extends SherlockFragment implements ActionControl{

    /**
     * Set through setActionBarTool, which must run before onResume because barTool is used there
     * without a null check.
     */
    private ActionBarTool barTool;
    private View rootView;
    private EditText title;
    private EditText content;
    private GlobalLibraryInfo globalLibraryInfo;
    private String rdid;
    private String password;
    /**
     * Created on the first send and set back to null after each handled reply, so the next send
     * builds a new dialog.
     */
    private ProgressDialog progressDialog;

    @Override
    public void setActionBarTool(ActionBarTool actionBarTool) {
        this.barTool = actionBarTool;
    }

    @Override
    public void onResume() {
        super.onResume();
        barTool.onResume();
        barTool.setHomeText(R.string.record);
        barTool.setMenuText(R.string.submitComment);
        barTool.setMenuClickListener(new ActionBarTool.OnMenuClickListener() {
            @Override
            public boolean onClick(View v) {
                sendInfo();
                return true;
            }
        });
        barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener() {
            @Override
            public boolean onClick(View v) {
                // Home closes the whole activity rather than popping a back-stack entry, and
                // returns false to report the click as unhandled.
                getActivity().finish();
                return false;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The settings are read once, when the fragment is created; the password is kept as stored
        // and is encoded only when sent.
        rdid = DataSetting.getAppsetting(getActivity().getApplicationContext()).getRdid(null);
        password = DataSetting.getAppsetting().getPassword(null);
        // globalLibraryInfo must be non-null, since sendInfo reads its library code without a
        // check.
        globalLibraryInfo = DataSetting.getAppsetting().getGlobalLibraryInfo(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.record_layout, container, false);
        title = (EditText) rootView.findViewById(R.id.title);
        content = (EditText) rootView.findViewById(R.id.content);
        return rootView;
    }

    /**
     * 发送数据
     */
    private void sendInfo(){
        String title1 = title.getText().toString();
        String content1 = content.getText().toString();
        // The title is checked before the content, so with both empty only the title prompt
        // appears; neither prompt branch locks the menu or opens the dialog.
        if(title1 != null && !title1.equals("")){
            if(content1 != null && !content1.equals("")){
                //如果已经被点击了，就不允许再执行点击动作
                barTool.setMenuEnable(false);

                if(progressDialog == null){
                    progressDialog = new ProgressDialog(rootView.getContext());
                }
                progressDialog.setMessage(new MessageDialogInfo(RecordFrag.this.getString(R.string.recording)));

                //认为title1和content1内容不为空
                Request request = new ConnRequest("saveleavemsg");
                request.addProperty(new Rdid(rdid));
                // The password travels MD5-encoded under the key "encrypt" rather than through a
                // Password property.
                request.addProperty(new DefaultProperty("encrypt", MD5Utils.encode(password)));
                request.addProperty(new GlobalLibraryCode(globalLibraryInfo.getGlobalLibraryCode()));
                request.addProperty(new Title(title1));
                request.addProperty(new Content(content1));
                ServiceConnect.getRecordResult(request, new ConnCallBack<RecordResult>() {
                    @Override
                    public void onSuccess(RecordResult info, int statusCode) {
                        // A page already left shows nothing more.
                        if (getSherlockActivity() == null)
                            return;
                        // Any result other than "suc" shows an error and keeps the page open.
                        boolean success = info.getResult().equals("suc");
                        if(success){
                            ToastDialog toastDialog = new ToastDialog(rootView.getContext());
                            toastDialog.setMessage(new MessageDialogInfo(rootView.getResources().getString(R.string.recordSuccess)));
                        }else{
                            ToastDialog toastDialog = new ToastDialog(rootView.getContext());
                            toastDialog.setMessage(new MessageDialogInfo(rootView.getResources().getString(R.string.recordFalse,"!")));
                        }
                        // The menu is unlocked for both outcomes, so a failed save can be retried
                        // from the same page.
                        barTool.setMenuEnable(true);

                        if (progressDialog != null){
                            progressDialog.dismiss();
                            progressDialog = null;
                        }

                        if (success){
                            // Only a successful save closes the page, and only after the dialog
                            // has been dismissed.
                            getSherlockActivity().finish();
                        }
                    }

                    @Override
                    public void onError(CallBackFace.ConnError error) {
                        // A reply that arrives after the page has left is ignored completely,
                        // including the menu unlock and the dialog dismissal.
                        if (getSherlockActivity() == null)
                            return;
                        ToastDialog toastDialog = new ToastDialog(rootView.getContext());
                        // Errors show the same recordFalse text, formatted with "!", as a result
                        // other than "suc".
                        toastDialog.setMessage(new MessageDialogInfo(rootView.getResources().getString(R.string.recordFalse,"!")));
                        barTool.setMenuEnable(true);

                        if (progressDialog != null){
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                });
            }else{
                ToastDialog toastDialog = new ToastDialog(getSherlockActivity());
                toastDialog.setMessage(new MessageDialogInfo(getResources().getString(R.string.recordContentNull)));
            }
        }else{
            ToastDialog toastDialog = new ToastDialog(getSherlockActivity());
            toastDialog.setMessage(new MessageDialogInfo(getResources().getString(R.string.recordTitleNull)));
        }
    }
}
