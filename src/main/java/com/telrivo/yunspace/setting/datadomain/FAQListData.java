/*
 * Converts the FAQ version and its list of help entries to and from a JSON string so the shared
 * preferences base class can save them under "FaqVersion".
 */
package com.telrivo.yunspace.setting.datadomain;

import com.telrivo.yunspace.connection.datatool.Json2Doamin;
import com.telrivo.yunspace.domain.FAQVersion;
import com.telrivo.yunspace.domain.HelpFaq;
import com.telrivo.yunspace.setting.interfaces.SharedPreferencesData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常见问题帮助
 */
public class FAQListData extends SharedPreferencesData<FAQVersion>
{

	private static final String FAQKEY = "FaqVersion";

	public FAQListData()
	{
		super(FAQKEY);
	}

	@Override
	public FAQVersion getDefault()
	{
		// With nothing saved, null is returned.
		return null;
	}

	/**
	 * string转化为对象
	 */
	@Override
	public FAQVersion StringTo(String dataString)
	{
		FAQVersion faqVersion = null;
		// Null input or malformed JSON yields null; building the object is left to
		// Json2Doamin.json2FAQVersion.
		if (dataString != null)
		{
			try
			{
				JSONObject jsonObject = new JSONObject(dataString.toString());
				faqVersion = Json2Doamin.json2FAQVersion(jsonObject);
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		return faqVersion;
	}

	@Override
	public String toString(FAQVersion faqVersion)
	{
		JSONObject jsonObject;
		String faqList = null;
		if (faqVersion != null)
		{
			jsonObject = new JSONObject();
			try
			{
				// The object holds "version" and, when the entry list is not null, a "list" array
				// with one object per help entry.
				jsonObject.put("version", faqVersion.getVersion());
				JSONArray array = new JSONArray();
				List<HelpFaq> faqArray = faqVersion.getList();
				if (faqArray!=null) {
					int i=0;
					for(int size = faqArray.size(); i < size;i++)
					{
						HelpFaq faq=faqArray.get(i);
						JSONObject value = new JSONObject();
						value.put("id", faq.getId());
						value.put("adminNo", faq.getAdminNo());
						value.put("adminName", faq.getAdminName());
						value.put("title", faq.getTitle());
						value.put("content", faq.getContent());
						// The edit date is stored as the number getTime returns, not as text.
						value.put("editDate", faq.getEditDate().getTime());
						value.put("isPublic", faq.getIsPublic());
						value.put("unitNo", faq.getUnitNo());
						value.put("sysname", faq.getSysname());
						array.put(value);
					}
					// A null entry list leaves out the "list" key entirely.
					jsonObject.put("list",array);
				}
			} catch (JSONException e)
			{
				// On a JSONException the object built so far is still turned into a string below.
				e.printStackTrace();
			}
			
			faqList = jsonObject.toString();
		}
		// Null input gives a null string.
		return faqList;
	}

}
