/*
 * Runs a live consultation chat screen. onCreate builds a Consultation from the stored reader id,
 * reader name and global library code, plus the RcGroup passed in the arguments.
 * ConsultationListener turns the Consultation's callbacks into chat rows in ConsultationMsgManager
 * and into title changes. Two flags hold the shared state: onConnect keeps the once-a-second
 * connecting-title animation in handler running, and onChat allows sending and makes leaving ask
 * for confirmation. Back, home and key presses all go through onClickBack.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.consultaition.Consultation;
import com.telrivo.yunspace.consultaition.DefaultConsultationController;
import com.telrivo.yunspace.domain.AllotStaff;
import com.telrivo.yunspace.domain.ConsultationMsg;
import com.telrivo.yunspace.domain.GlobalLibraryInfo;
import com.telrivo.yunspace.domain.RcGroup;
import com.telrivo.yunspace.domain.Reader;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.SettingStatic;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.interfaces.ActivityKeyDownListener;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.ConsultationMsgManager;
import com.telrivo.yunspace.userinterface.tools.DialogFactory;
import com.telrivo.yunspace.userinterface.tools.RetryListener;

/**
 * 实时咨询 聊天界面
 */
public class ConsultationFrag extends SherlockFragment implements ActionControl, ActivityKeyDownListener {
	private static final boolean DEBUG = SettingStatic.DEBUG;
	public static final String BUNDLE_RCGROUP = "rcGroup";
	private ActionBarTool barTool;
	/**
	 * True while connecting; handler re-posts itself only while this holds, so setting it false is
	 * what stops the title animation.
	 */
	private boolean onConnect = false;
	/**
	 * Set true only by status 205 in statueChange and cleared by staff statuses 102 and 103; both
	 * the send button and the exit confirmation depend on it.
	 */
	private boolean onChat = false;
	private View rootView;
	private TextView title_text;
	private EditText msg_edit;
	private Button send;
	private LinearLayout conversationInfo;
	private ScrollView scroll;
	private ConsultationMsgManager msgManager;
	/**
	 * Wrapper for outgoing text; the send handler puts the HTML-encoded input in place of the
	 * literal %s with String.replace, not String.format.
	 */
	private String defaultMessage = "<div style=\"font-size:16px;\"><p>%s</p></div>";
	private Consultation consultation;

