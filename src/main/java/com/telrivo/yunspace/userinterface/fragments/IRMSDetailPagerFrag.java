/*
 * Builds the three-page detail screen for one item: a ViewPager backed by StripPagerAdapter, with
 * a PagerTabResourcesStrip as its tab row. onCreate reads the item from the arguments, and
 * onCreateView then lazily builds the page list and binds the pager and the strip to each other.
 * The third tab gets a custom label view. Tapping that tab opens a bottom dialog whose two buttons
 * rename the tab, refresh the adapter and broadcast BROADCAST_ACTION_PAGECHANGE, so
 * IRMSInterActivePagerFrag switches between its comment and consult views. barTool is handed to
 * the adapter in onCreateView, so setActionBarTool only reaches the pages when it is called before
 * that.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.widget.PagerTabResourcesStrip;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.MaaIntroduce;
import com.telrivo.yunspace.userinterface.adapter.StripPagerAdapter;
import com.telrivo.yunspace.userinterface.dialog.BottomSelectDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.FragmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看物资时的详细页的pager
 * @bundle  MaaIntroduce 对应的introduce 对象
 */
public class IRMSDetailPagerFrag extends SherlockFragment implements ActionControl {
    /** 公共Bar */
    private ActionBarTool barTool;
    /**
     * Custom tab view installed at strip position 2. activeText is its label and is rewritten when
     * the user picks comment or consult.
     */
    private RelativeLayout activeTab;
    private TextView activeText;
    /** 传递物资对象参数 */
    private MaaIntroduce introduce;
    /** 传递物资ItemNo参数 */
    private String itemNo;
    /** 是否显示信息 */
    private Boolean showInfo;
    /** 包含的FragmentInfo */
    private List<FragmentInfo> fragmentInfos;
    private ViewPager pager;
    private StripPagerAdapter pagerAdapter;
    private PagerTabResourcesStrip strip;

    private View rootView;

    private BottomSelectDialog selectDialog;
    private View.OnClickListener selectlistener;
    /**
     * The same object as the third entry of fragmentInfos. The strip click handler compares
     * against it by reference, and the dialog handler renames it.
     */
    private FragmentInfo irmsInterActiveInfo;

    /**
     * Builds the page list once and caches it, so later calls return the same FragmentInfo objects
     * and reference comparisons stay valid. List order is tab order: index 0 gets only itemNo,
     * index 1 only the introduce object, and index 2 both. The integer next to each title is the
     * key later read through getFragKey. The method reads itemNo and introduce as they are at its
     * first call, so it must run after onCreate.
     */
    private List<FragmentInfo> getFragmentInfo() {
        if (fragmentInfos == null) {
            fragmentInfos = new ArrayList<FragmentInfo>();

            Bundle bundle1 = new Bundle();
            bundle1.putString("itemNo", itemNo);
            FragmentInfo info1 = new FragmentInfo(getString(R.string.irmsTimeSelect), 162);
            info1.setArguments(bundle1);
            fragmentInfos.add(info1);

            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("MaaIntroduce", introduce);
            FragmentInfo info2 = new FragmentInfo(getString(R.string.irmsDetailInfo), 152);
            info2.setArguments(bundle2);
            fragmentInfos.add(info2);

            Bundle bundle4 = new Bundle();
            bundle4.putSerializable("MaaIntroduce", introduce);
            bundle4.putString("itemNo", itemNo);
            irmsInterActiveInfo = new FragmentInfo(getString(R.string.irmsInterActivePagerTitle), 159);
            irmsInterActiveInfo.setArguments(bundle4);
            fragmentInfos.add(irmsInterActiveInfo);
        }
        return fragmentInfos;
    }

