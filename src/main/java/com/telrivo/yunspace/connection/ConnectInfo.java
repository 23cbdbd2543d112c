/*
 * Maps named requests to the server key and path each one is sent to, and turns a server key into
 * a base URL when called. A static block fills one shared HashMap whose keys are the request-name
 * strings declared below and whose values are RequestAddress entries. Every entry names one of
 * nine server keys, plus either a plain path or a web-service path, operation name and namespace.
 * getRequestMap hands out that table, and getURLAddress resolves an entry's server key: five keys
 * read the app's stored settings, with an optional override, and four return fixed constants.
 * ConnectInfo is a lazily created singleton with no instance state, while the table is built when
 * the class is initialised.
 */
package com.telrivo.yunspace.connection;

import com.telrivo.connect.interfaces.RequestInfo;
import com.telrivo.connect.request.RequestAddress;
import com.telrivo.yunspace.domain.ConfigUrl;
import com.telrivo.yunspace.domain.GlobalLibraryInfo;
import com.telrivo.yunspace.setting.DataSetting;
import com.telrivo.yunspace.setting.SettingStatic;
import com.telrivo.yunspace.userinterface.DebugAddressActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements RequestInfo through two methods: one exposes the request table, the other resolves
 * the server keys used inside it.
 */
public class ConnectInfo  implements RequestInfo{

	/**
	 * The one shared instance. It is volatile so that a thread seeing it non-null through the
	 * unlocked first check in getConnectInfo also sees a fully constructed object.
	 */
	private volatile static  ConnectInfo connectInfo = null;
	/**
	 * Private, so getConnectInfo is the only way to get an instance. The class declares no
	 * instance fields, so both interface methods work entirely on static members.
	 */
	private ConnectInfo(){
		
	};
	
	/**
	 * Double-checked lazy creation. The unlocked test skips locking once the instance exists, so
	 * later calls pay only a volatile read.
	 */
	public static ConnectInfo getConnectInfo() {	
		if (connectInfo == null) {
			// Creation is serialised on the Appendable class object, so any other code that locks
			// that same object shares this monitor.
			synchronized (Appendable.class) {
				// Second test under the lock. Without it, a thread that waited on the lock while
				// another thread created the instance would build a second one.
				if (connectInfo == null) {
					connectInfo = new ConnectInfo();
				}
			}
		}
	
		return connectInfo;
	}
	
	
	 /**
	  * Request names. Callers look entries up by these string values, so the string passed to put
	  * in the static block, not the constant's name, is what must match.
	  */
	 public static final String RE_GETOPACURL = "getOpacURL";
	 public static final String RE_GETRCURL = "getRCURL";
   
