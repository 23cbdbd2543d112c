/*
 * Builds full-screen dialogs from three layouts: a login status notice that cannot be cancelled, a
 * message with positive and negative buttons, and a toast-style dialog that reports touches. Each
 * builder inflates its layout, sizes the dialog window to the current display's pixel width and
 * height, and shows the MessageDialogInfo title, falling back to its message when the title is
 * null. Button and touch events go to the CallBack along with the dialog, so the caller decides
 * when to dismiss it, and every dialog is returned without being shown.
 */
package com.telrivo.yunspace.userinterface.tools;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telrivo.yunspace.R;

public class DialogFactory {
	/**
	 * One DisplayMetrics shared by all builders and refilled on each call; its values are copied
	 * into the window params right away.
	 */
	private static DisplayMetrics dm = new DisplayMetrics();
	
	public static Dialog loginStatusDialog(Activity activity,MessageDialogInfo msg){
		View view = activity.getLayoutInflater().inflate(R.layout.loginstatus_layout,null);
		Dialog myDialog = new Dialog(activity,R.style.FullScreen_Dialog);
		// The back key does not close it; the caller must dismiss it.
		myDialog.setCancelable(false);
		myDialog.getWindow().setContentView(view);
		
		Window mWindow = myDialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels; // 设置宽度
        lp.height = dm.heightPixels;
        // Pushes the edited params back to the window so the full-screen size takes effect.
        myDialog.onWindowAttributesChanged(lp);
        
		TextView message = (TextView) view.findViewById(R.id.message);
		String title = msg.getTitle();
		if(title == null){
			title = msg.getMessage();
		}
		message.setText(title);
		
		return myDialog;
	}
	
	/**
	 * Resolves the string resource into the title, then delegates.
	 */
	public static Dialog messageDialog(Activity activity,int resid,final CallBack callBack){
		MessageDialogInfo dialogInfo = new MessageDialogInfo();
		dialogInfo.setTitle(activity.getResources().getString(resid));
		return messageDialog(activity,dialogInfo,callBack);
	}
	
	public static Dialog messageDialog(Activity activity,MessageDialogInfo msg,final CallBack callBack){
		View view = activity.getLayoutInflater().inflate(R.layout.message_layout,null);
		final Dialog myDialog = new Dialog(activity,R.style.FullScreen_Dialog);
		myDialog.getWindow().setContentView(view);
		
		Window mWindow = myDialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels; // 设置宽度
        lp.height = dm.heightPixels;
        myDialog.onWindowAttributesChanged(lp);
        
		TextView message = (TextView) view.findViewById(R.id.message);
		Button positive = (Button) view.findViewById(R.id.positive);
		Button negative = (Button) view.findViewById(R.id.negative);
		String title = msg.getTitle();
		if(title == null){
			title = msg.getMessage();
		}
		message.setText(title);
		// One listener for both buttons, told apart by id; with a null callBack the buttons do
		// nothing, not even close the dialog.
		View.OnClickListener clickListener = new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.positive:
					if(callBack!=null){
						callBack.onPositive(myDialog);
					}
					break;
				case R.id.negative:
					if(callBack!=null){
						callBack.onNegative(myDialog);
					}
					break;
				}
			}
			
		};
		positive.setOnClickListener(clickListener);
		negative.setOnClickListener(clickListener);
		return myDialog;
	}
	
	
	public static Dialog toastDialog(Activity activity,String message,final CallBack callBack){
		MessageDialogInfo dialogInfo = new MessageDialogInfo();
		dialogInfo.setTitle(message);
		return toastDialog(activity, dialogInfo, callBack);
	}

	public static Dialog toastDialog(Activity activity,MessageDialogInfo msg,final CallBack callBack){
		View view = activity.getLayoutInflater().inflate(R.layout.toast_layout,null);
		final Dialog myDialog = new Dialog(activity,R.style.FullScreen_Dialog);
		myDialog.getWindow().setContentView(view);
		
		Window mWindow = myDialog.getWindow();
		WindowManager.LayoutParams lp = mWindow.getAttributes();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels; // 设置宽度
        lp.height = dm.heightPixels;
        myDialog.onWindowAttributesChanged(lp);
        
        TextView text = (TextView) view.findViewById(R.id.toast_text);
		String title = msg.getTitle();
		if(title == null){
			title = msg.getMessage();
		}
		text.setText(title);
		// A touch on the toast's root view calls onPositive; returning false leaves the event
		// unconsumed.
		view.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(callBack!=null){
					callBack.onPositive(myDialog);
				}
				return false;
			}
			
		});
		return myDialog;
	}
	
	/**
	 * onNegative is called only by the two-button dialog; toastDialog calls only onPositive, and
	 * loginStatusDialog takes no CallBack.
	 */
	public static interface CallBack{
		void onPositive(Dialog dialog);
		void onNegative(Dialog dialog);
	}
	
}
