/*
 * Turns a SOAP response node into a list of Biblios, one per child node, each handed with a fresh
 * Biblios to Soap2Domain.Soap2Object. A null node yields null and leaves error untouched. A
 * reflection or parse failure records the exception on error and yields null, discarding any
 * entries already built.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Soap2Domain;
import com.telrivo.yunspace.domain.Biblios;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ListBibliosAnalyer extends CallBackFace.SimpleReturnAnalyer<List<Biblios>>{


	@Override
	public List<Biblios> executeAnaly(SoapObject data,CallBackFace.ConnError error) {
		List<Biblios> booktypes = null;
		if(data != null){
		try {
			booktypes = new ArrayList<Biblios>();
			for(int i = 0;i < data.getPropertyCount();i++){
				// A child that is not a SoapObject throws ClassCastException, which none of the
				// catches handle.
				SoapObject booktypeSO = (SoapObject) data.getProperty(i);
				Biblios booktype = new Biblios();
				Soap2Domain.Soap2Object(booktypeSO, booktype);
				booktypes.add(booktype);
			}
			return booktypes;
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