    @Override
    public void setActionBarTool(ActionBarTool barTool) {
        this.barTool = barTool;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments is used without a null check, so the fragment must be created with a
        // Bundle. A missing showinfo key reads as false.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        introduce = (MaaIntroduce) bundle.getSerializable("MaaIntroduce");
        itemNo = bundle.getString("itemNo");
        showInfo = bundle.getBoolean("showinfo");
        // When a MaaIntroduce is supplied, its item number replaces the itemNo argument.
        if (introduce != null) {
            itemNo = introduce.getItemNo();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.irmsdetailpager_layout, container, false);
        pager = (ViewPager) rootView.findViewById(R.id.pager);
        // getFragmentInfo is first called here, after onCreate has set itemNo and introduce.
        pagerAdapter = new StripPagerAdapter(getFragmentManager(), getFragmentInfo(), barTool);
        pager.setAdapter(pagerAdapter);
        // all pages exist before the one "DetailChange" arrives (opened by itemNo only)
        pager.setOffscreenPageLimit(2);

        strip = (PagerTabResourcesStrip) rootView.findViewById(R.id.strip);
        strip.setPager(pager);
        // 和pager绑定滑动状态
        pager.setOnPageChangeListener(strip.getPagerListener());
        // Tab taps go to StripItemClickListener, which reacts only to the interactive tab.
        strip.setOnItemClickListener(new StripItemClickListener());
        // When showinfo is true, the pager opens on the page built from the second FragmentInfo
        // instead of index 0.
        if (showInfo) {
            pager.setCurrentItem(1);
        }

        // Builds a label centred in a RelativeLayout and installs it at strip index 2, the same
        // index as irmsInterActiveInfo. Its starting text is the comment title, which matches the
        // page IRMSInterActivePagerFrag shows by default.
        activeTab = new RelativeLayout(getActivity());
        activeText = new TextView(getActivity());
        activeText.setBackgroundResource(R.drawable.hotselect);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        activeText.setLayoutParams(params);
        activeText.setTextColor(getResources().getColor(R.color.tabName_default));
        activeText.setTextSize(13);
        activeText.setText(getString(R.string.irmsCommentTitle));
        activeTab.addView(activeText);
        strip.setCustomView(2, activeTab);


        return rootView;
    }

    /**
     * 显示选择热点对话框
     */
    private void showHotSelected() {
        // The dialog is created once and reused. The content view and the listener are rebuilt on
        // every call.
        if (selectDialog == null) {
            selectDialog = new BottomSelectDialog(rootView.getContext());
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.irmsinteractive_select_dialog, null);
        Button comment = (Button) view.findViewById(R.id.comment);
        Button consult = (Button) view.findViewById(R.id.consult);
        selectlistener = new BtnClickListener();
        comment.setOnClickListener(selectlistener);
        consult.setOnClickListener(selectlistener);
        selectDialog.addContentView(view, params);
        selectDialog.show();
    }

    /**
     * Handles the two dialog buttons. toShow starts at SHOWCOMMENT and switches to SHOWCONSULT
     * only for the consult button.
     */
    private class BtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String fragName = null;
            /** 切换到页面默认地址为评论 */
            int toShow = IRMSInterActivePagerFrag.SHOWCOMMENT;
            switch (v.getId()) {
                case R.id.comment:
                    fragName = getString(R.string.irmsCommentTitle);
                    break;
                case R.id.consult:
                    fragName = getString(R.string.irmsConsultTitle);
                    toShow = IRMSInterActivePagerFrag.SHOWCONSULT;
                    break;
            }

            // Renaming the shared FragmentInfo and then calling notifyDataSetChanged lets the
            // adapter pick up the new title. activeText is set separately because position 2 shows
            // the custom view.
            irmsInterActiveInfo.setFragName(fragName);
            activeText.setText(fragName);
            pagerAdapter.notifyDataSetChanged();
            // Sent through LocalBroadcastManager to every registered IRMSInterActivePagerFrag
            // receiver, which reads BUNDLE_SHOWPAGE to choose the visible child.
            Intent intent = new Intent(IRMSInterActivePagerFrag.BROADCAST_ACTION_PAGECHANGE);
            intent.putExtra(IRMSInterActivePagerFrag.BUNDLE_SHOWPAGE, toShow);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

            selectDialog.dismiss();
        }

    }

    private class StripItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            // Reference check against the cached list. For example, a tap at position 2 returns
            // irmsInterActiveInfo and opens the dialog, while taps at positions 0 and 1 do nothing
            // here.
            if (getFragmentInfo().get(position) == irmsInterActiveInfo) {
                showHotSelected();
            }
        }

    }
}
