/*
 * Shows one notice: the fields passed in the arguments bundle are displayed at once, then the full
 * notice is fetched again by id and redrawn when it arrives. onCreate reads the reader id and
 * password from app settings and the InformationDTO from the arguments, so the arguments must hold
 * one under BUNDLE_INFORMATIONDTO. onCreateView fills the views and calls getNoticeInfo, which
 * shows the status view, sends the request and lets DataCallBack swap the content back in.
 * onResume relabels the action bar and makes its home button close the activity.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.StatuesView;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.Id;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.domain.InformationDTO;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.ViewTools;

/**
 * 简单的公告详细
 * 
 */
public class NoticeDetialFrag extends SherlockFragment implements ActionControl
{
	/**
	 * Argument key under which callers put the InformationDTO; onCreate reads it and getNoticeInfo
	 * needs its id.
	 */
	public static final String BUNDLE_INFORMATIONDTO = "InformationDTO";

	private TextView content_text, dateTime_text; // 详细信息,创建时间
	private String rdid, password;
	private InformationDTO informationDTO;
	private View infoView;
	private StatuesView status;
	private String title;
	private View rootView;
	private ActionBarTool barTool;

	@Override
	public void setActionBarTool(final ActionBarTool tool)
	{
		this.barTool = tool;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Both are read with a null default; the password is MD5-encoded only when the request is
		// built.
		rdid = DataSetting.getAppsetting(getActivity()).getRdid(null);
		password = DataSetting.getAppsetting(getActivity()).getPassword(null);
		informationDTO = (InformationDTO) getArguments().getSerializable(BUNDLE_INFORMATIONDTO);
		
		title = getString(R.string.NoticeDetial);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// barTool must have been set through setActionBarTool before the fragment resumes.
		barTool.onResume();
		barTool.setHomeText(R.string.NoticeDetial);
		barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener() {
			
			@Override
			public boolean onClick(View homeButton) {
				getActivity().finish();
				return false;
			}
		});
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.messagedetail_layout, container, false);
		dateTime_text = (TextView) rootView.findViewById(R.id.dateTime_text);
		content_text = (TextView) rootView.findViewById(R.id.content_text);
		// The content text is the view that is hidden while the status view shows loading.
		infoView = content_text;
		// Lets links inside the HTML content be clicked.
		content_text.setMovementMethod(LinkMovementMethod.getInstance());

		// Fills in what the caller passed so something is there before the network reply.
		setInformationDTO(informationDTO);

		getNoticeInfo();

		return rootView;
	}

	/**
	 * 设置公告信息
	 */
	private void setInformationDTO(final InformationDTO informationDTO)
	{
		// A null DTO leaves the views untouched; null content clears the text so no earlier text
		// remains.
		if (informationDTO != null)
		{
			dateTime_text.setText(ViewTools.getDateAndTime(informationDTO.getCreateDate()));
			String content = informationDTO.getContent();
			if (content != null)
			{
				content_text.setText(Html.fromHtml(informationDTO.getContent()));
			}else{
				content_text.setText("");
			}
		}
	}

	private void getNoticeInfo()
	{
		// The stub exists only until its first inflation; later calls find the inflated status
		// view directly.
		final ViewStub stub = (ViewStub) rootView.findViewById(R.id.status_ViewStub);
		if (stub != null)
			stub.inflate();
		status = (StatuesView) rootView.findViewById(R.id.status);
		com.telrivo.widget.tools.ViewTools.showAnim(status);
		com.telrivo.widget.tools.ViewTools.hideAnim(infoView);

		ConnRequest request = new ConnRequest();
		request.addProperty(new Rdid(rdid));
		// The password goes out MD5-encoded, together with the reader id and the notice id.
		request.addProperty(new Password(MD5Utils.encode(password)));
		request.addProperty(new Id(informationDTO.getId()));
		request.setRequestKey("getInformation");
		ServiceConnect.getInformationDTO(request, new DataCallBack());
	}

	private class DataCallBack extends ConnCallBack<InformationDTO>
	{

		@Override
		public void onSuccess(final InformationDTO result, final int statusCode)
		{
			// A null result keeps the content taken from the arguments but still reveals it.
			if (result != null)
			{
				setInformationDTO(result);
			}
			com.telrivo.widget.tools.ViewTools.showAnim(infoView);
			com.telrivo.widget.tools.ViewTools.hideAnim(status);
		}

		@Override
		public void onError(final CallBackFace.ConnError err)
		{
			// On failure the status view stays visible with the message and the content stays
			// hidden.
			status.setErr(err.connMessage);
		}

	}

}
