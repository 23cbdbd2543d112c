/*
 * Shows the about screen: the app version read from the package manager, and a button that starts
 * an update check through UpdateTool. The host must pass in the ActionBarTool through
 * setActionBarTool before onResume, which sets the bar title and makes the home button finish the
 * activity.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.UpdateTool;

/**
 * @ClassName: AboutFrag
 * @Description: 关于的页面
 * 
 */
public class AboutFrag extends SherlockFragment implements ActionControl{

	/* 图形组件 */
	private View rootView;

	/* 云图接口 */
	private ActionBarTool barTool;

	@Override
	public void setActionBarTool(ActionBarTool barTool) {
		this.barTool = barTool;
	}

	/* 检查更新按钮 */
	private View checkUpdate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		barTool.onResume();
		barTool.setHomeText(R.string.aboutApp);
		barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener() {

			@Override
			public boolean onClick(View view) {
				// Home closes the whole hosting activity, not just this page, and false is
				// returned to the bar tool.
				getActivity().finish();
				return false;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 图形组件
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.about_layout, null);
		checkUpdate = rootView.findViewById(R.id.checkUpdate);

		TextView appVersion = (TextView) rootView.findViewById(R.id.appVersion);
		// The version name fills the R.string.checkupdate format; if the package lookup throws
		// NameNotFoundException, the stack trace is printed and the text keeps whatever the layout
		// defined.
		try {
			PackageInfo info = rootView.getContext().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0);
			appVersion.setText(getResources().getString(R.string.checkupdate,
					info.versionName));

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 设置监听器
		View.OnClickListener clickListener = new BtnClickListener();
		checkUpdate.setOnClickListener(clickListener);

		return rootView;
	}

	/**
	 * @ClassName: BtnClickListener
	 * @Description: 按钮监听器
	 * 
	 */
	private class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Only the checkUpdate view carries this listener; any other id falls to default and
			// does nothing.
			switch (v.getId()) {
			case R.id.checkUpdate:
				/* 检查更新 */
				UpdateTool updateTool = new UpdateTool(getActivity());
				// A new UpdateTool is built on every click, bound to the current activity.
				updateTool.checkAppUpdate(true);
				break;
			default:
				break;
			}
		}
	}
}
