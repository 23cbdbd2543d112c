/*
 * Turns each child of a SOAP node into a Reservation via Soap2Domain.Soap2Object and returns them
 * as a list.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Soap2Domain;
import com.telrivo.yunspace.domain.Reservation;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class ListReservationAnalyer extends CallBackFace.SimpleReturnAnalyer<List<Reservation>> {

	@Override
	public List<Reservation> executeAnaly(SoapObject data,CallBackFace.ConnError error) {
		List<Reservation> Reservations = null;
		// Without a node there is nothing to read, so the method returns null and error keeps
		// whatever it held.
		if(data != null){
		try {
			Reservations = new ArrayList<Reservation>();
			for(int i = 0;i < data.getPropertyCount();i++){
				SoapObject ReservationSO = (SoapObject) data.getProperty(i);
				Reservation Reservation = new Reservation();
				Soap2Domain.Soap2Object(ReservationSO, Reservation);
				Reservations.add(Reservation);
			}
			// Conversion is all-or-nothing. If any child fails with one of the four caught
			// exceptions, that exception goes to error.analyerException and null is returned
			// instead of the partial list.
			return Reservations;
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
