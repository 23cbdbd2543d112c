/*
 * Binds a list of MaaSelectTimes to rows that each show a status icon, the time text and a toggle.
 * The toggle is checked for every position inside the inclusive range held in startItem and
 * endItem, which callers set through the setters. The setters only store the value, so the range
 * is redrawn only when the list rebinds its rows, for example after notifyDataSetChanged.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.MaaSelectTimes;

import java.util.List;

/**
 * irms 预约时间选择适配器
 *
 */
public		class	IRMSTimeSelectAdapter				extends BaseAdapter{

private	List<MaaSelectTimes>	times;
private	ViewHold					viewHold;
/**
 * -1 means this end of the range has not been chosen; while either bound is -1 no row is checked.
 */
private	int								startItem	=-1;
private	int								endItem	=-1;
private  ViewGroup parentView;

public IRMSTimeSelectAdapter(List<MaaSelectTimes> times) {
	super();
	this.times = times;
}

@Override
public int getCount() {
	return times.size();
}

@Override
public Object getItem(int position) {
	return times.get(position);
}

@Override
public long getItemId(int position) {
	return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	parentView=parent;
	if(convertView==null){
		viewHold=new ViewHold();
		convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.irmstimeselect_item,parent,false);
		
		viewHold.itemStatus=(ImageView) convertView.findViewById(R.id.itemStatus);
		viewHold.time=(TextView) convertView.findViewById(R.id.time);
		viewHold.onSelect=(ToggleButton) convertView.findViewById(R.id.onSelect);
		
		convertView.setTag(viewHold);
	}
	else{
		viewHold=(ViewHold) convertView.getTag();
	}
	
	MaaSelectTimes time=times.get(position);
	
	//根据项目数量、已预约数量及是否过期设置状态图标
	int itemNum=time.getItemnum();
	int maaNum=time.getMaanum();
	// A slot with no capacity, or one flagged as past with "1", is shown disabled before the
	// booked count is looked at.
	if((itemNum==0)||"1".equals(time.getIsOverTime())){
		viewHold.itemStatus.setImageResource(R.drawable.timestaues_disable);
	}
	else{
		// The slot shows full once capacity is used up: itemNum 3 with maaNum 3 is full, while
		// itemNum 3 with maaNum 1 stays enabled.
		if(itemNum<=maaNum){
			viewHold.itemStatus.setImageResource(R.drawable.timestaues_full);
		}
		else{
			viewHold.itemStatus.setImageResource(R.drawable.timestaues_enable);
		}
	}
	
	viewHold.time.setText(time.getTimes());
	
	
	// This is an inclusive range test: start 2 and end 4 check positions 2, 3 and 4, and a start
	// larger than the end checks nothing. Both branches set the toggle because a recycled row
	// keeps its old checked state.
	if((startItem!=-1)&
			 (endItem!=-1)&
			 (startItem<=position)&
			 (endItem>=position)){
		viewHold.onSelect.setChecked(true);
	}
	else{
		viewHold.onSelect.setChecked(false);
	}
		
	return convertView;
}

public int getStartItem() {
	return startItem;
}

public int getEndItem() {
	return endItem;
}

public void setStartItem(int startItem) {
	this.startItem = startItem;
}

public void setEndItem(int endItem) {
	this.endItem = endItem;
}

/** 视图缓存 */
final		class			ViewHold{
	
	public 	ImageView		itemStatus;
	public 	TextView		time;
	public 	ToggleButton	onSelect;
	
}

}
