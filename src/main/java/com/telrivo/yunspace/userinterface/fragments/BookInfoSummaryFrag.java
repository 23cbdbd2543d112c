/*
 * Shows a book's summary text, taken first from the "summary" argument and later from
 * "bookInfoChange" local broadcasts that carry a "summary" extra. The text view starts on the
 * no-summary placeholder, and setSummary(BookAdditional) reduces every missing case to that
 * placeholder before falling back to the string overload. The receiver lives from onCreate to
 * onDestroy.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.BookAdditional;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

public class BookInfoSummaryFrag extends SherlockFragment implements
        ActionControl {

    private View rootView;

    private TextView summary;

    /**
     * Last summary data received, kept so onCreateView can show it when the view is built after
     * the data arrived.
     */
    private BookAdditional additional;

    private ActionBarTool barTool;

    private BroadcastReceiver receiver;

    @Override
    public void setActionBarTool(ActionBarTool barTool) {
        this.barTool = barTool;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        additional = (BookAdditional) bundle.getSerializable("summary");

        receiver = new BroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("bookInfoChange");

        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);

        receiver = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bookinfosummary_layout, container,
                false);

        summary = (TextView) rootView.findViewById(R.id.summary);

        // Placeholder set first, so the view shows it whenever no usable summary is stored.
        summary.setText(R.string.noSummary);

        if (additional != null)
            setSummary(additional);

        return rootView;
    }

    public void setSummary(String summ) {
        summary.setText(summ);
    }

    /**
     * Falls back to the placeholder when the object, its result, or the summary string is null, or
     * when the summary is empty; only a non-empty summary reaches setSummary(String).
     */
    public void setSummary(BookAdditional addition) {
        if (addition == null || addition.getResult() == null)
            summary.setText(R.string.noSummary);
        else {

            final String summ = addition.getResult().getSummary();

            if (summ == null || "".equals(summ))
                summary.setText(R.string.noSummary);
            else
                setSummary(summ);
        }
    }

    private class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without a "summary" extra leave the shown text alone, and a null extra is
            // stored but not displayed, so the previous text stays.
            if (intent.getAction().equals("bookInfoChange") && intent.hasExtra("summary")) {
                additional = (BookAdditional) intent
                        .getSerializableExtra("summary");
                if (additional != null)
                    setSummary(additional);
            }
        }

    }

}
