/*
 * Hosts the main screen, whose frame swaps between four tabs and whose bar is driven by
 * ActionBarTool. onCreate hands over to the debug activity when that flag is set and not yet
 * handled. Otherwise it starts login when no library code is stored, then wires the tab buttons
 * and checks the saved reader id, password and last login time to decide between asking for a new
 * login and opening the index tab. Every tab press goes through tabOnClick, which resets all four
 * tab styles before marking the pressed one and replacing the frame's fragment. onStart and onStop
 * show and dismiss a network settings dialog, and onResume and onPause report to JPush.
 */
package com.telrivo.yunspace.userinterface;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.telrivo.connect.service.Connection;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.datatool.DataTool;
import com.telrivo.yunspace.domain.GlobalLibraryInfo;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.SettingStatic;
import com.telrivo.yunspace.userinterface.dialog.DialogCallBack;
import com.telrivo.yunspace.userinterface.dialog.EnsureDialog;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.FragmentFactory;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

public class YUNUserSpaceActivity extends SherlockFragmentActivity implements ActionBarTool.ActionCallBack {
	private final String TAG = this.getClass().getName();
	/**
	 * Kept so onStop can dismiss the dialog opened by onStart; it stays null until the device is
	 * first found offline.
	 */
	private AlertDialog networkSettingDialog;
	private GlobalLibraryInfo globalLibraryInfo;
	private ActionBarTool barTool;
	/**
	 * Clickable tab containers; tabOnClick disables the pressed one so it cannot be chosen twice
	 * in a row.
	 */
	private View indextab_btn;
	private View opacSearch_btn;
	private View aboutme_btn;
	private View FAQtab_btn;

