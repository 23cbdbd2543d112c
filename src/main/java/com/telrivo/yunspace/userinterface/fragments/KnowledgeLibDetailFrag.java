/*
 * Shows one knowledge-base article: its title, plus any body HTML already held in the Knowledge
 * passed in the arguments. It then fetches the full body from the server by the article's info
 * number. While the request runs, a status view replaces the body. On success the fetched HTML is
 * stored back into the same Knowledge object and rendered. On error the body shows again with
 * whatever it held before. The action bar's home button closes the hosting activity.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.property.InfoNo;
import com.telrivo.yunspace.domain.InfoContent;
import com.telrivo.yunspace.domain.Knowledge;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

public class KnowledgeLibDetailFrag extends SherlockFragment implements ActionControl {
    private ActionBarTool barTool;
    private View rootView;
    private View info;
    private TextView title;
    private TextView content;
    private Knowledge knowledge;
    private StatuesView status;
    public static final String BUNDLE_KNOWLEDGE="knowledge";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void setActionBarTool(ActionBarTool barTool) {
        this.barTool = barTool;
    }

    @Override
    public void onResume() {
        super.onResume();
        // barTool is used without a null check, so setActionBarTool must be called before the
        // fragment resumes.
        barTool.onResume();
        barTool.setHomeText(R.string.knowledgelib);
        barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener() {
            @Override
            public boolean onClick(View view) {
                KnowledgeLibDetailFrag.this.getActivity().finish();
                // The listener returns false after finishing the activity; what that value means
                // is decided by ActionBarTool.
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView=inflater.inflate(R.layout.knowledge_layout,container,false);
        title=(TextView) rootView.findViewById(R.id.title);
        content=(TextView) rootView.findViewById(R.id.content);

        // info is the body TextView itself, so the show and hide animations on info reveal or hide
        // the article text.
        info=content;
        // The arguments must contain a Knowledge under BUNDLE_KNOWLEDGE; its title and info number
        // are read without a null check.
        knowledge= (Knowledge) this.getArguments().getSerializable(BUNDLE_KNOWLEDGE);
        title.setText(knowledge.getInfoTitle());
        setContent();

        // Needed so links inside the HTML produced by Html.fromHtml respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        loadData(knowledge.getInfoNO());
        return rootView;
    }

    /**
     * Renders the stored body as HTML, or clears the text when no body is stored yet.
     */
    private void setContent() {
        String infoContent=knowledge.getInfoContent();
        if (infoContent!=null){
            content.setText(Html.fromHtml(infoContent));
        }else{
            content.setText("");
        }
    }

    private  void loadData(String infoNO) {
        ViewStub viewStub=(ViewStub) rootView.findViewById(R.id.status_ViewStub);
        // The stub is replaced by the status view on its first inflation, after which findViewById
        // no longer returns it; the null check lets this run again on the same root view.
        if (viewStub!=null){
            viewStub.inflate();
        }
        status=(StatuesView) rootView.findViewById(R.id.status);

        ViewTools.showAnim(status);
        ViewTools.hideAnim(info);

        // The request names the server operation and carries only the article's info number.
        ConnRequest request=new ConnRequest("kb_app_getkbcontent");
        InfoNo no=new InfoNo(infoNO);
        request.addProperty(no);
        ServiceConnect.getInfoContent(request,new InfoContentCallBack());
    }

    private class InfoContentCallBack extends ConnCallBack<InfoContent> {

        @Override
        public void onSuccess(InfoContent infoContent, int httpStatrCode) {
            // Writing into knowledge lets setContent, which reads from that object, render the new
            // body.
            knowledge.setInfoContent(infoContent.getInfoContent());
            setContent();
            ViewTools.showAnim(info);
            ViewTools.hideAnim(status);
        }

        @Override
        public void onError(CallBackFace.ConnError error) {
            // On failure the loading view is removed and any body already rendered stays as it
            // was.
            ViewTools.showAnim(info);
            ViewTools.hideAnim(status);
        }
    }
}
