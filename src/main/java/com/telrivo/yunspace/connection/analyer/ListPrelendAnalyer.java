/*
 * Collects a Prelend for every child of a SOAP node, each filled by Soap2Domain.Soap2Object.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Soap2Domain;
import com.telrivo.yunspace.domain.Prelend;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Prelend 记录集合解析类
 *@ClassName ListPrelendAnalyer
 */
public class ListPrelendAnalyer extends CallBackFace.SimpleReturnAnalyer<List<Prelend>> {

	@Override
	public List<Prelend> executeAnaly(SoapObject data,CallBackFace.ConnError error) {
		List<Prelend> prelends = null;
		// A null node skips the try entirely and returns null without touching error, so callers
		// cannot tell it from a failed conversion by the result alone.
		if(data != null){
		try {
			prelends = new ArrayList<Prelend>();
			for(int i = 0;i < data.getPropertyCount();i++){
				SoapObject prelendSO = (SoapObject) data.getProperty(i);
				Prelend prelend = new Prelend();
				Soap2Domain.Soap2Object(prelendSO, prelend);
				prelends.add(prelend);
			}
			// A node with no children returns an empty list. A caught failure returns null and
			// keeps the exception in error.analyerException.
			return prelends;
		} catch (IllegalArgumentException e) {
			error.analyerException = e;
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			error.analyerException = e;
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			error.analyerException = e;
			e.printStackTrace();
		} catch (ParseException e) {
			error.analyerException = e;
			e.printStackTrace();
		}
		}
		return null;
	}

}
