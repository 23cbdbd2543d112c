/*
 * Lists MaaIntroduceComment entries, one row each with the user name, the comment date and the
 * text.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.MaaIntroduceComment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IRMSCommentAdapter extends BaseAdapter {

	/**
	 * Holder of the row being bound; getView reassigns it on every call from the new view or the
	 * recycled view's tag.
	 */
	private ViewHold viewhold;
	private final List<MaaIntroduceComment> datas;
	/**
	 * A single formatter is shared by all rows, and the fixed English locale keeps the output in
	 * ASCII digits whatever the device locale.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

	public IRMSCommentAdapter(List<MaaIntroduceComment> datas) {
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
			// Inflating with the parent and attach set to false keeps the size settings from the
			// item layout.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.irmscomment_item, parent, false);
			viewhold.userName = (TextView) convertView.findViewById(R.id.userName);
			viewhold.commentDate = (TextView) convertView.findViewById(R.id.commentDate);
			viewhold.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(viewhold);
		} else {
			viewhold = (ViewHold) convertView.getTag();
		}

		MaaIntroduceComment data = datas.get(position);
		viewhold.userName.setText(data.getUserName());
		Date date = data.getCommentDate();
		// A null date clears the text explicitly; otherwise a recycled row would keep the previous
		// comment's date.
		if (date != null) {
			viewhold.commentDate.setText(format.format(date));
		} else {
			viewhold.commentDate.setText("");
		}
		viewhold.content.setText(data.getContent());
		
		return convertView;
	}

	private final class ViewHold {
		public  TextView userName;
		public TextView commentDate;
		public TextView content;
	}

}
