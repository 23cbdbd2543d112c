/*
 * Lets the user pick a run of consecutive time slots for one item on one date and passes the
 * chosen range on by local broadcast. A "DetailChange" broadcast carries the date, which fetches
 * the slots through getData, and the item; "MaaIntroduceLoadError" shows an error. The adapter's
 * start and end indices, -1 when nothing is chosen, hold the selection: ItemClickListener edits
 * them, and the next button turns them into a time string with getSelectTime and checks the slots
 * with checkSelect before broadcasting "irmsDetailToNext". The previous button broadcasts
 * "TimePageChange". The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.StatuesView;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.property.DateStr;
import com.telrivo.yunspace.connection.property.ItemNo;
import com.telrivo.yunspace.domain.MaaIntroduce;
import com.telrivo.yunspace.domain.MaaSelectTimes;
import com.telrivo.yunspace.userinterface.adapter.IRMSTimeSelectAdapter;
import com.telrivo.yunspace.userinterface.dialog.ToastDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IRMSTimeSelectFrag extends SherlockFragment implements ActionControl{
	private ListView list;
	private View rootView;
	private IRMSTimeSelectAdapter adapter;
	private View info;
	private StatuesView status;
	private List<MaaSelectTimes> times  = new ArrayList<MaaSelectTimes>();
	/**
	 * Locale.ENGLISH keeps the digits ASCII whatever the device locale; the same text goes to the
	 * request and the date label.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
	private Button toPrev;
	private Button toNext;
	private TextView date;
	private String itemNo;
	/**
	 * Null until a "DetailChange" broadcast brings a date; getData formats it, so it must be set
	 * first.
	 */
	private Date selectDate;
	private String selectTime;
	private ActionBarTool barTool;
	@Override
	public void setActionBarTool(ActionBarTool actionBarTool) {
		this.barTool =actionBarTool;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		itemNo = getArguments().getString("itemNo");
		receiver = new BroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("DetailChange");
		filter.addAction("MaaIntroduceLoadError");
		// The receiver lives from onCreate to onDestroy, apart from the view's lifecycle.
		LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(receiver,filter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(receiver);
		this.receiver = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.irmstimeselect_layout, container,false);
		list = (ListView) rootView.findViewById(R.id.list);
		toNext = (Button) rootView.findViewById(R.id.toNext);
		toPrev = (Button) rootView.findViewById(R.id.toPrev);
		date = (TextView) rootView.findViewById(R.id.date);
		status = (StatuesView) rootView.findViewById(R.id.status);
		View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.irmstimeselecttitle_item,list,false);
		// The header takes list position 0, which is why clicks subtract one to index times.
		list.addHeaderView(titleView);
		info = rootView.findViewById(R.id.info);
		adapter = new IRMSTimeSelectAdapter(times);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new ItemClickListener());
		View.OnClickListener clickListener = new BtnClickListener();
		toNext.setOnClickListener(clickListener);
		toPrev.setOnClickListener(clickListener);
		// Shows loading until the first date arrives and getData runs.
		status.setDoing();
		return rootView;
	}
	
	public void getData(){
		// Each fetch clears the old selection and disables the next button until a non-empty list
		// comes back.
		status.setNoDateMsg(getString(R.string.timeStatus_noData));
		status.setDoing();
		status.setVisibility(View.VISIBLE);
		info.setVisibility(View.GONE);
		toNext.setEnabled(false);
		adapter.setStartItem(-1);
		adapter.setEndItem(-1);
		ConnRequest request = new ConnRequest("irms_canApplyTime");
		request.addProperty(new ItemNo(itemNo));
		request.addProperty(new DateStr(format.format(selectDate)));
		ServiceConnect.getListMaaSelectTimes(request, new ConnCallBack<List<MaaSelectTimes>>(){
			@Override
			public void onSuccess(List<MaaSelectTimes> result, int statusCode) {
				// An empty reply shows the no-data message set above, and the list is still
				// cleared.
				if(result.size()==0){
					status.setNotDate();
				}else{
					info.setVisibility(View.VISIBLE);
					status.setVisibility(View.GONE);
					toNext.setEnabled(true);
				}
				// Refilled in place because the adapter holds this same list.
				times.clear();
				times.addAll(result);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(CallBackFace.ConnError err) {
				status.setErr(err.analyerMessage);
			}
		});
	}
	
	
	private class BtnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId())
			{
				case R.id.toNext:
					int startItem = adapter.getStartItem();
					int endItem = adapter.getEndItem();
					// Kept in a field; it is also the value broadcast below.
					selectTime = getSelectTime(startItem,endItem);
					Boolean canUse = checkSelect(startItem,endItem);
					// An empty string means no range is chosen.
					if(selectTime == null || "".equals(selectTime) ){
						ToastDialog toast = new ToastDialog(getActivity());
						toast.setMessage(new MessageDialogInfo(getActivity().getResources().getString(R.string.irmsTimeNull)));
					}else{
						// A range is rejected when any slot in it fails checkSelect.
						if( canUse == false ){
							ToastDialog toast = new ToastDialog(getActivity());
							toast.setMessage(new MessageDialogInfo(getActivity().getResources().getString(R.string.irmsTimeFalse)));
						}else{
							Intent barcodeIntent = new Intent("irmsDetailToNext");
					    	barcodeIntent.putExtra("timeselect",selectTime);
					    	barcodeIntent.putExtra("selectDate",selectDate);
					    	LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(barcodeIntent);
						}
					}
					break;
				case R.id.toPrev:
					Intent timeIntent = new Intent("TimePageChange");
				    // Page 0 is what this button asks the receiver to show.
				    timeIntent.putExtra("showPage", 0);
				    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(timeIntent);
					break;
			}
		}
	}
	/**
	 * Joins the text before the first '-' of the start slot with the text after the last '-' of
	 * the end slot: "08:00-09:00" and "10:00-11:00" give "08:00-11:00". It relies on each slot
	 * string holding a '-', and returns "" when either index is -1.
	 */
	private String getSelectTime(int startItem,int endItem){
		String selectTime ="";
		if( startItem != -1 && endItem != -1 ){
			String startStr = times.get(startItem).getTimes();
			String entStr = times.get(endItem).getTimes();
			selectTime += startStr.substring(0,startStr.indexOf("-"));
			selectTime += "-";
			selectTime += entStr.substring(entStr.lastIndexOf("-")+1);
		}
		return selectTime;
	}
	
	/**
	 * Every slot from start to end inclusive must have a non-zero itemnum greater than maanum and
	 * an isOverTime other than "1". Example: itemnum 3 with maanum 3 rejects the whole range.
	 */
	private Boolean checkSelect(int start, int end) {
		if( ( end > times.size() ) || (start == -1) || (end == -1)){
			return false;
		}else{
			for(int i = start;i<=end;i++){
				MaaSelectTimes item = times.get(i);
				int itemnum = item.getItemnum();
				int maanum = item.getMaanum();
				if(itemnum==0||itemnum<=maanum||"1".equals(item.getIsOverTime())){
					return false;
				}
			}
			return true;
		}
	}

	private class ItemClickListener implements AdapterView.OnItemClickListener{
		private long lastClickTime = 0;
		/**
		 * A second tap on the same row within 500 ms clears the selection.
		 */
		private long doubleClickTime = 500;
		private int lastClickItem = -1;
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if(position != 0){
				//以下计数的item相对于ListView中的数据，即减去了头部
				int clickItem =position-1;
				int oldStart = adapter.getStartItem();
				int oldEnd = adapter.getEndItem();
				long nowClickTime = System.currentTimeMillis();
				// The double-tap test comes first, so it wins over the range rules below.
				if((lastClickTime+doubleClickTime)>nowClickTime&&lastClickItem==clickItem){
					//双击时清除选定项目
					adapter.setStartItem(-1);
					adapter.setEndItem(-1);
					lastClickTime = nowClickTime;
				}else{
					if(oldStart==-1 && oldEnd==-1){
						//未选定时选定点击的一个项目
						adapter.setStartItem(clickItem);
						adapter.setEndItem(clickItem);
					}else if(clickItem<oldStart){
						//点击在已选中项目前时，以点击项目到原最后选中项目重选
						adapter.setStartItem(clickItem);
					}else if(clickItem==oldStart && clickItem ==oldEnd){
						// Tapping the only selected slot clears the selection.
						adapter.setStartItem(-1);
						adapter.setEndItem(-1);
					}else if(clickItem>oldEnd){
						//点击在已选中项目后时，延长所选项目至点击项目
						adapter.setEndItem(clickItem);
					}else if(clickItem==oldStart){
						// Tapping the first slot of a longer range drops that slot; tapping the
						// last one does the same at the end.
						adapter.setStartItem(oldStart+1);
					}else if(clickItem==oldEnd){
						adapter.setEndItem(clickItem-1);
					}else{
						//点击在已选项目内时，点到其左半为最左重选，点到右半为右侧重选
						float middleitem = ((float)oldEnd-(float)oldStart)/2+(float)oldStart;
						if(clickItem<middleitem){
							adapter.setStartItem(clickItem);
						}else{
							adapter.setEndItem(clickItem);
						}
					}
				}
				// Updated on every tap so the double-tap window always measures from the last tap.
				lastClickTime = nowClickTime;
				lastClickItem = clickItem;
				// Redraws the rows so the new start and end highlight shows.
				adapter.notifyDataSetChanged();
				adapter.getStartItem();
				adapter.getEndItem();
			}
		}
	}
	private BroadcastReceiver receiver;
	private class BroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("DetailChange"))
			{
				Date tempDate = (Date) intent.getSerializableExtra("selectDate");
				MaaIntroduce maaIntroduce = (MaaIntroduce) intent.getSerializableExtra("MaaIntroduce");
				// Only a new date reloads the slots; a new item alone just updates itemNo for the
				// next fetch.
				if(tempDate != null){
					selectDate = tempDate;
					date.setText(format.format(selectDate));
					getData();
				}
				if(maaIntroduce != null){
					itemNo = maaIntroduce.getItemNo();
				}
			}else if(intent.getAction().equals("MaaIntroduceLoadError")){
				// Shows the error state when the item's details failed to load.
				status.setErr();
			}
		}
	}

}