     public static final String RE_GETREADERINFO = "getReaderInfo";
     public static final String RE_SENDCOMMENT = "sendCommend";
     public static final String RE_GETMAILLIST = "getMailList";
     public static final String RE_GETMAIL = "getMail";
     public static final String RE_DELECTMAIL = "delectMail";
     public static final String RE_REGISTERPULL = "registerPull";
     public static final String RE_FAQ = "faq_querypage";
     public static final String RE_BOOKRECOMMEND = "bookRecommend";
     public static final String RE_ALLOTSTAFF="allotstaff";
     public static final String RE_SOCKETPORT = "getServerPort";
     public static final String RE_SEARCH = "search";
     public static final String RE_BOOKADDITIONAL = "bookAdditional";
     public static final String RE_GETBOOKBYID = "bookid";
     public static final String RE_GETBOOKBYISBN = "bookisbn";
     public static final String RE_DOUBANBIBLIOS = "doubanBook";
     public static final String RE_SINGLN = "getsignln";
     public static final String RE_ISSIGNEDLN = "isSignln";
     public static final String RE_GETUNREADCOUNT = "getUnreadCount";
     public static final String RE_GETINFORMATIONLIST = "getInforMationList";
     public static final String RE_GETINFORMATIONN = "getInformation";
     public static final String RE_GETCANRESERVATIONLIST = "getCanReservationList";
     public static final String RE_GETCANPRELENDLIST = "getCanPrelendList";
     public static final String RE_GETLIBCODELIST = "getlibCodes";
     public static final String RE_GETCURRENTLOANLIST = "getCurrentLoanList";
     public static final String RE_GETCURRENTLOANCOUNT = "getCurrentLoanCount";
     public static final String RE_GETHISTORYLOANLIST = "getHistoryLoanList";
     public static final String RE_GETHISTORYLOANCOUNT = "getHistoryLoanCount";
     public static final String RE_DOPRELEND = "doPrelend";
     public static final String RE_ADDRESERVATION = "addReservation";
     public static final String RE_KEYWORDLIST = "keywordList";
     public static final String RE_RENEW = "renew";
     public static final String RE_GETALLOTGROUP = "getallotGroup";
     public static final String RE_GETSPACEREADER = "getmySpaceReader";
     public static final String RE_GETPROTRAITADD= "getPortrait";
     public static final String RE_SENDSPACEREADER = "sendMySpaceRreader";
     public static final String RE_ADDCOMMENT = "addcomment";
     public static final String RE_FINDBYBOOKRECNOES = "findByBookrecnoes";
     public static final String RE_ADDCLOOECTION = "addCollection";
     public static final String RE_DELECTCOLLECTION = "deleteCollection";
     public static final String RE_COLLECTIONLIST = "collection_list";
     public static final String RE_GETHOMEPAGEPIC = "gethomePagePic";
     public static final String RE_GETCURRENTPRELENDLIST = "getCurrentPrelendList";
     public static final String RE_GETCURRENTPRELENDCOUNT = "getCurrentPrelendCount";
     public static final String RE_GETHISTORYPRELENDLIST = "getHistoryPrelendList";
     public static final String RE_GETHISTORYPRELENDCOUNT = "getHistoryPrelendCount";
     public static final String RE_GETCURRENTRESERVATIONLIST = "getCurrentReservationList";
     public static final String RE_GETCURRENTRESERVATIONCOUNT = "getCurrentReservationCount";
     public static final String RE_GETHISTORYRESERVATIONLIST = "getHistoryReservationList";
     public static final String RE_GETHISTORYRESERVATIONCOUNT = "getHistoryReservationCount";
     public static final String RE_GETHOTCOMMENDLIST = "readercommend_hot_list";
     public static final String RE_GETKBLIST = "kb_app_getkblist";
     public static final String RE_GETKBCONTENT = "kb_app_getkbcontent";
     public static final String RE_UPDATEREADERINFO = "updateReaderInfo";
     public static final String RE_GETCOVERRUESLT = "getCoverResult";//图片接口
     public static final String RE_GETBOOKTYPELIST = "getBookTypeList";
     public static final String RE_CANCELRESERVATION = "cancelReservation";//取消预定接口
     public static final String RE_CANCELPRELEND = "cancelPrelend";
     public static final String RE_GETCONFIG = "getConfig";
     
     public static final String RE_SENDLEAVERECORED = "saveleavemsg";
     
     /**
      * Its entry is the only one whose stored path carries its own query string (return_fmt=json).
      */
     public static final String RE_GETOPACSETTING = "systemOptions";
     

  	//服务端提供，基础服务。
	public static final String RE_BALSUM = "balSum";
	/**
	 * This constant and its neighbours from RE_BALSUM through RE_FTTREQLIST (eight in all) map to
	 * FTT entries under web/api/jsonp.
	 */
	public static final String RE_BALLOGTYPELIST = "balLogTypeList";
	public static final String RE_BALLOGLIST = "balLogList";
	public static final String RE_REQENTEREVALUATE ="reqEnterEvaluate";
	public static final String RE_REQCANCEL = "reqcancel";
	public static final String RE_REQDETAIL = "reqdetail";
	public static final String RE_REQSTATELIST = "reqstatelist";
	public static final String RE_FTTREQLIST = "reqlist";
	
	//基础接口
	
