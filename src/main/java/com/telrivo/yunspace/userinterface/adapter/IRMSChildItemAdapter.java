/*
 * Fills a GridView with square cells, one per MaaIntroduceChilds, each showing a status image and
 * the description. A cell's side is the screen width divided by the grid's column count, and both
 * are read once, when the first cell is inflated. The image follows three cases: the selected
 * position, a num of 0, and everything else.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.MaaIntroduceChilds;

import java.util.List;

/**
 * 一个GridView的子项
 * 
 */
public class IRMSChildItemAdapter extends BaseAdapter {

	private List<MaaIntroduceChilds> childs;
	
	private ViewGroup parentView;

	private int numColumns;
	
	/**
	 * Screen metrics, filled once; null means no cell has been inflated yet.
	 */
	private DisplayMetrics dm;
	
	/**
	 * -1 selects no cell, since positions start at 0. The setter does not refresh the grid, so
	 * callers must do that themselves.
	 */
	private int onSelectItem = -1;

	public IRMSChildItemAdapter(List<MaaIntroduceChilds> childs) {
		this.childs = childs;
	}

	@Override
	public int getCount() {
		return childs.size();
	}

	@Override
	public Object getItem(int position) {
		return childs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private ViewHold viewHold;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		this.parentView = parent;
		if (convertView == null) {
			if (dm == null) {
				// The cast requires the parent to be a GridView. numColumns is read only here, so
				// a later change in column count is not picked up.
				numColumns = ((GridView)parent).getNumColumns();
				WindowManager wm = (WindowManager) parent.getContext()
						.getSystemService(Context.WINDOW_SERVICE);
				dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
			}
			
			viewHold = new ViewHold();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.irms_childitem_item, parentView, false);
			viewHold.itemStatus = (ImageView) convertView.findViewById(R.id.itemStatus);
			viewHold.itemName = (TextView) convertView.findViewById(R.id.itemName);
			
			// For example, a screen 1080 pixels wide with 4 columns makes each cell 270 by 270;
			// integer division drops any remainder.
			convertView.getLayoutParams().width = dm.widthPixels / numColumns;
			convertView.getLayoutParams().height = dm.widthPixels / numColumns;

			convertView.setTag(viewHold);

		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		
		MaaIntroduceChilds item = childs.get(position);
		viewHold.itemName.setText(item.getDescription());
		
		
		if (position == onSelectItem) { // 选中的状态
			viewHold.itemStatus.setImageResource(R.drawable.childitem_selected);
			viewHold.itemName.setVisibility(View.GONE);
		} else if (item.getNum() != null && item.getNum() == 0) { // 默认状态
			viewHold.itemStatus.setImageResource(R.drawable.childitem_defalut);
			viewHold.itemName.setVisibility(View.VISIBLE);
		} else { // 可选状态
			viewHold.itemStatus.setImageResource(R.drawable.childitem_enable);
			viewHold.itemName.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public int getOnSelectItem() {
		return onSelectItem;
	}

	public void setOnSelectItem(int onSelectItem) {
		this.onSelectItem = onSelectItem;
	}

	final class ViewHold {
		public ImageView itemStatus;
		public TextView itemName;
	}
}
