/*
 * Builds a filter panel with three collapsible groups (scWay, marcformat, pubdate). Tapping a
 * group's header opens or closes it, and the header's ToggleButton mirrors that state. Taps inside
 * the first two groups act like radio buttons through scWayOnSelect and marcformatOnSelect, which
 * keep one ToggleButton checked and record the chosen string. Taps on the two date fields open a
 * YearSelectDialog whose CallBack stores the picked year. These four strings are the shared state,
 * and getVelue copies whatever the user last chose into a FilterVelue.
 */
package com.telrivo.yunspace.userinterface.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.telrivo.widget.AutoZoomView;
import com.telrivo.yunspace.R;
import com.telrivo.yunspace.domain.FilterVelue;
import com.telrivo.yunspace.userinterface.dialog.DialogCallBack;
import com.telrivo.yunspace.userinterface.dialog.YearSelectDialog;
import com.telrivo.yunspace.userinterface.interfaces.ActionControl;
import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

import java.util.Calendar;

public class SearchFilterOtherFrag extends SherlockFragment implements
		ActionControl {
	private ActionBarTool barTool;
	private View rootView;
	private View scWay;
	private View prefixMatch;
	private View dim;
	private View full;
	private View marcformat;
	private View allmarc;
	private View CNMARC;
	private View USMARC;
	private View pubdate;
	/**
	 * Holds the year dialog while it is showing; CallBack clears it after a positive answer.
	 */
	private YearSelectDialog datePicker;
	
	private ToggleButton scWayTB;
	private ToggleButton prefixMatchTB;
	private ToggleButton dimTB;
	private ToggleButton fullTB;
	private ToggleButton marcformatTB;
	private ToggleButton allmarcTB;
	private ToggleButton CNMARCTB;
	private ToggleButton USMARCTB;
	private ToggleButton pubdateTB;
	
	private TextView startPubdate;
	private TextView endPubdate;
	
	private AutoZoomView scway_layout;
	private AutoZoomView marcformat_layout;
	private AutoZoomView pubdate_layout;
	
	/**
	 * The last choices made in the panel, which getVelue hands to the caller; the two pubdate
	 * strings stay null until a year is picked.
	 */
	private String scWayStr;
	private String marcformatStr;
	private String startPubdateStr;
	private String endPubdateStr;
	
	public SearchFilterOtherFrag(){
		super();
	}
	
	@Override
	public void setActionBarTool(ActionBarTool tool) {
		this.barTool=tool;
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the inflater and container passed in go
		// unused and no parent layout params are applied.
		rootView= LayoutInflater.from(getActivity()).inflate(R.layout.searchfilterother_layout, null);
		
		scWay=rootView.findViewById(R.id.scWay);
		prefixMatch=rootView.findViewById(R.id.prefixMatch);
		dim=rootView.findViewById(R.id.dim);
		full=rootView.findViewById(R.id.full);
		
		marcformat=rootView.findViewById(R.id.marcformat);
		allmarc=rootView.findViewById(R.id.allmarc);
		CNMARC=rootView.findViewById(R.id.CNMARC);
		USMARC=rootView.findViewById(R.id.USMARC);
		
		pubdate=rootView.findViewById(R.id.pubdate);
		
		scWayTB=(ToggleButton) rootView.findViewById(R.id.scWayTB);
		prefixMatchTB=(ToggleButton) rootView.findViewById(R.id.prefixMatchTB);
		dimTB=(ToggleButton) rootView.findViewById(R.id.dimTB);
		fullTB=(ToggleButton)rootView. findViewById(R.id.fullTB);
		marcformatTB=(ToggleButton) rootView.findViewById(R.id.marcformatTB);
		allmarcTB=(ToggleButton) rootView.findViewById(R.id.allmarcTB);
		CNMARCTB=(ToggleButton) rootView.findViewById(R.id.CNMARCTB);
		USMARCTB=(ToggleButton) rootView.findViewById(R.id.USMARCTB);
		pubdateTB=(ToggleButton) rootView.findViewById(R.id.pubdateTB);
		
		startPubdate=(TextView) rootView.findViewById(R.id.startPubdate);
		endPubdate=(TextView) rootView.findViewById(R.id.endPubdate);
		
		scway_layout=(AutoZoomView) rootView.findViewById(R.id.scway_layout);
		marcformat_layout=(AutoZoomView) rootView.findViewById(R.id.marcformat_layout);
		pubdate_layout=(AutoZoomView) rootView.findViewById(R.id.pubdate_layout);
		
		
		// One listener instance serves every tappable view and dispatches on the view id.
		View.OnClickListener clickListener=new ClickListener();
		scWay.setOnClickListener(clickListener);
		prefixMatch.setOnClickListener(clickListener);
		dim.setOnClickListener(clickListener);
		full.setOnClickListener(clickListener);
		
		marcformat.setOnClickListener(clickListener);
		allmarc.setOnClickListener(clickListener);
		CNMARC.setOnClickListener(clickListener);
		USMARC.setOnClickListener(clickListener);
		
		pubdate.setOnClickListener(clickListener);
		
		startPubdate.setOnClickListener(clickListener);
		endPubdate.setOnClickListener(clickListener);
		
		
		// Sets the defaults before any getVelue call: dim is checked with scWayStr set for it, and
		// allmarc is checked with its marcformatStr value.
		scWayOnSelect(dim);
		marcformatOnSelect(allmarc);
		
		
		
		return rootView;
	}
	

	/**
	 * Clears all three scWay toggles, then checks only the one matching v's id, so exactly one
	 * stays checked. An id outside the three leaves all unchecked and keeps the previous scWayStr.
	 * For example, tapping full after the default dim unchecks dimTB and changes scWayStr from
	 * "dim" to "full".
	 */
	private void scWayOnSelect(View v) {
		prefixMatchTB.setChecked(false);
		dimTB.setChecked(false);
		fullTB.setChecked(false);
		
		
		switch(v.getId()){
		case R.id.prefixMatch:
			prefixMatchTB.setChecked(true);
			scWayStr="prefixMatch";
			
			break;
		case R.id.dim:
			dimTB.setChecked(true);
			scWayStr="dim";
			
			break;
		case R.id.full:
			fullTB.setChecked(true);
			scWayStr="full";
			
			break;
		}
	}
	
	/**
	 * Same one-of-three rule as scWayOnSelect, applied to the marcformat toggles and
	 * marcformatStr.
	 */
	private void marcformatOnSelect(View v){
		allmarcTB.setChecked(false);
		CNMARCTB.setChecked(false);
		USMARCTB.setChecked(false);
		switch(v.getId()){
		case R.id.allmarc:
			allmarcTB.setChecked(true);
			marcformatStr="";
			
			break;
		case R.id.CNMARC:
			CNMARCTB.setChecked(true);
			marcformatStr="CNMARC";
			
			break;
		case R.id.USMARC:
			USMARCTB.setChecked(true);
			marcformatStr="USMARC";
			
			break;
		}
	}
	
	
	
	
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Stays null except on the startPubdate path, which lets the shared date case below
			// tell the two date fields apart.
			DATEPICKER type=null;
			switch (v.getId()) {
			// A header tap flips its group between open and closed, and the header toggle is set
			// to match: checked while open.
			case R.id.scWay:
				if(scway_layout.isOpen()){
					scway_layout.closeView();
					scWayTB.setChecked(false);
				}else{
					scway_layout.openView();
					scWayTB.setChecked(true);
				}
				
				break;
			case R.id.prefixMatch:
			case R.id.dim:
			case R.id.full:
				scWayOnSelect(v);
				
				break;
			case R.id.marcformat:
				if(marcformat_layout.isOpen()){
					marcformat_layout.closeView();
					marcformatTB.setChecked(false);
				}else{
					marcformat_layout.openView();
					marcformatTB.setChecked(true);
				}
				
				break;
			case R.id.allmarc:
			case R.id.CNMARC:
			case R.id.USMARC:
				marcformatOnSelect(v);
				
				break;
			case R.id.pubdate:
				if(pubdate_layout.isOpen()){
					pubdate_layout.closeView();
					pubdateTB.setChecked(false);
				}else{
					pubdate_layout.openView();
					pubdateTB.setChecked(true);
				}
				
				break;
			case R.id.startPubdate:
				type=DATEPICKER.START;
				// falls through to open the year picker
			case R.id.endPubdate:
				if(type==null){
					type=DATEPICKER.END;
				}
				
				
				// A new dialog is built on every tap, opened at the current calendar year, and
				// given a CallBack that remembers which field it fills.
				Calendar calendar = Calendar.getInstance();
				datePicker = new YearSelectDialog(rootView.getContext(), calendar.get(Calendar.YEAR));
				datePicker.setCallBack(new CallBack(type));
				datePicker.show();
				
				break;

			default:
				break;
			}
		}
		
	}
	/**
	 * Receives the year dialog's answer for one date field, chosen by the DATEPICKER given at
	 * construction.
	 */
	private class CallBack implements DialogCallBack{

		private DATEPICKER type;
		
		public CallBack(DATEPICKER type) {
			super();
			this.type = type;
		}


		@Override
		public void onPositive(Dialog dialog) {
			switch (type) {
			case START:
				// The dialog's value is stored as a string and also shown through the
				// R.string.years format resource.
				startPubdateStr=String.valueOf(((YearSelectDialog)dialog).getVelue());
				startPubdate.setText(getResources().getString(R.string.years, startPubdateStr));
				
				
				break;
			case END:
				endPubdateStr=String.valueOf(((YearSelectDialog)dialog).getVelue());
				endPubdate.setText(getResources().getString(R.string.years, endPubdateStr));
				
				
				break;

			default:
				break;
			}
			
			// The dialog is dismissed and its reference dropped only after a positive answer.
			dialog.dismiss();
			datePicker=null;
			
		}


		@Override
		public void onNegative(Dialog dialog) {
			
		}
	}
	
	public enum DATEPICKER{
		START, END
	}
	
	/**
	 * Copies the four current choices into the given object, overwriting its scWay, marcformat and
	 * pubdate values; a null argument is ignored. If called before a year is picked, the pubdate
	 * setters receive null.
	 */
	public void getVelue(FilterVelue filterVelue){
		if(filterVelue!=null){
			filterVelue.setScWay(scWayStr);
			filterVelue.setMarcformat(marcformatStr);
			filterVelue.setStartPubdate(startPubdateStr);
			filterVelue.setEndPubdate(endPubdateStr);
		}
	}
	
}