	public static final String OpacAddrss = "opacAddress";
	/**
	 * Server keys. The first string argument of each RequestAddress below is one of these, and
	 * getURLAddress compares it with equals to choose a base URL. UserSpace, RCAddress,
	 * OpacAddrss, FTT and IRMS resolve from settings; ICS, Addition, DOUBAN and INTERLIBSERVICE
	 * resolve to the fixed URLs declared beside them.
	 */
	public static final String RCAddress = "rcAddress";
	public static final String UserSpace = "UserSpaceAddress";
	/**
	 * The values of IRMS and FTT serve only as lookup keys. They echo the ConfigUrl getters that
	 * getURLAddress calls for them, getPlaceAPILocation and getFileAPILocation.
	 */
	public static final String IRMS = "PlaceAPILocation";
	public static final String FTT = "FileAPILocation";
	public static final String ICS = "ics";
	/**
	 * Returned for the ICS key without any settings lookup or override check. This makes push
	 * registration and update-info requests independent of the stored library configuration.
	 */
	public static final String ICSAddress = "http://api.library-service.example:8586/CommonService";
	//附加检索接口
	public static final String Addition = "addition";
	public static final String AdditionalAddress = "http://api.library-service.example:6699/interes";
	//豆瓣接口
	public static final String DOUBAN = "douban";
	public static final String DOUBANAddress = "http://api.douban.com";
	//图片接口
	public static final String INTERLIBOPAC = "http://api.library-service.example/opac";
	public static final String INTERLIBSERVICE = "interlibopac";
	
	/**
	 * Mapped to the OPAC web-service operation getLocalMap on the generalWebservice path.
	 */
	public static final String RE_GETLOCALLIAR  = "getLocalMap";
	

	
    //获取更新信息
	public static final String RE_GETUPDATEINFO = "getUpdateInfo";
     
     
     /**
      * Every request from here to RE_IRMS_BOOKMARKLIST is routed to the IRMS key. The constant
      * prefixes differ (RE_TRMS_, RE_IRME_), but only the string values act as map keys.
      */
     public static final String RE_TRMS_CANCLEAPPLY = "irms_cancleApply";
 	public static final String RE_IRMS_ADDBOOKMARK = "irms_addBookMark";
 	public static final String RE_IRME_DELETEBOOKMARK = "irms_deleteBookMark";
 	public static final String RE_IRMS_MAA = "irms_maa";
 	public static final String RE_IRMS_APPLYHISTORY = "irms_applyHistory";
 	public static final String RE_IRMS_GETSEATS = "irms_getSeats";
 	public static final String RE_IRMS_TYPE = "irms_typelist";
 	public static final String RE_IRMS_ITEMIMAGE= "irms_itemImage";

 	public static final String RE_IRMS_DETAIL= "irms_maaDetail";
 	public static final String RE_IRMS_CANAPPLYTIMES= "irms_canApplyTime";
 	public static final String RE_IRMS_COMMENT= "irms_intCommentList";
 	public static final String RE_IRMS_CONSULT= "irms_consultList";
 	public static final String RE_IRMS_SENDCONSULT= "irms_saveConsult";
 	public static final String RE_IRMS_SENDCOMMENT = "irms_saveComment";
 	public static final String RE_IRMS_APPLY = "irms_apply";
	public static final String RE_IRMS_BOOKMARKLIST = "irms_bookMarkList";
     
	 /**
	  * Built once by the static block below. It is public, static and non-final, and getRequestMap
	  * returns this same object, so an entry added, replaced or removed anywhere is seen by every
	  * caller.
	  */
	 public static Map<String, RequestAddress> requestMap = null;
	 
