/*
 * Lists document transfer requests, each row showing the publication name and a state label. The
 * label's color depends on the state number: a request with code "S1" uses transferhint, and every
 * other request uses transferDefault.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.ApiFttReqLiterature;

import java.util.List;

public class TransferHistoryAdapter extends BaseAdapter {

	private List<ApiFttReqLiterature> datas;
	/**
	 * Holds only the holder from the most recent getView call; each row keeps its own holder in
	 * its view tag.
	 */
	private ViewHold viewhold;

	public TransferHistoryAdapter(List<ApiFttReqLiterature> datas) {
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.transferhistory_item, null);
			viewhold.state = (TextView) convertView.findViewById(R.id.state);
			viewhold.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(viewhold);
		} else {
			viewhold = (ViewHold) convertView.getTag();
		}

		ApiFttReqLiterature apiFttReqLiterature = datas.get(position);
		// Calling equals on the constant keeps a null state number from throwing; such a request
		// gets the default color.
		if ("S1".equals(apiFttReqLiterature.getFstateNo())) {
			// The color is set in both branches, because a recycled row would otherwise keep the
			// previous request's color.
			viewhold.state.setTextColor(parent.getResources().getColor(
					R.color.transferhint));
		} else {
			viewhold.state.setTextColor(parent.getResources().getColor(
					R.color.transferDefault));
		}
		viewhold.state.setText(apiFttReqLiterature.getFstate());
		viewhold.title.setText(apiFttReqLiterature.getPublicationName());

		return convertView;
	}

	private final class ViewHold {
		public TextView state;
		public TextView title;
	}

}
