/*
 * Shows the detail fields of one item, but only after the data arrives by local broadcast.
 * onCreate registers a receiver for "DetailChange" and "MaaIntroduceLoadError", and onDestroy
 * unregisters it. onCreateView starts with the status view shown and the info block hidden. A
 * "DetailChange" intent replaces introduce with its extra, and setIntroduce fills every field and
 * swaps the two views. A load error puts the status view into its error state instead.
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
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.MaaIntroduce;
import com.telrivo.yunspace.domain.MaaType;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.List;

/**
 * 可借物资界面的信息
 * @bundle  MaaIntroduce 对应的introduce 对象
 */
public class IRMSInfoFrag extends SherlockFragment implements ActionControl {
    private ActionBarTool barTool;
    private StatuesView status;
    private BroadcastReceiver receiver;
    /**
     * Set from the arguments in onCreate, but displayed only after a "DetailChange" broadcast,
     * which overwrites it.
     */
    private MaaIntroduce introduce;

    /** 需要显示的值 */
    private View info;
    private TextView itemName;
    private TextView itemIntroduce;
    private TextView typeName;
    private TextView irmsBeEndTime;
    private TextView upTime;
    private TextView itemNum;
    private TextView deposit;
    private TextView needApply;
    private TextView needUserRegister;
    private TextView creditLeast;
    private TextView creditPlus;
    private TextView creditMinus;
    private TextView comments;

    private View rootView;

    @Override
    public void setActionBarTool(ActionBarTool barTool) {
        this.barTool = barTool;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present. A missing MaaIntroduce extra leaves introduce null.
        Bundle bundle = getArguments();
        introduce = (MaaIntroduce) bundle.getSerializable("MaaIntroduce");
        // 动态注册
        receiver = new BroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DetailChange");
        filter.addAction("MaaIntroduceLoadError");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the manager from delivering later broadcasts to this destroyed
        // fragment.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        receiver = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.irmsinfo_layout, container, false);
        info = rootView.findViewById(R.id.info);
        itemName = (TextView) rootView.findViewById(R.id.itemName);
        itemIntroduce = (TextView) rootView.findViewById(R.id.itemIntroduce);
        typeName = (TextView) rootView.findViewById(R.id.typeName);
        irmsBeEndTime = (TextView) rootView.findViewById(R.id.irmsBeEndTime);
        upTime = (TextView) rootView.findViewById(R.id.upTime);
        itemNum = (TextView) rootView.findViewById(R.id.itemNum);
        deposit = (TextView) rootView.findViewById(R.id.deposit);
        needApply = (TextView) rootView.findViewById(R.id.needApply);
        needUserRegister = (TextView) rootView.findViewById(R.id.needUserRegister);
        creditLeast = (TextView) rootView.findViewById(R.id.creditLeast);
        creditPlus = (TextView) rootView.findViewById(R.id.creditPlus);
        creditMinus = (TextView) rootView.findViewById(R.id.creditMinus);
        comments = (TextView) rootView.findViewById(R.id.comments);

        // Starting state: the loading status is visible and the info block is hidden. setIntroduce
        // reverses this with animations.
        status = (StatuesView) rootView.findViewById(R.id.status);
        status.setVisibility(View.VISIBLE);
        info.setVisibility(View.GONE);

        return rootView;
    }

    /**
     * Does nothing when introduce is null, so a "DetailChange" intent without the extra leaves the
     * loading status in place.
     */
    private void setIntroduce() {
        if (introduce != null) {
            ViewTools.showAnim(info);
            ViewTools.hideAnim(status);
            // This local variable shadows the typeName field. The field is reached through
            // this.typeName below.
            String typeName;
            itemName.setText(introduce.getItemName());
            itemIntroduce.setText(introduce.getItemIntroduce());
            typeName = introduce.getTypeNo();
            // Maps the type number to a display name using the type list from DataSetting. If the
            // list is null or no entry matches, the raw type number is shown. For example, typeNo
            // "A1" with a matching entry named "Tools" shows "Tools"; with no match it shows "A1".
            List<MaaType> maaTypes = DataSetting.getAppsetting().getMaaTypes(null);
            if (maaTypes != null) {
                for (MaaType maaType : maaTypes) {
                    if (maaType.getTypeNo().equals(typeName)) {
                        typeName = maaType.getTypeName();
                        break;
                    }
                }
            }
            this.typeName.setText(typeName);
            // Fills the formatted string resources. Numeric values are converted to strings first.
            irmsBeEndTime.setText(getString(R.string.irmsBeEndTimeEdit, introduce.getBetime(), introduce.getEntime()));
            upTime.setText(getString(R.string.upTimeEdit, introduce.getUptime()));
            itemNum.setText(getString(R.string.itemNumEdit, String.valueOf(introduce.getItemNum())));
            deposit.setText(getString(R.string.depositEdit, String.valueOf(introduce.getDeposit())));
            // Only the exact string "0" means no application is needed; any other value, including
            // null, shows the "needed" text. The registration flag below follows the same rule and
            // reuses the same two strings.
            if ("0".equals(introduce.getNeedApply())) {
                needApply.setText(R.string.noNeedApply);
            } else {
                needApply.setText(R.string.isNeedApply);
            }

            if ("0".equals(introduce.getIsUserRegisterApply())) {
                needUserRegister.setText(R.string.noNeedApply);
            } else {
                needUserRegister.setText(R.string.isNeedApply);
            }

            creditLeast.setText(String.valueOf(introduce.getCreditLeast()));
            creditPlus.setText(String.valueOf(introduce.getCreditPlus()));
            creditMinus.setText(String.valueOf(introduce.getCreditMinus()));
            comments.setText(introduce.getComments());
        }
    }

    private class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces introduce with the intent's extra and redraws. A repeated broadcast simply
            // redraws with the newer object.
            if (intent.getAction().equals("DetailChange")) {
                introduce = (MaaIntroduce) intent.getSerializableExtra("MaaIntroduce");
                setIntroduce();
            } else if (intent.getAction().equals("MaaIntroduceLoadError")) {
                // Leaves the info block hidden and switches the status view to its error state.
                status.setErr();
            }
        }
    }
}
