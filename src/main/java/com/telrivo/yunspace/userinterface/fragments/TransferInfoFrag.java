/*
 * Shows one interlibrary loan request and lets the reader cancel it or send the reqEnterEvaluate
 * request. setData first renders the request object passed in the arguments. Meanwhile loadData
 * asks the server for fresh details by request number and, when the reply comes, replaces detail
 * and renders again. The state number in detail decides which panel is visible and whether the
 * action bar offers cancel. The cancel and ensure actions post their own requests, re-render with
 * the reply, and set the activity result to 200 with the reply attached.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.connection.property.ReqNo;
import com.telrivo.yunspace.domain.ApiFttReqLiterature;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.dialog.EnsureDialog;
import com.telrivo.yunspace.userinterface.dialog.ProgressDialog;
import com.telrivo.yunspace.userinterface.dialog.ToastDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 互借申请详情
 * */
public class TransferInfoFrag extends SherlockFragment implements ActionControl {

	/**
	 * Argument key for the request object, also reused as the extra key when the updated request
	 * is handed back to the calling activity.
	 */
	public static final String BUNDLE_APIFTTREQLITERATURE = "ApiFttReqLiterature";

	private View rootView;
	private ActionBarTool barTool;
	private ProgressDialog progressDialog;

	/**
	 * Formats the request date as year-month-day; the fixed English locale keeps the digits ASCII
	 * whatever the device locale is.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
			Locale.ENGLISH);

	private TextView tipsTitle;
	private TextView tipsContents;
	private TextView infoName;
	private TextView amount;
	private Button ensure;
	private TextView author_edit;
	private TextView literatureTypes_edit;
	private TextView isbn13_edit;
	private TextView language_edit;
	private TextView reqDate_edit;
	private TextView reqNotes_edit;
	private TextView source_edit;
	private TextView limitMoney_edit;
	private TextView state_edit;
	private LinearLayout additionalInfo;

	private View statusTips;
	private View ensure_layout;

	private ApiFttReqLiterature detail;

	/**
	 * Reader id read from settings in onCreate and sent with each of the three requests made here.
	 */
	private String rdid;

	/**
	 * State numbers compared with getFstateNo() in setData: S1 shows the ensure button, S2, S5 and
	 * S6 show the tips panel, and S0 to S2 enable the cancel menu; S3 and S4 fall into the
	 * branches that hide these.
	 */
	private final String onApply = "S0";
	private final String onReckon = "S1";
	private final String onHandle = "S2";
	private final String onComplete = "S3";
	private final String onCancel = "S4";
	private final String onInvalid = "S5";
	private final String onReject = "S6";
	
