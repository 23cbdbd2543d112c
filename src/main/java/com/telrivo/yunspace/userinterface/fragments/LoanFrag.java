/*
 * Lists the copies of one bibliographic record that the current reader can borrow early or
 * reserve, and lets the reader submit either action for a tapped row. onCreate reads the record
 * id, the library and location tables, the reader credentials and the feature switches.
 * onCreateView builds the list and calls loadData, which starts up to two server queries; their
 * DataCallBack results are kept in shared fields until both sides have answered, then merged into
 * the rows shown by LoanAdapter. A tap opens a confirmation dialog and then a second request,
 * whose callback reports the outcome and may close the activity.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.DataTool;
import com.telrivo.yunspace.connection.datatool.MD5Utils;
import com.telrivo.yunspace.connection.property.Barcode;
import com.telrivo.yunspace.connection.property.Bookrecno;
import com.telrivo.yunspace.connection.property.CancelDate;
import com.telrivo.yunspace.connection.property.DoPage;
import com.telrivo.yunspace.connection.property.PageSize;
import com.telrivo.yunspace.connection.property.Password;
import com.telrivo.yunspace.connection.property.PrelendProperty;
import com.telrivo.yunspace.connection.property.Rdid;
import com.telrivo.yunspace.connection.property.ToPage;
import com.telrivo.yunspace.domain.Holding;
import com.telrivo.yunspace.domain.Libcode;
import com.telrivo.yunspace.domain.LoanHolding;
import com.telrivo.yunspace.domain.Local;
import com.telrivo.yunspace.domain.OpacOptions;
import com.telrivo.yunspace.domain.OpacPager;
import com.telrivo.yunspace.domain.Prelend;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;
import com.telrivo.yunspace.userinterface.adapter.LoanAdapter;
import com.telrivo.yunspace.userinterface.dialog.DialogCallBack;
import com.telrivo.yunspace.userinterface.dialog.EnsureDialog;
import com.telrivo.yunspace.userinterface.dialog.MessageDialog;
import com.telrivo.yunspace.userinterface.dialog.ProgressDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;
import com.telrivo.yunspace.userinterface.tools.MessageDialogInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoanFrag extends SherlockFragment implements ActionControl
{

	private View rootView;
	private StatuesView status;
	/**
	 * The adapter is built over this list, and rows are added to it in place followed by
	 * notifyDataSetChanged, so the field keeps the same list instance for the fragment's whole
	 * life.
	 */
	private List<LoanHolding> adapterHoldings = new ArrayList<LoanHolding>();
	private BaseAdapter baseAdapter;

	private Long bookrecno;

	private OpacOptions opacOptions;

	private View info;
	private List<Holding> reservationlistHoldings;// 可以预约
	/**
	 * Set to true once the reservable-copies query has answered or was skipped; merging waits
	 * until this and prelendlist are both true.
	 */
	private boolean reservationlist = false;
	private List<Holding> prelendlistHoldings;// 可提前借阅
	private boolean prelendlist = false;

	private List<Libcode> libcodes;
	private List<Local> locals;

	public static final String BUNDLE_BOOKRECNO = "Bookrecno";

	private String rdid;
	private String password;
	private ProgressDialog progressDialog;
	private ActionBarTool barTool;
	private ListView	message_list;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// 上一页获得的书目id
		Bundle args = getArguments();
		// The caller must supply the record id under BUNDLE_BOOKRECNO; getLong yields 0 when the
		// key is absent.
		bookrecno = args.getLong(BUNDLE_BOOKRECNO);

		// The returned list is stored now, and the getter object may also overwrite it through
		// getData or set it to null through getError.
		libcodes = DataSetting.getAppsetting().getLibcodeList(new LibCodeGeter());
		locals = DataSetting.getAppsetting().getLocalList(new LocalCodeGeter());

		rdid = DataSetting.getAppsetting(getActivity()).getRdid(null);
		password = DataSetting.getAppsetting(getActivity()).getPassword(null);
		// Only the MD5-encoded form is kept, and it is what both submit requests send.
		password = MD5Utils.encode(password);
		opacOptions = DataSetting.getAppsetting().getOpacOptions(null);

	}

	/**
	 * Receives the library code table from settings; on error the field becomes null, and
	 * DataTool.getLibName then receives null.
	 */
	private class LibCodeGeter implements SettingGeter<List<Libcode>>
	{

		@Override
		public void getData(List<Libcode> t)
		{
			libcodes = t;
		}

		@Override
		public void getError()
		{
			libcodes = null;
		}

	}

	private class LocalCodeGeter implements SettingGeter<List<Local>>
	{

		@Override
		public void getData(List<Local> t)
		{
			locals = t;
		}

		@Override
		public void getError()
		{
			locals = null;
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// barTool is only assigned through setActionBarTool, so the host must inject it before
		// this fragment resumes.
		barTool.onResume();
		barTool.setHomeText(R.string.loan);
		barTool.setHomeClickListener(new ActionBarTool.OnHomeClickListener()
		{
			@Override
			public boolean onClick(View view)
			{
				getActivity().finish();
				return false;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.loanlist_layout, container, false);
		info = rootView.findViewById(R.id.info);
		message_list = (ListView) rootView.findViewById(R.id.list);
		baseAdapter = new LoanAdapter(adapterHoldings);
		message_list.setOnItemClickListener(new ItemClickListener());
		message_list.setAdapter(baseAdapter);
		// Loading is started from view creation, so every recreated view queries the server again
		// and rebuilds the rows.
		loadData();

		return rootView;
	}

	private void loadData()
	{
		// Clearing first stops rows from an earlier load from being doubled when the merge runs
		// again.
		adapterHoldings.clear();
		// 获得状态组件
		ViewStub stub = (ViewStub) rootView.findViewById(R.id.status_ViewStub);
		// The ViewStub can be found only until its first inflate; after that findViewById returns
		// null and the inflated status view is looked up by its own id below.
		if( stub != null )
		{
			stub.inflate();
		}
		status = (StatuesView) rootView.findViewById(R.id.status);

		ViewTools.showAnim(status);
		ViewTools.hideAnim(info);

		// 查找可预约图书
		ConnRequest canReservationListRequest = new ConnRequest();

		// The loaded server options override the built-in defaults only when they are present.
		boolean enablePrelend = OpacOptions.getDefaultEnablePrelend();
		boolean enableReserve = OpacOptions.getDefaultEnableReserve();
		if( opacOptions != null )
		{
			enablePrelend = opacOptions.isEnablePrelend();
			enableReserve = opacOptions.isEnableReserve();
		}
		if( enableReserve )
		{
			canReservationListRequest.addProperty(new DoPage(false));
			canReservationListRequest.addProperty(new Bookrecno(bookrecno));
			canReservationListRequest.addProperty(new ToPage(1));
			// Paging is off and page 1 is asked for with the maximum page size, so the full list
			// is requested in a single call.
			canReservationListRequest.addProperty(new PageSize(OpacPager.MAX_PAGE_SIZE));
			// 服务器端方法名
			canReservationListRequest.setRequestKey("getCanReservationList");

			// The argument 1 equals DataCallBack.TYPE_CANRESERVATIONLIST, which tells the callback
			// to fill the reservable fields.
			ServiceConnect.getListHolding(canReservationListRequest, new DataCallBack(1));
		}
		else
		{
			// A disabled query counts as already answered with no rows, so the other query's
			// callback can complete the merge by itself.
			reservationlist = true;
			reservationlistHoldings = new ArrayList<Holding>();

		}

		// 可提前借阅的图书
		if( enablePrelend )
		{
			ConnRequest canPrelendListRequest = new ConnRequest();
			canPrelendListRequest.addProperty(new DoPage(false));
			canPrelendListRequest.addProperty(new Bookrecno(bookrecno));
			canPrelendListRequest.addProperty(new ToPage(1));
			canPrelendListRequest.addProperty(new PageSize(OpacPager.MAX_PAGE_SIZE));
			// 服务器端方法名
			canPrelendListRequest.setRequestKey("getCanPrelendList");
			// The argument 2 equals DataCallBack.TYPE_CANPRELENDLIST, which tells the callback to
			// fill the early-borrowing fields.
			ServiceConnect.getListHolding(canPrelendListRequest, new DataCallBack(2));
		}
		else
		{
			prelendlist = true;
			prelendlistHoldings = new ArrayList<Holding>();

		}
	}

	/**
	 * One instance is made per query; type decides which flag and list onSuccess fills.
	 */
	private class DataCallBack extends ConnCallBack<List<Holding>>
	{

		public static final int TYPE_CANRESERVATIONLIST = 1;
		public static final int TYPE_CANPRELENDLIST = 2;

		private int type;

		public DataCallBack(int type)
		{
			this.type = type;
		}

		@Override
		public void onSuccess(List<Holding> object, int statusCode)
		{
			switch( type )
			{
			// 可预约图书
			case TYPE_CANRESERVATIONLIST:
				reservationlist = true;
				reservationlistHoldings = object;
				// A null response becomes an empty list so the size checks and merge loops below
				// can iterate over it.
				if( reservationlistHoldings == null )
					reservationlistHoldings = new ArrayList<Holding>();
				break;
			// 可提前借阅图书
			case TYPE_CANPRELENDLIST:
				prelendlist = true;
				prelendlistHoldings = object;
				if( prelendlistHoldings == null )
					prelendlistHoldings = new ArrayList<Holding>();
				break;
			}
			
			// Callbacks can arrive in either order, and the merge runs only once both flags are
			// true; with early borrowing disabled its flag is already true, so the reservation
			// callback alone completes the merge.
			if( reservationlist && prelendlist )
			{
				if( reservationlistHoldings.size() == 0 && prelendlistHoldings.size() == 0 )
				{
					// getString needs the fragment to be attached, hence the isAdded check before
					// setting the no-data message.
					if( isAdded() )
					{
						status.setNoDateMsg(getString(R.string.prelendDateNull));
						status.setNotDate();
					}
				}
				else
				{
					addToAdapterList();
					ViewTools.showAnim(info);
					ViewTools.hideAnim(status);
					baseAdapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		public void onError(CallBackFace.ConnError err)
		{
			// The connection message is shown in the status view and the list stays hidden.
			status.setErr(err.connMessage);

		}

	}

	/**
	 * Builds the rows: early-borrowable copies first as type 2, then reservable copies as type 1,
	 * where a copy is skipped when an existing type 2 row has the same location. Example:
	 * early-borrowable at A, A and reservable at A, B gives rows (2,A) and (1,B). Because only
	 * type 2 rows block, two reservable copies at B would both be added.
	 */
	private void addToAdapterList()
	{
		// Nothing is merged until both queries have produced a list.
		if( reservationlistHoldings == null || prelendlistHoldings == null )
			return;

		// 添加可借（类型 2），同馆藏地已在列表中的跳过
		for( Holding temp : prelendlistHoldings )
		{
			boolean isInList = false;
			for( LoanHolding loan : adapterHoldings )
			{
				Holding h = loan.getHolding();
				if( holdingEquals(temp, h) )
				{
					if( loan.getType() == 2 )
					{
						isInList = true;
						break;
					}
				}
			}
			if( isInList )
				continue;
			adapterHoldings.add(new LoanHolding(2, temp));
		}
		// 添加可预订（类型 1），同馆藏地已有可借记录的跳过
		for( Holding temp : reservationlistHoldings )
		{
			boolean isInList = false;
			for( LoanHolding loan : adapterHoldings )
			{
				Holding h = loan.getHolding();
				if( holdingEquals(temp, h) )
				{
					if( loan.getType() == 2 )
					{
						isInList = true;
						break;
					}
				}
			}
			if( isInList )
				continue;
			adapterHoldings.add(new LoanHolding(1, temp));
		}
	}

	/**
	 * Two copies match when their current location strings are equal; library and barcode are not
	 * compared.
	 */
	private boolean holdingEquals(Holding src, Holding des)
	{
		if( src.getCurlocal().equals(des.getCurlocal()) )
		{
			return true;
		}
		else
		{
			return false;
		}

	}

	/**
	 * 预约图书
	 */
	private void addReservation(final LoanHolding holding)
	{

		// The confirmation names the library and location resolved from the tables loaded in
		// onCreate; confirming passes the same holding on to sendReservation.
		MessageDialog dialog = new MessageDialog(getActivity());
		String libname = DataTool.getLibName(libcodes, holding.getHolding().getCurlib());
		String localName = DataTool.getLocalName(locals, holding.getHolding().getCurlocal());
		dialog.setMessage(new MessageDialogInfo(getString(R.string.addReservationTitle), getString(
				R.string.addReservationMessage, libname, localName)), new DialogCallBack()
		{

			@Override
			public void onPositive(Dialog dialog)
			{
				dialog.dismiss();
				sendReservation(holding.getHolding());
			}

			@Override
			public void onNegative(Dialog dialog)
			{
				dialog.dismiss();
			}
		});
	}

	/**
	 * 提前借阅图书
	 */
	private void doPrelend(final LoanHolding holding)
	{

		// The same confirmation flow as addReservation, with early-borrowing texts, ending in
		// sendPrelend.
		MessageDialog dialog = new MessageDialog(getActivity());
		String libname = DataTool.getLibName(libcodes, holding.getHolding().getCurlib());
		String localName = DataTool.getLocalName(locals, holding.getHolding().getCurlocal());
		dialog.setMessage(new MessageDialogInfo(getString(R.string.doPrelendTitle), getString(R.string.doPrelendMessage,
				libname, localName)), new DialogCallBack()
		{

			@Override
			public void onPositive(Dialog dialog)
			{
				dialog.dismiss();
				sendPrelend(holding.getHolding());
			}

			@Override
			public void onNegative(Dialog dialog)
			{
				dialog.dismiss();
			}
		});
	}

	/**
	 * 提交预约到馆
	 */
	private void sendReservation(Holding holding)
	{
		progressDialog = new ProgressDialog(getSherlockActivity());
		progressDialog.setMessage(new MessageDialogInfo(getString(R.string.onLoading)));

		ConnRequest doAddReservation = new ConnRequest("addReservation");
		doAddReservation.addProperty(new Rdid(rdid));
		doAddReservation.addProperty(new Password(password));
		// 预约一周后取消
		doAddReservation.addProperty(new CancelDate(new Date(System.currentTimeMillis() + 604800000L)));
		doAddReservation.addProperty(new Barcode(holding.getBarcode()));

		// The server answers with a list of strings; AddReservationCallBack treats a null or empty
		// list as success and any entries as failure messages.
		ServiceConnect.getListString(doAddReservation, new AddReservationCallBack(holding));
	}

	/**
	 * 提交提前借阅
	 */
	private void sendPrelend(Holding holding)
	{
		progressDialog = new ProgressDialog(getSherlockActivity());
		progressDialog.setMessage(new MessageDialogInfo(getString(R.string.onLoading)));

		ConnRequest doPrelend = new ConnRequest("doPrelend");

		// The Prelend object carries reader id, title, barcode and current library, while reader
		// id and password are also sent as separate properties.
		Prelend prelend = new Prelend();

		prelend.setRdid(rdid);
		prelend.setBookname(holding.getBiblios().getTitle());
		prelend.setBarcode(holding.getBarcode());
		prelend.setLibcode(holding.getCurlib());

		doPrelend.addProperty(new PrelendProperty(prelend));
		doPrelend.addProperty(new Rdid(rdid));
		doPrelend.addProperty(new Password(password));

		ServiceConnect.getListString(doPrelend, new DoPrelendCallBack(holding));

	}

	private class AddReservationCallBack extends ConnCallBack<List<String>>
	{

		private Holding holding;

		public AddReservationCallBack(Holding holding)
		{
			this.holding = holding;
		}

		@Override
		public void onSuccess(List<String> object, int statusCode)
		{
			// Both submit flows share this progress dialog field, which is cleared so the next
			// request creates a new one.
			if( progressDialog != null )
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
			String title = "";
			String message = "";
			String libname = DataTool.getLibName(libcodes, holding.getCurlib());
			String localName = DataTool.getLocalName(locals, holding.getCurlocal());
			// When the fragment is no longer attached the result is dropped without any dialog,
			// since getString and getActivity below need an attached fragment.
			if( !isAdded() )
				return;

			if( object == null || object.size() == 0 )
			{ // 成功回调
				title = getString(R.string.addReservationSuccessTitle);
				message = getString(R.string.addReservationSuccessMessage, libname, localName);
			}
			else
			{
				title = getString(R.string.addReservationFalseTitle);
				String msg = "";
				// Each server message becomes its own line; for example ["a", "b"] gives "a\nb\n",
				// which is inserted into the failure text.
				for( String src : object )
				{
					msg += src + "\n";
				}
				message = getString(R.string.addReservationFalseMessage, msg);
			}
			if( isAdded() )
			{
				EnsureDialog dialog = new EnsureDialog(getActivity());

				dialog.setMessage(new MessageDialogInfo(title, message), new DialogCallBack()
				{

					@Override
					public void onPositive(Dialog dialog)
					{
						// Confirming the result closes the hosting activity; the negative button
						// only dismisses, leaving the list open for another try.
						getActivity().finish();
					}

					@Override
					public void onNegative(Dialog dialog)
					{
						dialog.dismiss();
					}
				});
			}

		}

		@Override
		public void onError(CallBackFace.ConnError err)
		{
			if( progressDialog != null )
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
			if( isAdded() )
			{
				// Only the numeric status code is shown as the message text.
				String msg = err.statusCode + "";
				String title = getString(R.string.onError);

				EnsureDialog dialog = new EnsureDialog(getActivity());

				dialog.setMessage(new MessageDialogInfo(title, msg), new DialogCallBack()
				{

					@Override
					public void onPositive(Dialog dialog)
					{
						dialog.dismiss();
					}

					@Override
					public void onNegative(Dialog dialog)
					{

					}
				});
			}
		}

	}

	/**
	 * Mirrors AddReservationCallBack for early-borrowing requests, using the early-borrowing
	 * success and failure texts.
	 */
	private class DoPrelendCallBack extends ConnCallBack<List<String>>
	{
		private Holding holding;

		public DoPrelendCallBack(Holding holding)
		{
			this.holding = holding;
		}

		@Override
		public void onSuccess(List<String> object, int statusCode)
		{
			if( progressDialog != null )
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
			String title = "";
			String message = "";
			String libname = DataTool.getLibName(libcodes, holding.getCurlib());
			String localName = DataTool.getLocalName(locals, holding.getCurlocal());
			if( !isAdded() )
				return;
			// As for reservations, a null or empty answer counts as success and any returned
			// strings are failure messages.
			if( object == null || object.size() == 0 )
			{
				title = getString(R.string.doPrelendSuccessTitle);
				message = getString(R.string.doPrelendSuccessMessage, libname, localName);
			}
			else
			{
				title = getString(R.string.doPrelendFalseTitle);
				String msg = "";
				for( String string : object )
				{
					// Each message gets its own line in the failure text.
					msg += string + "\n";
				}
				message = getString(R.string.doPrelendFalseMessage, msg);
			}
			if( isAdded() )
			{
				EnsureDialog dialog = new EnsureDialog(getActivity());

				dialog.setMessage(new MessageDialogInfo(title, message), new DialogCallBack()
				{

					@Override
					public void onPositive(Dialog dialog)
					{
						getActivity().finish();
					}

					@Override
					public void onNegative(Dialog dialog)
					{
						dialog.dismiss();
					}
				});
			}
		}

		@Override
		public void onError(CallBackFace.ConnError err)
		{
			if( progressDialog != null )
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
			if( isAdded() )
			{
				// As with reservations, the error dialog shows only the status code.
				String msg = err.statusCode + "";
				String title = getString(R.string.onError);

				EnsureDialog dialog = new EnsureDialog(getActivity());

				dialog.setMessage(new MessageDialogInfo(title, msg), new DialogCallBack()
				{

					@Override
					public void onPositive(Dialog dialog)
					{
						dialog.dismiss();
					}

					@Override
					public void onNegative(Dialog dialog)
					{

					}
				});
			}
		}

	}

	private class ItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// position indexes adapterHoldings directly, because the adapter was built over that
			// list and no header rows are added here.
			LoanHolding holding = adapterHoldings.get(position);

			// Type 2 rows lead to early borrowing; every other type, including 1, leads to
			// reservation.
			switch( holding.getType() )
			{
			// 可提前借阅
			case 2:
				doPrelend(holding);
				break;
			default:
				addReservation(holding);
				break;
			}
		}
	}

	@Override
	public void setActionBarTool(ActionBarTool barTool)
	{
		// onResume and onCreateView of the host's other fragments rely on this injection; here
		// onResume dereferences barTool.
		this.barTool = barTool;
	}

}
