/*
 * Shows one FAQ entry as a title, an edit time and HTML content; the entry arrives in the
 * arguments as a serializable HelpFaq. onCreate reads the entry before onCreateView fills the
 * views, and with no entry the views stay as inflated. The host must call setActionBarTool before
 * onResume. onResume uses that tool to set the home text and to make the home button finish the
 * activity.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.HelpFaq;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.ViewTools;

/**
 * 常见问题详细：显示标题、编辑时间和内容。
 */
public class FAQDetail extends SherlockFragment implements ActionControl {

    public static final String BUNDLE_HELPFAQ = "HelpFAQ";

    private ActionBarTool barTool;
    private View rootView;
    private TextView title, dateTime_text, content_text;
    private HelpFaq faq;

    /**
     * Stores the tool that onResume uses later; if it was never set, onResume throws
     * NullPointerException.
     */
    @Override
    public void setActionBarTool(ActionBarTool tool) {
        this.barTool = tool;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a HelpFaq under BUNDLE_HELPFAQ.
        faq = (HelpFaq) getArguments().getSerializable(BUNDLE_HELPFAQ);
    }

    @Override
    public void onResume() {
        super.onResume();
        barTool.onResume();
        barTool.setHomeText(R.string.FAQ);
        barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener() {
            @Override
            public boolean onClick(View homeButton) {
                getActivity().finish();
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.faqdetail_layout, container, false);
        title = (TextView) rootView.findViewById(R.id.title);
        dateTime_text = (TextView) rootView.findViewById(R.id.dateTime_text);
        content_text = (TextView) rootView.findViewById(R.id.content_text);
        // LinkMovementMethod makes links in the HTML content respond to taps.
        content_text.setMovementMethod(LinkMovementMethod.getInstance());

        if (faq != null) {
            title.setText(faq.getTitle());
            dateTime_text.setText(ViewTools.getDateAndTime(faq.getEditDate()));
            String content = faq.getContent();
            // Null content is shown as empty text; otherwise the HTML is parsed into styled text
            // with working links.
            if (content != null) {
                content_text.setText(Html.fromHtml(content));
            } else {
                content_text.setText("");
            }
        }
        return rootView;
    }
}