	 /**
	  * Namespace passed to every four-argument entry. All of those entries use the OpacAddrss key
	  * with a webservice path and an operation name.
	  */
	 private final static String OpacNameSpace = "http://webservice.opac.interlib.com/";
     static{
     	// Runs during class initialisation, so the table is complete before getConnectInfo or
     	// getRequestMap can return. A HashMap keeps one value per key, so a later put with an
     	// equal key string would silently replace the earlier entry.
     	requestMap = new HashMap<String, RequestAddress>();
     	// Two-argument form: a server key plus a path relative to the base URL that getURLAddress
     	// returns for that key.
     	requestMap.put(RE_GETOPACURL, new RequestAddress(ConnectInfo.UserSpace,"api/mobile/general/getOpacURL"));
     	requestMap.put(RE_GETRCURL, new RequestAddress(ConnectInfo.UserSpace,"api/mobile/general/getConsultURL"));	
     	
     	// Four-argument form: server key, web-service path, operation name and namespace. The
     	// operation here (getReaderInfoByRdid) is not the same string as the request name.
     	requestMap.put(RE_GETREADERINFO,  new RequestAddress(ConnectInfo.OpacAddrss,"webservice/readerWebservice","getReaderInfoByRdid",OpacNameSpace));	 
     	 
     	requestMap.put(RE_SENDCOMMENT,new RequestAddress(ConnectInfo.OpacAddrss,"jsonRecommend/api/addCommend"));

		requestMap.put(RE_GETMAILLIST,new RequestAddress(ConnectInfo.UserSpace,"api/mobile/mail/list"));
 		requestMap.put(RE_GETMAIL,new RequestAddress(ConnectInfo.UserSpace,"api/mobile/mail/detail"));
 		requestMap.put(RE_DELECTMAIL,new RequestAddress(ConnectInfo.UserSpace,"api/mobile/mail/del"));
 		
 		// ICS entries resolve to the fixed ICSAddress, so they work even when no library settings
 		// are stored.
 		requestMap.put(RE_REGISTERPULL, new RequestAddress(ConnectInfo.ICS,"api/pushmessage/register"));
 		
 		requestMap.put(RE_FAQ,new RequestAddress(ConnectInfo.RCAddress,"web/api/faq/querypage.html"));
 		
 		requestMap.put(RE_BOOKRECOMMEND,new RequestAddress(ConnectInfo.UserSpace,"api/mobile/bookRecommend/add"));
 		
 		requestMap.put(RE_ALLOTSTAFF,new RequestAddress(ConnectInfo.RCAddress,"web/api/app/allotStaff.html"));
 		
 		requestMap.put(RE_SOCKETPORT, new RequestAddress(ConnectInfo.RCAddress,"web/api/app/getServerPort.html"));
 		
 		// The only entry built with the five-argument constructor: a leading number, the server
 		// key, the path and two empty strings.
 		requestMap.put(RE_SEARCH,new RequestAddress(104,ConnectInfo.OpacAddrss,"api/search","",""));
 		
 		// Addition and DOUBAN entries resolve to fixed URLs, so these book-data lookups ignore
 		// both the stored settings and the override switch.
 		requestMap.put(RE_BOOKADDITIONAL, new RequestAddress(ConnectInfo.Addition,"api/book/isbn"));
 		
 		requestMap.put(RE_GETBOOKBYID, new RequestAddress(ConnectInfo.OpacAddrss,"api/book"));
 		
 		requestMap.put(RE_GETBOOKBYISBN, new RequestAddress(ConnectInfo.OpacAddrss,"api/bookisbn"));
 		
 		requestMap.put(RE_DOUBANBIBLIOS, new RequestAddress(ConnectInfo.DOUBAN,"book/subject/isbn"));
 		
 		requestMap.put(RE_SINGLN, new RequestAddress(ConnectInfo.UserSpace,"api/mobile/reader/signIn"));
 		
 		requestMap.put(RE_ISSIGNEDLN, new RequestAddress(ConnectInfo.UserSpace,"api/mobile/reader/isSignedIn"));
 		
 		requestMap.put(RE_GETUNREADCOUNT, new RequestAddress(ConnectInfo.UserSpace,"api/mobile/mail/getUnreadCount"));
 		
 		requestMap.put(RE_GETINFORMATIONLIST, new RequestAddress(ConnectInfo.UserSpace,"api/mobile/information/notice/list"));
 		
 		requestMap.put(RE_GETINFORMATIONN, new RequestAddress(ConnectInfo.UserSpace,"api/mobile/information/notice/view"));
 		
 		requestMap.put(RE_GETCANRESERVATIONLIST, new RequestAddress(ConnectInfo.OpacAddrss,"webservice/reservationWebservice",
 				"getCanReservationList",OpacNameSpace));
 		
 		requestMap.put(RE_GETCANPRELENDLIST, new RequestAddress(ConnectInfo.OpacAddrss,"webservice/prelendWebservice",
 				"getCanPrelendList",OpacNameSpace));
 		
 		requestMap.put(RE_GETLIBCODELIST, new RequestAddress(ConnectInfo.OpacAddrss,"api/libcodes"));
 		
 		requestMap.put(RE_GETCURRENTLOANLIST, new RequestAddress(ConnectInfo.OpacAddrss,"webservice/loanWebservice",
 				"getCurrentLoanList",OpacNameSpace));
 		
 		requestMap.put(RE_GETCURRENTLOANCOUNT, new RequestAddress(ConnectInfo.OpacAddrss,"webservice/loanWebservice",
 				"getCurrentLoanCount",OpacNameSpace));
 		
 		requestMap.put(RE_GETHISTORYLOANLIST, new RequestAddress(ConnectInfo.OpacAddrss,"webservice/loanWebservice",
 				"getHistoryLoanList",OpacNameSpace));
 		
 		requestMap.put(RE_GETHISTORYLOANCOUNT, new RequestAddress(ConnectInfo.OpacAddrss,"webservice/loanWebservice",
 				"getHistoryLoanCount",OpacNameSpace));
 		
 		requestMap.put(RE_DOPRELEND, new RequestAddress(ConnectInfo.OpacAddrss,"webservice/prelendWebservice",
 				"doPrelend",OpacNameSpace));
 		
 		requestMap.put(RE_ADDRESERVATION, new RequestAddress(ConnectInfo.OpacAddrss,"webservice/reservationWebservice",
 				"addReservation",OpacNameSpace));
 		
 		requestMap.put(RE_KEYWORDLIST, new RequestAddress(ConnectInfo.OpacAddrss,"hotsearch/keywordList"));
 		
 		requestMap.put(RE_RENEW, new RequestAddress(ConnectInfo.OpacAddrss,"webservice/loanWebservice",
 				"renew",OpacNameSpace));	
 		
 		requestMap.put(RE_GETALLOTGROUP ,new RequestAddress(ConnectInfo.RCAddress,"web/api/app/getAppGroups.html"));
 		
 		requestMap.put(RE_GETSPACEREADER, new RequestAddress(ConnectInfo.UserSpace,"api/mobile/reader/getReader"));
		requestMap.put(RE_GETPROTRAITADD, new RequestAddress(ConnectInfo.UserSpace,"api/mobile/reader/getPortrait"));
		requestMap.put(RE_SENDSPACEREADER, new RequestAddress(ConnectInfo.UserSpace,"api/mobile/reader/updateReader"));
		
 		requestMap.put(RE_ADDCLOOECTION,new RequestAddress(ConnectInfo.UserSpace,"api/mobile/collection/add"));
 		requestMap.put(RE_DELECTCOLLECTION, new RequestAddress(ConnectInfo.UserSpace,"api/mobile/collection/del"));
 		requestMap.put(RE_COLLECTIONLIST, new RequestAddress(ConnectInfo.UserSpace,"api/mobile/collection/list"));
 		
 		requestMap.put(RE_GETHOMEPAGEPIC, new RequestAddress(ConnectInfo.UserSpace,"api/app/homePagePic/list"));
 		
 		
 		requestMap.put(RE_GETCURRENTPRELENDLIST,new RequestAddress(ConnectInfo.OpacAddrss,"webservice/prelendWebservice",
 				"getCurrentPrelendList",OpacNameSpace));
 		
 		requestMap.put(RE_GETCURRENTPRELENDCOUNT,new RequestAddress(ConnectInfo.OpacAddrss,"webservice/prelendWebservice",
 				"getCurrentPrelendCount",OpacNameSpace));
 		
 		requestMap.put(RE_GETHISTORYPRELENDLIST,new RequestAddress(ConnectInfo.OpacAddrss,"webservice/prelendWebservice",
 				"getHistoryPrelendList",OpacNameSpace));
 		
 		requestMap.put(RE_GETHISTORYPRELENDCOUNT,new RequestAddress(ConnectInfo.OpacAddrss,"webservice/prelendWebservice",
 				"getHistoryPrelendCount",OpacNameSpace));
 		
 		requestMap.put(RE_GETCURRENTRESERVATIONLIST,new RequestAddress(ConnectInfo.OpacAddrss,"webservice/reservationWebservice",
 				"getCurrentReservationList",OpacNameSpace));
 		
 		requestMap.put(RE_GETCURRENTRESERVATIONCOUNT,new RequestAddress(ConnectInfo.OpacAddrss,"webservice/reservationWebservice",
 				"getCurrentReservationCount",OpacNameSpace));
 		
 		requestMap.put(RE_GETHISTORYRESERVATIONLIST,new RequestAddress(ConnectInfo.OpacAddrss,"webservice/reservationWebservice",
 				"getHistoryReservationList",OpacNameSpace));
 		
 		requestMap.put(RE_GETHISTORYRESERVATIONCOUNT,new RequestAddress(ConnectInfo.OpacAddrss,"webservice/reservationWebservice",
 				"getHistoryReservationCount",OpacNameSpace));
 		
 		requestMap.put(RE_ADDCOMMENT,new RequestAddress(ConnectInfo.OpacAddrss,"webservice/bookWebService",
 				"addComment",OpacNameSpace));
 		
 		requestMap.put(RE_FINDBYBOOKRECNOES,new RequestAddress(ConnectInfo.OpacAddrss,"webservice/bookWebService",
 				"findByBookrecnoes",OpacNameSpace));
 		
 		
 		requestMap.put(RE_GETHOTCOMMENDLIST,new RequestAddress(ConnectInfo.UserSpace,"api/app/readercommend/hot/list"));
 		
 		
 		requestMap.put(RE_GETKBLIST,new RequestAddress(ConnectInfo.RCAddress,"web/api/kb/app/getkblist.html"));
 		
 		requestMap.put(RE_GETKBCONTENT,new RequestAddress(ConnectInfo.RCAddress,"web/api/kb/app/getkbcontent.html"));
 		
 		requestMap.put(RE_UPDATEREADERINFO,new RequestAddress(ConnectInfo.OpacAddrss,"webservice/readerWebservice",
 				"updateReaderInfo",OpacNameSpace));
 		
 		// Uses the INTERLIBSERVICE key, which getURLAddress resolves to the INTERLIBOPAC URL.
 		requestMap.put(RE_GETCOVERRUESLT, new RequestAddress(ConnectInfo.INTERLIBSERVICE,"websearch/metares"));
 		
 		requestMap.put(RE_GETBOOKTYPELIST, new RequestAddress(ConnectInfo.OpacAddrss,"webservice/bookWebService",
 				"getBookTypeList",OpacNameSpace));
 		
 		requestMap.put(RE_CANCELRESERVATION, new RequestAddress(ConnectInfo.OpacAddrss,"webservice/reservationWebservice",
 				"cancelReservation",OpacNameSpace));
 		
 		requestMap.put(RE_CANCELPRELEND, new RequestAddress(ConnectInfo.OpacAddrss,"webservice/prelendWebservice",
 				"cancelPrelend",OpacNameSpace));
 		
 		requestMap.put(RE_GETCONFIG, new RequestAddress(ConnectInfo.UserSpace,"api/app/webconfig/getconfig.json"));
 		
		// File API entries. Their base is DebugAddressActivity.fttAddress when the override
		// applies, otherwise ConfigUrl.getFileAPILocation.
		requestMap.put(RE_FTTREQLIST, new RequestAddress(ConnectInfo.FTT,"web/api/jsonp/reqlist.html"));
		
		requestMap.put(RE_REQSTATELIST, new RequestAddress(ConnectInfo.FTT,"web/api/jsonp/reqstatelist.html"));
		
		requestMap.put(RE_REQDETAIL, new RequestAddress(ConnectInfo.FTT,"web/api/jsonp/reqdetail.html"));
		
		requestMap.put(RE_REQCANCEL, new RequestAddress(ConnectInfo.FTT,"web/api/jsonp/reqcancel.html"));
		
		requestMap.put(RE_REQENTEREVALUATE, new RequestAddress(ConnectInfo.FTT,"web/api/jsonp/reqEnterEvaluate.html"));
		
		requestMap.put(RE_BALLOGLIST, new RequestAddress(ConnectInfo.FTT,"web/api/jsonp/balLogList.html"));
		
		requestMap.put(RE_BALLOGTYPELIST, new RequestAddress(ConnectInfo.FTT,"web/api/jsonp/balLogTypeList.html"));
		
		requestMap.put(RE_BALSUM, new RequestAddress(ConnectInfo.FTT,"web/api/jsonp/balSum.html"));
		
        //排队接口基础信息
 		
 		requestMap.put(RE_IRMS_TYPE,new RequestAddress(ConnectInfo.IRMS,"api/app/typelist.html"));
 		
 		// Place API entries. Their base is DebugAddressActivity.irmsAddress when the override
 		// applies, otherwise ConfigUrl.getPlaceAPILocation.
 		requestMap.put(RE_IRMS_MAA,new RequestAddress(ConnectInfo.IRMS,"api/app/maalist.html"));
 		
 		requestMap.put(RE_IRMS_ADDBOOKMARK,new RequestAddress(ConnectInfo.IRMS,"api/app/addBookmark.html"));
 		
 		requestMap.put(RE_IRME_DELETEBOOKMARK,new RequestAddress(ConnectInfo.IRMS,"api/app/deleteBookmark.html"));
 		
 		requestMap.put(RE_TRMS_CANCLEAPPLY,new RequestAddress(ConnectInfo.IRMS,"api/app/cancelApply.html"));
 		
 		requestMap.put(RE_IRMS_APPLYHISTORY,new RequestAddress(ConnectInfo.IRMS,"api/app/applyHistory.html"));
 		
 		requestMap.put(RE_IRMS_ITEMIMAGE,new RequestAddress(ConnectInfo.IRMS,"api/app/getItemImge.html"));
 		
 		requestMap.put(RE_IRMS_DETAIL,new RequestAddress(ConnectInfo.IRMS,"api/app/maadetail.html"));
 		
 		requestMap.put(RE_IRMS_CANAPPLYTIMES,new RequestAddress(ConnectInfo.IRMS,"api/app/canApplyTimes.html"));
 		
 		requestMap.put(RE_IRMS_COMMENT,new RequestAddress(ConnectInfo.IRMS,"api/app/intCommentList.html"));
 		
 		requestMap.put(RE_IRMS_CONSULT,new RequestAddress(ConnectInfo.IRMS,"api/app/consultList.html"));
 		
 		requestMap.put(RE_IRMS_SENDCONSULT,new RequestAddress(ConnectInfo.IRMS,"api/app/saveConsult.html"));
 		
 		requestMap.put(RE_IRMS_SENDCOMMENT,new RequestAddress(ConnectInfo.IRMS,"api/app/saveComment.html"));
 		
 		requestMap.put(RE_IRMS_GETSEATS,new RequestAddress(ConnectInfo.IRMS,"api/app/getSeats.html"));
 		
 		requestMap.put(RE_IRMS_APPLY,new RequestAddress(ConnectInfo.IRMS,"api/app/apply.html"));
 		
 		requestMap.put(RE_IRMS_BOOKMARKLIST,new RequestAddress(ConnectInfo.IRMS,"api/app/bookmarkList.html"));
 		
 		//获取最新更新消息
 		
 		requestMap.put(RE_GETUPDATEINFO,new RequestAddress(ConnectInfo.ICS,"admin/appUpdateInfo/getLatest"));
 		
 		//获取图书馆的地图信息
 		
 		requestMap.put(RE_GETLOCALLIAR,new RequestAddress(ConnectInfo.OpacAddrss,"webservice/generalWebservice",
 				"getLocalMap",OpacNameSpace));
 		
 		
 		requestMap.put(RE_SENDLEAVERECORED, new RequestAddress(ConnectInfo.RCAddress,"web/api/leavemsg/wx/saveleavemsg.html"));
 		
 		// Unlike every other entry, the stored path here already includes a query string.
 		requestMap.put(RE_GETOPACSETTING, new RequestAddress(ConnectInfo.OpacAddrss,"operator/systemOptions?return_fmt=json"));
     }
	