	@Override
	public void setActionBarTool(ActionBarTool barTool) {
		this.barTool=barTool;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This copy is what the screen shows until the reqdetail reply arrives.
		detail=(ApiFttReqLiterature)getArguments().getSerializable(BUNDLE_APIFTTREQLITERATURE);
		
		rdid=DataSetting.getAppsetting(getActivity()).getRdid(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.transferinfo_layout, container,
				false);

		infoName = (TextView) rootView.findViewById(R.id.infoName);
		tipsTitle = (TextView) rootView.findViewById(R.id.tipsTitle);
		tipsContents = (TextView) rootView.findViewById(R.id.tipsContents);
		amount = (TextView) rootView.findViewById(R.id.amount);
		ensure = (Button) rootView.findViewById(R.id.ensure);
		statusTips = rootView.findViewById(R.id.statusTips);
		ensure_layout = rootView.findViewById(R.id.ensure_layout);

		author_edit = (TextView) rootView.findViewById(R.id.author_edit);
		literatureTypes_edit = (TextView) rootView
				.findViewById(R.id.literatureTypes_edit);
		isbn13_edit = (TextView) rootView.findViewById(R.id.isbn13_edit);
		language_edit = (TextView) rootView.findViewById(R.id.language_edit);
		reqDate_edit = (TextView) rootView.findViewById(R.id.reqDate_edit);
		reqNotes_edit = (TextView) rootView.findViewById(R.id.reqNotes_edit);
		source_edit = (TextView) rootView.findViewById(R.id.source_edit);
		limitMoney_edit = (TextView) rootView
				.findViewById(R.id.limitMoney_edit);
		state_edit = (TextView) rootView.findViewById(R.id.state_edit);
		additionalInfo = (LinearLayout) rootView
				.findViewById(R.id.additionalInfo);

		// loadData only starts the network call, so setData below renders the argument copy first
		// and runs again when the reply lands; the views must already be bound before either call.
		loadData();

		setData();
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		barTool.onResume();
		barTool.setHomeText(R.string.transferInfo);
		barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener() {
			@Override
			public boolean onClick(View homeButton) {
				getActivity().finish();

				return false;
			}
		});
	}

	private void setData() {

		if (detail != null) {
			String fstateNo=detail.getFstateNo();
			// Every branch sets both panels because setData can run again after a state change;
			// for example going from S1 to S4 after a cancel must hide the button the earlier
			// render showed.
			if (onReckon.equals(fstateNo)) {
				ensure_layout.setVisibility(View.VISIBLE);
				statusTips.setVisibility(View.GONE);
				ensure.setOnClickListener(new BtnClickListener());
			} else if(onReject.equals(fstateNo)||onInvalid.equals(fstateNo)){

				// For S6 and S5 the server's formatted result text becomes the title and its raw
				// content the body.
				tipsTitle.setText(detail.getResContentFmt());
				tipsContents.setText(detail.getResContent());

				ensure_layout.setVisibility(View.GONE);
				statusTips.setVisibility(View.VISIBLE);

			}else if(onHandle.equals(fstateNo)){
				// For S2 the state name is the title and a fixed string is the body.
				tipsTitle.setText(detail.getFstate());
				tipsContents.setText(R.string.onhandle);
				ensure_layout.setVisibility(View.GONE);
				statusTips.setVisibility(View.VISIBLE);
			}else{
				ensure_layout.setVisibility(View.GONE);
				statusTips.setVisibility(View.GONE);
			}

			infoName.setText(detail.getPublicationName());
			amount.setText(String.valueOf(detail.getMaxLimitMoney()));
			
			// Cancel is offered only in S0, S1 or S2; otherwise the menu is hidden, so
			// re-rendering with a later state removes it.
			if(onApply.equals(detail.getFstateNo())||onReckon.equals(detail.getFstateNo())||onHandle.equals(detail.getFstateNo())){
				barTool.setMenuText(R.string.cancelTransfer);
				barTool.setMenuClickListener(new ActionBarTool.OnMenuClickListener() {
					@Override
					public boolean onClick(View menuButton) {
						cancelTranser();
						
						return true;
					}
				});
			}else{
				barTool.hideMenu();
			}

			author_edit.setText(detail.getArticleAuthor());
			literatureTypes_edit.setText(detail.getLiteratureTypes());
			isbn13_edit.setText(detail.getIsbn());
			language_edit.setText(detail.getLanguage());
			Date reqDate = detail.getReqDate();
			
			// A null date shows as empty text.
			String dataStr="";
			
			if (reqDate != null) {
				dataStr= format.format(reqDate);
			}
			reqDate_edit.setText(dataStr);
			reqNotes_edit.setText(detail.getReqNotes());
			source_edit.setText(detail.getInfoSource());
			limitMoney_edit.setText(String.valueOf(detail.getMaxLimitMoney()));

			state_edit.setText(detail.getFstate());

			// Rows are cleared first because setData can run more than once, and each render would
			// otherwise append another copy; clearing before the early return below also drops old
			// rows when the new data has none.
			additionalInfo.removeAllViews();
			String additionalInfoStr = detail.getAdditional();

			if (additionalInfoStr == null
					|| "".equals(additionalInfoStr))
				return;
			// Additional is a JSON array whose elements are each parsed as an object with keys n
			// and v, e.g. [{"n":"Pages","v":"12"}] gives one row "Pages:" and "12". A parse error
			// ends the loop and keeps the rows already added.
			try {
				JSONArray array = new JSONArray(additionalInfoStr);
				for (int i = 0; i < array.length(); i++) {
					JSONObject object = new JSONObject(array.getString(i));
					String name = object.getString("n");
					String value = object.getString("v");

					View view = LayoutInflater
							.from(getSherlockActivity()).inflate(
									R.layout.infoadditional_item,
									additionalInfo, false);
					TextView textText = (TextView) view
							.findViewById(R.id.name);
					TextView valueText = (TextView) view
							.findViewById(R.id.value);

					textText.setText(new StringBuilder(name)
							.append(":").toString());
					valueText.setText(value);

					additionalInfo.addView(view);
				}
			} catch (JSONException e) {
			}
		}
	}

	private void loadData() {
		Request request = new ConnRequest("reqdetail");
		request.addProperty(new Rdid(rdid));
		request.addProperty(new ReqNo(detail.getReqNo()));
		ServiceConnect.getApiFttReqLiterature(request, new ConnCallBack<ApiFttReqLiterature>() {
			@Override
			public void onSuccess(ApiFttReqLiterature info, int statusCode) {
				// Replies can arrive after the fragment is detached; returning early avoids
				// touching views and resources with no activity behind them.
				if (!isAdded()) {
					return;
				}
				// A null reply keeps the current content on screen.
				if(info!=null){
					detail=info;
					setData();
				}
			}
			@Override
			public void onError(CallBackFace.ConnError err) {
			}
		});
	}
	
	/**
	 * Sends reqcancel for this reader and request number; the progress dialog lives in a field so
	 * either callback can dismiss it.
	 */
	private void cancelTranser(){
		progressDialog = new ProgressDialog(getSherlockActivity());
		progressDialog.setMessage(new MessageDialogInfo(
				getString(R.string.onLoading)));
		
		Request request = new ConnRequest("reqcancel");
		request.addProperty(new Rdid(rdid));
		request.addProperty(new ReqNo(detail.getReqNo()));
		ServiceConnect.getApiFttReqLiterature(request, new ConnCallBack<ApiFttReqLiterature>() {
			@Override
			public void onSuccess(ApiFttReqLiterature info, int statusCode) {
				if (!isAdded()) {
					return;
				}
				if(info!=null){
					detail=info;
					setData();
				}
				// Dismissed only after the re-render; the field is nulled so a later check finds
				// no old dialog.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				
				ToastDialog toastDialog=new ToastDialog(getSherlockActivity());
				toastDialog.setMessage(new MessageDialogInfo(getResources().getString(R.string.cancelTransferSuccess)));
				
				// The host's launching intent carries the updated request back with result code
				// 200, which the caller receives when this activity finishes.
				Intent intent=getSherlockActivity().getIntent();
				intent.putExtra(BUNDLE_APIFTTREQLITERATURE, info);
				
				getSherlockActivity().setResult(200, intent);
			}
			
			@Override
			public void onError(CallBackFace.ConnError err) {
				if (!isAdded()) {
					return;
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// Without an analysed message, a failure only closes the progress dialog.
				String errMessage = err.analyerMessage;
				if (errMessage != null) {
					EnsureDialog ensureDialog = new EnsureDialog(getActivity());
					ensureDialog.setMessage(new MessageDialogInfo(getResources()
							.getString(R.string.cancelTransferFalse), errMessage),
							null);
				}
			}
		});
	}
	
	
	/**
	 * Same flow as cancelTranser but sends reqEnterEvaluate; reached only through the ensure
	 * button, whose listener setData attaches in state S1.
	 */
	private void enterEvaluate(){
		progressDialog = new ProgressDialog(getSherlockActivity());
		progressDialog.setMessage(new MessageDialogInfo(
				getString(R.string.onLoading)));
		
		Request request = new ConnRequest("reqEnterEvaluate");
		request.addProperty(new Rdid(rdid));
		request.addProperty(new ReqNo(detail.getReqNo()));
		ServiceConnect.getApiFttReqLiterature(request, new ConnCallBack<ApiFttReqLiterature>() {
			@Override
			public void onSuccess(ApiFttReqLiterature info, int statusCode) {
				if (!isAdded()) {
					return;
				}
				if(info!=null){
					detail=info;
					setData();
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				
				ToastDialog toastDialog=new ToastDialog(getSherlockActivity());
				toastDialog.setMessage(new MessageDialogInfo(getResources().getString(R.string.cancelTransferSuccess)));
				
				Intent intent=getSherlockActivity().getIntent();
				intent.putExtra(BUNDLE_APIFTTREQLITERATURE, info);
				
				getSherlockActivity().setResult(200, intent);
			}
			
			@Override
			public void onError(CallBackFace.ConnError err) {
				if (!isAdded()) {
					return;
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				String errMessage = err.analyerMessage;
				if (errMessage != null) {
					EnsureDialog ensureDialog = new EnsureDialog(getActivity());
					ensureDialog.setMessage(new MessageDialogInfo(getResources()
							.getString(R.string.enterEvaluateFalse), errMessage),
							null);
				}
			}
		});
	}

	/**
	 * Dispatches by view id; only the ensure button is routed here.
	 */
	private class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ensure:
				enterEvaluate();
				break;

			}
		}
	}

}
