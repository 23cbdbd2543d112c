package com.telrivo.yunspace.userinterface.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.GallerPointView2;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.PicSize;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.connection.property.Type;
import com.telrivo.yunspace.domain.HomePagePic;
import com.telrivo.yunspace.domain.SignLnStatus;
import com.telrivo.yunspace.domain.UnReadCount;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.adapter.IndexGalleryAdapter;
import com.telrivo.yunspace.userinterface.adapter.IndexMainGridAdapter;
import com.telrivo.yunspace.userinterface.dialog.DialogCallBack;
import com.telrivo.yunspace.userinterface.dialog.EnsureDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.IndexGridFragmentInfo;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

import java.util.ArrayList;
import java.util.List;

public class IndexMainFrag extends SherlockFragment implements ActionControl{
	private static final int KNOWGRID = 0;
	private ActionBarTool barTool;
	private View rootView;
	private ViewPager gallery;
	private GridView grid;
	private GallerPointView2 strip;
	private List<IndexGridFragmentInfo> fragmentInfos;
	private BaseAdapter gridAdapter;
	private PagerAdapter galleryAdapter;
	private EnsureDialog loginDialg;
	private int MAXPICSIZE=5;
	private List<String> pics=new ArrayList<String>();
	private Handler homePicHandler;
	private int signInStatus=0;
	private static final int SIGNEDGRID = 1;
	private int onShowPic=0;
	private Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			((ScrollView) rootView).fullScroll(ScrollView.FOCUS_UP);
			return false;
		}
	});
	
	private List<IndexGridFragmentInfo> getFragmentInfo(){
		if (fragmentInfos==null) {
			fragmentInfos=new ArrayList<IndexGridFragmentInfo>();
			fragmentInfos.add(new IndexGridFragmentInfo(getString(R.string.messageBox), 102,R.drawable.messagebox,getResources().getColor(R.color.messageBox_BG)));
			fragmentInfos.add(new IndexGridFragmentInfo(getString(R.string.readerCommend), 132,R.drawable.readercommend,getResources().getColor(R.color.readerCommend_BG)));
			fragmentInfos.add(new IndexGridFragmentInfo(getString(R.string.signIn), SIGNEDGRID,R.drawable.nosignin,getResources().getColor(R.color.signIn_BG)));
			fragmentInfos.add(new IndexGridFragmentInfo(getString(R.string.loanRecord), 116,R.drawable.loanrecord,getResources().getColor(R.color.loanRecord_BG)));
			fragmentInfos.add(new IndexGridFragmentInfo(getString(R.string.Irms), 148,R.drawable.irms,getResources().getColor(R.color.irms_BG)));
			fragmentInfos.add(new IndexGridFragmentInfo(getString(R.string.captureInfo), 100,R.drawable.captureinfo,getResources().getColor(R.color.captureInfo_BG)));
			fragmentInfos.add(new IndexGridFragmentInfo(getString(R.string.NoticeDetial), 112,R.drawable.noticedetial,getResources().getColor(R.color.NoticeDetial_BG)));
			fragmentInfos.add(new IndexGridFragmentInfo(getString(R.string.FullTextTransfer), 144,R.drawable.fulltexttransfer,getResources().getColor(R.color.FullTextTransfer_BG)));
		}
		return fragmentInfos;
	}
	
	@Override
	public void setActionBarTool(ActionBarTool actionBarTool) {
		this.barTool=actionBarTool;
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		barTool.onResume();
		barTool.hideActionBar();
		handler.sendEmptyMessageDelayed(KNOWGRID,50);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.indexmain_layout, container,false);
		gallery=(ViewPager) rootView.findViewById(R.id.gallery);
		grid=(GridView) rootView.findViewById(R.id.grid);
		strip=(GallerPointView2) rootView.findViewById(R.id.strip);
		galleryAdapter=new IndexGalleryAdapter(pics);
		gallery.setAdapter(galleryAdapter);
		strip.setPager(gallery);
		gallery.setOnPageChangeListener(new PageChangeListener());
		gridAdapter=new IndexMainGridAdapter(getFragmentInfo());
		grid.setAdapter(gridAdapter);
		grid.setOnItemClickListener(new GridClickListener());
		Integer loginStatic= DataSetting.getAppsetting(getSherlockActivity()).getLoginStatic(null);
		if (loginStatic!=null) {
			switch (loginStatic) {
			case 3:
			break;
			default:
				getStatus();
				break;
			}
		}
	
		getHomePage();
		// consume all touches so the gallery cannot be swiped by hand
		gallery.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		return rootView;
	}
	
	/**
	 * 恢复签到标志的显示
	 */
	private void resumeSingin(){
		IndexGridFragmentInfo info=null;
		for (IndexGridFragmentInfo fragmentinfo : fragmentInfos) {
			if (fragmentinfo.getFragKey()==SIGNEDGRID) {
				info=fragmentinfo;
			}
		}
		if (isAdded()) {
		switch (signInStatus) {
		case 1:
			
			info.setFragName(getResources().getString(R.string.signIn));
			info.setIconRes(R.drawable.signin);
			info.setIconColor(getResources().getColor(R.color.signIn_BG));
			break;
		case 2:
			info.setFragName(getResources().getString(R.string.nosignIn));
			info.setIconRes(R.drawable.nosignin);
			info.setIconColor(getResources().getColor(R.color.signIn_BG));
			break;
		case 3:
		default:
			info.setFragName(getResources().getString(R.string.nosignIn));
			info.setIconRes(R.drawable.nosignin);
			info.setIconColor(getResources().getColor(R.color.signInUnable_BG));
			break;	
		}
		gridAdapter.notifyDataSetChanged();
		}
		
	}
	/**
	 * 处理签到事务
	 */
	private void doSingin(){
		signInStatus=0;
		resumeSingin();
		String password=DataSetting.getAppsetting().getPassword(null);
		String rdid=DataSetting.getAppsetting().getRdid(null);
		String MD5password=MD5Utils.encode(password);
		ConnRequest request=new ConnRequest("getsignln");
		request.addProperty(new Rdid(rdid));
		request.addProperty(new Password(MD5password));
		ServiceConnect.getSignLnStatus(request, new SignLnCallBack());
	}
	
	/**
	 * 获取签到状态
	 */
	private void getStatus(){
		
		String password=DataSetting.getAppsetting().getPassword(null);
		String rdid=DataSetting.getAppsetting().getRdid(null);
		String MD5password=MD5Utils.encode(password);
		ConnRequest request1=new ConnRequest("isSignln");
		request1.addProperty(new Rdid(rdid));
		request1.addProperty(new Password(MD5password));
		ServiceConnect.getSignLnStatus(request1, new SignLnStatusCallBack());
		
		ConnRequest request2=new ConnRequest("getUnreadCount");
		request2.addProperty(new Rdid(rdid));
		request2.addProperty(new Password(MD5password));
		request2.addProperty(new Type(Integer.valueOf(1)));
		ServiceConnect.getUnReadCount(request2, new UnReadCountCallBack());
	}
	
	
	private void getHomePage(){
		ConnRequest getPicRequest=new ConnRequest("gethomePagePic");
		getPicRequest.addProperty(new PicSize(MAXPICSIZE));
		ServiceConnect.getHomePagePic(getPicRequest, new HomePagePicCallBack());
	}
	
	/**
	 * 滚动显示下一张首页封面
	 */
	private void showNextHomePic() {
		boolean isNew=false;
		if (homePicHandler==null) {
			isNew=true;
			homePicHandler=new Handler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					showNextHomePic();
					return true;
				}
			});
		}
		
		if(!isNew) {
			onShowPic++;
			if (gallery.getAdapter().getCount()>onShowPic) {
			}else{
				onShowPic=0;
				
			}
			gallery.setCurrentItem(onShowPic);
		}
		homePicHandler.sendMessageDelayed(homePicHandler.obtainMessage(), 10*1000);
	}
	
	/**
	 * 显示需要登录的信息框
	 */
	private void showLoginMessage(){
		if ((loginDialg==null||!loginDialg.isShowing())&&isAdded()) {
			loginDialg=new EnsureDialog(getActivity());
			loginDialg.setCancelable(false);
			loginDialg.setMessage(new MessageDialogInfo(getString(R.string.needToLgoin)), new DialogCallBack() {
				
				@Override
				public void onPositive(Dialog dialog) {
					loginDialg.dismiss();
				}
				
				@Override
				public void onNegative(Dialog dialog) {}
			});
		}
	}
	private class GridClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			IndexGridFragmentInfo info=fragmentInfos.get(position);
			View itemImage=view.findViewById(R.id.itemImage);
			itemImage.setBackgroundDrawable(ViewTools.getOvalDrawable(info.getIconColor()));
			switch (info.getFragKey()) {
			case SIGNEDGRID:
				switch (signInStatus) {
				case 2:
					doSingin();
				break;
				}
				break;
			case KNOWGRID:
				Toast.makeText(getActivity(), "\u672a\u5b9a\u4e49Fragment\u6a21\u5757"+info.getFragName(), Toast.LENGTH_LONG).show();
				break;
			case 102:
				info.setTabNum(0);
				gridAdapter.notifyDataSetChanged();
				default:
					Intent bookinfointent=new Intent(parent.getContext(),SecondActivity.class);
					bookinfointent.putExtra("fragmenttype", info.getFragKey());
					parent.getContext().startActivity(bookinfointent);
			}
		}
	}
	private class PageChangeListener implements ViewPager.OnPageChangeListener{
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			ViewPager.OnPageChangeListener changeListener= strip.getPagerListener();
			changeListener.onPageScrollStateChanged(arg0);
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			ViewPager.OnPageChangeListener changeListener= strip.getPagerListener();
			changeListener.onPageScrolled(arg0, arg1, arg2);
		}
		
		@Override
		public void onPageSelected(int arg0) {
			ViewPager.OnPageChangeListener changeListener= strip.getPagerListener();
			changeListener.onPageSelected(arg0);
		}
	}
	
	private class HomePagePicCallBack extends ConnCallBack<HomePagePic>{

		@Override
		public void onSuccess(HomePagePic info,int statusCode) {
			pics.clear();
			if (info==null||info.getPics()==null||info.getPics().size()==0) {
				pics.add("http://images.example/banner_img/5.jpg");
			}else {
				pics.addAll(info.getPics());
				if (info.getPics().size()>1) {
					showNextHomePic();
				}
			}
			
			galleryAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onError(CallBackFace.ConnError err) {
			
			pics.add("http://images.example/banner_img/5.jpg");
			galleryAdapter.notifyDataSetChanged();
		}
	}
	
	private class SignLnCallBack extends ConnCallBack<SignLnStatus>{

		@Override
		public void onSuccess(SignLnStatus info,int statusCode) {
			String title=rootView.getResources().getString(R.string.signInSuccess);
			String message = null;
			message=rootView.getResources().getString(R.string.signLnMessage,info.getAddRdScore(),info.getNowRdScord());
			MessageDialogInfo dialogInfo=new MessageDialogInfo(title,message);
			EnsureDialog ensureDialog=new EnsureDialog(getSherlockActivity());
			ensureDialog.setMessage(dialogInfo, new DialogCallBack() {
				@Override
				public void onPositive(Dialog dialog) {
					dialog.dismiss();
				}
				
				@Override
				public void onNegative(Dialog dialog) {
					dialog.dismiss();
				}
			});
			signInStatus=info.status();
			resumeSingin();
			DataSetting.getAppsetting(null).setLoginStatic(1);
		}
		
		@Override
		public void onError(CallBackFace.ConnError err) {
			signInStatus=2;
			resumeSingin();
			switch (err.analyerCode) {
			case 20000:
			case 20002:
				showLoginMessage();
				break;
			default:
				break;
			}
		}
		
	}
	
	private class SignLnStatusCallBack extends ConnCallBack<SignLnStatus>{

		@Override
		public void onSuccess(SignLnStatus info,int statusCode) {
			signInStatus=info.status();
			resumeSingin();
			DataSetting.getAppsetting(null).setLoginStatic(1);
		}
		
		@Override
		public void onError(CallBackFace.ConnError err) {
			signInStatus=0;
			resumeSingin();
			switch (err.analyerCode) {
			case 20000:
			case 20002:
				showLoginMessage();
				break;

			default:
				break;
			}
		}
		
	}
	
	private class UnReadCountCallBack extends ConnCallBack<UnReadCount>{

		@Override
		public void onSuccess(UnReadCount info,int statusCode) {
			IndexGridFragmentInfo fragmentinfo=null;
			for (IndexGridFragmentInfo i : fragmentInfos) {
				if (i.getFragKey()==102) {
					fragmentinfo=i;
				}
			}
			fragmentinfo.setTabNum(info.getUnReadCount());
			gridAdapter.notifyDataSetChanged();
		}
		
		@Override
		public void onError(CallBackFace.ConnError err) {
			switch (err.analyerCode) {
			case 20000:
			case 20002:
				showLoginMessage();
				break;

			default:
				break;
			}
		}
		
	}
}