	/**
	 * Returns the static field itself rather than a copy, so all callers share one mutable table.
	 */
	@Override
	public Map<String, RequestAddress> getRequestMap() {
		return requestMap;
	}
	
	/**
	 * Compares the key with equals against each known server key in turn. An unknown key returns
	 * null, and a null key throws NullPointerException at the first comparison. For the five
	 * settings-backed keys, the result is also null when the stored settings object is null.
	 */
	@Override
	public String getURLAddress(String address) {
		if(address.equals(ConnectInfo.UserSpace)){
			// When SettingStatic.DEBUG_ADDRESS is true, a non-null, non-empty string in
			// DebugAddressActivity replaces the configured address. A null or empty value falls
			// through to the settings. The same pattern repeats for the RC, OPAC, FTT and IRMS
			// keys.
			if(SettingStatic.DEBUG_ADDRESS){
				if (DebugAddressActivity.MySpaceAddress != null&& !"".equals(DebugAddressActivity.MySpaceAddress))
					return DebugAddressActivity.MySpaceAddress;
			}
			// The UserSpace base comes from GlobalLibraryInfo.getOpacWebUrl rather than from
			// ConfigUrl as the other four do, and getAppsetting is called here with no argument.
			GlobalLibraryInfo libraryInfo = DataSetting.getAppsetting().getGlobalLibraryInfo(null);
			return libraryInfo != null ? libraryInfo.getOpacWebUrl()  : null;
		}else if(address.equals(ConnectInfo.RCAddress)){
			if(SettingStatic.DEBUG_ADDRESS){
				if (DebugAddressActivity.RCAddress != null && !"".equals(DebugAddressActivity.RCAddress))
					return DebugAddressActivity.RCAddress;
			}
			// The RC key is served by the consult API location stored in ConfigUrl.
			ConfigUrl configUrl = DataSetting.getAppsetting(null).getConfigUrl(null);
			return configUrl != null ? configUrl.getConsultAPILocation() : null;
		}else if(address.equals(ConnectInfo.OpacAddrss)){
			if(SettingStatic.DEBUG_ADDRESS){
				if (DebugAddressActivity.OpacAddrss != null && !"".equals(DebugAddressActivity.OpacAddrss))
					return DebugAddressActivity.OpacAddrss;
			}
			// The OPAC key resolves to getOpacWebServiceLocation. That one base serves both the
			// webservice operation entries and the api/ path entries using OpacAddrss.
			ConfigUrl configUrl = DataSetting.getAppsetting(null).getConfigUrl(null);
			return configUrl != null ? configUrl.getOpacWebServiceLocation() : null;
		}else if(address.equals(ConnectInfo.FTT)){
			if(SettingStatic.DEBUG_ADDRESS){
				if (DebugAddressActivity.fttAddress != null && !"".equals(DebugAddressActivity.fttAddress))
					return DebugAddressActivity.fttAddress;
			}
			// The FTT key reads the file API location from the same ConfigUrl lookup.
			ConfigUrl configUrl = DataSetting.getAppsetting(null).getConfigUrl(null);
			return configUrl != null ? configUrl.getFileAPILocation() : null;
		}else if(address.equals(ConnectInfo.IRMS)){
			if(SettingStatic.DEBUG_ADDRESS){
				if (DebugAddressActivity.irmsAddress != null && !"".equals(DebugAddressActivity.irmsAddress))
					return DebugAddressActivity.irmsAddress;
			}
			// The IRMS key reads the place API location from the same ConfigUrl lookup.
			ConfigUrl configUrl = DataSetting.getAppsetting(null).getConfigUrl(null);
			return configUrl != null ? configUrl.getPlaceAPILocation() : null;
		}else if(address.equals(ConnectInfo.ICS)){
			// From here on, keys return fixed constants with no override check and no settings
			// read.
			return ICSAddress;
		}else if(address.equals(ConnectInfo.Addition)){
			return AdditionalAddress;
		}else if(address.equals(ConnectInfo.DOUBAN)){
			return DOUBANAddress;
		}else if(address.equals(ConnectInfo.INTERLIBSERVICE)){
			// The key is INTERLIBSERVICE but the value returned is INTERLIBOPAC, matching the
			// entry for RE_GETCOVERRUESLT.
			return INTERLIBOPAC;
		}
		// Reached for any key not listed above, including request names passed by mistake in place
		// of server keys.
		return null;
	}






}