	/**
	 * Icon and label of each tab; a disabled icon and the selected colour mark the current tab.
	 */
	private View index_icon;
	private View opacSearch_icon;
	private View FAQ_icon;
	private View aboutme_icon;
	private TextView index_text;
	private TextView opacSearch_text;
	private TextView FAQ_text;
	private TextView aboutme_text;
	private FrameLayout main_frame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);

		// Only while the debug flag is set and the debug activity has not yet run does this
		// activity hand over and close; all setup below is skipped on that path.
		if (SettingStatic.DEBUG_ADDRESS && !DebugAddressActivity.hasdo) {
			Intent intent = new Intent();
			intent.setClass(this, DebugAddressActivity.class);
			this.startActivity(intent);
			this.finish();
		} else {
			globalLibraryInfo = DataSetting.getAppsetting(getApplicationContext()).getGlobalLibraryInfo(null);
			// A missing or empty library code means no library has been chosen, so login is
			// started; the setup below still runs afterwards.
			if (globalLibraryInfo == null || globalLibraryInfo.getGlobalLibraryCode() == null || "".equals(globalLibraryInfo.getGlobalLibraryCode())) {
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				this.startActivity(intent);
				this.finish();
			}
			main_frame = (FrameLayout) findViewById(R.id.main_frame);
			indextab_btn = findViewById(R.id.index);
			opacSearch_btn = findViewById(R.id.opacSearch);
			FAQtab_btn = findViewById(R.id.FAQ);
			aboutme_btn = findViewById(R.id.aboutMe);

			index_icon = findViewById(R.id.index_icon);
			opacSearch_icon = findViewById(R.id.opacSearch_icon);
			FAQ_icon = findViewById(R.id.FAQ_icon);
			aboutme_icon = findViewById(R.id.aboutme_icon);
			index_text = (TextView) findViewById(R.id.index_text);
			opacSearch_text = (TextView) findViewById(R.id.opacSearch_text);
			FAQ_text = (TextView) findViewById(R.id.FAQ_text);
			aboutme_text = (TextView) findViewById(R.id.aboutme_text);

			// Must exist before any setTitle call, since the overridden setTitle forwards to it.
			barTool = new ActionBarTool(this, this);
			// 给按钮设置点击事件
			View.OnClickListener btnClickListener = new BtnClickListener();
			indextab_btn.setOnClickListener(btnClickListener);
			opacSearch_btn.setOnClickListener(btnClickListener);
			FAQtab_btn.setOnClickListener(btnClickListener);
			aboutme_btn.setOnClickListener(btnClickListener);

			// 一进入就刷新菜单图标
			this.invalidateOptionsMenu();

			DataSetting.getAppsetting(this.getApplicationContext()).getOpacOptions(null);
			String password = DataSetting.getAppsetting(this.getApplicationContext()).getPassword(null);
			String rdid = DataSetting.getAppsetting(this.getApplicationContext()).getRdid(null);
			Long lastLoginTime = DataSetting.getAppsetting(this.getApplicationContext()).getLastLoginTime(null);

			// A negative VERIFYTIME turns the check off and zero always asks for login. Otherwise
			// login is asked when reader id, password or last login time is missing, or when the
			// last login is older than VERIFYTIME milliseconds. For example, with VERIFYTIME 1000,
			// last login 5000 and now 7000, 6000 < 7000, so the dialog is used.
			if (SettingStatic.VERIFYTIME >= 0
					&& (SettingStatic.VERIFYTIME == 0 || DataTool.stringIsNull(rdid) || DataTool.stringIsNull(password) || lastLoginTime == null
							|| lastLoginTime == 0 || lastLoginTime + SettingStatic.VERIFYTIME < System.currentTimeMillis())) {
				final EnsureDialog ensureDialog = new EnsureDialog(this);
				// Not cancelable, so the positive button, which opens login and closes this
				// screen, is the way out.
				ensureDialog.setCancelable(false);
				ensureDialog.setMessage(new MessageDialogInfo(this.getString(R.string.needToLgoin)), new DialogCallBack() {

					@Override
					public void onPositive(Dialog dialog) {
						dialog.dismiss();
						Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
						startActivity(intent);
						finish();
					}

					@Override
					public void onNegative(Dialog dialog) {
					}
				});
			} else {
				// Session still valid: stores login status 2 and opens the index tab as the first
				// page.
				DataSetting.getAppsetting(this.getApplicationContext()).setLoginStatic(2);
				tabOnClick(indextab_btn);
			}

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!Connection.isConn(this)) {
			// The returned dialog is kept only so onStop can close it.
			networkSettingDialog = Connection.setNetworkMethod(this);
		}
	}

	@Override
	public void onStop() {
		// Dismissed before the activity stops so the dialog does not stay attached to a hidden
		// activity; onStart builds a new one if the device is still offline.
		if (networkSettingDialog != null && networkSettingDialog.isShowing()) {
			networkSettingDialog.dismiss();
		}
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 数据统计
		JPushInterface.onResume(this);
		// Prefers the stored library name; when no library info was loaded, the current title is
		// passed on unchanged so it still reaches the bar.
		String title = null;
		if (globalLibraryInfo != null) {
			title = globalLibraryInfo.getGlobalLibraryName();
		} else {
			title = this.getTitle().toString();
		}
		this.setTitle(title);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 数据统计
		JPushInterface.onPause(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		// Routes every title, including the one set in onResume, to the ActionBarTool instead of
		// the window title.
		barTool.setTitle(title.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on the result code only and ignores the request code: 100 closes this screen
		// and reopens login, 120 just closes it, and any other code does nothing.
		switch (resultCode) {
		case 100:
			Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
			this.startActivity(intent);
			this.finish();
			break;
		case 120:
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void tabOnClick(View v) {
		// All four tabs are reset to the unselected look first, so only the tab matched below ends
		// up looking selected.
		index_icon.setEnabled(true);
		opacSearch_icon.setEnabled(true);
		FAQ_icon.setEnabled(true);
		aboutme_icon.setEnabled(true);

		index_text.setTextColor(getResources().getColor(R.color.tabName_default));
		opacSearch_text.setTextColor(getResources().getColor(R.color.tabName_default));
		FAQ_text.setTextColor(getResources().getColor(R.color.tabName_default));
		aboutme_text.setTextColor(getResources().getColor(R.color.tabName_default));
		
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// Each tab asks FragmentFactory for its own numeric kind and hands the fragment this
		// activity's intent extras as arguments. It then replaces whatever fills main_frame,
		// fading between the two. An unknown view id changes no fragment.
		switch (v.getId()) {
		case R.id.index:
			index_icon.setEnabled(false);
			index_text.setTextColor(getResources().getColor(R.color.tabName_selected));
			Fragment indexmain = FragmentFactory.getFreagment(110, barTool);
			indexmain.setArguments(this.getIntent().getExtras());
			fragmentTransaction.replace(R.id.main_frame, indexmain).commit();
			break;
		case R.id.FAQ:
			FAQ_icon.setEnabled(false);
			FAQ_text.setTextColor(getResources().getColor(R.color.tabName_selected));
			Fragment avisory = FragmentFactory.getFreagment(119, barTool);
			avisory.setArguments(this.getIntent().getExtras());
			fragmentTransaction.replace(R.id.main_frame, avisory).commit();
			break;
		case R.id.opacSearch:
			opacSearch_icon.setEnabled(false);
			opacSearch_text.setTextColor(getResources().getColor(R.color.tabName_selected));
			Fragment search = FragmentFactory.getFreagment(135, barTool);
			search.setArguments(this.getIntent().getExtras());
			fragmentTransaction.replace(R.id.main_frame, search).commit();
			break;
		case R.id.aboutMe:
			aboutme_icon.setEnabled(false);
			aboutme_text.setTextColor(getResources().getColor(R.color.tabName_selected));
			Fragment settingFrag = FragmentFactory.getFreagment(125, barTool);
			settingFrag.setArguments(this.getIntent().getExtras());
			fragmentTransaction.replace(R.id.main_frame, settingFrag).commit();
			break;
		default:
			break;
		}
		// Re-enables every tab button, then disables the pressed one so tapping the current tab
		// again does not rebuild its fragment.
		indextab_btn.setEnabled(true);
		opacSearch_btn.setEnabled(true);
		FAQtab_btn.setEnabled(true);
		aboutme_btn.setEnabled(true);
		v.setEnabled(false);
	}

	@Override
	public void homeOnClick(View menuButton) {
	}

	@Override
	public void menuOnClick(View homeButton) {
	}

	/**
	 * One listener shared by all four tab buttons; the clicked view's id picks the tab.
	 */
	private class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			tabOnClick(v);
		}

	}

}
