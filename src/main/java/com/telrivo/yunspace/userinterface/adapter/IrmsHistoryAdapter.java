/*
 * Lists reservation history rows that expand and collapse, show a date header only on the first
 * row of each day, and offer one button whose label and action depend on the reservation state and
 * the cancel deadline. The day headers are computed in notifyDataSetChanged, so getView shows no
 * header until that method has run on the current data. Only the row at onShowPosistion is drawn
 * expanded. Button presses reach a CallBack as either a cancel request or a new booking request.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telrivo.widget.AutoZoomView;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.MaaHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class IrmsHistoryAdapter extends BaseAdapter {
	/**没有展开的项*/
	public static final int NOSHOW=-1;
	/**
	 * MM-dd is used for headers, yyyy-MM-dd and yyyy for the same-day and same-year checks, and
	 * the minute-precision pattern for the detail times.
	 */
	private final SimpleDateFormat dateFormat=new SimpleDateFormat("MM-dd", Locale.ENGLISH);
	private final SimpleDateFormat yearToDayFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
	private final SimpleDateFormat yearFormat=new SimpleDateFormat("yyyy",Locale.ENGLISH);
	private final SimpleDateFormat timeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
	
private	List<MaaHistory>	histories;
private	ViewGroup parent;
/**
 * Holds one entry per distinct day with the first position of that day, and is rebuilt in
 * notifyDataSetChanged.
 */
private	List<DateOnShow> dateOnShows=new ArrayList<DateOnShow>();
private	ViewHold			viewhold;
private View.OnClickListener clickListener;
private int onShowPosistion=NOSHOW;
private CallBack callBack;
public IrmsHistoryAdapter(List<MaaHistory> histories,CallBack callBack) {
	super();
	this.histories = histories;
	this.callBack=callBack;
	clickListener =new BtnClickListener();
}

@Override
public int getCount() {
	return histories.size();
}

@Override
public Object getItem(int position) {
	return histories.get(position);
}

