/*
 * Lets the user edit one profile field (the space signature, email, mobile login id or phone),
 * picked by the int passed under BUNDLE_EDITTYPE, and sends the new value to the server. onCreate
 * reads the two reader objects and the edit type from the arguments, plus the stored rdid and
 * password. onCreateView fills the single EditText from the matching field, and onResume wires the
 * action-bar menu button to sendInfo. sendInfo copies the text into the object in memory, sends
 * it, and saves that object through DataSetting only when the reply reports success.
 * setActionBarTool must be called before onResume, because onResume uses barTool without a null
 * check.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.connection.property.ReaderProperty;
import com.telrivo.yunspace.connection.property.Signature;
import com.telrivo.yunspace.domain.Reader;
import com.telrivo.yunspace.domain.SpaceReader;
import com.telrivo.yunspace.domain.Status;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.dialog.EnsureDialog;
import com.telrivo.yunspace.userinterface.dialog.ProgressDialog;
import com.telrivo.yunspace.userinterface.dialog.ToastDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

import java.util.List;

/**
 * 编辑个人信息fragment
 * 
 */
public class ProfileEditFrag extends SherlockFragment implements ActionControl
{
	/**
	 * Argument keys: SPACEREADER carries a serializable SpaceReader, read only for SIGNATURE;
	 * OPACREADER carries a Reader, used by the other three types.
	 */
	public static final String BUNDLE_SPACEREADER = "spaceReader";
	public static final String BUNDLE_OPACREADER = "opacReader";
	public static final String BUNDLE_EDITTYPE = "editType";

	/**
	 * Edit-type codes held in type. Any other value, including the default 0, matches no case: the
	 * bar gets no title, the field stays empty, and sendInfo takes the updateReaderInfo path with
	 * no Reader field changed.
	 */
	public static final int SIGNATURE = 10;
	public static final int EMAIL = 11;
	public static final int MOBILE = 12;
	public static final int PHONE = 13;

