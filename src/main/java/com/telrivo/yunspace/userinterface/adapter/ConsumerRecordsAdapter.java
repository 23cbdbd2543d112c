/*
 * Binds balance log entries to rows of type, content, date and amount. The type code is shown as
 * is until a ConsumerRecords lookup is available, after which it is mapped to its display name.
 * The lookup is read at construction, and when the settings callback delivers it, it is stored and
 * the list is redrawn.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.ConsumerRecords;
import com.telrivo.yunspace.domain.FttBalanceLog;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConsumerRecordsAdapter extends BaseAdapter {

	/**
	 * Dates show only year, month and day, formatted with a fixed English locale.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
	private List<FttBalanceLog> datas;
	private ConsumerRecords records;

	public ConsumerRecordsAdapter(List<FttBalanceLog> datas) {
		super();
		this.datas = datas;
		// Whatever this call returns is used at once; a later getData replaces it and redraws the
		// rows so the type names appear.
		records = DataSetting.getAppsetting().getConsumerRecords(new SettingGeter<ConsumerRecords>() {

			@Override
			public void getError() {
			}

			@Override
			public void getData(ConsumerRecords e) {
				records = e;
				notifyDataSetChanged();
			}
		});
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

	private ViewHold viewhold;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewhold = new ViewHold();
			// Inflating against parent without attaching gives the row the list's layout params.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.consumerrecords_item, parent, false);
			viewhold.type = (TextView) convertView.findViewById(R.id.type);
			viewhold.title = (TextView) convertView.findViewById(R.id.title);
			viewhold.date = (TextView) convertView.findViewById(R.id.date);
			viewhold.amount = (TextView) convertView.findViewById(R.id.amount);
			convertView.setTag(viewhold);
		} else {
			viewhold = (ViewHold) convertView.getTag();
		}

		FttBalanceLog data = datas.get(position);
		String typeStr = data.getLogType();
		// Without the lookup, the raw log type code is displayed.
		if (records != null) {
			typeStr = records.getName(typeStr);
		}
		viewhold.type.setText(typeStr);
		viewhold.title.setText(data.getLogContent());
		Date date = data.getLogDate();
		if (date != null) {
			viewhold.date.setText(format.format(date));
		} else {
			// Cleared explicitly so a recycled row does not keep the previous entry's date.
			viewhold.date.setText("");
		}
		// The amount is inserted into the consumerAmount string resource as its format argument.
		String amountStr = parent.getResources().getString(R.string.consumerAmount, data.getAmount());
		viewhold.amount.setText(amountStr);
		return convertView;
	}

	private final class ViewHold {
		public TextView type;
		public TextView title;
		public TextView date;
		public TextView amount;
	}

}
