/*
 * Binds a list of StringAdapterData items to rows built from a layout the caller chooses; each row
 * shows the text returned by getDate(). The TextView itself is stored as the row's tag, so
 * recycled rows skip findViewById.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.userinterface.interfaces.StringAdapterData;

import java.util.List;

/**
 * 每行显示一个字符串的列表适配器，文字取自 StringAdapterData.getDate()。
 * 行布局里要有 id 为 title 的 TextView。
 */
public class StringAdapter<T extends StringAdapterData> extends BaseAdapter {

	private List<T> datas;

	private int layoutId;

	public StringAdapter(List<T> datas, int layoutId) {
		this.datas = datas;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView title;
		if (convertView == null) {
			// Inflating with the parent and false applies the layout's own layout params without
			// attaching the row, since the list view attaches it itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
			title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(title);
		} else {
			title = (TextView) convertView.getTag();
		}
		title.setText(datas.get(position).getDate());
		return convertView;
	}
}
