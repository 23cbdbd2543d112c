/*
 * Shows a booking form for one item at a chosen date and time slot and submits it to the
 * "irms_apply" service. onCreate reads the item, date, time, search word and history flag from the
 * fragment arguments. onCreateView binds the form, fills the item and date fields, and asks the
 * settings store for the reader's profile to prefill name, unit and phone. onResume installs the
 * custom action bar. Going back, searching again or changing the date finishes the activity with a
 * result code (201, 202 or 203); a successful booking opens a result screen whose 201 or 202
 * result is passed back up the same way.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.ActivityContent;
import com.telrivo.yunspace.connection.property.Comments;
import com.telrivo.yunspace.connection.property.IRMSApply;
import com.telrivo.yunspace.connection.property.MaaUNo;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.domain.MaaApplyResult;
import com.telrivo.yunspace.domain.MaaIntroduce;
import com.telrivo.yunspace.domain.MaaIntroduceChilds;
import com.telrivo.yunspace.domain.Reader;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.dialog.EnsureDialog;
import com.telrivo.yunspace.userinterface.dialog.ProgressDialog;
import com.telrivo.yunspace.userinterface.dialog.ToastDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.supportview.IrmsSearchActionView;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * IRMS预定详情
 * 
 */
public class IRMSApplyDetailFrag extends SherlockFragment implements
		ActionControl {
	// view
	private View rootView;
	private TextView itemName;
	private EditText useDateTime;
	private EditText userUnit;
	private EditText userName;
	private EditText phone;
	private EditText activityContent;
	private EditText maaUNo;
	private View maaUNo_layout;
	private EditText comments;
	private View.OnClickListener clickListener;
	private Button reDo;
	private Button apply;

	private IrmsSearchActionView actionBar;

	// data
	private ActionBarTool barTool;
	/**
	 * Picks the path for searching again: when true, a new search screen (fragment type 148) is
	 * started and this activity ends with 203; when false, the caller gets 201 and the edited
	 * search word.
	 */
	private boolean startWithHistory;
	private MaaIntroduce introduce;
	private MaaIntroduceChilds introduceChilds;
	private Date selectDate;
	private String selectTime;
	/**
	 * Shared by the reader lookup and the booking request; each callback dismisses it and sets it
	 * to null, so a later callback skips a dialog that is already closed.
	 */
	private ProgressDialog progressDialog;
	private Reader reader;

	/**
	 * Locale.ENGLISH keeps the digits ASCII on any device locale; the same pattern formats the
	 * date that is shown and the date that is sent.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
			Locale.ENGLISH);

	/**
	 * The argument key and the intent extras below are all spelled "seachWord", so callers must
	 * use that same spelling.
	 */
	private String searchWord;// 查询关键词

	@Override
	public void setActionBarTool(ActionBarTool tool) {
		// Must be set before onResume, which calls barTool without a null check.
		barTool = tool;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_RESIZE shrinks the window when the keyboard opens, so the lower fields and the
		// two buttons can still be reached.
		getSherlockActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 针对键盘而用（扩展选项）
		// The arguments bundle must be present; when MaaIntroduce is set, selectDate must be set
		// too, because setIntroduce and sendApply both format it.
		Bundle bundle = getArguments();
		introduce = (MaaIntroduce) bundle.getSerializable("MaaIntroduce");
		selectDate = (Date) bundle.getSerializable("selectDate");
		searchWord = bundle.getString("seachWord");
		selectTime = bundle.getString("selectTime");
		startWithHistory = bundle.getBoolean("startWithHistory");
		introduceChilds = (MaaIntroduceChilds) bundle
				.getSerializable("MaaIntroduceChilds");
	}

	@Override
	public void onResume() {
		super.onResume();
		barTool.onResume();
		setActionBar();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode. A 201 or 202 from a screen this one launched is
		// forwarded with its data, and the activity finishes, so the result keeps moving up to the
		// screen that handles it. Any other code leaves this screen open.
		switch (resultCode) {
		case 201:
		case 202:
			getSherlockActivity().setResult(resultCode, data);
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	private void setActionBar() {
		// A fresh action view is built on every resume and replaces the previous custom view.
		actionBar = new IrmsSearchActionView(getSherlockActivity());

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		barTool.setCustomView(actionBar, layoutParams);
		actionBar.setHomeText(getString(R.string.irmsApplyDetailTitle));
		// The search-way switch is hidden, which is why onChangeWay does nothing.
		actionBar.setSearchWayVisibility(View.GONE);
		actionBar.setSearchWordStr(searchWord);
		actionBar.setCallBack(new IrmsSearchActionView.IrmsSearchActionCallBack() {

			@Override
			public void onBack() {
				getActivity().finish();
			}

			@Override
			public void onChangeWay() {

			}

			// Runs the same steps as the reDo button, using whatever text is in the action bar's
			// search box at that moment.
			@Override
			public void doSearch() {
				// 这里按搜索按钮相当于是重新搜索，启动一个新的fragment，把旧的fragment给销毁
				if (startWithHistory) {
					Intent intent = new Intent(getSherlockActivity(),
							SecondActivity.class);
					intent.putExtra("fragmenttype", 148);
					intent.putExtra("seachWord", actionBar.getSearchWordStr());
					startActivityForResult(intent, 0);
					// The result must be set before finish so that the caller receives 203.
					getSherlockActivity().setResult(203);
					getActivity().finish();
				} else {
					Intent intent = getSherlockActivity().getIntent();
					intent.putExtra("seachWord", actionBar.getSearchWordStr());
					getSherlockActivity().setResult(201, intent);
					getActivity().finish();
				}
			}

			@Override
			public void onChangeDate() {
				// Returns the caller's own intent with 202 so that the caller can offer another
				// date.
				Intent intent = getSherlockActivity().getIntent();
				getSherlockActivity().setResult(202, intent);
				getActivity().finish();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.irms_apply_layout, container,
				false);
		itemName = (TextView) rootView.findViewById(R.id.itemName);
		useDateTime = (EditText) rootView.findViewById(R.id.useDateTime);
		userUnit = (EditText) rootView.findViewById(R.id.userUnit);
		userName = (EditText) rootView.findViewById(R.id.userName);
		phone = (EditText) rootView.findViewById(R.id.phone);
		activityContent = (EditText) rootView.findViewById(R.id.activityContent);
		comments = (EditText) rootView.findViewById(R.id.comments);
		maaUNo = (EditText) rootView.findViewById(R.id.maaUNo);
		maaUNo_layout = rootView.findViewById(R.id.maaUNo_layout);
		// One listener serves both buttons and tells them apart by view id.
		clickListener = new BtnClickListener();
		// 底部的两个按钮
		reDo = (Button) rootView.findViewById(R.id.reDo);
		apply = (Button) rootView.findViewById(R.id.apply);
		reDo.setOnClickListener(clickListener);
		apply.setOnClickListener(clickListener);
		// Created before the reader request is made so that ReaderGeter has a dialog to dismiss.
		progressDialog = new ProgressDialog(rootView.getContext());
		progressDialog.setMessage(new MessageDialogInfo(
				getString(R.string.onLoadData)));
		// 获取读者信息
		DataSetting.getAppsetting(getActivity().getApplicationContext())
				.getReader(new ReaderGeter());
		// Item and date are filled right away, separate from the reader lookup, which fills its
		// fields when its callback runs.
		setIntroduce();
		return rootView;
	}

	private void setIntroduce() {
		// Without an item nothing is filled and the sub-item row stays visible.
		if (introduce != null) {
			itemName.setText(introduce.getItemName());
			String dateStr = format.format(selectDate);
			// The time slot follows the formatted date after two spaces, so the field reads as a
			// four-digit year, month and day joined by hyphens, then the slot.
			dateStr += "  " + selectTime;
			useDateTime.setText(dateStr);
			// With no sub-item the row is hidden, and sendApply then leaves out MaaUNo.
			if (introduceChilds != null) {
				maaUNo.setText(introduceChilds.getDescription());
			} else {
				maaUNo_layout.setVisibility(View.GONE);
			}
		}

	}

	private class ReaderGeter implements SettingGeter<Reader> {

		@Override
		public void getData(Reader data) {
			// Sets the stored login status to 1 before the form fields are prefilled.
			DataSetting.getAppsetting().setLoginStatic(1);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			reader = data;
			setReaderInfo();
		}

		@Override
		public void getError() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// On failure the fields stay as they were, and the dialog asks the user to fill them
			// in by hand.
			EnsureDialog ensureDialog = new EnsureDialog(getActivity());
			ensureDialog.setMessage(new MessageDialogInfo("自动填充失败,请手动填写信息."),
					null);

		}

	}

	private void setReaderInfo() {
		if (reader != null) {
			userUnit.setText(reader.getRdUnit());
			userName.setText(reader.getRdName());
			// The phone field is prefilled with the reader's login id.
			phone.setText(reader.getRdLoginId());
		}

	}

	/**
	 * The name is checked before the phone, so only one toast appears even when both are empty.
	 * Values are sent as typed and are not trimmed, so a name made only of spaces passes the
	 * check.
	 */
	private void sendApply() {
		String userNameStr = userName.getText().toString();
		String phoneStr = phone.getText().toString();
		if (userNameStr != null && !"".equals(userNameStr)) {
			if (phoneStr != null && !"".equals(phoneStr)) {
				ConnRequest request = new ConnRequest("irms_apply");
				request.addProperty(new Rdid(DataSetting.getAppsetting()
						.getRdid(null)));
				// Reader id and password come from stored settings, and the password is
				// MD5-encoded before it is added to the request.
				request.addProperty(new Password(MD5Utils.encode(DataSetting
						.getAppsetting().getPassword(null))));
				request.addProperty(new IRMSApply(introduce.getItemNo(),
						userNameStr, format.format(selectDate), selectTime,
						phoneStr, userUnit.getText().toString()));
				if (introduceChilds != null) {
					request.addProperty(new MaaUNo(introduceChilds.getItemUNo()));
				}
				// Activity content and comments are optional, and each one is added only when it
				// is not empty.
				String tempStr = activityContent.getText().toString();
				if (tempStr != null && !"".equals(tempStr)) {
					request.addProperty(new ActivityContent(tempStr));
				}
				tempStr = comments.getText().toString();
				if (tempStr != null && !"".equals(tempStr)) {
					request.addProperty(new Comments(tempStr));
				}

				progressDialog = new ProgressDialog(getSherlockActivity());
				progressDialog.setMessage(new MessageDialogInfo(
						getString(R.string.onLoading)));
				ServiceConnect.getMaaApplyResult(request,
						new ConnCallBack<MaaApplyResult>() {

							@Override
							public void onSuccess(MaaApplyResult t, int statusCode) {
								if (progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								// The dialog is dismissed first; if the fragment is no longer
								// attached, the callback stops before it touches resources or
								// starts an activity.
								if (!isAdded()) {
									return;
								}
								// A null result closes the dialog and shows nothing else.
								if (t != null) {
									ToastDialog toastDialog = new ToastDialog(
											getSherlockActivity());
									toastDialog
											.setMessage(new MessageDialogInfo(
													getResources()
															.getString(
																	R.string.addReservationSuccessTitle)));
									Intent intent = new Intent(
											getSherlockActivity(),
											SecondActivity.class);
									// Opens the result screen (type 155) and passes on the history
									// flag; a 201 or 202 it returns is forwarded by
									// onActivityResult.
									intent.putExtra("fragmenttype", 155);
									intent.putExtra("MaaApplyResult", t);
									intent.putExtra("startWithHistory",
											startWithHistory);
									startActivityForResult(intent, 0);
								}

							}

							@Override
							public void onError(CallBackFace.ConnError err) {
								if (progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								if (!isAdded()) {
									return;
								}

								// When analyerCode is 0, the server's message is formatted into
								// the failure text; any other code shows only the generic failure
								// title.
								if (err.analyerCode == 0) {
									EnsureDialog dialog = new EnsureDialog(
											getActivity());
									dialog.setMessage(
											new MessageDialogInfo(
													getString(R.string.addReservationFalseTitle),
													getString(
															R.string.addReservationFalseMessage,
															err.analyerMessage)),
											null);
								} else {
									EnsureDialog dialog = new EnsureDialog(
											getActivity());
									dialog.setMessage(new MessageDialogInfo(
											getString(R.string.addReservationFalseTitle)),
											null);
								}

							}

						});
			} else {
				ToastDialog toastDialog = new ToastDialog(getSherlockActivity());
				toastDialog.setMessage(new MessageDialogInfo(getResources()
						.getString(R.string.PhoneNull)));
			}

		} else {
			ToastDialog toastDialog = new ToastDialog(getSherlockActivity());
			toastDialog.setMessage(new MessageDialogInfo(getResources()
					.getString(R.string.userNameNull)));
		}
	}

	private class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Same branching as doSearch: with history a new search screen is started and 203 is
			// returned, otherwise 201 carries the search word back to the caller.
			case R.id.reDo:
				// 返回重新选择

				if (startWithHistory) {
					Intent intent = new Intent(getSherlockActivity(),
							SecondActivity.class);
					intent.putExtra("fragmenttype", 148);
					intent.putExtra("seachWord", actionBar.getSearchWordStr());
					startActivityForResult(intent, 0);
					getSherlockActivity().setResult(203);
					getActivity().finish();
				} else {
					Intent intent = getSherlockActivity().getIntent();
					intent.putExtra("seachWord", actionBar.getSearchWordStr());
					getSherlockActivity().setResult(201, intent);
					getActivity().finish();
				}
				break;
			case R.id.apply:
				// 提交
				sendApply();
				break;

			}
		}

	}
}
