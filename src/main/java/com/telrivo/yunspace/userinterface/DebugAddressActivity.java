/*
 * Debug screen where the user can override server addresses and a library code. The values are
 * kept in public static fields for other classes to read, and hasdo records that the form was
 * submitted. Submitting then opens YUNUserSpaceActivity and closes this screen.
 */
package com.telrivo.yunspace.userinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telrivo.yunspace.R;

public class DebugAddressActivity extends Activity {
	public static String RCAddress;
	public static String MySpaceAddress;
	public static String OpacAddrss;
	public static String fttAddress;
	public static String irmsAddress;
	public static String globalLibraryCode;
	public static boolean hasdo=false;
	
	EditText userSpace;
	EditText rc;
	EditText opac;
	EditText ftt;
	EditText irms;
	EditText code;
	Button sure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.debugaddress);
		userSpace=(EditText) findViewById(R.id.userSpace);
		rc=(EditText) findViewById(R.id.rc);
		opac=(EditText) findViewById(R.id.opac);
		ftt=(EditText) findViewById(R.id.ftt);
		irms=(EditText) findViewById(R.id.irms);
		code=(EditText) findViewById(R.id.code);
		// Prefills the rc and code fields, so submitting without typing still sets RCAddress and
		// globalLibraryCode.
		rc.setText("http://192.168.1.48:8087/rc");
		code.setText("39");
		sure=(Button) findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A blank field is skipped, so its static field keeps whatever value it already
				// held, which is null in a fresh process.
				String str=userSpace.getText().toString();
				if(str!=null&&!"".equals(str)){
					MySpaceAddress=str;
				}
				str=rc.getText().toString();
				if(str!=null&&!"".equals(str)){
					RCAddress=str;
				}
				str=opac.getText().toString();
				if(str!=null&&!"".equals(str)){
					OpacAddrss=str;
				}
				str=code.getText().toString();
				if(str!=null&&!"".equals(str)){
					globalLibraryCode=str;
				}
				str=ftt.getText().toString();
				if(str!=null&&!"".equals(str)){
					fttAddress=str;
				}
				str=irms.getText().toString();
				if(str!=null&&!"".equals(str)){
					irmsAddress=str;
				}
				// Set even when every field was left blank.
				hasdo=true;
				Intent intent= new Intent();
		    	intent.setClass(getApplicationContext(), YUNUserSpaceActivity.class);
		    	startActivity(intent);
		    	// finish removes this screen, so pressing back from the next screen does not
		    	// return here.
		    	finish();
			}
		});
	}
}
