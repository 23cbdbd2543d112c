/*
 * Shows the state and details of one reservation application and lets the user cancel it, reapply
 * or go back. The data comes from one of two models: a MaaApplyResult passed in the arguments, or
 * a MaaHistory fetched from the server by application number. onCreateView picks whichever model
 * is present, and both display paths end in setMaaApplyStatus, which fills the status area and
 * decides whether the cancel row shows. Cancelling sends a request by application id and, on
 * success, refetches the history record so the status redraws. setActionBarTool must be called
 * before onResume, which uses the tool without a null check.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.ApplyId;
import com.telrivo.yunspace.connection.property.ApplyNo;
import com.telrivo.yunspace.connection.property.CurrentPageS;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.connection.property.ShowCount;
import com.telrivo.yunspace.domain.IRMSPager;
import com.telrivo.yunspace.domain.IrmsResult;
import com.telrivo.yunspace.domain.MaaApplyResult;
import com.telrivo.yunspace.domain.MaaHistory;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.dialog.EnsureDialog;
import com.telrivo.yunspace.userinterface.dialog.ProgressDialog;
import com.telrivo.yunspace.userinterface.dialog.ToastDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 申请状态界面
 */
public class IRMSApplyStatusFrag extends SherlockFragment implements ActionControl {

	/**
	 * MaaApplyResult 参数名
	 */
	public static final String BUNDLE_MAAAPPLYRESULT = "MaaApplyResult";

	/**
	 * 申请号参数名
	 */
	public static final String BUNDLE_MAANO = "maaNo";

	private View rootView;
	private Button back;
	private Button next;
	private View cancel;
	private View cancel_layout;
	private View maaUNo_layout;

	/**
	 * Container whose content is replaced by one of the status layouts on each status change.
	 */
	private ViewGroup irmsStatus_layout;

	private TextView itemName;
	private TextView useDateTime;
	private TextView maaUNo;
	private TextView useBDate;
	private TextView canCancelTime;
	private TextView maaNo;
	private TextView userUnit;
	private TextView userName;
	private TextView maaPhone;

	private ActionBarTool barTool;
	private View.OnClickListener clickListener;

	private MaaApplyResult maaApplyResult;// 申请
	private MaaHistory maaHistory;// 历史
	private String maaNoStr;// 申请号

	/**
	 * 判断是否从历史记录进入本页面，若是，判断返回值
	 */
	private boolean startWithHistory;

