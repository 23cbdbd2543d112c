/*
 * Binds consultation groups to rows showing group name and description, plus a notice whose
 * visibility depends on whether a staff member is allotted, recycling rows through a ViewHold kept
 * in the view tag.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.RcGroup;

import java.util.List;

public class ConsultationSelectAdapter extends BaseAdapter {
	private List<RcGroup> groups;
	/**
	 * Holder of the row last bound; replaced or reloaded from the tag on each getView call.
	 */
	private ViewHold viewHold;

	public ConsultationSelectAdapter(List<RcGroup> groups) {
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.consultationselect_item, null);
			viewHold.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHold.groupName = (TextView) convertView.findViewById(R.id.groupName);
			viewHold.describe = (TextView) convertView.findViewById(R.id.describe);
			viewHold.recordMsg = (TextView) convertView.findViewById(R.id.recordMsg);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}
		RcGroup rcGroup = groups.get(position);
		viewHold.groupName.setText(rcGroup.getGroupName());
		viewHold.describe.setText(rcGroup.getDescribe());
		// recordMsg is shown only when the group has no allotment or its staff number is null or
		// empty. Both branches set visibility so a recycled row never keeps the previous group's
		// state.
		if (rcGroup.getAllotmap() == null
				|| (rcGroup.getAllotmap().getStaffNo() == null || "".equals(rcGroup.getAllotmap().getStaffNo()))) {
			viewHold.recordMsg.setVisibility(View.VISIBLE);
		} else {
			viewHold.recordMsg.setVisibility(View.GONE);
		}
		return convertView;
	}

	final class ViewHold {
		public ImageView icon;
		public TextView groupName;
		public TextView describe;
		public TextView recordMsg;
	}

}
