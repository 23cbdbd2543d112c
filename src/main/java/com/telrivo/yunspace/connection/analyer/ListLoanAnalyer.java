/*
 * Maps each child of a SOAP node to a Loan with Soap2Domain.Soap2Object and returns the list in
 * child order. Null input yields null with no error recorded.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.connect.interfaces.CallBackFace;
import com.telrivo.yunspace.connection.datatool.Soap2Domain;
import com.telrivo.yunspace.domain.Loan;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 借阅记录集合解析类
 *@ClassName ListLoanAnalyer
 */
public class ListLoanAnalyer extends CallBackFace.SimpleReturnAnalyer<List<Loan>> {

	@Override
	public List<Loan> executeAnaly(SoapObject data,CallBackFace.ConnError error) {
		List<Loan> Loans = null;
		if(data != null){
		try {
			Loans = new ArrayList<Loan>();
			for(int i = 0;i < data.getPropertyCount();i++){
				SoapObject LoanSO = (SoapObject) data.getProperty(i);
				Loan Loan = new Loan();
				Soap2Domain.Soap2Object(LoanSO, Loan);
				Loans.add(Loan);
			}
			// Only a complete conversion returns a list. Any of the four caught exceptions is
			// stored in error.analyerException and the method ends with null, so callers never
			// receive a partial loan list.
			return Loans;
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
