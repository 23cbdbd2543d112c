/*
 * Builds a list of Booktype from the children of a SOAP node, pairing each child with a new
 * Booktype in Soap2Domain.Soap2Object. With zero children the result is an empty list. With a null
 * node it is null and error is left unset.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Soap2Domain;
import com.telrivo.yunspace.domain.Booktype;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 书籍类型集合解析类
 *@ClassName ListBooktypeAnalyer
 */
public class ListBooktypeAnalyer extends CallBackFace.SimpleReturnAnalyer<List<Booktype>> {

	@Override
	public List<Booktype> executeAnaly(SoapObject data,CallBackFace.ConnError error) {
		List<Booktype> booktypes = null;
		if(data != null){
		try {
			booktypes = new ArrayList<Booktype>();
			for(int i = 0;i < data.getPropertyCount();i++){
				SoapObject booktypeSO = (SoapObject) data.getProperty(i);
				Booktype booktype = new Booktype();
				Soap2Domain.Soap2Object(booktypeSO, booktype);
				booktypes.add(booktype);
			}
			// Reached only if every child converted. Any caught exception instead stores itself in
			// error.analyerException and falls through to the final return null.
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
