/*
 * Shows each Holding as a row with library name, location name and status text. Library and
 * location codes are turned into names through lists from the app settings. Their geters may
 * deliver a list later, replace the field and refresh the list. On error they install empty lists,
 * so rows fall back to the raw codes. Status numbers map to text through a SparseArray taken once
 * at construction.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.datatool.DataTool;
import com.telrivo.yunspace.domain.Holding;
import com.telrivo.yunspace.domain.Libcode;
import com.telrivo.yunspace.domain.Local;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;

import java.util.ArrayList;
import java.util.List;

public class HoldingAdapter extends BaseAdapter {

	private ViewHold viewHold;
	private List<Libcode> libCodes;
	private List<Local> locals;
	private List<Holding> holdings;
	private SparseArray<String> holdingStatus;

	public HoldingAdapter(List<Holding> holdings) {
		this.holdings = holdings;
		libCodes = DataSetting.getAppsetting().getLibcodeList(new LibCodeListGeter());
		locals = DataSetting.getAppsetting().getLocalList(new LocalListGeter());
		// With null passed as the geter, this table is not refreshed later the way the two lists
		// above are.
		holdingStatus = DataSetting.getAppsetting().getHoldingStatus(null);
	}

	@Override
	public int getCount() {
		return holdings.size();
	}

	@Override
	public Object getItem(int position) {
		return holdings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.holding_item, null);
			viewHold.libName = (TextView) convertView.findViewById(R.id.libName);
			viewHold.localName = (TextView) convertView
					.findViewById(R.id.localName);
			viewHold.state = (TextView) convertView.findViewById(R.id.state);
			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		Holding holding = holdings.get(position);
		String libName = DataTool.getLibName(libCodes, holding.getCurlib());
		// A missing or empty name falls back to the raw curlib code, so the row still shows
		// something when the lookup fails.
		if (libName == null || libName.equals("")) {
			libName = holding.getCurlib();
		}
		viewHold.libName.setText(libName);

		String localName = DataTool.getLocalName(locals, holding.getCurlocal());
		if (localName == null || localName.equals("")) {
			localName = holding.getCurlocal();
		}

		viewHold.localName.setText(localName);

		// A null state gives empty text and state 0 gives "0". Any other value, for example 3, is
		// replaced by holdingStatus.get(3), which is null when the table has no entry for it.
		String statusStr = holding.getState() == null ? "" : ""+holding.getState();
		if (holding.getState() != null && holding.getState().intValue() != 0) {
			statusStr = holdingStatus.get(holding.getState().intValue());
		}
		viewHold.state.setText(statusStr);

		return convertView;
	}

	class ViewHold {
		public TextView libName;
		public TextView localName;
		public TextView state;
	}

	private class LibCodeListGeter implements SettingGeter<List<Libcode>> {
		@Override
		public void getData(List<Libcode> e) {
			// Replacing the list and calling notifyDataSetChanged redraws the visible rows with
			// the new names.
			libCodes = e;
			notifyDataSetChanged();
		}

		@Override
		public void getError() {
			// An empty list after an error makes every lookup fail, so rows show raw codes instead
			// of names.
			libCodes = new ArrayList<Libcode>();
			notifyDataSetChanged();
		}
	}

	private class LocalListGeter implements SettingGeter<List<Local>> {
		@Override
		public void getData(List<Local> e) {
			locals = e;
			notifyDataSetChanged();
		}

		@Override
		public void getError() {
			locals = new ArrayList<Local>();
			notifyDataSetChanged();
		}
	}

}
