/*
 * Holds two child pages, comment and consult, in stacked containers and shows one at a time.
 * onShowPage decides which one is visible, and only the BROADCAST_ACTION_PAGECHANGE receiver
 * changes it. Each change calls showPager, which creates the needed child fragment on first use
 * and toggles container visibility. onCreate registers the receiver and then broadcasts
 * SHOWCOMMENT itself, so the comment page appears without any outside message. IRMSDetailPagerFrag
 * sends the same action when the user picks comment or consult in its dialog.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.MaaIntroduce;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.FragmentFactory;
import com.telrivo.yunspace.userinterface.tools.FragmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 物品交流的Fragment
 * 该Frag默认显示评论
 * @bundle  MaaIntroduce 对应的introduce 对象
 */
public class IRMSInterActivePagerFrag extends SherlockFragment implements ActionControl {
    private ActionBarTool barTool;
    private MaaIntroduce introduce;
    private String itemNo;

    private BroadcastReceiver receiver;
    /** 根视图 */
    private View rootView;
    /** 评论界面 */
    private View commentView;
    /**
     * Created lazily by setCommentFrag and kept for later switches. consultFrag works the same way
     * for the consult container.
     */
    private Fragment commentFrag;
    /** 提问界面 */
    private View consultView;
    private Fragment consultFrag;

    /** 定义跳转到评论页面的标识 */
    public static final int SHOWCOMMENT = 0;
    /** 定义跳转到提问页面的标识 */
    public static final int SHOWCONSULT = 1;
    /** 广播 更换页面消息 */
    public static final String BROADCAST_ACTION_PAGECHANGE = "pageChange";
    /** 广播 更换页面消息置顶Bundle */
    public static final String BUNDLE_SHOWPAGE = "showPage";
    /** 注意该默认页面为评论页面 */
    private int onShowPage = SHOWCOMMENT;


    private List<FragmentInfo> fragmentInfos;

    /**
     * Built once. Index 0 feeds the comment container and index 1 the consult container, both with
     * the same introduce and itemNo. The integers are keys that FragmentFactory turns into
     * fragments through getFragKey. The method reads itemNo on its first call, so it must not run
     * before onCreate finishes.
     */
    private List<FragmentInfo> getFragmentInfo() {
        if (fragmentInfos == null) {
            fragmentInfos = new ArrayList<FragmentInfo>();
            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("MaaIntroduce", introduce);
            bundle1.putString("itemNo", itemNo);
            FragmentInfo info1 = new FragmentInfo(getString(R.string.irmsCommentTitle), 160);
            info1.setArguments(bundle1);
            fragmentInfos.add(info1);

            Bundle bundle2 = new Bundle();
            bundle2.putSerializable("MaaIntroduce", introduce);
            bundle2.putString("itemNo", itemNo);
            FragmentInfo info2 = new FragmentInfo(getString(R.string.irmsConsultTitle), 161);
            info2.setArguments(bundle2);
            fragmentInfos.add(info2);
        }
        return fragmentInfos;
    }

    @Override
    public void setActionBarTool(ActionBarTool barTool) {
        this.barTool = barTool;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        introduce = (MaaIntroduce) bundle.getSerializable("MaaIntroduce");
        itemNo = bundle.getString("itemNo");
        receiver = new BroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION_PAGECHANGE);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);

        // An item object replaces the itemNo argument, the same rule IRMSDetailPagerFrag follows.
        if (introduce != null) {
            itemNo = introduce.getItemNo();
        }
        
        // 默认显示评论
        Intent intent = new Intent(BROADCAST_ACTION_PAGECHANGE);
        intent.putExtra(BUNDLE_SHOWPAGE, SHOWCOMMENT);
        // LocalBroadcastManager.sendBroadcast queues the intent and delivers it later on the main
        // thread, so showPager does not run inside onCreate. Every receiver registered for this
        // action gets it, not only this one.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the manager would keep calling a destroyed fragment on later page-change
        // broadcasts.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        receiver = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.irmsinteractivepager_layout, container, false);
        commentView = rootView.findViewById(R.id.commentView);
        consultView = rootView.findViewById(R.id.consultView);

        return rootView;
    }


    /**
     * Acts only on the first call; later calls find commentFrag set and return, so the child is
     * added once. It adds through getFragmentManager into R.id.commentView, a container inside
     * this fragment's view, so it must run after onCreateView.
     */
    private void setCommentFrag() {
        if (commentFrag == null) {
            commentFrag = FragmentFactory.getFreagment(getFragmentInfo().get(0).getFragKey(), barTool);
            if (!commentFrag.isAdded()) {
                commentFrag.setArguments(getFragmentInfo().get(0).getArguments());
                getFragmentManager().beginTransaction()
                        .add(R.id.commentView, commentFrag)
                        .commit();
            }
        }

    }

    /**
     * Same pattern as setCommentFrag, using index 1 and the consult container.
     */
    private void setConsultFrag() {
        if (consultFrag == null) {
            consultFrag = FragmentFactory.getFreagment(getFragmentInfo().get(1).getFragKey(), barTool);
            if (!consultFrag.isAdded()) {
                consultFrag.setArguments(getFragmentInfo().get(1).getArguments());

                getFragmentManager().beginTransaction()
                        .add(R.id.consultView, consultFrag)
                        .commit();
            }
        }
    }

    /**
     * Creates the chosen child if needed, then shows its container and hides the other. Any value
     * other than SHOWCONSULT, such as 5, falls back to the comment page.
     */
    private void showPager() {
        switch (onShowPage) {
            case SHOWCOMMENT:
                setCommentFrag();
                commentView.setVisibility(View.VISIBLE);
                consultView.setVisibility(View.GONE);
                break;
            case SHOWCONSULT:
                setConsultFrag();
                commentView.setVisibility(View.GONE);
                consultView.setVisibility(View.VISIBLE);
                break;
            default:
                setCommentFrag();
                commentView.setVisibility(View.VISIBLE);
                consultView.setVisibility(View.GONE);
                break;
        }
    }

    private class BroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BROADCAST_ACTION_PAGECHANGE)) {
                // A missing BUNDLE_SHOWPAGE extra reads as SHOWCOMMENT.
                onShowPage = intent.getIntExtra(BUNDLE_SHOWPAGE, SHOWCOMMENT);
                showPager();
            }
        }
    }
}