@Override
public long getItemId(int position) {
	return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	if(convertView==null){
		// Stored only when a row is inflated; setItemStatus reads color resources through it.
		this.parent=parent;
		viewhold=new ViewHold();
		convertView=LayoutInflater.from(parent.getContext()).
				inflate(R.layout.irmshistory_item,parent,false);
		
		viewhold.status_icon=(View) convertView.
				findViewById(R.id.status_icon);
		viewhold.date=(TextView) convertView.
				findViewById(R.id.date);
		viewhold.status=(TextView) convertView.
				findViewById(R.id.status);
		viewhold.itemName=(TextView) convertView.
				findViewById(R.id.itemName);
		viewhold.userName=(TextView) convertView.
				findViewById(R.id.userName);
		viewhold.userUnit=(TextView) convertView.
				findViewById(R.id.userUnit);
		viewhold.useBDate=(TextView) convertView.
				findViewById(R.id.useBDate);
		viewhold.canCancelTime=(TextView) convertView.
				findViewById(R.id.canCancelTime);
		viewhold.activityContent=(TextView) convertView.
				findViewById(R.id.activityContent);
		viewhold.maaComments=(TextView) convertView.
				findViewById(R.id.maaComments);
		viewhold.zoomLayout=(AutoZoomView) convertView.
				findViewById(R.id.zoomLayout);
		viewhold.next=(Button) convertView.
				findViewById(R.id.next);
		viewhold.next.setOnClickListener(clickListener);
		
		convertView.setTag(viewhold);
	}
	else{
		viewhold=(ViewHold) convertView.getTag();
	}
	
	MaaHistory maaHistory=histories.get(position);
	Date date=maaHistory.getMaaApply().getUseBDate();
	//设置日期，同一天只在第一项显示
	if(date!=null){
		boolean showDate=false;
		// A header shows only at a position recorded in dateOnShows. For positions 0 and 1 on one
		// day and position 2 on the next, headers appear at 0 and 2, and position 1 stays blank.
		for (DateOnShow dateOnShow : dateOnShows) {
			if(position==dateOnShow.showPosistion){
				showDate=true;
				boolean isNewYear=dateOnShow.isNewYear;
				viewhold.date.setText(dateFormat.format(date));
				break;
			}
		}
		if(!showDate){
			viewhold.date.setText("");
		}
	}
	else{
		viewhold.date.setText("");
	}
	
	//设置状态
		String str=maaHistory.getMaaApply().getState();
		if(str!=null){
			viewhold.status.setText(str);
		}
		else{
			viewhold.status.setText("");
		}
		// Works on the viewhold field bound just above, so it has to run inside getView after the
		// holder is set.
		setItemStatus(maaHistory);
	
	//设置项目名称
	viewhold.itemName.setText(maaHistory.getMaaApply().getItemName());
	//设置负责人
	viewhold.userName.setText(maaHistory.getMaaApply().getUserName());
	//设置单位
	viewhold.userUnit.setText(maaHistory.getMaaApply().getUserUnit());
	//设置预约日期
	date=maaHistory.getMaaApply().getUseBDate();
	if(date!=null){
		viewhold.useBDate.setText(timeFormat.format(date));
	}
	else{
		viewhold.useBDate.setText("");
	}
	//取消手续截止时间
	date=maaHistory.getDetail().getCanCancelTime();
	if(date!=null){
		viewhold.canCancelTime.setText(timeFormat.format(date));
	}
	else{
		viewhold.canCancelTime.setText("");
	}
	
	//设置活动内容
	viewhold.activityContent.setText(maaHistory.getMaaApply().getActivityContent());
	//设置备注
	viewhold.maaComments.setText(maaHistory.getMaaApply().getComments());
	// The tag carries the record to the shared click listener.
	viewhold.next.setTag(maaHistory);
	
	//设置折叠项的展开、折叠
	if(viewhold.zoomLayout.onAnimiation()==false){
		
		if(onShowPosistion==position){
			viewhold.zoomLayout.openViewOffAnim();
			viewhold.status_icon.setBackgroundResource(R.drawable.irmshistory_selected);
		}
		else{
			viewhold.zoomLayout.closeViewOffAnim();
			viewhold.status_icon.setBackgroundResource(R.drawable.irmshistory_default);
		}
	}
	
	return convertView;
}

public int getOnShowPosistion() {
	return onShowPosistion;
}

public void setOnShowPosistion(int onShowPosistion) {
	this.onShowPosistion = onShowPosistion;
}

/**
 * 当数据源改变时，重新计算每一天日期显示的位置
 */
@Override
public void notifyDataSetChanged() {
	// The list is rebuilt from scratch before the redraw, so the stored positions match the
	// current data.
	dateOnShows.clear();
	for(int i=0;i<histories.size();i++){
		MaaHistory maaHistory=histories.get(i);
		Date date=maaHistory.getMaaApply().getUseBDate();
		if(date!=null){
			boolean find=false;
			// Rows are walked in order, so only the first row of each day gets an entry, and a
			// later row on a day already recorded adds nothing. Rows without a start date are
			// skipped.
			for(DateOnShow dateOnShow:dateOnShows){
				if(dateOnShow.isSamDay(date)){
					find=true;
					break;
				}
			}
			
			if(find==false){
				
				find=false;//将find转为记录时间属不属于已有的年份
			  // isNewYear ends up true when no day recorded earlier falls in the same year, as for
			  // the first day of a year not seen before.
			  for (DateOnShow dateOnShow : dateOnShows) {
				if(dateOnShow.isSamYear(date)){
					find=true;
				}
			}
				
			DateOnShow dateOnShow=new DateOnShow();
			dateOnShow.isNewYear=!find;//设置是否显示年份
			dateOnShow.showDate=date;
			dateOnShow.showPosistion=i;
			dateOnShows.add(dateOnShow);
			}
		}
	}
	
	
	super.notifyDataSetChanged();
}

private final class DateOnShow{
	public	int showPosistion;
	public	Date	showDate;
	public	boolean isNewYear;
	
