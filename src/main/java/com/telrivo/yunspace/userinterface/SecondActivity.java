/*
 * Hosts a single fragment chosen by the integer extra under FRAGMENTTYPE, built by FragmentFactory
 * with the shared ActionBarTool and given this intent's extras as arguments, and passes result
 * codes from child activities back to its own caller.
 */
package com.telrivo.yunspace.userinterface;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.userinterface.interfaces.ActivityKeyDownListener;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.FragmentFactory;

public class SecondActivity extends SherlockFragmentActivity implements ActionBarTool.ActionCallBack {
	public static final String FRAGMENTTYPE = "fragmenttype";
	private ActionBarTool barTool;
	private Intent resultIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.secondactivity_main);
		
		resultIntent = getIntent();
		// The default result is code 0 with the launching intent, so a plain close still returns
		// an answer.
		setResult(0, resultIntent);

		barTool = new ActionBarTool(this, this);
		int fragmentType = getIntent().getIntExtra(FRAGMENTTYPE, 0);
		// A missing extra reads as 0, which closes the screen without loading a fragment.
		if (fragmentType == 0) {
			finish();
		} else {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			Fragment fragment = FragmentFactory.getFreagment(fragmentType, barTool);
			fragment.setArguments(getIntent().getExtras());
			fragmentTransaction.replace(R.id.main_frame, fragment).commit();
		}
	}

	// 如果当前fragment想拦截back按键做其他处理，则需添加ActivityKeyDownListener接口即可
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the listener registered on barTool when one exists, and that listener's
			// return value decides the outcome.
			ActivityKeyDownListener keyListener = barTool.getActivityKeyDownListener();
			if (null != keyListener) {
				return keyListener.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 100 closes this screen, 120 passes the code and data on to the caller, and 203 does
		// both; other codes go to the superclass.
		switch (resultCode) {
		case 100:
			// finish本页面
			finish();   
			break;
		case 120:
			// 传递退回状态
			setResult(resultCode, data);
			break;
		case 203:
			// 传递退回状态并finish本页面
			setResult(resultCode, data);
			finish();
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	public void homeOnClick(View home) {
		// home键被点击
		finish();

	}

	@Override
	public void menuOnClick(View menu) {
		// menu键被点击

	}

}
