/*
 * Shows an intro screen with one button that opens SecondActivity with "fragmenttype" 100 for a
 * result, request code 0. The action bar menu is hidden both when the bar tool is set and on each
 * resume, and the title is set to the capture string on resume.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

public class CaputreInfoFrag extends SherlockFragment implements ActionControl {

	private View rootView;

	private Button doCaputre;

	private ActionBarTool barTool;

	@Override
	public void setActionBarTool(ActionBarTool barTool) {
		this.barTool = barTool;
		this.barTool.hideMenu();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		// Hidden on each resume as well, since the shared action bar may have been changed by
		// another screen while this one was away.
		barTool.hideMenu();
		super.onResume();
		barTool.setTitle(R.string.capture);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.caputreinfo_layout, container,
				false);

		doCaputre = (Button) rootView.findViewById(R.id.doCaputre);

		doCaputre.setOnClickListener(new BtnClickListener());

		return rootView;
	}

	private class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getSherlockActivity(),
					SecondActivity.class);

			intent.putExtra("fragmenttype", 100);

			startActivityForResult(intent, 0);
		}

	}
}
