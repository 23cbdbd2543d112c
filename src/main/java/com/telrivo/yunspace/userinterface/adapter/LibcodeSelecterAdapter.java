/*
 * Backs a list of branch library entries, each row showing a name and a toggle that is checked
 * when that entry's code is in the selection list. The selection is a list of code strings edited
 * through setLibCodesOnSelect, which either toggles one code or replaces everything with the
 * ALLLIBCODE marker, then redraws; getView reads the same list to set each toggle.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.Libcode;

import java.util.ArrayList;
import java.util.List;

public class LibcodeSelecterAdapter extends BaseAdapter {
	
	/**
	 * Marker code for every branch; setLibCodesOnSelect keeps it as the sole entry whenever it is
	 * present.
	 */
	public static final String ALLLIBCODE = "all";
	
	private ViewHold viewHold;
	
	private List<Libcode> libcodes;
	private List<String> selectLibCodes;
	
	/**
	 * 构造函数
	 * @param libcodes
	 */
	public LibcodeSelecterAdapter(List<Libcode> libcodes) {
		this.libcodes = libcodes;
		// Starts empty, so no toggle is checked until a selection is made.
		this.selectLibCodes = new ArrayList<String>(libcodes.size());
	}
	@Override
	public int getCount() {
		return libcodes.size();
	}

	@Override
	public Object getItem(int position) {
		return libcodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHold = new ViewHold();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.libselecter_item, null);
			viewHold.title = (TextView) convertView.findViewById(R.id.title);
			viewHold.onSelect = (ToggleButton) convertView.findViewById(R.id.onSelect);

			convertView.setTag(viewHold);
		} else {
			viewHold = (ViewHold) convertView.getTag();
		}

		Libcode libcode = libcodes.get(position);
		viewHold.title.setText(libcode.getSimpleName());
		String code = libcode.getLibcode();
		Boolean hasSelect = false;
		// A linear scan by string equality; with only ALLLIBCODE selected, a row is checked only
		// if its own code equals "all".
		for (String selectLibCode : selectLibCodes) {
			if (code.equals(selectLibCode)) {
				hasSelect = true;
				break;
			}
		}
		viewHold.onSelect.setChecked(hasSelect);
		return convertView;
	}

	final class ViewHold {
		public TextView title;
		public ToggleButton onSelect;
	}
	
	/**
	 * 返回已选中的分馆号
	 */
	public List<String> getOnSelectLibCodes(){
		// Returns the list itself rather than a copy, so changes made through it do not redraw the
		// rows.
		return selectLibCodes;
	}
	/**
	 * 设置分馆选中组
	 * @param libcode
	 */
	public void setLibCodesOnSelect(String libcode){
		// A null libcode throws here. Example: from ["all"], passing "A" gives ["A"], passing "A"
		// again gives [], and passing "all" from ["A","B"] gives ["all"].
		if (!libcode.equals(ALLLIBCODE)) {
			selectLibCodes.remove(ALLLIBCODE);
			for (int i = 0; i < selectLibCodes.size(); i++) {
				String  libCode = selectLibCodes.get(i);
				if (libCode.equals(libcode)) {
					selectLibCodes.remove(i);
					notifyDataSetChanged();
					return;
				}
			}
			selectLibCodes.add(libcode);
		}else {
			selectLibCodes.clear();
			selectLibCodes.add(ALLLIBCODE);
		}
		notifyDataSetChanged();
	}
}
