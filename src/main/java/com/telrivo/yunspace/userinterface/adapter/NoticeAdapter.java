/*
 * Lists notices, one row per InformationDTO, showing its title and its creation date relative to
 * now via ViewTools.getDayByNow. Rows are recycled through the ViewHold tag, so each call rewrites
 * both text views.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.InformationDTO;
import com.telrivo.yunspace.userinterface.tools.ViewTools;

import java.util.Date;
import java.util.List;

public class NoticeAdapter extends BaseAdapter {

	/**
	 * Holds only the holder from the most recent getView call; each row keeps its own holder in
	 * its view tag.
	 */
	private ViewHold viewhold;
	public List<InformationDTO> informationDTOs;
	public NoticeAdapter(List<InformationDTO> informationDTOs){
		this.informationDTOs = informationDTOs;
	}
	@Override
	public int getCount() {
		return informationDTOs.size();
	}

	@Override
	public Object getItem(int position) {
		return informationDTOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its text views are cached in a ViewHold stored as the view's
		// tag, so recycled rows skip findViewById.
		if(convertView == null){
			viewhold = new ViewHold();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.notice_item, null);
			viewhold.title_text = (TextView) convertView.findViewById(R.id.title_text);
			viewhold.time_text = (TextView) convertView.findViewById(R.id.time_text);
			convertView.setTag(viewhold);
		}else {
			viewhold = (ViewHold) convertView.getTag();
		}

		InformationDTO informationDTO = informationDTOs.get(position);
		viewhold.title_text.setText(informationDTO.getTitle());
		
		Date createDate = informationDTO.getCreateDate();
		// A null date clears time_text.
		if(createDate != null){
			viewhold.time_text.setText(ViewTools.getDayByNow(createDate));
		}else {
			viewhold.time_text.setText("");
		}
		return convertView;
	}
	final class ViewHold{
		public TextView title_text;
		public TextView time_text;
	}

}
