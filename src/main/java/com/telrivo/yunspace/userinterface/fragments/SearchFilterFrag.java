/*
 * Shows three filter pages in a swipeable pager with a tab strip and merges their choices into one
 * FilterVelue. getFragmentInfo lists the pages, and StripPagerAdapter creates them as child
 * fragments. getFilterVelue then asks pages 0, 1 and 2 in turn to write their settings into the
 * same object.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.widget.PagerTabResourcesStrip;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.FilterVelue;
import com.telrivo.yunspace.userinterface.adapter.StripPagerAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.FragmentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索过滤器。<br>
 * 允许用户在任意地方过滤搜索结果
 */
public class SearchFilterFrag extends SherlockFragment implements ActionControl{

    /** 
     * 用于放置元素 
     */  
    private List<FragmentInfo> fragmentInfos;  
  
    /** 
     * 用于放置三个界面 
     */  
    private ViewPager pager;  
    /** 
     * 添加到其中的fragment 
     */  
    private StripPagerAdapter adapter;  
    /** 
     * 用于滑动切换标题栏 
     */  
    private PagerTabResourcesStrip strip; 
    /** 
     * 标题栏工具 
     */ 
    private ActionBarTool barTool; 
    
    private View rootView;
    
    /** 
     * 获取fragment所需的信息 
     */  
    private List<FragmentInfo> getFragmentInfo() {  
        // Built once and cached. The order fixes each page index: booktype is 0, libcode is 1 and
        // the other filters are 2. getFilterVelue relies on this order when it casts each page.
        if (fragmentInfos == null) {  
            fragmentInfos = new ArrayList<FragmentInfo>();
            fragmentInfos.add(new FragmentInfo(getString(R.string.booktype),
            		138));
        	fragmentInfos.add(new FragmentInfo(getString(R.string.libcode),
        			139));
        	fragmentInfos.add(new FragmentInfo(getString(R.string.otherFilter),
        			140));
        }  
        return fragmentInfos;  
    } 
    
    @Override
    public void setActionBarTool(ActionBarTool actionBarTool) {
        barTool = actionBarTool;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        rootView = inflater.inflate(R.layout.searchfilterpager_layout, container,false);

        pager =(ViewPager)rootView.findViewById(R.id.pager);
		// setActionBarTool must have run before this, or the adapter receives a null barTool. The
		// pages belong to this panel, so a later panel or another pager never picks them up.
		adapter = new StripPagerAdapter(getChildFragmentManager(), getFragmentInfo(), barTool);
        //将包含三个fragment的适配器填充进pager
        pager.setAdapter(adapter);
        strip = (PagerTabResourcesStrip)rootView.findViewById(R.id.strip);
        strip.setPager(pager);
        //必须将pager的滑动状态监听给strip
        pager.setOnPageChangeListener(strip.getPagerListener());
        return rootView;
    }
    
    /**
     * 创建FilterVelue，并按照过滤器设置进行填充
     * @return
     */
    public FilterVelue getFilterVelue(){
    	// Valid only after onCreateView has created the adapter. Each getItem result must be the
    	// type it is cast to here, or a ClassCastException is thrown.
    	FilterVelue val = new FilterVelue();
    	
    	BooktypeSelecterFrag booktype = (BooktypeSelecterFrag)adapter.getItem(0);
    	booktype.getVelue(val);
    	LibcodeSelecterFrag libcode = (LibcodeSelecterFrag)adapter.getItem(1);
    	libcode.getVelue(val);
    	SearchFilterOtherFrag other = (SearchFilterOtherFrag)adapter.getItem(2);
    	other.getVelue(val);
    	
    	return val;
    }
}