	/**
	 * Shared formatter for the use-begin and can-cancel times, to the minute; Locale.ENGLISH keeps
	 * digits and separators the same whatever the device locale.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);

	@Override
	public void setActionBarTool(ActionBarTool tool) {
		barTool = tool;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must be set, since getArguments() is read without a null check. A passed
		// MaaApplyResult's own number replaces the BUNDLE_MAANO value, so the plain number
		// argument only matters when no result object is given. A missing startWithHistory key
		// reads as false.
		maaApplyResult = (MaaApplyResult) getArguments().getSerializable(BUNDLE_MAAAPPLYRESULT);
		maaNoStr = getArguments().getString(BUNDLE_MAANO);
		startWithHistory = getArguments().getBoolean("startWithHistory");
		if (maaApplyResult != null) {
			maaNoStr = maaApplyResult.getMaaNo();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.irmsapplystatus_layout, container, false);
		back = (Button) rootView.findViewById(R.id.back);
		next = (Button) rootView.findViewById(R.id.next);
		cancel = rootView.findViewById(R.id.cancel);
		cancel_layout = rootView.findViewById(R.id.cancel_layout);
		maaUNo_layout = rootView.findViewById(R.id.maaUNo_layout);

		irmsStatus_layout = (ViewGroup) rootView.findViewById(R.id.irmsStatus_layout);

		itemName = (TextView) rootView.findViewById(R.id.itemName);
		useDateTime = (TextView) rootView.findViewById(R.id.useDateTime);
		maaUNo = (TextView) rootView.findViewById(R.id.maaUNo);
		useBDate = (TextView) rootView.findViewById(R.id.useBDate);
		canCancelTime = (TextView) rootView.findViewById(R.id.canCancelTime);
		maaNo = (TextView) rootView.findViewById(R.id.maaNo);
		userUnit = (TextView) rootView.findViewById(R.id.userUnit);
		userName = (TextView) rootView.findViewById(R.id.userName);
		maaPhone = (TextView) rootView.findViewById(R.id.maaPhone);

		clickListener = new BtnClickListener();
		back.setOnClickListener(clickListener);
		next.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);

		// maaHistory is checked first because only a completed fetch sets it, and the field
		// outlives the view, so a view recreated on the same instance redraws from the fetched
		// record rather than the older passed result.
		if (maaHistory != null) {
			setMaaHistory();
		} else if (maaApplyResult != null) {
			setMaaApplyResultDetail();
		} else {// 跳转回此页面没数据，请求数据
			// With neither model, a fetch starts only for a non-empty number; the progress dialog
			// is created here so the fetch callback can dismiss it. Without a number the fields
			// keep their layout defaults.
			if (maaNoStr != null && !"".equals(maaNoStr)) {
				progressDialog = new ProgressDialog(getSherlockActivity());
				progressDialog.setMessage(new MessageDialogInfo(getString(R.string.onLoading)));
				getApplyDetail();
			}
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		barTool.onResume();
		barTool.setHomeText(R.string.applyStatusTitle);
		// Home finishes the activity with result code 203 and its original intent, whichever way
		// the page was entered.
		barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener() {

			@Override
			public boolean onClick(View homeButton) {
				Intent intent = getSherlockActivity().getIntent();
				getSherlockActivity().setResult(203, intent);
				getActivity().finish();
				return false;
			}
		});
	}

	/**
	 * Back depends on the entry path: from history it opens SecondActivity with fragment type 148
	 * and an empty search word, then finishes with 203; otherwise it finishes with 201 and the
	 * caller's intent carrying an empty search word.
	 */
	private class BtnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:// 结束
				if (startWithHistory) {
					Intent intent = new Intent(getSherlockActivity(), SecondActivity.class);
					intent.putExtra("fragmenttype", 148);
					intent.putExtra("seachWord", "");
					startActivityForResult(intent, 0);
					getSherlockActivity().setResult(203);
					getActivity().finish();
					break;
				} else {
					Intent intent = getSherlockActivity().getIntent();
					intent.putExtra("seachWord", "");
					getSherlockActivity().setResult(201, intent);
					getActivity().finish();
					break;
				}
			// Reapply opens fragment type 156 with the current application number as
			// defaultItemNo, then finishes with 203.
			case R.id.next:// 重新申请
				Intent historyIntent = new Intent(getSherlockActivity(), SecondActivity.class);
				historyIntent.putExtra("fragmenttype", 156);
				historyIntent.putExtra("defaultItemNo", maaNoStr);
				startActivityForResult(historyIntent, 0);
				getSherlockActivity().setResult(203, getSherlockActivity().getIntent());
				getActivity().finish();
				break;
			case R.id.cancel:
				cancelApply();
				break;
			}
		}
	}

	/**
	 * Fills the view from the passed result. This model supplies no maaUNo, so that row is always
	 * hidden here. A null date leaves that field's previous text in place rather than clearing it.
	 */
	private void setMaaApplyResultDetail() {
		if (maaApplyResult != null) {
			setMaaApplyStatus(maaApplyResult.getStateInt());
			itemName.setText(maaApplyResult.getItemName());
			useDateTime.setText(maaApplyResult.getMaaTime());
			maaUNo_layout.setVisibility(View.GONE);
			Date date = maaApplyResult.getUseBDate();
			if (date != null) {
				useBDate.setText(format.format(date));
			}
			date = maaApplyResult.getCanCancelTime();
			if (date != null) {
				canCancelTime.setText(format.format(date));
			}
			maaNo.setText(maaApplyResult.getMaaNo());
			userUnit.setText(maaApplyResult.getUserUnit());
			userName.setText(maaApplyResult.getContact());
			maaPhone.setText(maaApplyResult.getPhone());
		}
	}

	/**
	 * Fills the view from a fetched record: the state and the can-cancel time come from its detail
	 * part, everything else from its maaApply part. If either part is null nothing is redrawn and
	 * the previous contents stay. The maaUNo row shows only for a non-empty value.
	 */
	private void setMaaHistory() {
		if (maaHistory != null && maaHistory.getDetail() != null && maaHistory.getMaaApply() != null) {
			setMaaApplyStatus(maaHistory.getDetail().getStateInt());
			itemName.setText(maaHistory.getMaaApply().getItemName());
			useDateTime.setText(maaHistory.getDetail().getMaaTime());
			String maaUNoStr = maaHistory.getMaaApply().getMaaUNo();
			if (maaUNoStr != null && !"".equals(maaUNoStr)) {
				maaUNo_layout.setVisibility(View.VISIBLE);
				maaUNo.setText(maaUNoStr);
			} else {
				maaUNo_layout.setVisibility(View.GONE);
			}
			Date date = maaHistory.getMaaApply().getUseBDate();
			if (date != null) {
				useBDate.setText(format.format(date));
			}
			date = maaHistory.getDetail().getCanCancelTime();
			if (date != null) {
				canCancelTime.setText(format.format(date));
			}
			maaNo.setText(maaHistory.getMaaApply().getMaaNo());
			userUnit.setText(maaHistory.getMaaApply().getUserUnit());
			userName.setText(maaHistory.getMaaApply().getUserName());
			maaPhone.setText(maaHistory.getMaaApply().getPhone());
		}
	}

	/**
	 * Removes the old status view first so repeated calls, such as the redraw after a cancel,
	 * don't stack layouts. States 0, 2 and 5 share the failure layout and differ only in the
	 * message; 0 and 2 both show the cancel hint. The cancel row is shown only for 1 and 3. Any
	 * other value leaves the container empty and the cancel row as it was.
	 */
	private void setMaaApplyStatus(int status) {
		irmsStatus_layout.removeAllViews();
		switch (status) {
		case 0: // 未成功
			LayoutInflater.from(getActivity()).inflate(R.layout.irmsstatus_false_layout, irmsStatus_layout, true);
			((TextView) irmsStatus_layout.findViewById(R.id.msg)).setText(R.string.irmsStatusHint_cancel);
			cancel_layout.setVisibility(View.GONE);
			break;
		case 1: // 预约中
			LayoutInflater.from(getActivity()).inflate(R.layout.irmsstatus_prelending_layout, irmsStatus_layout, true);
			cancel_layout.setVisibility(View.VISIBLE);
			break;
		case 2: // 已取消
			LayoutInflater.from(getActivity()).inflate(R.layout.irmsstatus_false_layout, irmsStatus_layout, true);
			((TextView) irmsStatus_layout.findViewById(R.id.msg)).setText(R.string.irmsStatusHint_cancel);
			cancel_layout.setVisibility(View.GONE);
			break;
		case 3: // 申请成功
			LayoutInflater.from(getActivity()).inflate(R.layout.irmsstatus_success_layout, irmsStatus_layout, true);
			cancel_layout.setVisibility(View.VISIBLE);
			break;
		case 4: // 已提取
			LayoutInflater.from(getActivity()).inflate(R.layout.irmsstatus_get_layout, irmsStatus_layout, true);
			cancel_layout.setVisibility(View.GONE);
			break;
		case 5: // 未提取
			LayoutInflater.from(getActivity()).inflate(R.layout.irmsstatus_false_layout, irmsStatus_layout, true);
			((TextView) irmsStatus_layout.findViewById(R.id.msg)).setText(R.string.irmsStatusHint_notget);
			cancel_layout.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Shared by the fetch and the cancel request; each callback nulls it after dismissing so a
	 * later callback doesn't dismiss it again. A successful cancel leaves it open for the
	 * follow-up fetch to close.
	 */
	private ProgressDialog progressDialog;

	private void getApplyDetail() {
		if (maaNoStr == null || "".equals(maaNoStr)) {
			return;
		}
		// Asks for the history list filtered by application number with page 1 and page size 1, so
		// at most one record is used. Credentials come from the app settings, with the password
		// sent as its MD5 hash.
		ConnRequest request = new ConnRequest("irms_applyHistory");
		request.addProperty(new Rdid(DataSetting.getAppsetting().getRdid(null)));
		request.addProperty(new Password(MD5Utils.encode(DataSetting.getAppsetting().getPassword(null))));
		request.addProperty(new ApplyNo(maaNoStr));
		request.addProperty(new CurrentPageS(1));
		request.addProperty(new ShowCount(1));
		ServiceConnect.getIRMSPagerMaaHistory(request, new ConnCallBack<IRMSPager<MaaHistory>>() {

			@Override
			public void onSuccess(IRMSPager<MaaHistory> info, int statusCode) {
				// An empty or missing page keeps whatever is already shown; only the first list
				// entry is taken.
				if (info != null && info.getShowCount() != 0 && info.getList() != null && info.getList().size() != 0) {
					maaHistory = info.getList().get(0);
					setMaaHistory();
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}

			@Override
			public void onError(CallBackFace.ConnError err) {
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// On a failed fetch the shown model is forced to state 0 and redrawn, which shows
				// the failure layout and hides the cancel row. The passed result is used only
				// while no record has been fetched.
				if (maaApplyResult != null && maaHistory == null) {
					maaApplyResult.setStateInt(0);
					setMaaApplyResultDetail();
				} else if (maaHistory != null) {
					maaHistory.getDetail().setStateInt(0);
					setMaaHistory();
				}
			}
		});
	}

	private void cancelApply() {
		progressDialog = new ProgressDialog(getSherlockActivity());
		progressDialog.setMessage(new MessageDialogInfo(getString(R.string.onLoading)));
		// Disabled to block a second cancel while one is in flight; any reply or error enables it
		// again.
		cancel.setEnabled(false);
		// The fetched record's id takes precedence over the passed result's; with neither model,
		// id 0 is sent.
		int applyId = 0;
		if (maaHistory != null) {
			applyId = maaHistory.getDetail().getId();
		} else if (maaApplyResult != null) {
			applyId = maaApplyResult.getId();
		}
		ConnRequest request = new ConnRequest("irms_cancleApply");
		request.addProperty(new Rdid(DataSetting.getAppsetting().getRdid(null)));
		request.addProperty(new Password(MD5Utils.encode(DataSetting.getAppsetting().getPassword(null))));
		request.addProperty(new ApplyId(applyId));
		ServiceConnect.getIrmsResult(request, new ConnCallBack<IrmsResult>() {
			@Override
			public void onSuccess(IrmsResult result, int statusCode) {
				cancel.setEnabled(true);
				// Only a result string of exactly "1" counts as success. The cancel row hides at
				// once, and the refetch redraws the status and closes the progress dialog in its
				// own callback, which is why the dialog isn't dismissed here.
				if (result.getResult() != null && "1".equals(result.getResult())) {
					cancel_layout.setVisibility(View.GONE);
					getApplyDetail();
					ToastDialog toast = new ToastDialog(getSherlockActivity());
					toast.setMessage(new MessageDialogInfo(getResources().getString(R.string.cancleReservationSuccess)));
				} else {
					// Any other result shows the server's message inside the failure text.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					EnsureDialog ensureDialog = new EnsureDialog(getActivity());
					ensureDialog.setMessage(new MessageDialogInfo(getString(R.string.cancleReservationFalse),
							getString(R.string.addReservationFalseMessage, result.getMsg())), null);
				}
			}

			@Override
			public void onError(CallBackFace.ConnError err) {
				// A connection error shows only the generic failure title, with no server message.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				cancel.setEnabled(true);
				EnsureDialog ensureDialog = new EnsureDialog(getActivity());
				ensureDialog.setMessage(
						new MessageDialogInfo(getString(R.string.cancleReservationFalse)), null);
			}
		});
	}
}
