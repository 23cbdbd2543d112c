/*
 * Holds one search entry (a word, a search way and a time) and turns it into a JSON string and
 * back; both converters must use the same three keys for a round trip to work. getDate hands the
 * word to the string adapter interface.
 */
package com.telrivo.yunspace.domain;

import com.telrivo.yunspace.connection.datatool.DataChange;
import com.telrivo.yunspace.userinterface.interfaces.StringAdapterData;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchHistory implements StringAdapterData {

    private long time;

    private String searchWay;

    private String word;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getSearchWay() {
        return searchWay;
    }

    public void setSearchWay(String searchWay) {
        this.searchWay = searchWay;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * Null in, null out. A JSONException is printed, not thrown, so the string of whatever was
     * already added is still returned. The word goes under the key "work", the same key
     * Json2SearchHistory reads back.
     */
    public static String toJsonString(SearchHistory history) {
        String jsonString;
        if (history != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("work", history.getWord());
                jsonObject.put("searchWay", history.getSearchWay());
                jsonObject.put("time", history.getTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonString = jsonObject.toString();
        } else {
            jsonString = null;
        }
        return jsonString;
    }

    /**
     * Null gives null. An absent key leaves that field at its default: null, or 0 for time. Map
     * values come back as text, so "1700" becomes 1700L, and non-numeric text makes Long.valueOf
     * throw NumberFormatException.
     */
    public static SearchHistory Json2SearchHistory(String jsonStr) throws JSONException {
        SearchHistory history;
        if (jsonStr == null) {
            history = null;
        } else {
            JSONObject json = new JSONObject(jsonStr);
            Map<String, String> map = DataChange.json2Map(json);
            history = new SearchHistory();
            String searchWayStr = map.get("searchWay");
            if (searchWayStr != null) {
                history.setSearchWay(searchWayStr);
            }
            String wordStr = map.get("work");
            if (wordStr != null) {
                history.setWord(wordStr);
            }
            String timeStr = map.get("time");
            if (timeStr != null) {
                history.setTime(Long.valueOf(timeStr));
            }
        }
        return history;

    }

    @Override
    public String getDate() {
        return getWord();
    }
}
