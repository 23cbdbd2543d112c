/*
 * Fills a Reader from a SOAP reply instead of JSON. The first property of the response, which must
 * itself be a SoapObject, is copied into the reader by Soap2Domain.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Soap2Domain;
import com.telrivo.yunspace.domain.Reader;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;

import org.ksoap2.serialization.SoapObject;

public class ReaderAnalyer extends CallBackFace.SimpleReturnAnalyer<Reader>{

	@Override
	public Reader executeAnaly(SoapObject analyData, CallBackFace.ConnError error) {
		// Returned in every case, even for a null reply or a failed copy. Fields set before a
		// reflection or parse failure stay filled, and the exception goes to error.
		Reader reader = new Reader();
		if (analyData != null) {
			try {
				Soap2Domain.Soap2Object((SoapObject)analyData.getProperty(0), reader);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				error.analyerException=e;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				error.analyerException=e;
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				error.analyerException=e;
			} catch (ParseException e) {
				e.printStackTrace();
				error.analyerException=e;
			}
		} 
		return reader;
	}

}