	@Override
	public void setActionBarTool(ActionBarTool tool) {
		barTool = tool;
		barTool.hideMenu();
		barTool.setActivityKeyDownListener(this);
		barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener() {
			
			@Override
			public boolean onClick(View HomeButton) {
				onClickBack();
				return true;
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resize mode makes the window shrink above the soft keyboard so the input row stays
		// visible.
		getSherlockActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		RcGroup group = (RcGroup) getArguments().getSerializable(BUNDLE_RCGROUP);
		String member = DataSetting.getAppsetting(null).getRdid(null);
		// The display name falls back to the reader id when no Reader is stored; libCode stays
		// null when no library info exists.
		String memberName = member;
		Reader reader = DataSetting.getAppsetting(null).getReader(null);
		if (reader != null) {
			memberName = reader.getRdName();
		}
		GlobalLibraryInfo globalLibraryInfo = DataSetting.getAppsetting().getGlobalLibraryInfo(null);
		String libCode = null;
		if (globalLibraryInfo != null) {
			libCode = globalLibraryInfo.getGlobalLibraryCode();
		}
		consultation = new Consultation(member, memberName, libCode, group);
		// The listener is not stored; its callbacks reach this fragment's views and flags through
		// the inner-class reference.
		new ConsultationListener(consultation);
	}

	@Override
	public void onResume() {
		// barTool must already be set through setActionBarTool, because it is used here without a
		// null check.
		barTool.hideMenu();
		barTool.setTitle(R.string.consultation);
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing onConnect first keeps the title animation from re-posting after the fragment is
		// gone.
		onConnect = false;
		consultation.close();
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.consultation_layout, container, false);
		title_text = (TextView) rootView.findViewById(R.id.title_text);
		msg_edit = (EditText) rootView.findViewById(R.id.msg_edit);
		send = (Button) rootView.findViewById(R.id.send);
		conversationInfo = (LinearLayout) rootView.findViewById(R.id.ConversationInfo);
		scroll = (ScrollView) rootView.findViewById(R.id.scroll);
		msgManager = new ConsultationMsgManager(conversationInfo);
		msgManager.setScrollView(scroll);
		msgManager.setRetryListener(new RetryListener() {
			
			@Override
			public void onReconnect(View v, ConsultationMsg msg) {
				// Retry builds a fresh listener around the existing Consultation rather than a new
				// session, then hides the tapped retry view.
				new ConsultationListener(consultation);
				v.setVisibility(View.GONE);
				if (msg != null) {
					msg.setHasRetry(true);
				}
			}

			@Override
			public void toRecord(View v, ConsultationMsg msg) {
				// Opens SecondActivity with fragment type 164 and closes this screen, detaching
				// the key listener so this fragment stops receiving key events.
				Intent intent = new Intent(getSherlockActivity(), SecondActivity.class);
				intent.putExtra("fragmenttype", 164);
				startActivityForResult(intent, 0);
				getSherlockActivity().finish();
				barTool.setActivityKeyDownListener(null);
			}
		});
		// Starts the connecting animation: the first message is handled at once, and handler then
		// re-posts itself every second while onConnect stays true.
		onConnect = true;
		handler.sendMessage(handler.obtainMessage());
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = msg_edit.getText().toString();
				// Empty input is ignored; non-empty input is sent only once onChat is set,
				// otherwise a toast is shown.
				if (str != null && !"".equals(str)) {
					if (onChat) {
						ConsultationMsg msg = new ConsultationMsg();
						msg.setTimestamp(System.currentTimeMillis());
						msg.setMsgType(101);
						msg.setFromName(getString(R.string.connsultationUser));
						// HTML-encoding first keeps markup in the input from being rendered:
						// typing a<b yields a&lt;b inside the p element. The message is not added
						// to the list here; it appears through sendMessageSuccess.
						msg.setContent(defaultMessage.replace("%s", TextUtils.htmlEncode(str)));
						consultation.sendMessage(msg);
						msg_edit.setText("");
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(msg_edit.getWindowToken(), 0);
					} else {
						Toast.makeText(getActivity(), R.string.consultationOnConnect, Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		return rootView;
	}

	private class ConsultationListener extends DefaultConsultationController {

		public ConsultationListener(Consultation consultation) {
			super(consultation);
		}

		@Override
		public void sendMessageSuccess(ConsultationMsg msg) {
			msgManager.addMsg(msg);
		}

		@Override
		public void sendMessageError(int code, ConsultationMsg msg) {
		}

		@Override
		public void unKnowMsg(String msg) {
		}

		@Override
		public void getMessage(ConsultationMsg msg) {
			msgManager.addMsg(msg);
		}

		@Override
		public void allowStaffError(CallBackFace.ConnError err) {
			ConsultationMsg msg = new ConsultationMsg();
			// Maps the error code to a message type; an unlisted code leaves the type unset, and
			// only analyerMessage is set as the content.
			switch (err.analyerCode) {
			case 50001: {
				msg.setMsgType(205);
				break;
			}
			case 50002: {
				msg.setMsgType(207);
				break;
			}
			case 50003: {
				msg.setMsgType(206);
				break;
			}
			case 50008: {
				msg.setMsgType(209);
				break;
			}
			case 50009: {
				msg.setMsgType(210);
				break;
			}
			default:
				break;
			}
			msg.setContent(err.analyerMessage);
			msgManager.addMsg(msg);
			// The connection attempt has ended, so the title animation stops and the disconnected
			// title stays.
			onConnect = false;
			title_text.setText(R.string.consultationDisconnectTitle);
		}

		@Override
		public void startError() {
			ConsultationMsg msg = new ConsultationMsg();
			msg.setMsgType(202);
			msgManager.addMsg(msg);
			onConnect = false;
			title_text.setText(R.string.consultationDisconnectTitle);
		}

		@Override
		public void staffStatueChange(int statue) {
			String log = "";
			ConsultationMsg msg = new ConsultationMsg();
			// Only 102, 103 and 105 add a row to the chat; 100, 101 and 104 are only logged, and
			// 104 also records the assigned staff name.
			switch (statue) {
			case 100: {
				log += "等待接入";
				break;
			}
			case 101: {
				log += "同意接入";
				break;
			}
			case 102: {
				log += "拒绝接入";
				// Clearing both flags stops the animation and blocks further sending.
				onConnect = false;
				ConsultationFrag.this.onChat = false;
				title_text.setText(R.string.consultationDisconnectTitle);
				msg.setMsgType(202);
				msgManager.addMsg(msg);
				break;
			}
			case 103: {
				log += "管理员离开";
				onConnect = false;
				ConsultationFrag.this.onChat = false;
				title_text.setText(R.string.consultationLeaveTitle);
				msg.setMsgType(204);
				msgManager.addMsg(msg);
				break;
			}
			case 104: {
				// getAllotStaff is used without a null check, so it must already be set when this
				// status arrives.
				AllotStaff allotStaff = consultation.getAllotStaff();
				log += "管理员分配成功：" + allotStaff.getStaffName();
				msgManager.setAllotStaffName(allotStaff.getStaffName());
				break;
			}
			case 105: {
				// 转接成功
				AllotStaff allotStaff = consultation.getAllotStaff();
				log += "管理员转接成功：" + allotStaff.getStaffName();
				msgManager.setAllotStaffName(allotStaff.getStaffName());
				msg.setMsgType(208);
				msgManager.addMsg(msg);
				break;
			}
			default:
				log = "unKnow Statue: " + statue;
			}
			if (DEBUG) {
				Log.d("ConsultationFrag", log);
			}
		}

		@Override
		public void statueChange(int statue) {
			String log = "";
			// Only 205 changes state; every other code is just logged when DEBUG is on.
			switch (statue) {
			case 201: {
				log = "\n正在分配管理员：";
				break;
			}
			case 202: {
				log = "\n正在创建链接 ：";
				break;
			}
			case 203:{
				log = "\n正在请求会话";
				break;
			}
			case 204:{
				log = "\n正在创建会话";
				break;
			}
			case 205: {
				log = "\n进入会话";
				// onConnect goes false before the title is set, so a pending animation tick finds
				// it false and does not overwrite the chat title.
				onConnect = false;
				ConsultationFrag.this.onChat = true;
				title_text.setText(R.string.connsultationOnChat);
				break;
			}
			case 207: {
				log = "\n没有在线管理员";
				break;
			}
			default:
				log = "\nunKnow Statue Change :"+statue;
			}
			if (DEBUG) {
				Log.d("ConsultationFrag", log);
			}
		}

		@Override
		public void socketError() {
			onConnect = false;
			title_text.setText(R.string.consultationDisconnectTitle);
			ConsultationMsg msg = new ConsultationMsg();
			msg.setMsgType(203);
			msgManager.addMsg(msg);
		}

		@Override
		public void allowStaffNull() {
			// Same navigation as toRecord: opens fragment type 164 and finishes this activity.
			Intent intent = new Intent(getSherlockActivity(), SecondActivity.class);
			intent.putExtra("fragmenttype", 164);
			startActivityForResult(intent, 0);
			getSherlockActivity().finish();
		}

		@Override
		public void startChat() {
		}
	}
	
	/**
	 * 连接中标题的省略号动画，每秒刷新一次
	 */
	private final Handler handler = new Handler(new Handler.Callback() {
		// i counts the dots: it runs 0, 1, 2, 3, giving titles with zero to three " ." suffixes,
		// and resets to 0 once it reaches 4.
		private int i = 0;
		@Override
		public boolean handleMessage(Message msg) {
			// Once onConnect is false, the message is dropped without being re-posted, which ends
			// the loop.
			if (onConnect) {
				String str = getResources().getString(R.string.consultationOnConn);
				if (i > 3) {
					i = 0;
				}
				for (int j = 0; j < i; j++) {
					str += " .";
				}
				i++;
				title_text.setText(str);
				handler.sendMessageDelayed(handler.obtainMessage(), 1000);
			}
			return true;
		}
	});

	private void onClickBack() {
		// While a chat is active, leaving needs confirmation through a dialog; otherwise the
		// activity finishes at once.
		if (onChat) {
			Dialog dialog = DialogFactory.messageDialog(getActivity(), R.string.consultationExitHide, new DialogFactory.CallBack() {

				@Override
				public void onPositive(Dialog dialog) {
					dialog.dismiss();
					getSherlockActivity().finish();
					barTool.setActivityKeyDownListener(null);
				}

				@Override
				public void onNegative(Dialog dialog) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			getSherlockActivity().finish();
			barTool.setActivityKeyDownListener(null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key code is routed to onClickBack and reported as handled.
		onClickBack();
		return true;
	}
}
