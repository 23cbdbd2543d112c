/*
 * Keeps the book type list, a map from type number to type name, in memory and in the "YNU" shared
 * preferences. loadData asks the server only when nothing is cached and a geter is waiting. A good
 * reply goes through putData, which saves it and sets data, and then reaches the geter. A failed
 * request, a missing geter or an already cached list all fall back to loadBySharedPreferences,
 * which reads the saved JSON, writes it back through putData and hands it to the geter.
 */
package com.telrivo.yunspace.setting.datadomain;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.connect.request.Request;
import com.telrivo.connect.service.ConnCallBack;
import com.telrivo.yunspace.connection.ConnRequest;
import com.telrivo.yunspace.connection.ServiceConnect;
import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.domain.Booktype;
import com.telrivo.yunspace.setting.interfaces.LocalData;
import com.telrivo.yunspace.setting.interfaces.SettingGeter;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 放着书籍的类型列表
 */
public class BooktypesData extends LocalData<SparseArray<String>>
{
	/**
	 * Preference key for the saved JSON; the int loop variable in putData hides it only inside the
	 * loop.
	 */
	private String key="booktypes";
	@Override
	protected SparseArray<String> loadData(final Context context, final SettingGeter<SparseArray<String>> geter)
	{
		// The network is used only while data is null and a geter is given; the value returned is
		// the field as it stands at return, which the reply updates only when onSuccess runs.
		if (data==null)
		{
			if (geter!=null)
			{
				Request getUrlReqeust = new ConnRequest("getBookTypeList");
				ServiceConnect.getListBooktype(getUrlReqeust, new ConnCallBack<List<Booktype>>()
				{

					@Override
					public void onSuccess(List<Booktype> info,int statusCode)
					{
						// bookTypes2Array turns the reply into the number-to-name array; putData
						// must run before the geter call so that data already holds the new list.
						putData(context, Booktype.bookTypes2Array(info));
						if (geter!=null)
							geter.getData(data);
					}

					@Override
					public void onError(CallBackFace.ConnError err)
					{
						loadBySharedPreferences(context, geter);
					}
				});
			}else {
				loadBySharedPreferences(context, geter);
			}
		}else {
			// An already cached list is still re-read from preferences, so the geter gets the
			// saved copy.
			loadBySharedPreferences(context, geter);
		}
		return data;
	}

	@Override
	public void putData(Context context, SparseArray<String> booktypes)
	{
		SharedPreferences sp=context.getSharedPreferences("YNU", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sp.edit();
		//保存到sharedpreferences
		JSONArray array=null;
		String dataStr=null;
		if (booktypes!=null)
		{
			array=new JSONArray();
			try
			{
				// Each entry becomes an object with its name and its number as text; key 3 named
				// "Novel" adds {"typeName":"Novel","typeNo":"3"}.
				for (int i = 0;i<booktypes.size();i++)
				{
					int key=booktypes.keyAt(i);
					String typeName=booktypes.get(key);
					JSONObject value=new JSONObject();
					value.put("typeName", typeName);
					value.put("typeNo",String.valueOf(key));
					array.put(value);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			dataStr=array.toString();
		}
		// Here key is the field again; a null list stores a null string, which a later read treats
		// as no data.
		editor.putString(key, dataStr);
		// commit writes synchronously, so a read right after sees the new value.
		editor.commit();
		data=booktypes;
	}
	
	private void loadBySharedPreferences(Context context, SettingGeter<SparseArray<String>> geter)
	{
		SharedPreferences sp=context.getSharedPreferences("YNU", Context.MODE_PRIVATE);
		String dataStr=sp.getString(key, null);

		// No saved string clears the cache to null.
		if (dataStr==null)
		{
			data=null;
		}else {
			SparseArray<String> array=new SparseArray<String>();
			
			try
			{
				JSONArray json=new JSONArray(dataStr);
				for (int i = 0;i<json.length();i++)
				{
					JSONObject jsonObject=new JSONObject(json.get(i).toString());
					Map<String, String> map=DataChange.json2Map(jsonObject);
					// typeNo is parsed back to an int, so "3" returns to key 3.
					array.put(Integer.valueOf(map.get("typeNo")), map.get("typeName"));
				}
				data=array;
			} catch (JSONException e)
			{
				// On malformed JSON data keeps its earlier value.
				e.printStackTrace();
			}
			
		}
		// The loaded value is saved back and cached again before the geter is told.
		putData(context, data);
		if (geter!=null)
			geter.getData(data);
	}

}
