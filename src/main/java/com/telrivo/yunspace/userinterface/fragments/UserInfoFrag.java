/*
 * Displays the signed-in reader's profile (name, id, email, login id, phone, signature and
 * portrait) and opens a separate screen for editing single fields. onCreateView wires the views
 * and asks the service for the portrait path, which is passed on to setCover. onResume sets the
 * action bar and asks DataSetting for the Reader and the SpaceReader. Their getter callbacks fill
 * the text views and keep both objects for the edit intent. A failed Reader fetch offers a retry
 * dialog, or finishes the activity if declined.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.AsyncLoader;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.domain.Reader;
import com.telrivo.yunspace.domain.SpaceReader;
import com.telrivo.yunspace.domain.UserImgPath;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.dialog.DialogCallBack;
import com.telrivo.yunspace.userinterface.dialog.MessageDialog;
import com.telrivo.yunspace.userinterface.dialog.ProgressDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

/**
 * description :
 *		个人信息页面
 */
public class UserInfoFrag extends SherlockFragment implements ActionControl {

	private ActionBarTool barTool;
	private View rootView;
	
	private SpaceReader spaceReader;
	private Reader reader;
	
	private Button changePortrait;

	private ImageView portrait;
	private TextView userName;
	private TextView rdidText;
	private TextView signature;
	private TextView email;
	private TextView mobile;
	private TextView phone;
	private View signatureEdit;
	private View EMailEdit;
	private View mobileEdit;
	private View phoneEdit;
	
	/**
	 * Obtained in onCreate so that setCover can load the portrait later.
	 */
	private AsyncLoader asyncLoader;
	
