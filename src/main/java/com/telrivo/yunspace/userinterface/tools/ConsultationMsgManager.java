/*
 * Renders chat messages as views stacked in a vertical LinearLayout and keeps a ScrollView
 * scrolled to the end. addMsg fills in the sender name by message type, builds a view through the
 * static getConversationView, adds it with a top margin, and posts a delayed scroll message to the
 * handler. getConversationView picks a layout, plus an icon and text for status types, by message
 * type, then fills whichever of the known child views that layout contains. A RetryListener, when
 * set, supplies the click handler for the reconnect and record links.
 */
package com.telrivo.yunspace.userinterface.tools;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.ConsultationMsg;

import java.util.Date;

public class ConsultationMsgManager {
	private ScrollView scrollView;
	private LinearLayout conversationInfo;
	private String allotStaffName;
	private String userName;
	private RetryListener retryListener;
	
	/**
	 * Message id for the delayed scroll request.
	 */
	private static final int ScrollToButton = 100;
	
	/**
	 * Bound to the Looper of the thread that builds this manager; the scroll runs later from its
	 * queue, after the newly added child has been laid out. If no ScrollView was set, the request
	 * is dropped.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case ScrollToButton:
				if(scrollView!=null){
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
				break;
			}
			return false;
		}
	});

	/**
	 * Forced to vertical so messages stack in the order they are added.
	 */
	public ConsultationMsgManager(LinearLayout conversation){
		this.conversationInfo = conversation;
		conversation.setOrientation(LinearLayout.VERTICAL);
	}
	
