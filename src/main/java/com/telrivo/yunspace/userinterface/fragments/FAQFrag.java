/*
 * Shows FAQ entries, first from the FAQVersion cached in app settings, then checked against the
 * server, which is queried by the library's global code. With nothing cached, the server reply
 * fills the list directly and is cached. With a cached version, a reply whose version string
 * differs is only cached and held in newVersion. The list switches to it at the next onResume.
 * Tapping an entry opens SecondActivity with that entry as an extra.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.content.Intent;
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
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.widget.StatuesView;
import com.telrivo.widget.tools.ViewTools;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.property.GlobalLibraryCode;
import com.telrivo.yunspace.domain.FAQVersion;
import com.telrivo.yunspace.domain.GlobalLibraryInfo;
import com.telrivo.yunspace.domain.HelpFaq;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.userinterface.SecondActivity;
import com.telrivo.yunspace.userinterface.adapter.StringAdapter;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.ArrayList;
import java.util.List;

public class FAQFrag extends SherlockFragment implements ActionControl
{
		private View rootView;
		private ListView list;
		private BaseAdapter adapter;
		private List<HelpFaq> faqs = new ArrayList<HelpFaq>();
		private StatuesView status;
		private View info;
		/**
		 * faqVersion is the version on screen; newVersion holds a differing one from the server
		 * until onResume applies it.
		 */
		private FAQVersion faqVersion, newVersion;
		private ActionBarTool barTool;

		@Override
		public void onCreate(Bundle savedInstanceState)
		{
				super.onCreate(savedInstanceState);
		}

		@Override
		public void onResume()
		{
				super.onResume();
				
				// The pending version is applied here, not in the callback, so the list changes
				// when the fragment returns to the front, for example after an entry's detail
				// screen closes. The stub is inflated first so that status exists before it is
				// hidden.
				if (newVersion != null)
				{
						faqVersion = newVersion;
						newVersion = null;
						List<HelpFaq> list = faqVersion.getList();
						ViewStub stub = (ViewStub) rootView
								.findViewById(R.id.status_ViewStub);
						if (stub != null)
						{
								stub.inflate();
						}
						status = (StatuesView) rootView
								.findViewById(R.id.status);
						ViewTools.showAnim(info);
						ViewTools.hideAnim(status);
						if (list != null)
						{
								faqs.clear();
								faqs.addAll(list);
								adapter.notifyDataSetChanged();
						}
				}
		}

		@Override
		public void onPause()
		{
				super.onPause();
		}

		@Override
		public void onDestroyView()
		{
				super.onDestroyView();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState)
		{
				rootView = inflater.inflate(R.layout.listview_layout,
						container, false);

				list = (ListView) rootView.findViewById(R.id.list);
				info = rootView.findViewById(R.id.info);
				adapter = new StringAdapter<HelpFaq>(faqs, R.layout.faq_item);
				list.setAdapter(adapter);
				list.setOnItemClickListener(new ItemClickListener());
				getData();
				return rootView;
		}

		/**
		 * The code stays null when no library info is stored, and it is still sent as a property.
		 */
		private void LoadData()
		{
				Request request = new ConnRequest();
				request.setRequestKey("faq_querypage");
				GlobalLibraryInfo globalLibraryInfo = DataSetting
						.getAppsetting().getGlobalLibraryInfo(null);
				String code = null;
				if (globalLibraryInfo != null)
				{
						code = globalLibraryInfo.getGlobalLibraryCode();
				}
				request.addProperty(new GlobalLibraryCode(code));
				ServiceConnect
						.getFAQVersion(request, new FaqVersionCallBack());
		}

		/**
		 * With no cache, the status view shows while the server is asked. A cached version with no
		 * entries shows the no-data state. Otherwise the entries appear at once without the status
		 * view. In every case the server is then asked for the current version.
		 */
		private void getData()
		{
				faqVersion = DataSetting.getAppsetting(getSherlockActivity())
						.getFAQVersion(null);

				if (faqVersion == null)
				{
						ViewStub stub = (ViewStub) rootView
								.findViewById(R.id.status_ViewStub);
						if (stub != null)
						{
								stub.inflate();
						}
						status = (StatuesView) rootView
								.findViewById(R.id.status);
						ViewTools.showAnim(status);
						ViewTools.hideAnim(info);
				} else
				{
						List<HelpFaq> list = faqVersion.getList();
						if (list == null || list.size() == 0)
						{
								ViewStub stub = (ViewStub) rootView
										.findViewById(R.id.status_ViewStub);
								if (stub != null)
								{
										stub.inflate();
								}
								status = (StatuesView) rootView
										.findViewById(R.id.status);
								ViewTools.showAnim(status);
								ViewTools.hideAnim(info);
								status.setNotDate();
						} else
						{
								faqs.clear();
								faqs.addAll(list);
								adapter.notifyDataSetChanged();
						}
				}
				LoadData();
		}

		@Override
		public void setActionBarTool(ActionBarTool tool)
		{
				this.barTool = tool;
		}

		private class FaqVersionCallBack extends ConnCallBack<FAQVersion>
		{
				@Override
				public void onSuccess(FAQVersion version, int statusCode)
				{
						if (version != null)
						{
								if (faqVersion != null)
								{
										// Versions are compared by their version string, which
										// must not be null on the reply. A differing string does
										// not change the list yet; it waits in newVersion.
										if (!version.getVersion().equals(
												faqVersion.getVersion()))
										{
												newVersion = version;
												DataSetting
														.getAppsetting(
																getSherlockActivity())
														.setFAQVersion(version);
										}
								} else
								{
										// Reached only when there was no cached version, so
										// getData inflated the status view and it can be used
										// here.
										List<HelpFaq> list = version.getList();
										if (list == null || list.size() == 0)
										{
												status.setNotDate();
										} else
										{
												ViewTools.showAnim(info);
												ViewTools.hideAnim(status);
												faqs.clear();
												faqs.addAll(list);
												adapter.notifyDataSetChanged();
										}
										DataSetting.getAppsetting(
												getSherlockActivity())
												.setFAQVersion(version);
								}
						} else
						{
								// With nothing cached and nothing returned, the no-data state is
								// shown. A cached list stays as it is.
								if (faqVersion == null)
								{
										ViewTools.showAnim(status);
										ViewTools.hideAnim(info);
										status.setNotDate();
								}
						}
				}

				@Override
				public void onError(CallBackFace.ConnError err)
				{
						// An error is shown only when there is no cached list to fall back on.
						if (faqVersion == null)
						{
								status.setErr();
						}
				}
		}

		private class ItemClickListener implements AdapterView.OnItemClickListener
		{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
						HelpFaq faq = (HelpFaq) parent
								.getItemAtPosition(position);
						Intent intent = new Intent(getSherlockActivity(),
								SecondActivity.class);
						// Passes the value 106 and the tapped entry as intent extras and starts
						// the activity with request code 0.
						intent.putExtra("fragmenttype", 106);
						intent.putExtra("HelpFAQ", faq);
						startActivityForResult(intent, 0);
				}

		}
}
