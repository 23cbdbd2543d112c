/*
 * Holds a list of Coverlink entries and turns it into a map from ISBN to cover link.
 */
package com.telrivo.yunspace.domain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoverResult {
	private List<Coverlink> result;
	public CoverResult(){}
	public CoverResult(List<Coverlink> result)
	{
		this.setResult(result);
		
	}

	public List<Coverlink> getResult() {
		return result;
	}

	public void setResult(List<Coverlink> result) {
		this.result = result;
	}
	
	/**
	 * Returns an empty map when the list is null. If two entries share an ISBN, the later one
	 * wins, because HashMap.put replaces the earlier value.
	 */
	public Map<String,String> getIsbnMap()
	{
		Map<String,String> map = new HashMap<String, String>();
		if(result != null)
		{
			for(Coverlink item : result)
			map.put(item.getIsbn(), item.getCoverlink());
		}
		return map;
	}
}