	private SpaceReader spaceReader;
	private Reader reader;
	private int type = 0;
	private View rootView;
	private ActionBarTool barTool;
	private EditText text;
	private String rdid;
	/**
	 * Stored password; each time it goes into a request it is first passed through
	 * MD5Utils.encode.
	 */
	private String password;
	/**
	 * Created lazily in sendInfo and set back to null after every reply, so the next send builds a
	 * fresh dialog.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void setActionBarTool(ActionBarTool tool)
	{
		this.barTool = tool;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		barTool.onResume();
		// The title is set again on every resume, after barTool.onResume() has run.
		switch (type)
		{
		case SIGNATURE:
			barTool.setHomeText(R.string.editSingnature);
			break;
		case EMAIL:
			barTool.setHomeText(R.string.editEmail);
			break;
		case MOBILE:
			barTool.setHomeText(R.string.editMobile);
			break;
		case PHONE:
			barTool.setHomeText(R.string.editPhone);
			break;
		}
		barTool.setMenuText(R.string.update);
		// The menu button submits the edit; the home button closes the hosting activity.
		barTool.setMenuClickListener(new ActionBarTool.OnMenuClickListener()
		{

			@Override
			public boolean onClick(View menuButton)
			{
				sendInfo();
				return true;
			}
		});
		barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener()
		{

			@Override
			public boolean onClick(View homeButton)
			{
				getActivity().finish();
				return false;
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Arguments are required because bundle is used without a null check, and the reader
		// object for the chosen type must be present because onCreateView reads its field.
		Bundle bundle = getArguments();
		spaceReader = (SpaceReader) bundle.getSerializable(BUNDLE_SPACEREADER);
		reader = (Reader) bundle.getSerializable(BUNDLE_OPACREADER);
		type = bundle.getInt(BUNDLE_EDITTYPE, 0);
		rdid = DataSetting.getAppsetting(getActivity().getApplicationContext()).getRdid(null);
		password = DataSetting.getAppsetting().getPassword(null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.profile_layout, container, false);
		text = (EditText) rootView.findViewById(R.id.text);
		// SIGNATURE gets a box of at least 10 lines; the email and phone types set matching
		// keyboards through the input type. MOBILE edits rdLoginId.
		switch (type)
		{
		case SIGNATURE:
			text.setText(spaceReader.getSignature());
			text.setMinLines(10);
			text.setHint(R.string.editSingnatureHint);
			break;
		case EMAIL:
			text.setText(reader.getRdEmail());
			text.setHint(R.string.editEmailHint);
			text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		case MOBILE:
			text.setText(reader.getRdLoginId());
			text.setHint(R.string.editMobileHint);
			text.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case PHONE:
			text.setText(reader.getRdPhone());
			text.setHint(R.string.editPhoneHint);
			text.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		}

		return rootView;
	}

	private void sendInfo()
	{
		// The menu stays disabled until a reply arrives, so one edit is not sent twice at once;
		// every callback branch enables it again.
		barTool.setMenuEnable(false);
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(rootView.getContext());
		}
		progressDialog.setMessage(new MessageDialogInfo(getString(R.string.updateing)));
		// The signature goes to the sendMySpaceRreader request with rdid and password. The other
		// fields go to updateReaderInfo, which carries the whole Reader object.
		if (type == SIGNATURE)
		{
			// The new signature is written into spaceReader before sending, so after a failure the
			// object in memory holds the new text but DataSetting does not.
			spaceReader.setSignature(text.getText().toString());
			Request request = new ConnRequest("sendMySpaceRreader");
			request.setHttpType(1);
			request.addProperty(new Rdid(rdid));
			request.addProperty(new Password(MD5Utils.encode(password)));
			request.addProperty(new Signature(spaceReader.getSignature()));
			ServiceConnect.getStatus(request, new ConnCallBack<Status>()
			{

				@Override
				public void onError(CallBackFace.ConnError err)
				{
					EnsureDialog ensure = new EnsureDialog(rootView.getContext());
					ensure.setMessage(new MessageDialogInfo(rootView.getResources().getString(R.string.updateError), null), null);
					barTool.setMenuEnable(true);
					if (progressDialog != null)
					{
						progressDialog.dismiss();
						progressDialog = null;
					}
				}

				@Override
				public void onSuccess(Status info, int statusCode)
				{
					// isStatus() true counts as saved, and only then is the updated spaceReader
					// stored in DataSetting.
					if (info.isStatus())
					{
						ToastDialog toast = new ToastDialog(rootView.getContext());
						toast.setMessage(new MessageDialogInfo(rootView.getResources().getString(R.string.updateSuccess)));
						DataSetting.getAppsetting().setSpaceReader(spaceReader);
					}
					else
					{
						EnsureDialog ensure = new EnsureDialog(rootView.getContext());
						ensure.setMessage(new MessageDialogInfo(rootView.getResources().getString(R.string.updateError), null), null);
					}
					barTool.setMenuEnable(true);
					if (progressDialog != null)
					{
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			});
		}
		else
		{
			// The text is copied into the Reader field that matches type, and then the whole
			// Reader is sent.
			switch (type)
			{
			case EMAIL:
				reader.setRdEmail(text.getEditableText().toString());
				break;
			case MOBILE:
				reader.setRdLoginId(text.getEditableText().toString());
				break;
			case PHONE:
				reader.setRdPhone(text.getEditableText().toString());
				break;
			}
			Request request = new ConnRequest("updateReaderInfo");
			request.addProperty(new Password(MD5Utils.encode(password)));
			request.addProperty(new ReaderProperty(reader));
			ServiceConnect.getListString(request, new ConnCallBack<List<String>>()
			{

				@Override
				public void onError(CallBackFace.ConnError err)
				{
					barTool.setMenuEnable(true);
					if (progressDialog != null)
					{
						progressDialog.dismiss();
						progressDialog = null;
					}
					EnsureDialog ensure = new EnsureDialog(rootView.getContext());
					ensure.setMessage(new MessageDialogInfo(rootView.getResources().getString(R.string.updateError), null), null);
				}

				@Override
				public void onSuccess(List<String> info, int statusCode)
				{
					// An empty list, or "OK" as the first entry, counts as success. Otherwise
					// every entry is a prompt, joined with newlines: ["a","b"] becomes "a\nb\n",
					// shown under the updateFalse title.
					if (info.size() == 0 || "OK".equals(info.get(0)))
					{
						barTool.setMenuEnable(true);
						DataSetting.getAppsetting().setReader(reader);
						if (progressDialog != null)
						{
							progressDialog.dismiss();
							progressDialog = null;
						}
						ToastDialog toast = new ToastDialog(rootView.getContext());
						toast.setMessage(new MessageDialogInfo(rootView.getResources().getString(R.string.updateSuccess)));
					}
					else
					{
						barTool.setMenuEnable(true);
						if (progressDialog != null)
						{
							progressDialog.dismiss();
							progressDialog = null;
						}
						String prompts = "";
						for (String prompt : info)
						{
							prompts = prompts + prompt + "\n";
						}
						EnsureDialog ensure = new EnsureDialog(rootView.getContext());
						ensure.setMessage(new MessageDialogInfo(rootView.getResources().getString(R.string.updateFalse), prompts), null);
					}

				}
			});
		}
	}
}
