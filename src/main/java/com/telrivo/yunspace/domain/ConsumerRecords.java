/*
 * Wraps a list of ApiEnumKeyValue entries and gives two views of it. getMap fills a fresh map by
 * letting each entry put itself in, and getName finds the name for a code by linear search.
 */
package com.telrivo.yunspace.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsumerRecords implements Serializable {
	
	private static final long serialVersionUID = -3165380408865163089L;
	private List<ApiEnumKeyValue> list;

	/**
	 * Returns null when no list is set, but an empty map for an empty list. A new HashMap is built
	 * on each call.
	 */
	public Map<String, String> getMap(){
		Map<String, String> map = null;
		if (list != null) {
			map = new HashMap<String, String>();
			for (ApiEnumKeyValue apiEnumKeyValue : list) {
				apiEnumKeyValue.putMap(map);
			}
		}
		return map;
	}
	
	public List<ApiEnumKeyValue> getList() {
		return list;
	}

	public void setList(List<ApiEnumKeyValue> list) {
		this.list = list;
	}
	
	/**
	 * Returns the name of the first entry whose number equals code. It returns null when the list
	 * or code is null or nothing matches.
	 */
	public String getName(String code){
		if (list != null) {
			if (code !=null) {
				for (ApiEnumKeyValue apiEnumKeyValue : list) {
					if (code.equals(apiEnumKeyValue.getNo())) {
						return apiEnumKeyValue.getName();
					}
				}
			}
		}
		return null;
	}

}
