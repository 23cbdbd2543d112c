/*
 * Lists mail messages, each row showing a title, the sender, a time relative to now, content
 * rendered from HTML and a marker view shown only for state 1. At most one row is expanded:
 * onShowPosistion holds that row's position or NOSHOW. getView opens or closes each row's
 * AutoZoomView without animation to match, and leaves alone any row that is mid-animation. Callers
 * change the expanded row through setOnShowPosistion.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivo.widget.AutoZoomView;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.Mail;
import com.telrivo.yunspace.userinterface.tools.ViewTools;

import java.util.Date;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	/**
	 * NOSHOW is -1, which no list position can equal, so at first no row is expanded.
	 */
	private int onShowPosistion = NOSHOW;
	public static final int NOSHOW = -1;
	private ViewHold viewhold;
	public List<Mail> mails;

	public MessageAdapter(List<Mail> mails) {
		this.mails = mails;
	}

	@Override
	public int getCount() {
		return mails.size();
	}

	@Override
	public Object getItem(int position) {
		return mails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewhold = new ViewHold();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item,
					null);
			viewhold.title_text = (TextView) convertView.findViewById(R.id.title_text);
			viewhold.time_text = (TextView) convertView.findViewById(R.id.time_text);
			viewhold.content_text = (TextView) convertView.findViewById(R.id.content_text);
			viewhold.from_text = (TextView) convertView.findViewById(R.id.from_text);
			viewhold.readerMark = convertView.findViewById(R.id.readerMark);
			convertView.setTag(viewhold);
		} else {
			viewhold = (ViewHold) convertView.getTag();
		}

		Mail mail = mails.get(position);
		viewhold.title_text.setText(mail.getTitle());
		viewhold.from_text.setText(mail.getFromName());

		Date createDate = mail.getCreateDate();
		if (createDate != null) {
			viewhold.time_text.setText(ViewTools.getDayByNow(createDate));
		} else {
			viewhold.time_text.setText("");
		}
		String content = mail.getContent();
		if (content != null) {
			// A null body clears the view, so a recycled row does not keep the previous mail's
			// text.
			viewhold.content_text.setText(Html.fromHtml(content));
		} else {
			viewhold.content_text.setText("");
		}

		switch (mail.getState()) {
			case 1:
				viewhold.readerMark.setVisibility(View.VISIBLE);
				break;
			default:
				// INVISIBLE keeps the marker's space, so the row layout does not shift between
				// states.
				viewhold.readerMark.setVisibility(View.INVISIBLE);
				break;
		}
		// The root of message_item must be an AutoZoomView, or this cast throws
		// ClassCastException.
		AutoZoomView autoZoomView = (AutoZoomView) convertView;
		boolean onAnimiation = autoZoomView.onAnimiation();
		// A row that is still animating is left as it is, so the running animation is not cut off;
		// otherwise its state is snapped to match onShowPosistion.
		if (!onAnimiation) {
			if (onShowPosistion == position) {
				autoZoomView.openViewOffAnim();
			} else {
				autoZoomView.closeViewOffAnim();
			}
		}
		return convertView;
	}

	private final class ViewHold {
		public TextView title_text;
		public TextView time_text;
		public TextView content_text;
		public TextView from_text;
		public View readerMark;
	}

	public int getOnShowPosistion() {
		return onShowPosistion;
	}

	public void setOnShowPosistion(int onShowPosistion) {
		// Does not call notifyDataSetChanged; rows already on screen follow the new value only on
		// their next getView.
		this.onShowPosistion = onShowPosistion;
	}


}
