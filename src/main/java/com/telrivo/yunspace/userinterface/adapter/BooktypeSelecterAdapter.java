/*
 * Lists book types with one toggle per row and keeps a single selected type number. getView turns
 * a row's toggle on only when that row's typeNo equals the selected number. setOnSelectNo stores
 * the new number and redraws the list, so the old row's toggle goes off and the new row's goes on.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.Booktype;

import java.util.List;

/**
 * Adapter for choosing one book type; only the row whose typeNo is selected shows its toggle on.
 */
public class BooktypeSelecterAdapter extends BaseAdapter {

	/**
	 * Holder for the row being bound. It is reassigned on each getView call, so it is only
	 * meaningful within that call.
	 */
	private ViewHold viewHold;

	private List<Booktype> booktypes;

	/**
	 * 选中的类型号，0 为全部类型
	 */
	private int onSelectNo = 0;

	/**
	 * 构造函数
	 * @param booktypes
	 */
	public BooktypeSelecterAdapter(List<Booktype> booktypes) {
		this.booktypes = booktypes;
	}

	@Override
	public int getCount() {
		return booktypes.size();
	}

	@Override
	public Object getItem(int position) {
		return booktypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views are cached in the tag. A recycled row reuses the
		// cached holder, so findViewById runs only once per row view.
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.libselecter_item, null);
			viewHold.title = (TextView) convertView.findViewById(R.id.title);
			viewHold.onSelect = (ToggleButton) convertView.findViewById(R.id.onSelect);

			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		Booktype booktype = booktypes.get(position);
		viewHold.title.setText(booktype.getTypeName());
		viewHold.onSelect.setChecked(booktype.getTypeNo() == onSelectNo);
		return convertView;
	}

	final class ViewHold {
		public TextView title;
		public ToggleButton onSelect;
	}

	/**
	 * 返回选中的类型号
	 */
	public int getOnSelectNo() {
		return onSelectNo;
	}

	/**
	 * 设置选中的类型号
	 * @param typeNo
	 */
	public void setOnSelectNo(int typeNo) {
		this.onSelectNo = typeNo;
		notifyDataSetChanged();
	}
}
