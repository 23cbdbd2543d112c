/*
 * Login host screen that shows one of two fragments, depending on whether a GlobalLibraryInfo is
 * already stored, and checks network connectivity each time it starts. It reports RESULT_CANCELED
 * to its caller unless a result is set later. It closes itself when a child activity returns
 * result code 100.
 */
package com.telrivo.yunspace.userinterface;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.telrivo.connect.service.Connection;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.GlobalLibraryInfo;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.tools.FragmentFactory;

public class LoginActivity extends SherlockFragmentActivity {
	private static final String TAG = "LoginActivity";
	private Intent resultIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.secondactivity_main);

		resultIntent = this.getIntent();
		// Set up front so the caller gets a cancel result, carrying the launching intent, unless
		// something sets another result later.
		this.setResult(RESULT_CANCELED, resultIntent);
		GlobalLibraryInfo globalLibraryInfo = DataSetting.getAppsetting(
				this.getApplicationContext()).getGlobalLibraryInfo(null);
		int fragmentType;
		 if (globalLibraryInfo == null) {
			fragmentType = 142;
		} else {
			fragmentType = 143;
		} 
		 final FragmentTransaction fragmentTransaction = this
				.getSupportFragmentManager().beginTransaction();
		 
		Fragment fragment = FragmentFactory.getFreagment(fragmentType,
				null);
		// The launching intent's extras become the fragment's arguments.
		fragment.setArguments(this.getIntent().getExtras());
		fragmentTransaction.replace(R.id.main_frame,fragment)
				.commit();

		// The return value is ignored here; onStart checks again and acts on it.
		Connection.isConn(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so coming back to this screen while offline calls setNetworkMethod
		// again.
		if (!Connection.isConn(this)) {
			Connection.setNetworkMethod(this);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches on resultCode rather than requestCode; any other code leaves this screen open.
		switch (resultCode) {
		case 100:
			this.finish();
			break;
		}
	}
}