	/**
	 * Compares the formatted yyyy-MM-dd text, so different times on the same calendar day match. A
	 * null on either side gives false.
	 */
	public	boolean isSamDay(Date checkDate){
		if((checkDate!=null)&(showDate!=null)){
			String showDateStr=yearToDayFormat.format(showDate);
			String checkDateStr=yearToDayFormat.format(checkDate);
			if(showDateStr.equals(checkDateStr)){
				return true;
			}
		}
		return false;
	}
	
	public	boolean isSamYear(Date checkDate){
		if((checkDate!=null)&(showDate!=null)){
			String showDateStr=yearFormat.format(showDate);
			String checkDateStr=yearFormat.format(checkDate);
			if(showDateStr.equals(checkDateStr)){
				return true;
			}
		}
		return false;
	}
}

/** 视图缓存 */
private	final class		ViewHold{
	  public	 View 		status_icon;
	  public	 TextView 	date;
	  public	 TextView 	status;
	  //以下信息，根据不同状态显示对应的信息
	  //空格表示该项无
	  public	 TextView		itemName;//项目名称
	  public	 TextView		userName;//负责人员
	  public	 TextView		userUnit;//负责人员单位
	  public	 TextView		useBDate;//预约时间
     /** 最后取消时间 */
	  public	 TextView		canCancelTime;
	  public	 TextView		activityContent;//活动内容
	  public	 TextView		maaComments;//备注
	  public	 Button		next;
	   /** 折叠项 */
	  public     AutoZoomView zoomLayout;
}

/** 按钮点击监听 */
private final class BtnClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		MaaHistory maaHistory=(MaaHistory) v.getTag();
		
		// States 1 and 3 cancel while the deadline is still ahead. Once the deadline has passed,
		// they fall through to a new booking, as states 0, 2, 4 and 5 do. Any other state does
		// nothing.
		switch(maaHistory.getDetail().getStateInt()){
		
		case 1:
		case 3:
			if(maaHistory.getDetail().getCanCancelTime().after(
					new Date(System.currentTimeMillis()))){
				//取消
				if(callBack!=null){
					callBack.toCancel(maaHistory);
				}
				break;
			}
			
		case 0:
		case 2:
		case 4:
		case 5:
			//重新预约
			if(callBack!=null){
				callBack.toNext(maaHistory);
			}
			break;
		}
		
	}
	
}

/**
 * 设置状态对应的样式
 * @param maaHistory
 */
private	void setItemStatus(MaaHistory maaHistory){
	
	//设置状态字体颜色
	int status =maaHistory.getDetail().getStateInt();
  // States 0, 1, 3 and 4 get the irmsHistory_true color, and states 2 and 5 get irmsHistory_false.
  // Any other state keeps the row's previous color.
  switch(status){
     	
  case	0:
  case	1:
  case	3:
  case	4:
  	viewhold.status.setTextColor(
  			parent.getResources().getColor(R.color.irmsHistory_true));
     		break;
     	case	2:
     	case	5:
     		viewhold.status.setTextColor(
     				parent.getResources().getColor(R.color.irmsHistory_false));
     		break;
     	}
     	
     	//预约步骤的按钮显示
     	switch(status){
     	
				// Uses the same cases as the click listener, so the label matches the action:
				// cancel before the deadline for states 1 and 3, and rebook otherwise.
				case 1:
				case 3:
					if(maaHistory.getDetail().getCanCancelTime().after(
							new Date(System.currentTimeMillis()))){
						viewhold.next.setText(R.string.cancel);
						break;
					}
				case 0:
				case 2:
				case 4:
				case 5:
					viewhold.next.setText(R.string.irmsRePrelend);
				break;
		}
}

/**
 * 回调接口
 */
public		interface	CallBack{
	/**
	 * 重新预约
	 */
	 public	void	toNext(MaaHistory maaHistory);
	 
	 /**
	  * 取消预约
	  */
	 public	void	toCancel(MaaHistory maaHistory);
}

}
