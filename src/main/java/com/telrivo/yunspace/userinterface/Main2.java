/*
 * Test screen for the consultation chat. It opens a Consultation with fixed values and sends the
 * typed text when send is tapped. It appends a line to messageText for each controller callback.
 * The controller subclass reaches the activity's views through its enclosing instance, so each
 * callback updates the screen directly.
 */
package com.telrivo.yunspace.userinterface;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.consultaition.Consultation;
import com.telrivo.yunspace.consultaition.DefaultConsultationController;
import com.telrivo.yunspace.domain.AllotStaff;
import com.telrivo.yunspace.domain.ConsultationMsg;
import com.telrivo.yunspace.domain.RcGroup;

public class Main2 extends Activity {
	private Button send;
	private Button start;
	private EditText message;
	private TextView messageText;
	private Consultation consultation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		send = (Button) findViewById(R.id.send);
		message = (EditText) findViewById(R.id.message);
		messageText = (TextView) findViewById(R.id.messageText);
		start = (Button) findViewById(R.id.start);
		ClickListener l = new ClickListener();
		send.setOnClickListener(l);
		start.setOnClickListener(l);
		// Fixed test values, with an RcGroup from its no-argument constructor.
		consultation = new Consultation("111111", "test", "telrivo", new RcGroup());
		// The controller is not kept in a field; it only receives the consultation through the
		// superclass constructor.
		new ConsultationListener(consultation);
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == send) {
				// Stamps the message with the current time in milliseconds.
				ConsultationMsg msg = new ConsultationMsg(message.getText()
						.toString(), System.currentTimeMillis());
				consultation.sendMessage(msg);
			}

		}

	}

	private class ConsultationListener extends DefaultConsultationController {

		public ConsultationListener(Consultation consultation) {
			super(consultation);
		}

		@Override
		public void getMessage(ConsultationMsg msg) {
			String str = "getMessage: " + msg.getContent() + "\nFrom:"
					+ msg.getFromName() + "\nSend On:" + msg.getSendTime();
			// Each handler rebuilds the text from the old text plus one new line, so the log only
			// grows.
			messageText.setText(messageText.getText().toString() + "\n" + str);
		}

		@Override
		public void sendMessageError(int errorCode, ConsultationMsg msg) {
			String str = "sendMessageError:" + msg.getContent() + "  code= "
					+ errorCode;
			messageText.setText(messageText.getText().toString() + "\n" + str);
		}

		@Override
		public void sendMessageSuccess(ConsultationMsg msg) {
			String str = "sendMessageSuccess:" + msg.getContent();
			messageText.setText(messageText.getText().toString() + "\n" + str);
		}

		@Override
		public void startChat() {
			String str = "createChatSuccess";
			messageText.setText(messageText.getText().toString() + "\n" + str);
		}

		@Override
		public void startError() {
			String str = "startError:";
			messageText.setText(messageText.getText().toString() + "\n" + str);
		}

		@Override
		public void socketError() {
			
		}

		@Override
		public void staffStatueChange(int statue) {
			String str = "staffStatueChange:";
			switch (statue) {
			case 100:
				str += "等待接入";
				break;
			case 101:
				str += "同意接入";
				break;
			case 102:
				str += "拒绝接入";
				break;
			case 103:
				str += "管理员离开";
				break;
			case 104:
				// Reads the staff name from the consultation's allotted staff at the moment code
				// 104 arrives.
				AllotStaff staff = consultation.getAllotStaff();
				str += "管理员分配成功：" + staff.getStaffName();
				break;
			default:
				str = "" + statue;
			}
			messageText.setText(messageText.getText().toString() + "\n" + str);
		}

		@Override
		public void unKnowMsg(String msg) {
			messageText.setText(messageText.getText().toString() + "\n" + msg);
		}

		@Override
		public void statueChange(int statue) {
			String str = "";
			switch (statue) {
			case 201:
				str += "\n正在分配管理员：";
				break;
			case 202:
				str += "\n正在创建链接 ：";
				break;
			case 203:
				str += "\n正在请求会话";
				break;
			case 204:
				str += "\n正在创建会话";
				break;
			case 205:
				str += "\n进入会话";
				break;
			default:
				str += "\n" + statue;
			}
			messageText.setText(messageText.getText().toString() + str);
		}

		@Override
		public void allowStaffNull() {
			
		}

		@Override
		public void allowStaffError(CallBackFace.ConnError err) {
			// Shows only the error's analyerCode.
			String str = "分配管理员错误:" + err.analyerCode;
			messageText.setText(messageText.getText().toString() + "\n" + str);
		}
	}
}
