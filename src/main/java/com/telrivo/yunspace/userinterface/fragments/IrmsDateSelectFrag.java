/*
 * Shows a date picker limited to today and later, and reports the chosen date to the rest of the
 * screen through local broadcasts. The fragment starts in a loading state with the picker panel
 * hidden. It reveals the panel when a "DetailChange" broadcast carrying a MaaIntroduce arrives,
 * and shows an error state on "MaaIntroduceLoadError". Pressing the next button sends
 * "TimePageChange" with page 1, then "DetailChange" with the selected date. The receiver is
 * registered in onCreate and removed in onDestroy, so it is live for the whole fragment lifetime,
 * not just while views exist.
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
import android.widget.Button;
import android.widget.DatePicker;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.MaaIntroduce;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.Calendar;
import java.util.Date;

public class IrmsDateSelectFrag extends SherlockFragment implements ActionControl {

    private ActionBarTool barTool;
    /**
     * Starts as the object passed in the arguments and is replaced whenever a "DetailChange"
     * broadcast carries a non-null MaaIntroduce.
     */
    private MaaIntroduce introduce;
    private BroadcastReceiver receiver;
    private View rootView;
    private View info;
    private Button toNext;
    private DatePicker datePicker;
    private StatuesView status;

    @Override
    public void setActionBarTool(ActionBarTool barTool) {
        this.barTool = barTool;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with arguments holding a serializable under "MaaIntroduce",
        // because getArguments() is dereferenced directly here.
        this.introduce=(MaaIntroduce) this.getArguments().getSerializable("MaaIntroduce");
        receiver=new BroadCast();
        IntentFilter filter=new IntentFilter();
        filter.addAction("DetailChange");
        filter.addAction("MaaIntroduceLoadError");
        // Listens for both actions on one receiver; it is unregistered in onDestroy, and that call
        // needs this same instance.
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(receiver,filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(receiver);
        receiver=null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.irmsdateselect_layout,container,false);

        info=rootView.findViewById(R.id.info);
        toNext=(Button) rootView.findViewById(R.id.toNext);
        datePicker=(DatePicker) rootView.findViewById(R.id.datePicker);

        toNext.setOnClickListener(new BtnClickListener());
        status=(StatuesView) rootView.findViewById(R.id.status);

        // Starts in the loading state; the picker panel stays hidden until the receiver gets a
        // MaaIntroduce.
        status.setVisibility(View.VISIBLE);
        info.setVisibility(View.GONE);
        initDatePicker();
        return rootView;
    }

    /**
     * Opens the picker on today's date and uses today's midnight as the earliest selectable day,
     * so past days cannot be chosen.
     */
    private  void initDatePicker() {
        Calendar calendar=Calendar.getInstance();
        Date date=new Date(System.currentTimeMillis());
        calendar.setTime(date);
        datePicker.init(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH),null);
        Calendar nowCal=Calendar.getInstance();
        // Clearing removes the hour, minute, second and millisecond fields, so setting only year,
        // month and day gives local midnight rather than the current instant.
        calendar.clear();
        calendar.set(nowCal.get(Calendar.YEAR),
                nowCal.get(Calendar.MONTH),nowCal.get(Calendar.DAY_OF_MONTH));
        datePicker.setMinDate(calendar.getTimeInMillis());
    }

    private class BtnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.toNext:
                    // The page change is broadcast before the date; receivers see "TimePageChange"
                    // first.
                    Intent pageChangeIntent=new Intent("TimePageChange");
                    pageChangeIntent.putExtra("showPage",1);
                    LocalBroadcastManager.getInstance(IrmsDateSelectFrag.this.getActivity()).sendBroadcast(pageChangeIntent);

                    Calendar cal= Calendar.getInstance();

                    // Only year, month and day are overwritten, so the sent Date keeps the current
                    // time of day. DatePicker and Calendar both number months from 0, so no offset
                    // is needed.
                    cal.set(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth());

                    // This fragment also receives its own "DetailChange", but this intent has no
                    // "MaaIntroduce" extra, so introduce1 is null there and nothing changes.
                    Intent dateChangeIntent=new Intent("DetailChange");

                    dateChangeIntent.putExtra("selectDate",cal.getTime());

                    LocalBroadcastManager.getInstance(IrmsDateSelectFrag.this.getActivity()).sendBroadcast(dateChangeIntent);
                    break;
            }
        }
    }

    private class BroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both branches use info and status, which are only assigned in onCreateView.
            if (intent.getAction().equals("DetailChange")){
                MaaIntroduce introduce1= (MaaIntroduce) intent.getSerializableExtra("MaaIntroduce");
                if (introduce1!=null)
                {
                    IrmsDateSelectFrag.this.introduce=introduce1;
                    ViewTools.showAnim(info);
                    ViewTools.hideAnim(status);
                }
            }else if (intent.getAction().equals("MaaIntroduceLoadError")){
                // The error state replaces the loading indicator; the picker panel stays hidden.
                status.setErr();
            }

        }
    }
}
