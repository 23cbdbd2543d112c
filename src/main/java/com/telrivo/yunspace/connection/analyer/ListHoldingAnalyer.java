/*
 * Converts each child of a SOAP node into a Holding via Soap2Domain.Soap2Object and collects them
 * in child order. A null node returns null.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Soap2Domain;
import com.telrivo.yunspace.domain.Holding;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 馆藏集合解析类
 *@ClassName ListHoldingAnalyer
 */
public class ListHoldingAnalyer extends CallBackFace.SimpleReturnAnalyer<List<Holding>> {

	@Override
	public List<Holding> executeAnaly(SoapObject data,CallBackFace.ConnError error) {
		List<Holding> holdings = null;
		if(data != null){
			// The list exists before the try, so a failure midway returns the Holdings converted
			// so far rather than null. For example, if the third child fails, two entries come
			// back along with error.analyerException.
			holdings = new ArrayList<Holding>();
		try {
			for(int i = 0;i < data.getPropertyCount();i++){
				SoapObject holdingSO = (SoapObject) data.getProperty(i);
				Holding holding = new Holding();
				Soap2Domain.Soap2Object(holdingSO, holding);
				holdings.add(holding);
			}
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
		// Callers must check error as well as the list, since a non-null result can come with a
		// recorded exception.
		return holdings;
	}

}