	/**
	 * Type 0, or any type getConversationView maps to no layout, is not shown and returns false.
	 * Types 100 and 208 always get allotStaffName, overwriting any name the message had, while 101
	 * gets userName only when its own name is null or empty; the message object is changed in
	 * place.
	 */
	public boolean addMsg(ConsultationMsg msg) {
		if(msg.getMsgType()!=0){
			switch(msg.getMsgType()){
			case 100:
			case 208:
				msg.setFromName(allotStaffName);
				break;
			case 101:
				if(msg.getFromName()==null || "".equals(msg.getFromName())){
					msg.setFromName(userName);					
				}
				break;
			}
			
			View child = getConversationView(conversationInfo.getContext(),msg,retryListener);
			if(child!=null){
				this.addview(child);
				// addView without params gave the child the container's default
				// LinearLayout.LayoutParams, since it was inflated with no parent, which is why
				// this cast holds; the margin of 48 is in pixels.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
				lp.topMargin = 48;
				child.setLayoutParams(lp);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Every addition posts its own scroll 500 ms later, so several quick additions queue several
	 * scrolls, each to the bottom.
	 */
	private void addview(View view){
		conversationInfo.addView(view);
		this.handler.sendEmptyMessageDelayed(ScrollToButton,500);
	}
	
	/**
	 * Returns null for a null message or a type with no case below. Being static, it needs only
	 * the Context and RetryListener passed in. Example: type 202 inflates consultationinfo_layout
	 * with the consultation_leave icon and the consultationRefusal text.
	 */
	public static View getConversationView(Context context,ConsultationMsg msg,RetryListener retryListener){
		View view = null;
		if(msg == null){
			return view;
		}
		int type = msg.getMsgType();
		int errIcon = 0;
		String errMsg = null;
		int resource = 0;
		// Types 201 to 207 share consultationinfo_layout and differ only in icon and text; 208
		// formats its text with the sender name, which addMsg has already set to allotStaffName;
		// 209 and 210 take the text from the message content.
		switch(type){
		case 100:
			resource = R.layout.consultationcustomer_layout;
			break;
		case 101:
			resource = R.layout.consultationuser_layout;
			break;
		case 201:
			errIcon = R.drawable.consultation_err;
			errMsg = context.getResources().getString(R.string.connsultationIDerr);
			resource = R.layout.consultationinfo_layout;
			break;
		case 202:
			errIcon = R.drawable.consultation_leave;
			errMsg = context.getResources().getString(R.string.consultationRefusal);
			resource = R.layout.consultationinfo_layout;
			break;
		case 203:
			errIcon = R.drawable.consultation_connrefuled;
			errMsg = context.getResources().getString(R.string.consultationDisconnect);
			resource = R.layout.consultationinfo_layout;
			break;
		case 204:
			errIcon = R.drawable.consultation_leave;
			errMsg = context.getResources().getString(R.string.consultationLeave);
			resource = R.layout.consultationinfo_layout;
			break;
		case 205:
			errIcon = R.drawable.consultation_err;
			errMsg = context.getResources().getString(R.string.connsultationSystemBusy);
			resource = R.layout.consultationinfo_layout;
			break;
		case 206:
			errIcon = R.drawable.consultation_err;
			errMsg = context.getResources().getString(R.string.connsultationManagerBusy);
			resource = R.layout.consultationinfo_layout;
			break;
		case 207:
			errIcon = R.drawable.consultation_err;
			errMsg = context.getResources().getString(R.string.connsultationNotOnline);
			resource = R.layout.consultationinfo_layout;
			break;
		case 208:
			resource = R.layout.consultationmessage_info;
			errIcon = R.drawable.consultation_leave;
			errMsg = context.getResources().getString(R.string.consultationStaffChange, msg.getFromName());
			break;
		case 209:
			errIcon = R.drawable.consultation_err;
			errMsg = msg.getContent();
			resource = R.layout.consultation_record_layout;
			break;
		case 210:
			errIcon = R.drawable.consultation_err;
			errMsg = msg.getContent();
			resource = R.layout.consultation_record_layout;
			break;
		}
		
		// Any lookup below may return null because the layouts differ in which views they contain,
		// so each view is filled only if present.
		if(resource!=0){
			view = LayoutInflater.from(context).inflate(resource, null);
			
			TextView name = (TextView)view.findViewById(R.id.name);
			TextView time = (TextView)view.findViewById(R.id.time);
			TextView content = (TextView)view.findViewById(R.id.content);
			ImageView icon_iv = (ImageView)view.findViewById(R.id.icon_iv);
			TextView title_text = (TextView)view.findViewById(R.id.title_text);
			TextView reconnect_bt = (TextView)view.findViewById(R.id.reconnect_bt);
			TextView record = (TextView)view.findViewById(R.id.record);
			
			if(name!=null){
				name.setText(msg.getFromName());
			}
			if(time!=null){
				// The timestamp is handed to Date as epoch milliseconds.
				time.setText(ViewTools.getTimeByNow(new Date(msg.getTimestamp())));
			}
			if(content!=null){
				String contentText = msg.getContent();
				// Content is parsed as HTML, and LinkMovementMethod makes links in it clickable;
				// null content shows empty text.
				content.setMovementMethod(LinkMovementMethod.getInstance());
				if(contentText!=null){
					content.setText(Html.fromHtml(contentText));
				} else {
					content.setText("");
				}
			}
			if(icon_iv!=null){
				// For types that set no icon or text, errIcon stays 0 and errMsg stays null.
				icon_iv.setImageResource(errIcon);
			}
			if(title_text!=null){
				title_text.setText(errMsg);
			}
			// Both links underline their text and share the click listener from RetryListener;
			// without one they are INVISIBLE but keep their space.
			if(reconnect_bt!=null){
				if(retryListener!=null ){
					reconnect_bt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					reconnect_bt.setOnClickListener(retryListener.getClickListener());
					reconnect_bt.setVisibility(View.VISIBLE);
				} else {
					reconnect_bt.setVisibility(View.INVISIBLE);
				}
			}
			if(record!=null){
				if(retryListener!=null ){
					record.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					record.setOnClickListener(retryListener.getClickListener());
					record.setVisibility(View.VISIBLE);
				} else {
					record.setVisibility(View.INVISIBLE);
				}
			}
		}
		return view;
	}
	
	public RetryListener getRetryListener() {
		return retryListener;
	}

	public void setRetryListener(RetryListener retryListener) {
		this.retryListener = retryListener;
	}

	public ScrollView getScrollView() {
		return scrollView;
	}

	public void setScrollView(ScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public LinearLayout getConversationInfo() {
		return conversationInfo;
	}

	public String getAllotStaffName() {
		return allotStaffName;
	}

	public void setConversationInfo(LinearLayout conversationInfo) {
		this.conversationInfo = conversationInfo;
	}

	public void setAllotStaffName(String allotStaffName) {
		this.allotStaffName = allotStaffName;
	}
}
