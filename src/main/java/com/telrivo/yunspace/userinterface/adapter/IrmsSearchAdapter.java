/*
 * Shows search results as rows with a cover image, a title and a booking button that hands the
 * row's MaaIntroduce to a CallBack. Covers load through the shared AsyncLoader. Each cover view is
 * tagged with the item name plus "cover", and the load callback looks the view up by that tag in
 * the list, so a row recycled for another item in the meantime is not updated. getView sets the
 * viewHold field before calling setBitMap, because setBitMap writes the immediate result to that
 * holder.
 */
package com.telrivo.yunspace.userinterface.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.AsyncLoader;
import com.telrivo.yunspace.connection.ConnectInfo;
import com.telrivo.yunspace.domain.MaaIntroduce;

import java.util.List;

/**
 * Irms预约项目搜索结果适配器
 *
 */
public class IrmsSearchAdapter extends BaseAdapter {
	
private	List<MaaIntroduce>	datas;
private	ViewHold					viewHold;
private  AsyncLoader asyncLoader;
private  View.OnClickListener clickListener;
private CallBack callBack;

/**
 * Kept from the latest getView call so the asynchronous callbacks can search the list for a tagged
 * cover.
 */
private  ViewGroup parentView;

public IrmsSearchAdapter(List<MaaIntroduce> maaIntroduces,CallBack callBack) {
	super();
	this.datas = maaIntroduces;
	this.asyncLoader = AsyncLoader.getAsyncloader();
	clickListener=new BtnClickListener();
	this.callBack=callBack;
}

@Override
public int getCount() {
	return datas.size();
}

@Override
public Object getItem(int position) {
	return datas.get(position);
}

@Override
public long getItemId(int position) {
	return position;
}

@Override
public View getView(int position, View convertView, ViewGroup parent) {
	this.parentView=parent;
	
	if(convertView==null){
		viewHold=new ViewHold();
		convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.irmssearch_item,parent,false);
		
		viewHold.cover=(ImageView) convertView.findViewById(R.id.cover);
		viewHold.title=(TextView) convertView.findViewById(R.id.title);
		viewHold.prelend=(Button) convertView.findViewById(R.id.prelend);
		
		convertView.setTag(viewHold);
	}
	else{
		viewHold=(ViewHold) convertView.getTag();
	}
	
	MaaIntroduce maaIntroduce=datas.get(position);
	//设置项目名
	viewHold.title.setText(maaIntroduce.getItemName());
	//设置预约按钮
	viewHold.prelend.setTag(maaIntroduce);
	// The record travels in the button tag, so one shared listener serves every row.
	viewHold.prelend.setOnClickListener(clickListener);
	//设置封面
		String coverTag=getCoverTag(maaIntroduce.getItemName());
		viewHold.cover.setTag(coverTag);
		String url=maaIntroduce.getIcon();
		// A non-empty icon name is expanded into a full address through the coverDefultUrl string
		// and the PlaceAPILocation base address. A null or empty name is passed on unchanged, and
		// setBitMap then shows the default cover.
		if(( url!=null)&&!"".equals(url)){
			url=parent.getContext().getString(
			 							  R.string.coverDefultUrl,
			 							  ConnectInfo.getConnectInfo().
			 							  		getURLAddress("PlaceAPILocation"),
			 							  url);
		}
		setBitMap(url,coverTag);
	
		
	return convertView;
}

private	void	setBitMap(String url,String Tag){
	
	if((url==null)||("".equals(url))){
		viewHold.cover.setImageResource(R.drawable.cover_default);
	}
	else{
		// The address is the load key and the cover tag goes to the callback. A bitmap returned at
		// once is shown now; otherwise the default cover shows until the callback runs.
		Bitmap bitmap = asyncLoader.loadBitmap(
				url, Tag,
				true,new AsyncLoader.ImageCallback() {
					
				@Override
				public void imageLoaded(Bitmap imageBitmap, String Tag) {
					
					ImageView imageViewByTag = (ImageView)parentView.findViewWithTag(Tag);
			        if(imageViewByTag!=null){
			        	imageViewByTag.setImageBitmap(imageBitmap);
			        }
					
				}

				@Override
				public void imageloadedfalse(String Tag) {
					
					ImageView imageViewByTag = (ImageView)parentView.findViewWithTag(Tag);
			        if(imageViewByTag!=null){
			        	imageViewByTag.setImageResource(R.drawable.cover_default);
			        }
					
				}
			});
	
		if (bitmap != null) {
			viewHold.cover.setImageBitmap(bitmap);
		}
		else{
			viewHold.cover.setImageResource(R.drawable.cover_default);
		}
	}
}

/**
 * An item name "Lab" gives the tag "Labcover", and a null name gives "nullcover".
 */
private	String	getCoverTag(String Tag){
	String cover="cover";
	return Tag+cover;
}

/** 视图缓存 */
final	class	ViewHold{
	
		public		ImageView	cover;
		public   TextView		title;
		public		Button			prelend;
}

private class BtnClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		//预约按钮
		
		MaaIntroduce maaIntroduce=(MaaIntroduce) v.getTag();
		
		// With a null callback the button does nothing.
		if(callBack!=null){
			callBack.toNext(maaIntroduce);
		}
		
	}
	
}

/**
 * Irms预约回调
 */
public interface CallBack{
	
	void	toNext(MaaIntroduce maaIntroduce);
	
}

}
