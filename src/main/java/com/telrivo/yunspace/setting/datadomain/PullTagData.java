/*
 * Persists a set of tag strings under the preference key pulltag as a JSON array. A TreeSet is
 * used so tags load sorted and deduplicated, and the default is an empty set.
 */
package com.telrivo.yunspace.setting.datadomain;

import com.telrivo.yunspace.setting.interfaces.SharedPreferencesData;

import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;

public class PullTagData extends SharedPreferencesData<Set<String>> {
	public PullTagData(){
		super("pulltag");
	}
	
	@Override
	public Set<String> getDefault() {
			return new TreeSet<String>();
	}
	@Override
	public String toString(Set<String> e) {
		JSONArray jsonObject = new JSONArray(e);
		return jsonObject.toString();
	}
	@Override
	public Set<String> StringTo(String dataString) {
		Set<String> set = new TreeSet<String>();
		JSONArray newArray;
		try {
			newArray = new JSONArray(dataString);
			for(int i=0;i<newArray.length();i++){
				// Non-string elements are kept in their text form, so [1,"a"] loads as {"1","a"}.
				set.add(newArray.get(i).toString());
			}
		} catch (JSONException e) {
			// Malformed text is logged and yields the tags parsed so far; e.g. "x" fails in the
			// JSONArray constructor and gives an empty set.
			e.printStackTrace();
		}
		return set;
	}

}
