/*
 * Shows the signed-in reader's profile page (name, score, signature and portrait), plus three
 * entries that open SecondActivity. onCreate reads the stored rdid and password, and onCreateView
 * builds the views and then starts three asynchronous loads: the reader and space reader through
 * DataSetting, and the portrait path through ServiceConnect using the MD5 of the password. Each
 * callback stores its result in a field and redraws its part, while onResume redraws from the same
 * fields, so the views show the data whether it arrives before or after the resume. Failures in
 * any of these loads are ignored and leave the views as they were.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.AsyncLoader;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.domain.Reader;
import com.telrivo.yunspace.domain.SpaceReader;
import com.telrivo.yunspace.domain.UserImgPath;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

/**
 * @ClassName: AboutMeFrag
 * @Description: 私人定制
 * 
 */
public class AboutMeFrag extends SherlockFragment implements ActionControl {

	/* 图形组件 */
	// 数据
	private View rootView;
	private ImageView portrait;
	private TextView userName;
	private TextView signature;
	private TextView rdScore;
	// 导航栏
	private View userInfo;
	private View setting;
	private View recommend;
	// 云图接口
	private ActionBarTool barTool;

	/* 异步加载 */
	private AsyncLoader asyncLoader;

	/* 文件数据 */
	private String rdid;
	private String password;
	/**
	 * Filled by the callbacks and null until the matching load has succeeded, which the set
	 * methods check before touching the views.
	 */
	private Reader reader;
	private SpaceReader spaceReader;
	private UserImgPath imgPath;

	@Override
	public void setActionBarTool(ActionBarTool barTool) {
		this.barTool = barTool;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both credentials are read once per fragment creation and are reused by the portrait
		// request in onCreateView.
		rdid = DataSetting.getAppsetting(getActivity().getApplicationContext())
				.getRdid(null);
		password = DataSetting.getAppsetting().getPassword(null);
		// 获得异步加载的类
		asyncLoader = AsyncLoader.getAsyncloader();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.aboutme_layout, container, false);
		// 导航栏
		userInfo = rootView.findViewById(R.id.userInfo);
		setting = rootView.findViewById(R.id.setting);
		recommend = rootView.findViewById(R.id.recommend);
		// 数据
		portrait = (ImageView) rootView.findViewById(R.id.portrait);
		userName = (TextView) rootView.findViewById(R.id.userName);
		signature = (TextView) rootView.findViewById(R.id.signature);
		rdScore = (TextView) rootView.findViewById(R.id.rdScore);
		// 设置监听事件
		View.OnClickListener clickListener = new ClickListener();
		userInfo.setOnClickListener(clickListener);
		setting.setOnClickListener(clickListener);
		recommend.setOnClickListener(clickListener);

