/*
 * Shows one mail passed in the fragment arguments and lets the reader delete it. onCreate reads
 * the Mail and the stored credentials and sends a getMail request when the mail's state is 1, and
 * onCreateView renders its date and HTML content. Deleting starts from the options item or from
 * the action bar menu button after a confirm dialog, and both run setDelectMail, which swaps the
 * content for a status view and sends delectMail. A true status finishes the hosting activity; a
 * false one or an error brings the content back.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.Id;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.domain.Mail;
import com.telrivo.yunspace.domain.Status;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.DialogFactory;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MessageDetialFrag extends SherlockFragment implements ActionControl {
    public static final String BUNDLE_MAIL = "mail";
    private TextView dateTime_text;
    private TextView content_text;
    private Mail mail;
    private String title;
    private String rdid, password;
    private View rootView;
    private StatuesView status;
    private View info;
    private ActionBarTool barTool;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rdid = DataSetting.getAppsetting(getActivity()).getRdid(null);
        password = DataSetting.getAppsetting(getActivity()).getPassword(null);
        // The arguments must hold a Mail under BUNDLE_MAIL; its sender name becomes the title.
        mail = (Mail) getArguments().getSerializable(BUNDLE_MAIL);
        title = mail.getFromName();
        if (mail.getState() == 1) {
            setMailOnRead();
        }
    }

    /**
     * Sets the title again on resume through the tool given to setActionBarTool, by which time
     * onCreate has read it.
     */
    @Override
    public void onResume() {
        super.onResume();
        barTool.setTitle(title);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.messagedetail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delect:
                setDelectMail();
                break;
        }
        // Returns true for any item, so every selection counts as handled, not just the delete
        // item.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.messagedetail_layout, container, false);
        dateTime_text = (TextView) rootView.findViewById(R.id.dateTime_text);
        content_text = (TextView) rootView.findViewById(R.id.content_text);
        info = rootView.findViewById(R.id.info);
        if (mail != null) {
            // Creation date shown to the minute on a 24-hour clock, with a fixed English locale
            // instead of the device one.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
            dateTime_text.setText(sdf.format(mail.getCreateDate()));
            // Content is parsed as HTML; null content gives an empty text instead of a call to
            // Html.fromHtml.
            String content = mail.getContent();
            if (content != null)
                content_text.setText(Html.fromHtml(content));
            else
                content_text.setText("");
        }
        // LinkMovementMethod lets links from the HTML respond to taps.
        content_text.setMovementMethod(LinkMovementMethod.getInstance());
        return rootView;
    }

    /**
     * Same getMail request the list screen sends, with the credentials and this mail's id; both
     * callbacks are empty.
     */
    private void setMailOnRead() {
        ConnRequest request = new ConnRequest();
        request.addProperty(new Rdid(rdid));
        request.addProperty(new Password(MD5Utils.encode(password)));
        request.addProperty(new Id(mail.getId()));
        request.setRequestKey("getMail");
        ServiceConnect.getMail(request, new ConnCallBack<Mail>() {

            @Override
            public void onSuccess(Mail returnClass, int statusCode) {
            }

            @Override
            public void onError(CallBackFace.ConnError error) {

            }
        });
    }

    private void setDelectMail() {
        // The stub exists only until its first inflate, so a second delete reuses the status view
        // already in place.
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.status_ViewStub);
        if (stub != null)
            stub.inflate();
        status = (StatuesView) rootView.findViewById(R.id.status);
        status.setOnLoadMsg(getResources().getString(R.string.onDelect));
        ViewTools.showAnim(status);
        ViewTools.hideAnim(info);
        ConnRequest request = new ConnRequest();
        request.addProperty(new Rdid(rdid));
        request.addProperty(new Password(MD5Utils.encode(password)));
        request.addProperty(new Id(mail.getId()));
        request.setRequestKey("delectMail");
        ServiceConnect.getStatus(request, new ConnCallBack<Status>() {

            @Override
            public void onSuccess(Status returnClass, int statusCode) {
                // Only a true status closes the screen; otherwise the status view is hidden and
                // the mail is shown again.
                if (returnClass.isStatus()) {
                    getActivity().finish();
                } else {
                    ViewTools.hideAnim(status);
                    ViewTools.showAnim(info);
                }
            }

            @Override
            public void onError(CallBackFace.ConnError error) {
                int code = error.analyerCode;
                ViewTools.hideAnim(status);
                ViewTools.showAnim(info);
            }
        });
    }

    /**
     * Called by the host with its action bar tool. It sets a delete text button whose click asks
     * for confirmation through DialogFactory before running setDelectMail, and returns true to
     * mark the click handled.
     */
    @Override
    public void setActionBarTool(ActionBarTool tool) {
        this.barTool = tool;
        tool.setMenuText(R.string.delect);
        tool.setTitle(title);
        tool.setMenuClickListener(new ActionBarTool.OnMenuClickListener() {

            @Override
            public boolean onClick(View menuButton) {
                Dialog delectDialog = DialogFactory.messageDialog(getSherlockActivity(), R.string.messageDelectHide, new DialogFactory.CallBack() {

                    @Override
                    public void onPositive(Dialog dialog) {
                        dialog.dismiss();
                        setDelectMail();
                    }

                    @Override
                    public void onNegative(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
                delectDialog.show();
                return true;
            }
        });
    }
}
