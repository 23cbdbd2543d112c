/*
 * Drives a Consultation through its steps by answering each listener callback with the next call:
 * an allotted staff member leads to createSocket, an open socket to connentTostaffNo, and an
 * agreed chat to createChatFrame. The current stage is kept in statue and announced through
 * statueChange, while staff events go to staffStatueChange and final outcomes go to the other
 * abstract hooks a subclass supplies.
 */
package com.telrivo.yunspace.consultaition;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.domain.AllotStaff;

public abstract class DefaultConsultationController implements Consultation.ConsultationListener {
	public static final int noStatue = 0;

	public static final int StaffOnWait = 100; // 准备聊天
	public static final int StaffAgree = 101; // 同意聊天
	public static final int StaffRefusal = 102; // 拒绝聊天
	public static final int StaffLeave = 103; // 工作人员离开了
	public static final int StaffAllowSuccess = 104; // 工作人员分配完成
	public static final int StaffChange = 105; // 工作人员更换

	public static final int onAllowStaff = 201;
	public static final int createSocket = 202;
	public static final int onStaffNo = 203;
	public static final int onCreateChat = 204;
	public static final int onChat = 205; // 正在聊天
	public static final int onClose = 206; // 聊天已经停止
	public static final int allowStaffNull = 207;

	/**
	 * Never changed here, so it stays 0, and the retry checks in allowNull and socketStartError
	 * compare a count of 1 against 0 and go straight to the failure path.
	 */
	private int connRetryCount = 0;

	private int allowNullCount = 0;
	private int SocketErrorCount = 0;
	/**
	 * Holds noStatue or one of the 2xx stage codes; the 1xx staff codes never go here.
	 */
	private int statue = noStatue;// 当前聊天窗口的状态

	private Consultation consultation;

	public DefaultConsultationController() {
	}

	public DefaultConsultationController(Consultation consultation) {
		setConsultaion(consultation);
	}

	@Override
	public void setConsultaion(Consultation consultation) {
		// The old connection is cleared from the field before it is closed, because its
		// setCallBack(null) calls back into this method, which then finds nothing to detach; a new
		// connection starts step 1 at once.
		if (this.consultation != null) {
			Consultation oldConsultation = this.consultation;
			this.consultation = null;
			oldConsultation.close();
			oldConsultation.setCallBack(null);
		}
		this.consultation = consultation;
		if (this.consultation != null) {
			this.consultation.setCallBack(this);
			this.consultation.start();
			statue = onAllowStaff;
			statueChange(statue);
		}

	}

	public int getStatue() {
		return statue;
	}

	@Override
	public void allowSuccess(AllotStaff staff) {
		consultation.createSocket();
		staffStatueChange(StaffAllowSuccess);
		statue = createSocket;
		statueChange(statue);
	}

	@Override
	public void sendError() {
	}

	@Override
	public void allowNull() {
		allowNullCount++;
		statue = allowStaffNull;
		statueChange(statue);
		if (allowNullCount < connRetryCount) {
			consultation.getStaff();
		} else {
			allowStaffNull();
			CallBackFace.ConnError err = new CallBackFace.ConnError();
			// Failure code for no staff; allowError then resets statue to noStatue and passes the
			// error to allowStaffError.
			err.analyerCode = 50001;
			allowError(err);
		}

	}

	@Override
	public void socketStartSuccess() {
		consultation.connentTostaffNo();
		statue = onStaffNo;
		statueChange(statue);
	}

	@Override
	public void socketStartError(int what) {

		SocketErrorCount++;
		if (SocketErrorCount < connRetryCount) {
			consultation.createSocket();
		} else {
			startError();
			statue = noStatue;
			statueChange(statue);
		}

	}

	@Override
	public void connentToStaffSuccess() {
		// The chatByNo command has only been queued, so statue drops to noStatue while the staff
		// member's chatState reply is awaited.
		staffStatueChange(StaffOnWait);
		statue = noStatue;
		statueChange(statue);

	}

	@Override
	public void connentToStaffError(int what) {
		startError();
		statue = noStatue;
		statueChange(statue);

	}

	@Override
	public void createChatError(int what) {
		startError();
		statue = noStatue;
		statueChange(statue);
	}
	
	@Override
	public void onAgreeChat() {
		// createChatSuccess is posted to the Handler and runs after this method returns, so statue
		// becomes onCreateChat here and then onChat.
		consultation.createChatFrame();
		staffStatueChange(StaffAgree);
		statue = onCreateChat;
		statueChange(statue);
	}

	@Override
	public void createChatSuccess() {
		statue = onChat;
		statueChange(statue);
		startChat();
	}

	@Override
	public void onRefusalChat() {
		staffStatueChange(StaffRefusal);
		statue = onClose;
		statueChange(statue);
	}

	@Override
	public void onStaffLeave() {
		// Closes the socket, which the reader thread has already left; statue ends at onClose.
		consultation.close();
		staffStatueChange(StaffLeave);
		statue = onClose;
		statueChange(statue);
	}

	@Override
	public void allowError(CallBackFace.ConnError err) {
		statue = noStatue;
		statueChange(statue);
		allowStaffError(err);

	}

	@Override
	public void onStaffChange() {
		// Only the staff hook fires, and statue keeps its current stage.
		staffStatueChange(StaffChange);
	}

	public abstract void allowStaffError(CallBackFace.ConnError err);

	public abstract void allowStaffNull();

	public abstract void staffStatueChange(int statue);

	public abstract void statueChange(int statue);

	public abstract void startChat();

	public abstract void startError();

}
