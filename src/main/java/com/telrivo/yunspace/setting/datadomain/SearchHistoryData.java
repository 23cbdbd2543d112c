/*
 * Persists the search history list under the preference key searchHistorys as a JSON array with
 * one object per entry. toString builds the array from SearchHistory.toJsonString output. StringTo
 * rebuilds the entries through DataChange.json2List and SearchHistory.Json2SearchHistory.
 * getDefault gives null rather than an empty list.
 */
package com.telrivo.yunspace.setting.datadomain;

import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.domain.SearchHistory;
import com.telrivo.yunspace.setting.interfaces.SharedPreferencesData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 搜索历史
 * 
 */
public class SearchHistoryData extends SharedPreferencesData<List<SearchHistory>> {
	private static final String SEARCHHISTORY = "searchHistorys";
	
	public SearchHistoryData() {
		super(SEARCHHISTORY);
	}
	
	@Override
	public List<SearchHistory> getDefault() {
		return null;
	}

	@Override
	public String toString(List<SearchHistory> e) {
		try {
			// A null list gives null, and a JSONException from any entry also gives null rather
			// than a partial array.
			if(e != null){
				JSONArray array = new JSONArray();
				int size = e.size();
				for(int i = 0; i < size; i++){
					SearchHistory history = e.get(i);
					array.put(new JSONObject(SearchHistory.toJsonString(history)));
				}
				return array.toString();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	@Override
	public List<SearchHistory> StringTo(String dataString) {
		List<SearchHistory> historys = null;
		try {
			if(dataString!=null){
			List<JSONObject> jsonlist = DataChange.json2List(dataString);
			// Input that parses to no objects leaves historys null, so the caller gets null, not
			// an empty list.
			if (jsonlist != null && jsonlist.size() != 0) {
				historys = new ArrayList<SearchHistory>();
				for (int i = 0; i < jsonlist.size(); i++) {
					historys.add(SearchHistory.Json2SearchHistory(jsonlist.get(i).toString()));
				}
			}
			}
		} catch (JSONException e) {
			// On a JSONException the list is returned as built so far: null if json2List failed,
			// otherwise the entries added before the failure.
			e.printStackTrace();
		}
		return historys;
	}

}