		// 请求图片地址
		String MD5password = MD5Utils.encode(password);
		// 获得用户数据
		DataSetting.getAppsetting().getReader(new ReaderGeter());
		DataSetting.getAppsetting().getSpaceReader(new SpaceReaderGeter());
		//图片
		ConnRequest coverRequest = new ConnRequest("getPortrait");
		// The portrait request carries the reader id and the MD5 hash computed above rather than
		// the stored password itself.
		coverRequest.addProperty(new Rdid(rdid));
		coverRequest.addProperty(new Password(MD5password));
		ServiceConnect.getUserImgPath(coverRequest, new UserImgPathCallBack());
		
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 隐藏菜单
		barTool.hideMenu();
		// 设置读者数据并且显示
		setOpacReader();
		// 设置用户空间数据并且显示
		setSpaceReader();
	}

	/**
	 * @Title: setOpacReader
	 * @Description: 设置读者数据
	 */
	private void setOpacReader() {
		// 显示读者姓名和积分
		if (reader != null) {
			// The score is numeric, so it is turned into a string first; passing an int to setText
			// would be taken as a resource id instead.
			userName.setText(reader.getRdName());
			rdScore.setText(String.valueOf(reader.getRdScore()));
		}
	}

	/**
	 * @Title: setSpaceReader
	 * @Description: 设置个人签名
	 */
	private void setSpaceReader() {
		if (spaceReader != null) {
			String signatreText = spaceReader.getSignature();
			// The R.string.signature wrapper is applied only while the fragment is attached,
			// because it needs getActivity; a call while detached shows the bare signature.
			if (isAdded()) {
				signatreText = getActivity().getApplicationContext().getString(
						R.string.signature, signatreText);
			}
			// The text is parsed as HTML, so markup in the signature or in the format string is
			// rendered rather than shown literally.
			signature.setText(Html.fromHtml(signatreText));
		}
	}

	/**
	 * @Title: setCover
	 * @Description: 设置封面
	 * 
	 * @param coverUrl
	 */
	private void setCover(String coverUrl) {
		// A null path, an empty path or the literal text null from the server means there is no
		// portrait, and the current image stays.
		if (coverUrl == null || "".equals(coverUrl) || "null".equals(coverUrl)) {
			return;
		}
		// loadBitmap returns a bitmap at once when it already has one, otherwise null; the
		// callback then sets the image later, or sets the placeholder if loading fails.
		Bitmap coverBitmap = asyncLoader.loadBitmap(coverUrl, "", true,
				new AsyncLoader.ImageCallback() {

					@Override
					public void imageLoaded(Bitmap imageBitmap, String Tag) {
						portrait.setImageBitmap(imageBitmap);
					}

					@Override
					public void imageloadedfalse(String Tag) {
						portrait.setImageResource(R.drawable.open_32x32);
					}
				});
		if (coverBitmap != null) { // 加载内存外的如果不为空直接给图片
			portrait.setImageBitmap(coverBitmap);
		} else {
			// 为空显示默认背景
			portrait.setImageResource(R.drawable.open_32x32);
		}
	}

	/**
	 * @ClassName: ClickListener
	 * @Description: 按钮监听器
	 * 
	 */
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.userInfo:
			// 查看个人信息
				Intent intent = new Intent(getSherlockActivity(),
						SecondActivity.class);
				// 设置对应的FragmentType
				intent.putExtra("fragmenttype", 122);

				// Each entry opens SecondActivity with a fragmenttype code that picks its page,
				// and all three use the same request code 0.
				startActivityForResult(intent, 0);
				break;
			case R.id.recommend:
			// 查看荐购借阅情况
				Intent captureInfo = new Intent(getSherlockActivity(),
						SecondActivity.class);
				// 设置对应的FragmentType
				captureInfo.putExtra("fragmenttype", 101);

				startActivityForResult(captureInfo, 0);
				break;
			case R.id.setting:
			// 查看设置页面

				Intent settingIntent = new Intent(getSherlockActivity(),
						SecondActivity.class);
				// 设置对应的FragmentType
				settingIntent.putExtra("fragmenttype", 125);

				startActivityForResult(settingIntent, 0);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * @ClassName: ReaderGeter
	 * @Description: 用户获得Reader的方法
	 * 
	 */
	private class ReaderGeter implements SettingGeter<Reader> {

		@Override
		public void getError() {

		}

		@Override
		public void getData(Reader e) {
			// A delivered Reader sets the login status to 1 before the field is stored and the
			// name and score are redrawn.
			DataSetting.getAppsetting().setLoginStatic(1);
			reader = e;
			setOpacReader();
		}
	}

	/**
	 * @ClassName: SpaceReaderGeter
	 * @Description: 获得个人用户空间的方法
	 * 
	 */
	private class SpaceReaderGeter implements SettingGeter<SpaceReader> {

		@Override
		public void getError() {

		}

		@Override
		public void getData(SpaceReader e) {
			spaceReader = e;
			setSpaceReader();
		}

	}

	/**
	 * @ClassName: UserImgPathCallBack
	 * @Description: 获得用户图片相关的地址
	 * 
	 */
	private class UserImgPathCallBack extends ConnCallBack<UserImgPath> {

		@Override
		public void onError(CallBackFace.ConnError err) {
		}

		@Override
		public void onSuccess(UserImgPath info, int statusCode) {
			// The returned path is kept in imgPath and handed to setCover, which may ignore it.
			imgPath = info;
			setCover(imgPath.getImgPath());
		}
	}

}
