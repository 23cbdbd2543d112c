/*
 * Shared constants: integer result codes for activity results, action strings for broadcasts, and
 * key strings for Bundle extras, so that sender and receiver refer to the same values.
 */
package com.telrivo.yunspace.userinterface.tools;

public class ActivityStatic {
	/**
	 * The result codes are distinct ints and a receiving activity tells them apart by comparing
	 * against them, so a new code must not reuse an existing value.
	 */
	public static final int INTENT_RESULT_NULL = 0;
	public static final int INTENT_RESULT_RELOGIN = 100 ;
	public static final int INTENT_RESULT_FINISH = 120 ;

	public static final int INTENT_RESULT_TRANSFER_HASCHANGE = 200;
	/**irms-work有修改成功*/
	public static final int INTENT_RESULT_IRMSDETAIL_CHANGWORK = 201;
	/**irms-date有修改成功*/
	public static final int INTENT_RESULT_IRMSDETAIL_CHANGDATE = 202;
	public static final int INTENT_RESULT_INDEX = 203;
	
	/**
	 * A broadcast receiver matches only if its IntentFilter uses exactly the same string; the
	 * comparison is case-sensitive.
	 */
	public static final String BROADCAST_ACTION_IRMSDETAILTONEXT = "irmsDetailToNext";
	public static final String BROADCAST_ACTION_CHILDCHANGE = "childChange";
	public static final String BROADCAST_ACTION_DETAILCHANGE = "DetailChange";
	public static final String BROADCAST_ACTION_WORKCHNGE = "workChange";
	public static final String BROADCAST_ACTION_BOOKINFOCHANGE = "bookInfoChange";
	public static final String BROADCAST_ACTION_BOOKINFOERROR = "bookInfoChangeError";
	public static final String BROADCAST_ACTION_MAAINTRODUCELOADERROR = "MaaIntroduceLoadError";
	
	
	/**
	 * Key strings do not always match the constant names, for example BUNDLE_BOOKADDITIONAL is
	 * "summary", so put and get extras through the constants on both sides.
	 */
	public static final String BUNDLE_SHOWINFO = "showinfo";
	public static final String BUNDLE_STARTWITHHISTORY = "startWithHistory";
	public static final String BUNDLE_SEARCHWORD = "seachWord";
	public static final String BUNDLE_BIBLIOS = "biblios";
	public static final String BUNDLE_BOOK = "book";
	public static final String BUNDLE_BOOKADDITIONAL = "summary";
	public static final String BUNDLE_ITEMNO = "itemNo";
	public static final String BUNDLE_ONERROR = "onError";
	public static final String BUNDLE_SELECTDATE = "selectDate";
	public static final String BUNDLE_SELECTTIME = "selectTime";
	public static final String BUNDLE_TIME = "timeselect";
	public static final String BUNDLE_MAAINTRODUCE = "MaaIntroduce";
	public static final String BUNDLE_MAAINTRODUCECHILDS = "MaaIntroduceChilds";
	
}
