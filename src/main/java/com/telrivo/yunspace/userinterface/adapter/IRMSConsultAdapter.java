/*
 * Lists MaaConsult entries, each row showing the consult text and the applytContent text.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.MaaConsult;

import java.util.List;

public class IRMSConsultAdapter extends BaseAdapter {

	private ViewHold viewhold;
	/**
	 * The list is held by reference and getCount reads its size directly, so changes show after
	 * notifyDataSetChanged.
	 */
	private final List<MaaConsult> datas;

	public IRMSConsultAdapter(List<MaaConsult> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			viewhold = new ViewHold();
			// New rows are inflated against the parent without being attached. Recycled rows reuse
			// the holder kept in the view's tag.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.irmsconsult_item, parent, false);
			viewhold.consultContent = (TextView) convertView.findViewById(R.id.consultContent);
			viewhold.applytContent = (TextView) convertView.findViewById(R.id.applytContent);
			convertView.setTag(viewhold);
		} else {
			viewhold = (ViewHold) convertView.getTag();
		}

		MaaConsult data = datas.get(position);
		// Both fields are set on every bind, so a recycled row does not keep text from the
		// previous entry.
		viewhold.consultContent.setText(data.getConsultContent());
		viewhold.applytContent.setText(data.getApplytContent());
		
		
		return convertView;
	}

	private final class ViewHold {
		public  TextView consultContent;
		public TextView applytContent;
	}

}
