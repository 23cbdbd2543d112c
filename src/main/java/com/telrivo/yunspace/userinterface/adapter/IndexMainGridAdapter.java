/*
 * Binds menu entries to grid cells, each showing an icon on a colored oval, a name and a count
 * badge. One shared touch listener darkens a cell's oval while it is pressed and restores the
 * color on release or cancel. The listener finds the entry through the position stored in the
 * cell's holder, which getView refreshes on every bind.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.userinterface.tools.IndexGridFragmentInfo;

import java.util.List;

/**
 * 首页功能菜单列表适配器
 *
 */
public class IndexMainGridAdapter extends BaseAdapter {
	
private	List<IndexGridFragmentInfo>	fragmentInfos;
private	ViewHold					viewHold;
private	View.OnTouchListener touchListener;

public IndexMainGridAdapter(List<IndexGridFragmentInfo> fragmentInfos) {
	super();
	this.fragmentInfos = fragmentInfos;
	
	// One listener instance serves every cell and reads the touched cell's holder from the view
	// tag.
	touchListener=new ItemClickListener();
}

@Override
public int getCount() {
	return fragmentInfos.size();
}

@Override
public Object getItem(int position) {
	return fragmentInfos.get(position);
}

@Override
public long getItemId(int position) {
	return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	if(convertView==null){
		viewHold=new ViewHold();
		convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.indexmain_item,null);
		
		viewHold.itemImage=(ImageView) convertView.findViewById(R.id.itemImage);
		viewHold.itemName=(TextView) convertView.findViewById(R.id.itemName);
		viewHold.num=(TextView) convertView.findViewById(R.id.num);
		
		convertView.setOnTouchListener(touchListener);
		convertView.setTag(viewHold);
	}
	else{
		viewHold=(ViewHold) convertView.getTag();
	}
	
	IndexGridFragmentInfo info=fragmentInfos.get(position); 
	viewHold.position=position;
	viewHold.itemName.setText(info.getFragName());
	
	int num=info.getTabNum();
	// A count of zero blanks the badge and makes it INVISIBLE, so the badge keeps its layout
	// space.
	if(num==0){
		viewHold.num.setText("");
		viewHold.num.setVisibility(View.INVISIBLE);
	}
	else{
		viewHold.num.setText(String.valueOf(num));
		viewHold.num.setVisibility(View.VISIBLE);
	}
	
	viewHold.itemImage.setBackgroundDrawable(
			ViewTools.getOvalDrawable(info.getIconColor()));
	
	int iconRis=info.getIconRes();
	String iconPath=info.getIconPath();
	// A nonzero resource wins. With no resource and a null or empty path, the image is cleared;
	// with only a path set, the image is not changed here.
	if(iconRis!=0){
		viewHold.itemImage.setImageResource(info.getIconRes());
	}
	else if((iconPath==null)||"".equals(iconPath)){
		viewHold.itemImage.setImageResource(0);
	}
	
		
	return convertView;
}

/** 视图缓存 */
class	ViewHold{
	
	public     ImageView	itemImage;
	public     TextView		itemName;
	public		TextView		num;
	/** 当前位置 */
	public		int				position;
}

/** 点击监听 */
private	class	ItemClickListener	implements View.OnTouchListener{

	ViewHold			clickHold;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		clickHold=(ViewHold) v.getTag();
		IndexGridFragmentInfo info=fragmentInfos.get(clickHold.position);
		
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// Each RGB channel drops by 0x14 and stops at 0, with alpha unchanged. For example,
			// 0x3366CC becomes 0x1F52B8, and a channel of 0x10 becomes 0.
			int color=info.getIconColor();
			clickHold.itemImage.setBackgroundDrawable(
					ViewTools.getOvalDrawable(Color.argb(Color.alpha(color),
							Math.max(Color.red(color)-0x14,0),
							Math.max(Color.green(color)-0x14,0),
							Math.max(Color.blue(color)-0x14,0))));
			break;
		// ACTION_UP falls through, so release and cancel both restore the original color.
		case MotionEvent.ACTION_UP:
			
		case MotionEvent.ACTION_CANCEL:
			clickHold.itemImage.setBackgroundDrawable(
					ViewTools.getOvalDrawable(info.getIconColor()));
			break;
		}
		
		// Returning false leaves the event unconsumed, so normal click handling still runs.
		return false;
	}
	
}

}