	/**
	 * The first Reader result dismisses this dialog and sets it to null; the retry path creates a
	 * new one.
	 */
	private ProgressDialog progressDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		asyncLoader = AsyncLoader.getAsyncloader();
	}
	
	@Override
	public void setActionBarTool(ActionBarTool actionBarTool) {
		barTool = actionBarTool;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.userinfo_layout, container, false);
		
		changePortrait = (Button) rootView.findViewById(R.id.changePortrait);
		signatureEdit = rootView.findViewById(R.id.signatureEdit);
		EMailEdit = rootView.findViewById(R.id.EMailEdit);
		mobileEdit = rootView.findViewById(R.id.mobileEdit);
		phoneEdit = rootView.findViewById(R.id.phoneEdit);
		
		portrait = (ImageView) rootView.findViewById(R.id.portrait);
		userName = (TextView) rootView.findViewById(R.id.userName);
		rdidText = (TextView) rootView.findViewById(R.id.rdid);
		signature = (TextView) rootView.findViewById(R.id.signature);
		email = (TextView) rootView.findViewById(R.id.email);
		mobile = (TextView) rootView.findViewById(R.id.mobile);
		phone = (TextView) rootView.findViewById(R.id.phone);
		
		View.OnClickListener clickListener = new ClickListener();
		changePortrait.setOnClickListener(clickListener);
		signatureEdit.setOnClickListener(clickListener);
		EMailEdit.setOnClickListener(clickListener);
		mobileEdit.setOnClickListener(clickListener);
		phoneEdit.setOnClickListener(clickListener);
		
		progressDialog = new ProgressDialog(rootView.getContext());
		progressDialog.setMessage(new MessageDialogInfo(getString(R.string.onLoadData)));
		
		// The portrait request carries the stored reader id and the MD5 of the stored password.
		String rdid = DataSetting.getAppsetting(getActivity().getApplicationContext()).getRdid(null);
		String password = DataSetting.getAppsetting().getPassword(null);
		String MD5password = MD5Utils.encode(password);
		ConnRequest coverRequest = new ConnRequest("getPortrait");
		coverRequest.addProperty(new Rdid(rdid));
		coverRequest.addProperty(new Password(MD5password));
		// The reply reaches UserImgPathCallBack, which passes the image path to setCover.
		ServiceConnect.getUserImgPath(coverRequest, new UserImgPathCallBack());
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The home text and handler are set again on every resume. Pressing home finishes the
		// activity and reports the click as handled.
		barTool.onResume();
		barTool.setHomeText(R.string.userinfo);
		barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener() {
			
			@Override
			public boolean onClick(View homeButton) {
				getActivity().finish();
				return true;
			}
		});
		// Both fetches run on every resume, including after returning from the edit screen that
		// ClickListener starts, so the fields are filled again each time.
		DataSetting.getAppsetting().getReader(new ReaderGeter());
		DataSetting.getAppsetting().getSpaceReader(new SpaceReaderGeter());
	}
	
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			changePortrait = (Button) rootView.findViewById(R.id.changePortrait);
			signatureEdit = rootView.findViewById(R.id.signatureEdit);
			EMailEdit = rootView.findViewById(R.id.EMailEdit);
			mobileEdit = rootView.findViewById(R.id.mobileEdit);
			phoneEdit = rootView.findViewById(R.id.phoneEdit);
			// Each of the four edit buttons maps to its own edit type code. A view that matches no
			// case keeps 0, and nothing is started.
			int type = 0;
			switch (v.getId()) {
			case R.id.signatureEdit:
				type = 10;
				break;
			case R.id.EMailEdit:
				type = 11;
				break;
			case R.id.mobileEdit:
				type = 12;
				break;
			case R.id.phoneEdit:
				type = 13;
				break;
			}
			if (type != 0) {
				Intent intent = new Intent(getSherlockActivity(), SecondActivity.class);
		    	intent.putExtra("fragmenttype",123);
		    	// Passes both readers as loaded so far. Either can still be null if its fetch has
		    	// not delivered yet.
		    	intent.putExtra("spaceReader", spaceReader);
		    	intent.putExtra("opacReader", reader);
		    	intent.putExtra("editType",type);
		        startActivityForResult(intent, 0);
			}
		}
		
	}
	
	/**
	 * Treats null, the empty string and the literal text "null" as no portrait and clears the
	 * image. If loadBitmap returns a bitmap, it is shown at once. If it returns null, the image is
	 * cleared, and the callback later sets the bitmap or clears it on failure.
	 */
	private void setCover(String coverUrl) {
		if (coverUrl != null 
				&& !"".equals(coverUrl)
				&& !"null".equals(coverUrl)) {
			Bitmap coverBitmap = asyncLoader.loadBitmap(coverUrl, "",true,new AsyncLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap imageBitmap, String Tag) {
					portrait.setImageBitmap(imageBitmap);
				}
				
				@Override
				public void imageloadedfalse(String Tag) {
					portrait.setImageResource(0);
				}
			});
			if (coverBitmap != null) {
				portrait.setImageBitmap(coverBitmap);
			} else {
				portrait.setImageResource(0);
			}
		} else {
			portrait.setImageResource(0);
		}
	}
	
	private class ReaderGeter implements SettingGeter<Reader> {
		@Override
		public void getData(Reader reader) {
			// Every delivered Reader sets the login status to 1 and closes any open progress
			// dialog before the fields are filled.
			DataSetting.getAppsetting().setLoginStatic(1);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			UserInfoFrag.this.reader = reader;
			// A null reader leaves the earlier text in place. The mobile field is filled from
			// getRdLoginId.
			if (UserInfoFrag.this.reader != null) {
				userName.setText(UserInfoFrag.this.reader.getRdName());
				rdidText.setText(UserInfoFrag.this.reader.getRdid());
				email.setText(UserInfoFrag.this.reader.getRdEmail());
				mobile.setText(UserInfoFrag.this.reader.getRdLoginId());
				phone.setText(UserInfoFrag.this.reader.getRdPhone());
			}
		}
		@Override
		public void getError() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// The fragment may already be detached when the error arrives. Without an activity no
			// dialog can be built, so it returns.
			if (getActivity() == null) {
				return;
			}
			MessageDialog messageDialog = new MessageDialog(getActivity());
			messageDialog.setMessage(new MessageDialogInfo("重试？", "获取您的个人信息失败！"), new DialogCallBack() {
				
				@Override
				public void onPositive(Dialog dialog) {
					dialog.dismiss();
					// Retrying passes this same getter, so the new result follows the same path.
					// The fresh progress dialog is then dismissed by that result.
					DataSetting.getAppsetting().getReader(ReaderGeter.this);
					progressDialog = new ProgressDialog(rootView.getContext());
					progressDialog.setMessage(new MessageDialogInfo(getString(R.string.onLoadData)));
				}
				
				@Override
				public void onNegative(Dialog dialog) {
					// Declining the retry closes the hosting activity.
					getActivity().finish();
				}
			});
		}
	}
	
	private class SpaceReaderGeter implements SettingGeter<SpaceReader> {

		@Override
		public void getData(SpaceReader spaceReader) {
			UserInfoFrag.this.spaceReader = spaceReader;
			// Signature editing is enabled only once a SpaceReader has arrived, and is disabled on
			// error. This is because the edit intent carries that object.
			if (UserInfoFrag.this.spaceReader != null) {
				signature.setText(UserInfoFrag.this.spaceReader.getSignature());
				signatureEdit.setEnabled(true);
			}
		}

		@Override
		public void getError() {
			signatureEdit.setEnabled(false);
		}
	}
	
	private class UserImgPathCallBack extends ConnCallBack<UserImgPath> {

		@Override
		public void onSuccess(UserImgPath info,int statusCode) {
			// Reads info without a null check. The path then goes through setCover's checks for
			// empty values.
			setCover(info.getImgPath());
		}

		@Override
		public void onError(CallBackFace.ConnError err) {
			// A connection failure clears the portrait image.
			portrait.setImageResource(0);
		}
		
	}
	
}
