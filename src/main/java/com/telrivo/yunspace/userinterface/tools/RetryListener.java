/*
 * Holds one click listener that sends clicks on the reconnect button to onReconnect and clicks on
 * the record view to toRecord, handing each whatever message setMsg last stored, or null if none
 * was set; clicks on other ids are ignored.
 */
package com.telrivo.yunspace.userinterface.tools;

import android.view.View;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.ConsultationMsg;

public abstract class RetryListener {
	private ConsultationMsg msg;
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.reconnect_bt){
				onReconnect(v, msg);
			}else if(v.getId() == R.id.record){
				toRecord(v, msg);
			}
		}
	};
	
	public abstract void onReconnect(View v, ConsultationMsg msg);
	public abstract void toRecord(View v, ConsultationMsg msg);

	public RetryListener() {
		
	}
	
	public ConsultationMsg getMsg() {
		return msg;
	}
	
	public View.OnClickListener getClickListener(){
		return 	clickListener;
	}
	
	public void setMsg(ConsultationMsg msg) {
		this.msg = msg;
	}
}
