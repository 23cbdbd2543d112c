/*
 * Converts org.json JSONObject responses into the app's domain objects, with one static method per
 * target type and two helpers that pull the raw item array out of a paged response. Every method
 * first flattens its input with DataChange.json2Map into a String-to-String map. It then reads
 * keys one at a time, converting text with Integer.valueOf, Long.valueOf, Float.valueOf,
 * Double.valueOf, Boolean.valueOf or a "yyyy-MM-dd HH:mm" SimpleDateFormat before calling the
 * matching setter. Nested objects appear in that map as JSON text; the code parses them again with
 * new JSONObject or DataChange.json2List and hands them to another converter in this class. Book,
 * Holding, Loan, Biblios, RcGroup, FAQVersion, PagerKnowledge and MaaHistory are built this way,
 * through chains of calls. No fields are shared between calls, and depending on the method an
 * absent key either skips its setter or passes null to it.
 */
package com.telrivo.yunspace.connection.datatool;

import com.telrivo.yunspace.domain.AdditionalResult;
import com.telrivo.yunspace.domain.AllotStaff;
import com.telrivo.yunspace.domain.ApiEnumKeyValue;
import com.telrivo.yunspace.domain.ApiFttReqLiterature;
import com.telrivo.yunspace.domain.Biblios;
import com.telrivo.yunspace.domain.Book;
import com.telrivo.yunspace.domain.BookAdditional;
import com.telrivo.yunspace.domain.ErrorMsg;
import com.telrivo.yunspace.domain.FAQVersion;
import com.telrivo.yunspace.domain.FTTPager;
import com.telrivo.yunspace.domain.FttBalanceLog;
import com.telrivo.yunspace.domain.GlobalLibraryInfo;
import com.telrivo.yunspace.domain.HelpFaq;
import com.telrivo.yunspace.domain.Holding;
import com.telrivo.yunspace.domain.HotBook;
import com.telrivo.yunspace.domain.IRMSPager;
import com.telrivo.yunspace.domain.InformationDTO;
import com.telrivo.yunspace.domain.IrmsBookMark;
import com.telrivo.yunspace.domain.IrmsResult;
import com.telrivo.yunspace.domain.KeyWord;
import com.telrivo.yunspace.domain.Knowledge;
import com.telrivo.yunspace.domain.Libcode;
import com.telrivo.yunspace.domain.Loan;
import com.telrivo.yunspace.domain.MaaApply;
import com.telrivo.yunspace.domain.MaaApplyResult;
import com.telrivo.yunspace.domain.MaaConsult;
import com.telrivo.yunspace.domain.MaaDetail;
import com.telrivo.yunspace.domain.MaaHistory;
import com.telrivo.yunspace.domain.MaaIntroduce;
import com.telrivo.yunspace.domain.MaaIntroduceChilds;
import com.telrivo.yunspace.domain.MaaIntroduceComment;
import com.telrivo.yunspace.domain.MaaSelectTimes;
import com.telrivo.yunspace.domain.MaaType;
import com.telrivo.yunspace.domain.Mail;
import com.telrivo.yunspace.domain.PagerKnowledge;
import com.telrivo.yunspace.domain.RcGroup;
import com.telrivo.yunspace.domain.SignLnStatus;
import com.telrivo.yunspace.domain.SpacePager;
import com.telrivo.yunspace.domain.SpaceReader;
import com.telrivo.yunspace.domain.UnReadCount;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds static methods only. Most of them return null straight away for a null argument, so a
 * caller can pass an optional nested object through without checking it first, but must then
 * null-check the result.
 */
public class Json2Doamin {

	/**
	 * 封装改动器，将json数据转为 SpacePager 对象
	 * 
	 * @param JsonObject
	 *            对象的json格式
	 * @return SpacePager 对象
	 * @throws JSONException
	 */
	public static <E> SpacePager<E> Json2SpacePager(JSONObject JsonObject)
			throws JSONException {

		// A null argument gives null rather than an empty pager, so code using the result has to
		// handle null itself.
		if (JsonObject == null) {
			return null;
		}
		// Every value comes back as text. A present numeric value that is not integer text makes
		// Integer.valueOf throw NumberFormatException, which leaves this method just as
		// JSONException does.
		Map<String, String> domainMap = DataChange.json2Map(JsonObject);
		SpacePager<E> pager = new SpacePager<E>();

		String recordCountStr = domainMap.get("recordCount");
		// Both a missing key and the literal text "null" skip the setter, so the pager keeps its
		// own default instead of failing in Integer.valueOf. For example, a map value of "42"
		// calls setRecordCount(42), while a value of "null" calls nothing.
		if (recordCountStr != null && !"null".equals(recordCountStr))
			pager.setRecordCount(Integer.valueOf(recordCountStr));

		String pageCountStr = domainMap.get("pageCount");
		if (pageCountStr != null && !"null".equals(pageCountStr))
			pager.setPageCount(Integer.valueOf(pageCountStr));

		String intKeyStr = domainMap.get("intKey");
		if (intKeyStr != null && !"null".equals(intKeyStr))
			pager.setIntKey(Integer.valueOf(intKeyStr));

		// orderBy, keyword, property, key and intProperty are copied as text with no guard, so a
		// missing key passes null to each of those setters.
		pager.setOrderBy(domainMap.get("orderBy"));

		String orderType = domainMap.get("orderType");
		// Only a value equal to SpacePager.OrderType.desc selects descending order. Anything else,
		// including a missing key or the text "null", sets asc, so this method always gives the
		// pager an order type.
		if (SpacePager.OrderType.desc.equals(orderType))
			pager.setOrderType(SpacePager.OrderType.desc);
		else
			pager.setOrderType(SpacePager.OrderType.asc);

		String pageNoStr = domainMap.get("pageNo");
		// pageNo and pageSize use the same guard as recordCount and keep the pager's defaults when
		// absent or "null".
		if (pageNoStr != null && !"null".equals(pageNoStr))
			pager.setPageNo(Integer.valueOf(pageNoStr));

		pager.setKeyword(domainMap.get("keyword"));

		String pageSizeStr = domainMap.get("pageSize");
		if (pageSizeStr != null && !"null".equals(pageSizeStr))
			pager.setPageSize(Integer.valueOf(pageSizeStr));

		pager.setProperty(domainMap.get("property"));
		pager.setKey(domainMap.get("key"));
		pager.setIntProperty(domainMap.get("intProperty"));

		return pager;
	}

	/**
	 * 封装改动器，将json数据转为 FTTPager对象
	 * 
	 * @param JsonObject
	 *            对象的json格式
	 * @return
	 * @throws JSONException
	 */
	public static <E> FTTPager<E> Json2FTTPager(JSONObject JsonObject)
			throws JSONException {
		// A null argument gives null, not an empty FTTPager.
		if (JsonObject == null) {
			return null;
		}
		Map<String, String> domainMap = DataChange.json2Map(JsonObject);
		FTTPager<E> fttPager = new FTTPager<E>();

		// The paging numbers sit in a nested "pager" object, not at the top level, and its text is
		// parsed again into a second map. When "pager" is missing or is the text "null",
		// totalRows, page, pages and rows are all left unset.
		String pagerStr = domainMap.get("pager");
		if (pagerStr != null && !"null".equals(pagerStr)) {
			JSONObject pagerJson = new JSONObject(pagerStr);
			Map<String, String> pagerMap = DataChange.json2Map(pagerJson);
			// Inside the nested object a key is checked only for absence. Any value that is
			// present must be integer text, because otherwise Integer.valueOf throws
			// NumberFormatException out of the method.
			String totalRowsStr = pagerMap.get("totalRows");
			if (totalRowsStr != null) {
				fttPager.setTotalRows(Integer.valueOf(totalRowsStr));
			}
			String pageStr = pagerMap.get("page");
			if (pageStr != null) {
				fttPager.setPage(Integer.valueOf(pageStr));
			}
			String pagesStr = pagerMap.get("pages");
			if (pagesStr != null) {
				fttPager.setPages(Integer.valueOf(pagesStr));
			}
			String rowsStr = pagerMap.get("rows");
			if (rowsStr != null) {
				fttPager.setRows(Integer.valueOf(rowsStr));
			}
		}
		// result is stored as unparsed text. No list items are built from it here, and it is set
		// only when the key exists.
		String resultStr = domainMap.get("result");
		if (resultStr != null) {
			fttPager.setResult(resultStr);
		}
		return fttPager;
	}

	/**
	 * 从json 转 JSONArray数据
	 * 
	 * @param JsonObject
	 *            对象的json格式
	 * @return
	 * @throws JSONException
	 */
	public static JSONArray FTTPagerJson2JSONArray(JSONObject JsonObject)
			throws JSONException {
		// A null argument gives null.
		if (JsonObject == null) {
			return null;
		}
		Map<String, String> domainMap = DataChange.json2Map(JsonObject);

		JSONArray jsonArray = null;
		// Reads the "data" key and parses its text as a JSONArray. A missing key returns null.
		// Text that is not a JSON array makes the JSONArray constructor throw JSONException.
		String dataStr = domainMap.get("data");
		if (dataStr != null) {
			jsonArray = new JSONArray(dataStr);
		}

		return jsonArray;
	}

	/**
	 * 从json 转 JSONArray数据
	 * 
	 * @param JsonObject
	 *            对象的json格式
	 * @return
	 * @throws JSONException
	 */
	public static JSONArray SpacePagerJson2JSONArray(JSONObject JsonObject)
			throws JSONException {
		// A null argument gives null.
		if (JsonObject == null) {
			return null;
		}
		Map<String, String> domainMap = DataChange.json2Map(JsonObject);

		JSONArray jsonArray = null;
		// Works like FTTPagerJson2JSONArray but reads the "list" key. A caller can therefore take
		// pager metadata from Json2SpacePager and the item array from this method, both from the
		// same response object.
		String dataStr = domainMap.get("list");
		if (dataStr != null) {
			jsonArray = new JSONArray(dataStr);
		}

		return jsonArray;
	}

	/**
	 * 封装改动器，将json数据转为 Mail 对象
	 * 
	 * @param JsonObject
	 *            对象的json格式
	 * @return Mail 对象
	 * @throws JSONException
	 */
	public static Mail Json2Mail(JSONObject JsonObject) throws JSONException {

		Mail mail = new Mail();
		// 将json转为Map对象
		Map<String, String> domainMap = DataChange.json2Map(JsonObject);
		// 设置值
		String idStr = domainMap.get("id");
		// id, state and type skip their setters both for a missing key and for the literal text
		// "null". A value such as "3" becomes 3 through Integer.valueOf.
		if (idStr != null && !"null".equals(idStr))
			mail.setId(Integer.valueOf(idStr));

		// rdid, title, content and fromName are copied as text, so a missing key stores null.
		mail.setRdid(domainMap.get("rdid"));
		mail.setTitle(domainMap.get("title"));
		mail.setContent(domainMap.get("content"));

		String datestr = domainMap.get("createDate");

		// createDate is itself an object, and only its "time" key is used, as milliseconds passed
		// to new Date(long). For example, a time of "1000" gives a date one second after the
		// epoch. If the nested object has no "time", Long.valueOf(null) throws
		// NumberFormatException.
		if (datestr != null && !"null".equals(datestr)) {
			JSONObject dateJsonOject = new JSONObject(datestr);
			Map<String, String> datemap = DataChange.json2Map(dateJsonOject);

			Date cdate = new Date(Long.valueOf(datemap.get("time")));
			mail.setCreateDate(cdate);
		}
		String stateStr = domainMap.get("state");
		if (stateStr != null && !"null".equals(stateStr))
			mail.setState(Integer.valueOf(stateStr));

		String typeStr = domainMap.get("type");
		if (typeStr != null && !"null".equals(typeStr))
			mail.setType(Integer.valueOf(typeStr));

		mail.setFromName(domainMap.get("fromName"));

		return mail;
	}

	/**
	 * 封装改动器，将Json数据转化为Book对象
	 * 
	 * @param bookjson
	 *            对象的json格式
	 * @return Book 对象
	 * @throws JSONException
	 */
	public static Book json2Book(JSONObject bookjson) throws JSONException {
		// A null argument gives null.
		if (bookjson == null) {
			return null;
		}
		Map<String, String> bookmap = DataChange.json2Map(bookjson);
		Book book = new Book();
		// The biblios record is nested: its text is parsed again and converted by json2Biblios.
		// Only absence is checked, so a present value that is not object text fails in the
		// JSONObject constructor with JSONException.
		String bibliosJson = bookmap.get("biblios");
		if (bibliosJson != null)
			book.setBiblios(json2Biblios(new JSONObject(bibliosJson)));
		// holdings is expected to be array text. DataChange.json2List splits it into JSONObjects,
		// and each one is converted by json2Holding in array order.
		List<JSONObject> holdingsJsonlist = DataChange.json2List(bookmap
				.get("holdings"));
		List<Holding> holdinglist = null;
		// A missing or empty holdings array leaves holdinglist null, not an empty list. That null
		// is what setHoldings receives, so code that reads the holdings must allow for null.
		if (holdingsJsonlist != null && holdingsJsonlist.size() != 0) {
			holdinglist = new ArrayList<Holding>();
			for (int i = 0; i < holdingsJsonlist.size(); i++) {
				Holding holging = json2Holding(holdingsJsonlist.get(i));
				holdinglist.add(holging);
			}
		}
		book.setHoldings(holdinglist);
		return book;
	}

	/**
	 * 封装改动器，将Json数据转化为Holding对象
	 * 
	 * @param holdingJson
	 *            对象的json格式
	 * @return Holding 对象
	 * @throws JSONException
	 */
	public static Holding json2Holding(JSONObject holdingJson)
			throws JSONException {
		// A null argument gives null. This lets json2Loan and json2Book pass nested values
		// straight through.
		if (holdingJson == null) {
			return null;
		}
		Holding holding = new Holding();
		Map<String, String> holdingmap = DataChange.json2Map(holdingJson);
		// One variable is reused for every converted field, and each conversion runs only when its
		// key is present. recno and bookrecno are parsed as Long, the two prices as Double, and
		// the count fields and volnum as Integer.
		String idStr = holdingmap.get("recno");
		if (idStr != null)
			holding.setRecno(Long.valueOf(idStr));
		idStr = holdingmap.get("bookrecno");
		if (idStr != null)
			holding.setBookrecno(Long.valueOf(idStr));
		idStr = holdingmap.get("state");
		if (idStr != null)
			holding.setState(Integer.valueOf(idStr));
		// The location and type fields, from barcode to cirtype, are copied as text with no guard.
		// A missing key stores null.
		holding.setBarcode(holdingmap.get("barcode"));
		holding.setCallno(holdingmap.get("callno"));
		holding.setOrglib(holdingmap.get("orglib"));
		holding.setOrglocal(holdingmap.get("orglocal"));
		holding.setCurlib(holdingmap.get("curlib"));
		holding.setCurlocal(holdingmap.get("curlocal"));
		holding.setCirtype(holdingmap.get("cirtype"));
		// Double.valueOf accepts decimal text, so a singlePrice of "25.5" becomes 25.5. Text such
		// as "null" would throw NumberFormatException, because only absence is checked here.
		idStr = holdingmap.get("singlePrice");
		if (idStr != null)
			holding.setSinglePrice(Double.valueOf(idStr));
		idStr = holdingmap.get("totalPrice");
		if (idStr != null)
			holding.setTotalPrice(Double.valueOf(idStr));
		idStr = holdingmap.get("totalLoanNum");
		if (idStr != null)
			holding.setTotalLoanNum(Integer.valueOf(idStr));
		idStr = holdingmap.get("totalResNum");
		if (idStr != null)
			holding.setTotalResNum(Integer.valueOf(idStr));
		idStr = holdingmap.get("totalRenewNum");
		if (idStr != null)
			holding.setTotalRenewNum(Integer.valueOf(idStr));
		idStr = holdingmap.get("totalLibNum");
		if (idStr != null)
			holding.setTotalLibNum(Integer.valueOf(idStr));
		idStr = holdingmap.get("volnum");
		if (idStr != null)
			holding.setVolnum(Integer.valueOf(idStr));
		holding.setVolInfo(holdingmap.get("volInfo"));
		// biblios and loan are nested objects. json2Loan converts its own "holding" key by calling
		// back into json2Holding, so a holding and its loan nest to whatever depth the JSON itself
		// has.
		idStr = holdingmap.get("biblios");
		if (idStr != null)
			holding.setBiblios(json2Biblios(new JSONObject(idStr)));
		idStr = holdingmap.get("loan");
		if (idStr != null)
			holding.setLoan(json2Loan(new JSONObject(idStr)));
		return holding;
	}

	/**
	 * 封装改动器，将Json数据转化为Loan对象
	 * 
	 * @param loanJson
	 *            对象的json格式
	 * @return Loan 对象
	 * @throws JSONException
	 */
	public static Loan json2Loan(JSONObject loanJson) throws JSONException {
		// A null argument gives null.
		if (loanJson == null) {
			return null;
		}
		Map<String, String> loanmap = DataChange.json2Map(loanJson);
		Loan loan = new Loan();
		// The three date values are kept as the strings they arrive as; nothing in this method
		// parses them.
		loan.setLogType(loanmap.get("logType"));
		loan.setRdid(loanmap.get("rdid"));
		loan.setReturnDateInStr(loanmap.get("returnDateInStr"));
		loan.setLoanDateInStr(loanmap.get("loanDateInStr"));
		loan.setRegTimeInStr(loanmap.get("regTimeInStr"));
		// holding and biblios are parsed again and converted through json2Holding and
		// json2Biblios. Absence is the only check, so any present value must be JSON object text.
		String idStr = loanmap.get("holding");
		if (idStr != null) {
			loan.setHolding(json2Holding(new JSONObject(idStr)));
		}
		idStr = loanmap.get("biblios");
		if (idStr != null) {
			loan.setBiblios(json2Biblios(new JSONObject(idStr)));
		}
		return loan;
	}

	/**
	 * 封装改动器，将Json数据转化为Biblios对象
	 * 
	 * @param bibliosjson
	 *            对象的json格式
	 * @return Biblios 对象
	 * @throws JSONException
	 */
	public static Biblios json2Biblios(JSONObject bibliosjson)
			throws JSONException {
		// A null argument gives null.
		if (bibliosjson == null) {
			return null;
		}
		Map<String, String> bibliosmap = DataChange.json2Map(bibliosjson);
		Biblios biblios = new Biblios();
		// Only bookrecno (Long) and booktype (Integer) are converted. Every other field, price and
		// page included, is copied as text, and null is passed for any missing key.
		String idStr = bibliosmap.get("bookrecno");
		if (idStr != null)
			biblios.setBookrecno(Long.valueOf(idStr));
		biblios.setMarcContent(bibliosmap.get("marcContent"));
		biblios.setMarcFormat(bibliosmap.get("marcFormat"));
		idStr = bibliosmap.get("booktype");
		if (idStr != null)
			biblios.setBooktype(Integer.valueOf(idStr));
		biblios.setAuthor(bibliosmap.get("author"));
		biblios.setClassNo(bibliosmap.get("classNo"));
		biblios.setControlNo(bibliosmap.get("controlNo"));
		biblios.setPubdate(bibliosmap.get("pubdate"));
		biblios.setIsbn(bibliosmap.get("isbn"));
		biblios.setIssn(bibliosmap.get("issn"));
		biblios.setLanguage(bibliosmap.get("language"));
		biblios.setOrderNo(bibliosmap.get("orderNo"));
		biblios.setPage(bibliosmap.get("page"));
		biblios.setPrice(bibliosmap.get("price"));
		biblios.setPublisher(bibliosmap.get("publisher"));
		biblios.setTitle(bibliosmap.get("title"));
		biblios.setSubject(bibliosmap.get("subject"));

		return biblios;
	}

	/**
	 * 封装改动器，将豆瓣Json数据转化为Biblios对象
	 * 
	 * @param jsonObject
	 *            对象的json格式
	 * @return Biblios对象
	 * @throws JSONException
	 */
	public static Biblios doubanjson2Biblios(JSONObject jsonObject)
			throws JSONException {
		// A null argument gives null.
		if (jsonObject == null) {
			return null;
		}
		Biblios biblios = new Biblios();
		Map<String, String> doubanmap = DataChange.json2Map(jsonObject);
		// This input carries its fields as an array under "db:attribute", not as plain keys. Each
		// entry names its field in "@name" and holds the value in "$t", and DataChange.json2List
		// splits that array text into separate objects.
		String attribute = doubanmap.get("db:attribute");
		List<JSONObject> Attlist = DataChange.json2List(attribute);
		// When json2List gives null, the Biblios comes back with all fields unset rather than
		// throwing.
		if (Attlist != null) {
			// Each entry is matched by name against seven fixed field names, and unmatched names
			// are skipped. If a name repeats, the later entry wins because its match calls the
			// setter again. For example, {"@name":"pages","$t":"320"} sets the page to "320". An
			// entry with no "@name", or a matched entry with no "$t", makes JSONObject.get throw
			// JSONException.
			for (JSONObject att : Attlist) {
				if ("isbn13".equals(att.get("@name"))) {
					biblios.setIsbn(att.get("$t").toString());
				} else if ("pages".equals(att.get("@name"))) {
					biblios.setPage(att.get("$t").toString());
				} else if ("author".equals(att.get("@name"))) {
					biblios.setAuthor(att.get("$t").toString());
				} else if ("price".equals(att.get("@name"))) {
					biblios.setPrice(att.get("$t").toString());
				} else if ("publisher".equals(att.get("@name"))) {
					biblios.setPublisher(att.get("$t").toString());
				} else if ("pubdate".equals(att.get("@name"))) {
					biblios.setPubdate(att.get("$t").toString());
				}

				else if ("title".equals(att.get("@name"))) {
					biblios.setTitle(att.get("$t").toString());
				}
			}
		}
		return biblios;
	}

	/**
	 * 封装改动器，将Json数据转化为ErrorMsg对象
	 * 
	 * @param json
	 *            对象的json格式
	 * @return ErrorMsg对象
	 * @throws JSONException
	 */
	public static ErrorMsg json2ErrorMsg(JSONObject json) throws JSONException {
		// A null argument gives null, just as a response without an error code does.
		if (json == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(json);
		ErrorMsg msg = null;
		// The presence of "error_code" is the only test. Without it the method returns null, which
		// tells the caller that no such key was sent. With it, the value must be integer text:
		// "401" gives 401. "error" may be absent, in which case null is stored as the message.
		if (map.containsKey("error_code")) {
			msg = new ErrorMsg();
			msg.setError(map.get("error"));
			msg.setError_code(Integer.valueOf(map.get("error_code")));
		}
		return msg;
	}

	/**
	 * 封装改动器，将Json数据转化为FAQVersion对象
	 * 
	 * @param json
	 *            对象的json格式
	 * @return FAQVersion对象
	 * @throws JSONException
	 */
	public static FAQVersion json2FAQVersion(JSONObject json)
			throws JSONException {
		// A null argument gives null.
		if (json == null) {
			return null;
		}
		FAQVersion fAQVersion = new FAQVersion();
		Map<String, String> map = DataChange.json2Map(json);
		fAQVersion.setVersion(map.get("version"));
		// FAQ entries arrive as array text under "list", and each is passed through json2HelpFaq
		// in order. As in json2Book, a missing or empty array stores null rather than an empty
		// list.
		List<JSONObject> jsonlist = DataChange.json2List(map.get("list"));
		List<HelpFaq> faqs = null;
		if (jsonlist != null && jsonlist.size() != 0) {
			faqs = new ArrayList<HelpFaq>();
			for (int i = 0; i < jsonlist.size(); i++) {
				HelpFaq helpFaq = json2HelpFaq(jsonlist.get(i));
				faqs.add(helpFaq);
			}
		}
		fAQVersion.setList(faqs);
		return fAQVersion;
	}

	/**
	 * 封装改动器，将Json数据转化为HelpFaq对象
	 * 
	 * @param json
	 *            对象的json格式
	 * @return HelpFaq对象
	 * @throws JSONException
	 */
	public static HelpFaq json2HelpFaq(JSONObject json) throws JSONException {
		// A null argument gives null.
		if (json == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(json);
		HelpFaq faq = new HelpFaq();
		// Each field is read only when its key is present, so missing fields keep HelpFaq's
		// defaults instead of being overwritten with null.
		String infoStr = map.get("id");
		if (infoStr != null) {
			faq.setId(Integer.valueOf(infoStr));
		}
		infoStr = map.get("adminNo");
		if (infoStr != null) {
			faq.setAdminNo(infoStr);
		}
		infoStr = map.get("adminName");
		if (infoStr != null) {
			faq.setAdminName(infoStr);
		}
		infoStr = map.get("title");
		if (infoStr != null) {
			faq.setTitle(infoStr);
		}
		infoStr = map.get("content");
		if (infoStr != null) {
			faq.setContent(infoStr);
		}
		// editDate here is a bare millisecond count, not the {"time": ...} object that Json2Mail
		// and Json2Date read. So "60000" gives one minute after the epoch, and a non-numeric value
		// throws NumberFormatException.
		infoStr = map.get("editDate");
		if (infoStr != null) {
			faq.setEditDate(new Date(Long.valueOf(infoStr)));
		}
		infoStr = map.get("isPublic");
		if (infoStr != null) {
			faq.setIsPublic(infoStr);
		}
		infoStr = map.get("sysname");
		if (infoStr != null) {
			faq.setSysname(infoStr);
		}
		return faq;
	}

	/**
	 * Builds a BookAdditional from its isbn and an optional nested "result" object that holds
	 * cover paths, catalog, summary, author and preview text. The nested object is built only when
	 * "result" is present and not empty text; otherwise no result is set.
	 */
	public static BookAdditional json2BookAdditional(JSONObject json)
			throws JSONException {
		if (json == null) {
			return null;
		}
		Map<String, String> bookAdditionalMap = DataChange.json2Map(json);
		BookAdditional bookAdditional = new BookAdditional();
		bookAdditional.setIsbn(bookAdditionalMap.get("isbn"));
		String resultJSONString = bookAdditionalMap.get("result");
		// An empty string and a missing key both skip the nested result. Any other text goes to
		// the JSONObject constructor, which throws JSONException unless it is object text.
		if (resultJSONString != null && !"".equals(resultJSONString)) {
			AdditionalResult result = new AdditionalResult();
			JSONObject resultJSON = new JSONObject(resultJSONString);
			Map<String, String> resultMap = DataChange.json2Map(resultJSON);
			// Each nested field is copied as text only when present, so missing ones keep
			// AdditionalResult's defaults.
			String dataStr = resultMap.get("coverPath");
			if (dataStr != null) {
				result.setCoverPath(dataStr);
			}
			dataStr = resultMap.get("coverUrl");
			if (dataStr != null) {
				result.setCoverUrl(dataStr);
			}
			dataStr = resultMap.get("mediumCoverPath");
			if (dataStr != null) {
				result.setMediumCoverPath(dataStr);
			}
			dataStr = resultMap.get("smallCoverPath");
			if (dataStr != null) {
				result.setSmallCoverPath(dataStr);
			}
			dataStr = resultMap.get("catalog");
			if (dataStr != null) {
				result.setCatalog(dataStr);
			}
			dataStr = resultMap.get("editorRecommend");
			if (dataStr != null) {
				result.setEditorRecommend(dataStr);
			}
			dataStr = resultMap.get("summary");
			if (dataStr != null) {
				result.setSummary(dataStr);
			}
			dataStr = resultMap.get("authorIntroduction");
			if (dataStr != null) {
				result.setAuthorIntroduction(dataStr);
			}
			dataStr = resultMap.get("previewUrl");
			if (dataStr != null) {
				result.setPreviewUrl(dataStr);
			}
			dataStr = resultMap.get("previewContent");
			if (dataStr != null) {
				result.setPreviewContent(dataStr);
			}
			bookAdditional.setResult(result);
		}
		return bookAdditional;

	}

	/**
	 * Converts a SignLnStatus response. addRdScore, nowRdScore and status become Integers, and
	 * nowStatus stays text; each setter runs only when its key is present. nowRdScore is stored
	 * through setNowRdScord.
	 */
	public static SignLnStatus json2SignLnStatus(JSONObject json)
			throws JSONException {
		if (json == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(json);
		SignLnStatus signLnStatus = new SignLnStatus();
		String dataStr = map.get("addRdScore");
		if (dataStr != null) {
			signLnStatus.setAddRdScore(Integer.valueOf(dataStr));
		}
		dataStr = map.get("nowRdScore");
		if (dataStr != null) {
			signLnStatus.setNowRdScord(Integer.valueOf(dataStr));
		}
		dataStr = map.get("nowStatus");
		if (dataStr != null) {
			signLnStatus.setNowStatus(dataStr);
		}
		dataStr = map.get("status");
		if (dataStr != null) {
			signLnStatus.setStatus(Integer.valueOf(dataStr));
		}
		return signLnStatus;

	}

	/**
	 * Converts an UnReadCount response. The key read is "unreadCount", stored through
	 * setUnReadCount. recordCount and type must be integer text when present, and desc is kept as
	 * text.
	 */
	public static UnReadCount json2UnReadCount(JSONObject json)
			throws JSONException {
		if (json == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(json);
		UnReadCount unReadCount = new UnReadCount();
		String dataStr = map.get("recordCount");
		if (dataStr != null) {
			unReadCount.setRecordCount(Integer.valueOf(dataStr));
		}
		dataStr = map.get("unreadCount");
		if (dataStr != null) {
			unReadCount.setUnReadCount(Integer.valueOf(dataStr));
		}
		dataStr = map.get("desc");
		if (dataStr != null) {
			unReadCount.setDesc(dataStr);
		}
		dataStr = map.get("type");
		if (dataStr != null) {
			unReadCount.setType(Integer.valueOf(dataStr));
		}
		return unReadCount;
	}

	/**
	 * 封装改动器，将Json数据转化为InformationDTO对象
	 * 
	 * @param json
	 *            对象的json格式
	 * @return InformationDTO对象
	 * @throws JSONException
	 */
	public static InformationDTO Json2InformationDTO(JSONObject json)
			throws JSONException {
		// A null argument gives null.
		if (json == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(json);
		InformationDTO infoDto = new InformationDTO();

		// id and hits are parsed as Integer, and title, content and htmlUrl are copied as text.
		// Each runs only when its key is present.
		String infostr = map.get("id");
		if (infostr != null) {
			infoDto.setId(Integer.valueOf(infostr));
		}
		infostr = map.get("title");
		if (infostr != null) {
			infoDto.setTitle(infostr);
		}
		infostr = map.get("hits");
		if (infostr != null) {
			infoDto.setHits(Integer.valueOf(infostr));
		}
		// createDate is a nested object handled by Json2Date, which reads milliseconds from its
		// "time" key. A nested object without "time" makes the whole conversion throw
		// NumberFormatException.
		infostr = map.get("createDate");
		if (infostr != null) {
			infoDto.setCreateDate(Json2Date(new JSONObject(infostr)));
		}
		infostr = map.get("content");
		if (infostr != null) {
			infoDto.setContent(infostr);
		}
		infostr = map.get("htmlUrl");
		if (infostr != null) {
			infoDto.setHtmlUrl(infostr);
		}
		return infoDto;
	}

	/**
	 * Turns an object of the form {"time": millis} into a Date and ignores any other keys. For
	 * example, a time of "86400000" gives one day after the epoch. A missing "time" throws
	 * NumberFormatException from Long.valueOf(null) instead of returning null.
	 */
	public static Date Json2Date(JSONObject dataJson) throws JSONException {
		if (dataJson == null) {
			return null;
		}
		Map<String, String> dataMap = DataChange.json2Map(dataJson);
		Date date = new Date(Long.valueOf(dataMap.get("time")));
		return date;
	}

	/**
	 * 封装改动器，将Json数据转Libcode对象
	 * 
	 * @param jsonobject
	 *            JSONObject
	 * @return Libcode对象
	 * @throws JSONException
	 */
	public static Libcode json2Libcode(JSONObject jsonobject)
			throws JSONException {
		// A null argument gives null.
		if (jsonobject == null) {
			return null;
		}
		Map<String, String> libcodemap = DataChange.json2Map(jsonobject);
		Libcode libcode = new Libcode();
		// All three fields are copied as text, and a missing key passes null.
		libcode.setLibcode(libcodemap.get("libcode"));
		libcode.setSimpleName(libcodemap.get("simpleName"));
		libcode.setName(libcodemap.get("name"));
		return libcode;
	}

	/**
	 * 封装改动器，将Json数据转KeyWord对象
	 * 
	 * @param jsonobject
	 *            JSONObject
	 * @return KeyWord对象
	 * @throws JSONException
	 */
	public static KeyWord json2KeyWord(JSONObject jsonobject)
			throws JSONException {
		// A null argument gives null.
		if (jsonobject == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(jsonobject);
		KeyWord keyWord = new KeyWord();
		keyWord.setSearchKey(map.get("searchKey"));
		// count is the only converted field and must be integer text when present. searchKey is
		// copied as is, null when missing.
		String infoStr = map.get("count");
		if (infoStr != null) {
			keyWord.setCount(Integer.valueOf(infoStr));
		}
		return keyWord;
	}

	/**
	 * 封装改动器，将Json数据转RcGroup对象
	 * 
	 * @param jsonobject
	 *            JSONObject
	 * @return RcGroup 对象
	 * @throws JSONException
	 */
	public static RcGroup json2RcGroup(JSONObject jsonobject)
			throws JSONException {
		// A null argument gives null.
		if (jsonobject == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(jsonobject);
		RcGroup rcGroup = new RcGroup();
		// id is parsed as Integer. groupNo, groupName, describe and onlineNum are kept as text, so
		// onlineNum here stays a string, while json2AllotStaf parses the same key as an Integer.
		String dataStr = map.get("id");
		if (dataStr != null) {
			rcGroup.setId(Integer.valueOf(dataStr));
		}
		dataStr = map.get("groupNo");
		if (dataStr != null) {
			rcGroup.setGroupNo(dataStr);
		}
		dataStr = map.get("groupName");
		if (dataStr != null) {
			rcGroup.setGroupName(dataStr);
		}
		dataStr = map.get("describe");
		if (dataStr != null) {
			rcGroup.setDescribe(dataStr);
		}
		dataStr = map.get("onlineNum");
		if (dataStr != null) {
			rcGroup.setOnlineNum(dataStr);
		}
		// allotmap is parsed as one JSON object and turned into a single AllotStaff through
		// json2AllotStaf, so any present value must be object text.
		dataStr = map.get("allotmap");
		if (dataStr != null) {
			rcGroup.setAllotmap(json2AllotStaf(new JSONObject(dataStr)));
		}
		return rcGroup;
	}

	/**
	 * 用于RcGroup对象属性allotmap转化
	 * 
	 * @param jsonobject
	 * @return
	 * @throws JSONException
	 */
	public static AllotStaff json2AllotStaf(JSONObject jsonobject)
			throws JSONException {
		// A null argument gives null.
		if (jsonobject == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(jsonobject);
		AllotStaff allotStaff = new AllotStaff();
		// The three name fields are copied with null for missing keys. The two online counts are
		// converted only when present and must then be integer text.
		allotStaff.setStaffNo(map.get("staffNo"));
		allotStaff.setStaffName(map.get("staffName"));
		allotStaff.setRealName(map.get("realName"));
		String dataStr = map.get("onlineNum");
		if (dataStr != null) {
			allotStaff.setOnlineNum(Integer.valueOf(dataStr));
		}
		dataStr = map.get("unitOnlineNum");
		if (dataStr != null) {
			allotStaff.setUnitOnlineNum(Integer.valueOf(dataStr));
		}
		return allotStaff;
	}

	/**
	 * 封装改动器，将Json数据转SpaceReader对象
	 * 
	 * @param jsonobject
	 *            Json数据的JSONObject 形式
	 * @return SpaceReader 对象
	 * @throws JSONException
	 */
	public static SpaceReader Json2SpaceReader(JSONObject jsonobject)
			throws JSONException {
		// A null argument gives null.
		if (jsonobject == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(jsonobject);
		SpaceReader spaceReader = new SpaceReader();
		// id is kept as text here, unlike the Integer ids elsewhere in this class. isOpen,
		// loginTimes, continuousSignTimes and addScore are parsed as integers, and every field is
		// set only when its key exists.
		String infoStr = map.get("id");
		if (infoStr != null) {
			spaceReader.setId(infoStr);
		}
		infoStr = map.get("rdid");
		if (infoStr != null) {
			spaceReader.setRdid(infoStr);
		}
		infoStr = map.get("bgPic");
		if (infoStr != null) {
			spaceReader.setBgPic(infoStr);
		}
		infoStr = map.get("isOpen");
		if (infoStr != null) {
			spaceReader.setIsOpen(Integer.valueOf(infoStr));
		}
		infoStr = map.get("loginTimes");
		if (infoStr != null) {
			spaceReader.setLoginTimes(Integer.valueOf(infoStr));
		}
		infoStr = map.get("lastLoginIP");
		if (infoStr != null) {
			spaceReader.setLastLoginIP(infoStr);
		}
		infoStr = map.get("currentLoginIP");
		if (infoStr != null) {
			spaceReader.setCurrentLoginIP(infoStr);
		}
		infoStr = map.get("portrait");
		if (infoStr != null) {
			spaceReader.setPortrait(infoStr);
		}
		infoStr = map.get("signature");
		if (infoStr != null) {
			spaceReader.setSignature(infoStr);
		}
		infoStr = map.get("continuousSignTimes");
		if (infoStr != null) {
			spaceReader.setContinuousSignTimes(Integer.valueOf(infoStr));
		}
		infoStr = map.get("addScore");
		if (infoStr != null) {
			spaceReader.setAddScore(Integer.valueOf(infoStr));
		}
		return spaceReader;
	}

	/**
	 * 封装改动器，将Json数据转GlobaLib对象
	 * 
	 * @param jsonObject
	 *            JSONObject
	 * @return GlobaLib对象
	 * @throws JSONException
	 */
	public static GlobalLibraryInfo json2GlobaLib(JSONObject jsonObject)
			throws JSONException {
		// A null argument gives null.
		if (jsonObject == null) {
			return null;
		}

		Map<String, String> globalLibMap = DataChange.json2Map(jsonObject);
		GlobalLibraryInfo globalLib = new GlobalLibraryInfo();
		// The code, name and OPAC URL are copied as text, with null for missing keys.
		globalLib.setGlobalLibraryCode(globalLibMap.get("globalLibraryCode"));
		globalLib.setGlobalLibraryName(globalLibMap.get("globalLibraryName"));
		globalLib.setOpacWebUrl(globalLibMap.get("opacWebUrl"));
		String dataStr = globalLibMap.get("libraryLogoRes");
		// libraryLogoRes is converted only when present and non-empty, so "7" gives 7 and an empty
		// string leaves the default. Other non-numeric text throws NumberFormatException.
		if (dataStr != null && !"".equals(dataStr)) {
			globalLib.setLibraryLogoRes(Integer.valueOf(dataStr));
		}

		globalLib.setLibraryLogoUrl(globalLibMap.get("libraryLogoUrl"));
		return globalLib;
	}

	/**
	 * 封装改动器，将Json数据转HotBook对象
	 * 
	 * @param jsonObject
	 *            JSONObject
	 * @return HotBook 对象
	 * @throws JSONException
	 */
	public static HotBook Json2HotBook(JSONObject jsonObject)
			throws JSONException {
		// A null argument gives null.
		if (jsonObject == null) {
			return null;
		}

		Map<String, String> globalLibMap = DataChange.json2Map(jsonObject);
		HotBook hotBook = new HotBook();
		// bookrecno is parsed as Long and maxHot as Integer, each only when its key exists.
		String infostr = globalLibMap.get("bookrecno");
		if (infostr != null) {
			hotBook.setBookrecno(Long.valueOf(infostr));
		}
		infostr = globalLibMap.get("maxHot");
		if (infostr != null) {
			hotBook.setMaxHot(Integer.valueOf(infostr));
		}

		infostr = globalLibMap.get("biblios");
		// biblios is skipped in three cases: a missing key, empty text and the literal text
		// "null". In each the book simply has no Biblios, instead of failing in the JSONObject
		// constructor.
		if (infostr != null && !"".equals(infostr) && !"null".equals(infostr)) {
			hotBook.setBiblios(json2Biblios(new JSONObject(infostr)));
		}
		return hotBook;
	}

	/**
	 * Builds a PagerKnowledge from a response whose paging numbers sit in a nested "page" object
	 * and whose items are array text under "list". The two parts are handled independently, so
	 * either may be missing.
	 */
	public static PagerKnowledge Json2PagerKnowledge(JSONObject jsonObject)
			throws JSONException {
		if (jsonObject == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(jsonObject);
		PagerKnowledge infoDto = new PagerKnowledge();

		// The nested object's totalResult, showCount, currentPage and totalPage are copied one by
		// one. Each must be integer text when present, and a missing "page" leaves all four unset.
		String infostr = map.get("page");
		if (infostr != null) {

			Map<String, String> pageMap = DataChange.json2Map(new JSONObject(
					infostr));

			String pagerStr = pageMap.get("totalResult");
			if (pagerStr != null) {
				infoDto.setTotalResult(Integer.valueOf(pagerStr));
			}
			pagerStr = pageMap.get("showCount");
			if (pagerStr != null) {
				infoDto.setShowCount(Integer.valueOf(pagerStr));
			}
			pagerStr = pageMap.get("currentPage");
			if (pagerStr != null) {
				infoDto.setCurrentPage(Integer.valueOf(pagerStr));
			}
			pagerStr = pageMap.get("totalPage");
			if (pagerStr != null) {
				infoDto.setTotalPage(Integer.valueOf(pagerStr));
			}
		}

		// setList is called only when "list" exists, and if the array is empty it is called with
		// null. Each element goes through Json2Knowledge in array order.
		infostr = map.get("list");
		if (infostr != null) {
			List<JSONObject> jsonlist = DataChange.json2List(infostr);
			List<Knowledge> knowledges = null;
			if (jsonlist != null && jsonlist.size() != 0) {
				knowledges = new ArrayList<Knowledge>();
				for (int i = 0; i < jsonlist.size(); i++) {
					Knowledge knowledge = Json2Knowledge(jsonlist.get(i));
					knowledges.add(knowledge);
				}
			}
			infoDto.setList(knowledges);
		}
		return infoDto;
	}

	/**
	 * Copies typeName, infoType, infoNo and infoTitle as text, each only when present. infoNo is
	 * stored through setInfoNO.
	 */
	public static Knowledge Json2Knowledge(JSONObject jsonObject)
			throws JSONException {
		if (jsonObject == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(jsonObject);
		Knowledge knowledge = new Knowledge();
		String infostr = map.get("typeName");
		if (infostr != null) {
			knowledge.setTypeName(infostr);
		}
		infostr = map.get("infoType");
		if (infostr != null) {
			knowledge.setInfoType(infostr);
		}
		infostr = map.get("infoNo");
		if (infostr != null) {
			knowledge.setInfoNO(infostr);
		}
		infostr = map.get("infoTitle");
		if (infostr != null) {
			knowledge.setInfoTitle(infostr);
		}
		return knowledge;
	}

	/**
	 * 封装改动器，将Json数据转ApiFttReqLiterature对象
	 * 
	 * @param jsonObject
	 *            JSONObject
	 * @return ApiFttReqLiterature 对象
	 * @throws JSONException
	 * @throws ParseException
	 */
	public static ApiFttReqLiterature Json2ApiFttReqLiterature(
			JSONObject jsonObject) throws JSONException, ParseException {
		// A null argument gives null.
		if (jsonObject == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(jsonObject);
		ApiFttReqLiterature knowledge = new ApiFttReqLiterature();
		// A new SimpleDateFormat is made on each call, so no formatter instance is shared between
		// threads. The pattern stops at minutes with no zone, so parsed times use the default time
		// zone with zero seconds. parse reads from the start of the text and ignores anything
		// after the minutes.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.ENGLISH);
		String infostr = map.get("reqNo");
		if (infostr != null) {
			knowledge.setReqNo(infostr);
		}
		infostr = map.get("reqDate");
		// A date field is skipped when missing or empty. Any other text that does not match the
		// pattern throws ParseException, which leaves the method and discards the partly filled
		// object.
		if (infostr != null && !"".equals(infostr)) {
			knowledge.setReqDate(dateFormat.parse(infostr));
		}
		infostr = map.get("adminNo");
		if (infostr != null) {
			knowledge.setAdminNo(infostr);
		}
		infostr = map.get("fstate");
		if (infostr != null) {
			knowledge.setFstate(infostr);
		}
		infostr = map.get("resContent");
		if (infostr != null) {
			knowledge.setResContent(infostr);
		}
		infostr = map.get("resDate");
		if (infostr != null && !"".equals(infostr)) {
			knowledge.setResDate(dateFormat.parse(infostr));
		}
		infostr = map.get("publicationName");
		if (infostr != null) {
			knowledge.setPublicationName(infostr);
		}
		// maxLimitMoney is parsed with Float.valueOf, so "12.5" becomes 12.5f. Empty text is
		// skipped rather than thrown on.
		infostr = map.get("maxLimitMoney");
		if (infostr != null && !"".equals(infostr)) {
			knowledge.setMaxLimitMoney(Float.valueOf(infostr));
		}
		// Text fields like this one are copied whenever the key exists, even when the value is
		// empty. Only the dates and numbers skip empty text.
		infostr = map.get("userNo");
		if (infostr != null) {
			knowledge.setUserNo(infostr);
		}
		infostr = map.get("userName");
		if (infostr != null) {
			knowledge.setUserName(infostr);
		}
		infostr = map.get("resContentFmt");
		if (infostr != null) {
			knowledge.setResContentFmt(infostr);
		}
		infostr = map.get("articleAuthor");
		if (infostr != null) {
			knowledge.setArticleAuthor(infostr);
		}
		infostr = map.get("literatureTypes");
		if (infostr != null) {
			knowledge.setLiteratureTypes(infostr);
		}
		infostr = map.get("infoSource");
		if (infostr != null) {
			knowledge.setInfoSource(infostr);
		}
		infostr = map.get("isbn");
		if (infostr != null) {
			knowledge.setIsbn(infostr);
		}
		infostr = map.get("language");
		if (infostr != null) {
			knowledge.setLanguage(infostr);
		}
		infostr = map.get("fstateNo");
		if (infostr != null) {
			knowledge.setFstateNo(infostr);
		}
		infostr = map.get("reqNotes");
		if (infostr != null) {
			knowledge.setReqNotes(infostr);
		}
		infostr = map.get("fileUnitName");
		if (infostr != null) {
			knowledge.setFileUnitName(infostr);
		}
		// isRemote becomes an Integer only for non-empty text. Other non-numeric text throws
		// NumberFormatException.
		infostr = map.get("isRemote");
		if (infostr != null && !"".equals(infostr)) {
			knowledge.setIsRemote(Integer.valueOf(infostr));
		}
		infostr = map.get("additional");
		if (infostr != null) {
			knowledge.setAdditional(infostr);
		}
		infostr = map.get("resContentFmtNo");
		if (infostr != null) {
			knowledge.setResContentFmtNo(infostr);
		}

		return knowledge;
	}

	/**
	 * 封装改动器，将Json数据转ApiEnumKeyValue对象
	 * 
	 * @param jsonobject
	 *            JSONObject
	 * @return ApiEnumKeyValue 对象
	 * @throws JSONException
	 */
	public static ApiEnumKeyValue json2ApiEnumKeyValue(JSONObject jsonobject)
			throws JSONException {
		// A null argument gives null.
		if (jsonobject == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(jsonobject);
		ApiEnumKeyValue keyWord = new ApiEnumKeyValue();
		// name and no are copied as text, with null for missing keys.
		keyWord.setName(map.get("name"));
		keyWord.setNo(map.get("no"));
		return keyWord;
	}

	/**
	 * 封装改动器，将Json数据转FttBalanceLog对象
	 * 
	 * @param jsonObject
	 *            JSONObject
	 * @return FttBalanceLog 对象
	 * @throws JSONException
	 * @throws ParseException
	 */
	public static FttBalanceLog Json2FttBalanceLog(JSONObject jsonObject)
			throws JSONException, ParseException {
		// A null argument gives null.
		if (jsonObject == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(jsonObject);
		FttBalanceLog knowledge = new FttBalanceLog();
		String infostr = map.get("logNo");
		if (infostr != null) {
			knowledge.setLogNo(infostr);
		}
		infostr = map.get("logType");
		if (infostr != null) {
			knowledge.setLogType(infostr);
		}
		// The formatter is created only when logDate is present and non-empty. Its pattern and
		// rules match Json2ApiFttReqLiterature's, and text that does not match throws
		// ParseException.
		infostr = map.get("logDate");
		if (infostr != null && !"".equals(infostr)) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.ENGLISH);
			knowledge.setLogDate(dateFormat.parse(infostr));
		}
		infostr = map.get("logContent");
		if (infostr != null) {
			knowledge.setLogContent(infostr);
		}
		// amount and balance are Floats, set only for non-empty text. So "-3.5" gives -3.5f and an
		// empty value leaves the default.
		infostr = map.get("amount");
		if (infostr != null && !"".equals(infostr)) {
			knowledge.setAmount(Float.valueOf(infostr));
		}
		infostr = map.get("fileNo");
		if (infostr != null) {
			knowledge.setFileNo(infostr);
		}
		infostr = map.get("userNo");
		if (infostr != null) {
			knowledge.setUserNo(infostr);
		}
		infostr = map.get("balance");
		if (infostr != null && !"".equals(infostr)) {
			knowledge.setBalance(Float.valueOf(infostr));
		}
		infostr = map.get("userName");
		if (infostr != null) {
			knowledge.setUserName(infostr);
		}
		return knowledge;
	}

	/**
	 * 封装改动器，将Json数据转IrmsResult对象
	 * 
	 * @param jsonObject
	 *            JSONObject
	 * @return IrmsResult
	 * @throws JSONException
	 */
	public static IrmsResult Json2IrmsResult(JSONObject jsonObject)
			throws JSONException {
		// A null argument gives null.
		if (jsonObject == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(jsonObject);
		IrmsResult knowledge = new IrmsResult();
		// All five fields are stored as raw text and set only when non-empty. The page, data and
		// obj contents are not decoded here, so a caller has to convert them separately.
		String infostr = map.get("result");
		if (infostr != null && !"".equals(infostr)) {
			knowledge.setResult(infostr);
		}
		infostr = map.get("page");
		if (infostr != null && !"".equals(infostr)) {
			knowledge.setPage(infostr);
		}
		infostr = map.get("data");
		if (infostr != null && !"".equals(infostr)) {
			knowledge.setData(infostr);
		}
		infostr = map.get("msg");
		if (infostr != null && !"".equals(infostr)) {
			knowledge.setMsg(infostr);
		}
		infostr = map.get("obj");
		if (infostr != null && !"".equals(infostr)) {
			knowledge.setObj(infostr);
		}
		return knowledge;
	}

	/**
	 * 封装改动器，将Json数据转IRMSPager对象
	 * 
	 * @param JsonObject
	 *            JSONObject
	 * @return IRMSPager对象
	 * @throws JSONException
	 */
	public static <E> IRMSPager<E> Json2IRMSPager(JSONObject JsonObject)
			throws JSONException {

		// A null argument gives null.
		if (JsonObject == null) {
			return null;
		}
		Map<String, String> domainMap = DataChange.json2Map(JsonObject);
		IRMSPager<E> spaceIrmsPager = new IRMSPager<E>();

		// The four paging numbers are read from the top level, unlike Json2PagerKnowledge, which
		// finds them under "page". currentPage is stored through setCurrentPager, and each present
		// value must be integer text.
		String propertyStr = domainMap.get("totalResult");
		if (propertyStr != null) {
			spaceIrmsPager.setTotalResult(Integer.valueOf(propertyStr));
		}
		propertyStr = domainMap.get("showCount");
		if (propertyStr != null) {
			spaceIrmsPager.setShowCount(Integer.valueOf(propertyStr));
		}
		propertyStr = domainMap.get("currentPage");
		if (propertyStr != null) {
			spaceIrmsPager.setCurrentPager(Integer.valueOf(propertyStr));
		}
		propertyStr = domainMap.get("totalPage");
		if (propertyStr != null) {
			spaceIrmsPager.setTotalPage(Integer.valueOf(propertyStr));
		}
		return spaceIrmsPager;
	}

	/**
	 * 封装改动器，将Json数据转IrmsBookMark对象
	 * 
	 * @param jsonObject
	 *            JSONObject
	 * @return IrmsBookMark 对象
	 * @throws JSONException
	 */
	public static IrmsBookMark Json2IrmsBookMark(JSONObject jsonObject)
			throws JSONException {
		// A null argument gives null.
		if (jsonObject == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(jsonObject);
		IrmsBookMark irmsBookMark = new IrmsBookMark();
		// For each field here, empty text is treated like a missing key, so string properties
		// never receive an empty string from this method. id and itemId are parsed as integers.
		String infostr = map.get("icon");
		if (infostr != null && !"".equals(infostr)) {
			irmsBookMark.setIcon(infostr);
		}
		infostr = map.get("id");
		if (infostr != null && !"".equals(infostr)) {
			irmsBookMark.setId(Integer.valueOf(infostr));
		}
		infostr = map.get("img");
		if (infostr != null && !"".equals(infostr)) {
			irmsBookMark.setImg(infostr);
		}
		infostr = map.get("itemId");
		if (infostr != null && !"".equals(infostr)) {
			irmsBookMark.setItemId(Integer.valueOf(infostr));
		}
		infostr = map.get("itemName");
		if (infostr != null && !"".equals(infostr)) {
			irmsBookMark.setItemName(infostr);
		}
		infostr = map.get("itemNo");
		if (infostr != null && !"".equals(infostr)) {
			irmsBookMark.setItemNo(infostr);
		}
		return irmsBookMark;
	}

	/**
	 * 封装改动器，将Json数据转MaaType对象
	 * 
	 * @param jsonObject
	 *            JSONObject
	 * @return MaaType 对象
	 * @throws JSONException
	 */
	public static MaaType Json2MaaType(JSONObject jsonObject)
			throws JSONException {
		// A null argument gives null.
		if (jsonObject == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(jsonObject);
		MaaType maaType = new MaaType();
		// Both fields are set only for non-empty text, so an empty typeName or typeNo keeps
		// MaaType's default.
		String infostr = map.get("typeName");
		if (infostr != null && !"".equals(infostr)) {
			maaType.setTypeName(infostr);
		}
		infostr = map.get("typeNo");
		if (infostr != null && !"".equals(infostr)) {
			maaType.setTypeNo(infostr);
		}
		return maaType;
	}

	/**
	 * 封装改动器，将Json数据转MaaIntroduce对象
	 * 
	 * @param jsonObject
	 *            JSONObject
	 * @return MaaIntroduce 对象
	 * @throws JSONException
	 * @throws ParseException
	 */
	public static MaaIntroduce Json2MaaIntroduce(JSONObject jsonObject)
			throws JSONException, ParseException {
		// A null argument gives null.
		if (jsonObject == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(jsonObject);
		// One formatter serves the three parsed dates below: releaseDate, applyBDate and
		// applyEDate. uptime, cancelTime, entime and betime are kept as text and not parsed.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.ENGLISH);
		MaaIntroduce maaIntroduce = new MaaIntroduce();
		String infostr = map.get("id");
		// Every key in this method follows one rule: a missing key or empty text leaves the
		// property unset. Otherwise numeric fields must parse as Integer, or as Float for deposit,
		// and a failed parse throws NumberFormatException.
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setId(Integer.valueOf(infostr));
		}

		infostr = map.get("itemNo");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setItemNo(infostr);
		}
		infostr = map.get("itemName");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setItemName(infostr);
		}
		infostr = map.get("itemNum");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setItemNum(Integer.valueOf(infostr));
		}
		infostr = map.get("itemIntroduce");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setItemIntroduce(infostr);
		}
		infostr = map.get("uptime");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setUptime(infostr);
		}
		infostr = map.get("cancelTime");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setCancelTime(infostr);
		}
		infostr = map.get("itemState");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setItemState(infostr);
		}
		infostr = map.get("comments");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setComments(infostr);
		}
		infostr = map.get("userNo");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setUserNo(infostr);
		}
		infostr = map.get("userName");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setUserName(infostr);
		}
		infostr = map.get("typeNo");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setTypeNo(infostr);
		}
		infostr = map.get("typeName");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setTypeName(infostr);
		}
		infostr = map.get("dateType");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setDateType(infostr);
		}
		infostr = map.get("dateRule");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setDateRule(infostr);
		}
		infostr = map.get("entime");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setEntime(infostr);
		}
		infostr = map.get("unitNo");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setUnitNo(infostr);
		}
		infostr = map.get("icon");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setIcon(infostr);
		}
		infostr = map.get("img");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setImg(infostr);
		}
		infostr = map.get("creditLeast");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setCreditLeast(Integer.valueOf(infostr));
		}
		infostr = map.get("creditPlus");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setCreditPlus(Integer.valueOf(infostr));
		}
		infostr = map.get("creditMinus");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setCreditMinus(Integer.valueOf(infostr));
		}
		// A releaseDate that does not match "yyyy-MM-dd HH:mm" throws ParseException out of the
		// method, and the fields already set are lost with the object.
		infostr = map.get("releaseDate");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setReleaseDate(dateFormat.parse(infostr));
		}

		// deposit uses Float.valueOf, so "100" becomes 100.0f.
		infostr = map.get("deposit");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setDeposit(Float.valueOf(infostr));
		}
		infostr = map.get("doorlockNo");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setDoorlockNo(infostr);
		}
		infostr = map.get("isCanComment");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setIsCanComment(Integer.valueOf(infostr));
		}

		infostr = map.get("needAdmin");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setNeedAdmin(infostr);
		}
		infostr = map.get("needApply");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setNeedApply(infostr);
		}
		infostr = map.get("useForm");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setUseForm(infostr);
		}
		// The "cIcon" key is stored through setcIcon.
		infostr = map.get("cIcon");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setcIcon(infostr);
		}
		infostr = map.get("isUserRegisterApply");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setIsUserRegisterApply(infostr);
		}
		infostr = map.get("timeRuleId");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setTimeRuleId(Integer.valueOf(infostr));
		}

		infostr = map.get("roomNo");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setRoomNo(infostr);
		}
		infostr = map.get("applyBDate");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setApplyBDate(dateFormat.parse(infostr));

		}
		infostr = map.get("applyEDate");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setApplyEDate(dateFormat.parse(infostr));
		}
		infostr = map.get("betime");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setBetime(infostr);
		}
		infostr = map.get("isBook");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setIsBook(Integer.valueOf(infostr));
		}
		infostr = map.get("commentIsopen");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setCommentIsopen(infostr);
		}

		// maaCheckCode is the last field and is parsed as Integer, so non-numeric text here fails
		// the whole conversion.
		infostr = map.get("maaCheckCode");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduce.setMaaCheckCode(Integer.valueOf(infostr));
		}
		return maaIntroduce;
	}

	/**
	 * 封装改动器，将Json数据转MaaSelectTimes对象
	 * 
	 * @param jsonobject
	 *            JSONObject
	 * @return MaaSelectTimes 对象
	 * @throws JSONException
	 */
	public static MaaSelectTimes json2MaaSelectTimes(JSONObject jsonobject)
			throws JSONException {
		// A null argument gives null.
		if (jsonobject == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(jsonobject);
		MaaSelectTimes maaSelectTimes = new MaaSelectTimes();
		// itemnum and maanum are parsed as Integer. description, times and isOverTime stay text.
		// Each is set only for non-empty values.
		String infostr = map.get("description");
		if (infostr != null && !"".equals(infostr)) {
			maaSelectTimes.setDescription(infostr);
		}
		infostr = map.get("itemnum");
		if (infostr != null && !"".equals(infostr)) {
			maaSelectTimes.setItemnum(Integer.valueOf(infostr));
		}
		infostr = map.get("maanum");
		if (infostr != null && !"".equals(infostr)) {
			maaSelectTimes.setMaanum(Integer.valueOf(infostr));
		}
		infostr = map.get("times");
		if (infostr != null && !"".equals(infostr)) {
			maaSelectTimes.setTimes(infostr);
		}
		infostr = map.get("isOverTime");
		if (infostr != null && !"".equals(infostr)) {
			maaSelectTimes.setIsOverTime(infostr);
		}
		return maaSelectTimes;
	}

	/**
	 * 封装改动器，将Json数据转MaaIntroduceChilds对象
	 * 
	 * @param jsonobject
	 *            JSONObject
	 * @return MaaIntroduceChilds 对象
	 * @throws JSONException
	 */
	public static MaaIntroduceChilds json2MaaIntroduceChilds(
			JSONObject jsonobject) throws JSONException {
		// A null argument gives null.
		if (jsonobject == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(jsonobject);
		MaaIntroduceChilds maaIntroduceChilds = new MaaIntroduceChilds();
		// itemNo, itemUNo and description stay text. seqNum and the keys "x", "y", "w", "h" and
		// "num" are parsed as Integer when non-empty.
		String infostr = map.get("itemNo");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduceChilds.setItemNo(infostr);
		}
		infostr = map.get("itemUNo");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduceChilds.setItemUNo(infostr);
		}
		infostr = map.get("description");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduceChilds.setDescription(infostr);
		}
		infostr = map.get("seqNum");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduceChilds.setSeqNum(Integer.valueOf(infostr));
		}
		infostr = map.get("x");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduceChilds.setX(Integer.valueOf(infostr));
		}
		infostr = map.get("y");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduceChilds.setY(Integer.valueOf(infostr));
		}
		infostr = map.get("w");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduceChilds.setW(Integer.valueOf(infostr));
		}
		infostr = map.get("h");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduceChilds.setH(Integer.valueOf(infostr));
		}
		infostr = map.get("num");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduceChilds.setNum(Integer.valueOf(infostr));
		}
		return maaIntroduceChilds;
	}

	/**
	 * 封装改动器，将Json数据转MaaApplyResult对象
	 * 
	 * @param jsonobject
	 *            JSONObject
	 * @return MaaApplyResult 对象
	 * @throws JSONException
	 * @throws ParseException
	 */
	public static MaaApplyResult Json2MaaApplyResult(JSONObject jsonobject)
			throws JSONException, ParseException {
		// A null argument gives null.
		if (jsonobject == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(jsonobject);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.ENGLISH);
		MaaApplyResult maaApplyResult = new MaaApplyResult();
		String infostr = map.get("canCancelTime");
		if (infostr != null && !"".equals(infostr)) {
			maaApplyResult.setCanCancelTime(dateFormat.parse(infostr));
		}
		infostr = map.get("itemNo");
		if (infostr != null && !"".equals(infostr)) {
			maaApplyResult.setItemNo(infostr);
		}
		infostr = map.get("itemName");
		if (infostr != null && !"".equals(infostr)) {
			maaApplyResult.setItemName(infostr);
		}
		infostr = map.get("phone");
		if (infostr != null && !"".equals(infostr)) {
			maaApplyResult.setPhone(infostr);
		}
		infostr = map.get("activityContent");
		if (infostr != null && !"".equals(infostr)) {
			maaApplyResult.setActivityContent(infostr);
		}
		infostr = map.get("state");
		if (infostr != null && !"".equals(infostr)) {
			maaApplyResult.setState(infostr);
		}
		infostr = map.get("maaTime");
		if (infostr != null && !"".equals(infostr)) {
			maaApplyResult.setMaaTime(infostr);
		}
		infostr = map.get("useEDate");
		if (infostr != null && !"".equals(infostr)) {
			maaApplyResult.setUseEDate(dateFormat.parse(infostr));

		}
		infostr = map.get("contact");
		if (infostr != null && !"".equals(infostr)) {
			maaApplyResult.setContact(infostr);
		}
		infostr = map.get("checkInTime");
		if (infostr != null && !"".equals(infostr)) {
			maaApplyResult.setCheckInTime(dateFormat.parse(infostr));

		}
		infostr = map.get("applyDate");
		if (infostr != null && !"".equals(infostr)) {
			maaApplyResult.setApplyDate(dateFormat.parse(infostr));

		}
		infostr = map.get("id");
		if (infostr != null && !"".equals(infostr)) {
			maaApplyResult.setId(Integer.valueOf(infostr));
		}
		infostr = map.get("useDate1");
		if (infostr != null && !"".equals(infostr)) {
			maaApplyResult.setUseDate1(dateFormat.parse(infostr));

		}
		infostr = map.get("userUnit");
		if (infostr != null && !"".equals(infostr)) {
			maaApplyResult.setUserUnit(infostr);
		}
		infostr = map.get("maaNo");
		if (infostr != null && !"".equals(infostr)) {
			maaApplyResult.setMaaNo(infostr);
		}
		// stateInt holds an integer alongside the text state set above; the two are read from
		// separate keys and not checked against each other.
		infostr = map.get("stateInt");
		if (infostr != null && !"".equals(infostr)) {
			maaApplyResult.setStateInt(Integer.valueOf(infostr));
		}
		infostr = map.get("useBDate");
		if (infostr != null && !"".equals(infostr)) {
			maaApplyResult.setUseBDate(dateFormat.parse(infostr));
		}

		return maaApplyResult;
	}

	/**
	 * 封装改动器，将Json数据转MaaHistory对象
	 * 
	 * @param jsonobject
	 *            JSONObject
	 * @return MaaHistory 对象
	 * @throws JSONException
	 * @throws ParseException
	 */
	public static MaaHistory Json2MaaHistory(JSONObject jsonobject)
			throws JSONException, ParseException {
		// A null argument gives null.
		if (jsonobject == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(jsonobject);
		MaaHistory maaHistory = new MaaHistory();
		// detail and maaApply are nested objects converted by Json2MaaDetail and Json2MaaApply. A
		// ParseException or JSONException from either propagates, so one bad date in a nested part
		// fails the whole history. Empty or missing parts are simply left unset.
		String infostr = map.get("detail");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setDetail(Json2MaaDetail(new JSONObject(infostr)));
		}
		infostr = map.get("maaApply");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setMaaApply(Json2MaaApply(new JSONObject(infostr)));
		}

		return maaHistory;
	}

	/**
	 * 封装改动器，将Json数据转MaaDetail对象
	 * 
	 * @param jsonobject
	 *            JSONObject
	 * @return MaaDetail 对象
	 * @throws JSONException
	 * @throws ParseException
	 */
	public static MaaDetail Json2MaaDetail(JSONObject jsonobject)
			throws JSONException, ParseException {
		// A null argument gives null.
		if (jsonobject == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(jsonobject);
		// Only canCancelTime and checkInTime go through this formatter, and stateInt and id are
		// the integer fields. Everything else is text, set only when non-empty.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.ENGLISH);
		MaaDetail maaHistory = new MaaDetail();
		String infostr = map.get("id");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setId(Integer.valueOf(infostr));
		}
		infostr = map.get("canCancelTime");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setCanCancelTime(dateFormat.parse(infostr));
		}
		infostr = map.get("userUnit");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setUserUnit(infostr);
		}
		infostr = map.get("phone");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setPhone(infostr);
		}
		infostr = map.get("itemName");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setItemName(infostr);
		}
		infostr = map.get("itemNo");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setItemNo(infostr);
		}
		infostr = map.get("activityContent");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setActivityContent(infostr);
		}
		infostr = map.get("maaTime");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setMaaTime(infostr);
		}
		infostr = map.get("state");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setState(infostr);
		}
		infostr = map.get("maaNo");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setMaaNo(infostr);
		}
		infostr = map.get("contact");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setContact(infostr);
		}
		infostr = map.get("stateInt");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setStateInt(Integer.valueOf(infostr));
		}
		infostr = map.get("checkInTime");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setCheckInTime(dateFormat.parse(infostr));
		}

		return maaHistory;
	}

	/**
	 * 封装改动器，将Json数据转MaaApply对象
	 * 
	 * @param jsonobject
	 *            JSONObject
	 * @return MaaApply 对象
	 * @throws JSONException
	 * @throws ParseException
	 */
	public static MaaApply Json2MaaApply(JSONObject jsonobject)
			throws JSONException, ParseException {
		// A null argument gives null.
		if (jsonobject == null) {
			return null;
		}
		Map<String, String> map = DataChange.json2Map(jsonobject);
		MaaApply maaHistory = new MaaApply();
		// useBDate, useEDate, applyDate and useDate1 are parsed with this formatter. useTime1,
		// uptime and cancelTime stay text, and activityNum is the only other integer besides id.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.ENGLISH);
		String infostr = map.get("id");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setId(Integer.valueOf(infostr));
		}
		infostr = map.get("maaNo");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setMaaNo(infostr);
		}
		infostr = map.get("itemNo");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setItemNo(infostr);
		}
		infostr = map.get("itemName");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setItemName(infostr);
		}
		infostr = map.get("useBDate");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setUseBDate(dateFormat.parse(infostr));
		}

		infostr = map.get("useEDate");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setUseEDate(dateFormat.parse(infostr));
		}
		infostr = map.get("applyDate");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setApplyDate(dateFormat.parse(infostr));
		}

		infostr = map.get("state");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setState(infostr);
		}
		infostr = map.get("userNo");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setUserNo(infostr);
		}
		infostr = map.get("userName");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setUserName(infostr);
		}
		infostr = map.get("comments");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setComments(infostr);
		}
		infostr = map.get("userUnit");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setUserUnit(infostr);
		}
		infostr = map.get("useDate1");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setUseDate1(dateFormat.parse(infostr));
		}

		infostr = map.get("useTime1");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setUseTime1(infostr);
		}
		infostr = map.get("contact");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setContact(infostr);
		}
		infostr = map.get("activityNum");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setActivityNum(Integer.valueOf(infostr));
		}
		infostr = map.get("activityContent");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setActivityContent(infostr);
		}
		infostr = map.get("reservation");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setReservation(infostr);
		}

		infostr = map.get("maaUNo");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setMaaUNo(infostr);
		}
		infostr = map.get("phone");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setPhone(infostr);
		}

		infostr = map.get("userUnitNo");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setUserUnitNo(infostr);
		}
		infostr = map.get("unitNo");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setUnitNo(infostr);
		}
		infostr = map.get("isShort");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setIsShort(infostr);
		}
		infostr = map.get("agentAdminNo");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setAgentAdminNo(infostr);
		}
		infostr = map.get("uptime");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setUptime(infostr);
		}

		infostr = map.get("cancelTime");
		if (infostr != null && !"".equals(infostr)) {
			maaHistory.setCancelTime(infostr);
		}

		return maaHistory;
	}

	/**
	 * 封装改动器，将Json数据转MaaIntroduceComment对象
	 * 
	 * @param jsonobject
	 *            JSONObject
	 * @return MaaIntroduceComment 对象
	 * @throws JSONException
	 * @throws ParseException
	 */
	public static MaaIntroduceComment Json2MaaIntroduceComment(
			JSONObject jsonobject) throws JSONException, ParseException {
		// A null argument gives null.
		if (jsonobject == null) {
			return null;
		}
		// The formatter is used only for commentDate. A non-matching value throws ParseException
		// and discards the comment.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.ENGLISH);
		Map<String, String> map = DataChange.json2Map(jsonobject);
		MaaIntroduceComment maaIntroduceComment = new MaaIntroduceComment();
		String infostr = map.get("id");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduceComment.setId(Integer.valueOf(infostr));
		}
		infostr = map.get("itemNo");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduceComment.setItemNo(infostr);
		}
		infostr = map.get("userNo");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduceComment.setUserNo(infostr);
		}
		infostr = map.get("userName");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduceComment.setUserName(infostr);
		}
		infostr = map.get("content");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduceComment.setContent(infostr);
		}
		infostr = map.get("commentDate");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduceComment.setCommentDate(dateFormat.parse(infostr));
		}
		infostr = map.get("isVisible");
		if (infostr != null && !"".equals(infostr)) {
			// Boolean.valueOf returns true only for "true" in any letter case, so "TRUE" maps to
			// true while "1" or "yes" map to false. Empty text leaves isVisible unset.
			maaIntroduceComment.setIsVisible(Boolean.valueOf(infostr));
		}
		infostr = map.get("itemName");
		if (infostr != null && !"".equals(infostr)) {
			maaIntroduceComment.setItemName(infostr);
		}
		return maaIntroduceComment;
	}

	/**
	 * 封装改动器，将Json数据转MaaConsult对象
	 * 
	 * @param jsonobject
	 *            JSONObject
	 * @return MaaConsult 对象
	 * @throws JSONException
	 * @throws ParseException
	 */
	public static MaaConsult Json2MaaConsult(JSONObject jsonobject)
			throws JSONException, ParseException {
		// A null argument gives null.
		if (jsonobject == null) {
			return null;
		}
		// consultDate and applyDate are the two fields parsed with this formatter. The
		// "applytContent" key is read exactly as spelled and stored through setApplytContent.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.ENGLISH);
		Map<String, String> map = DataChange.json2Map(jsonobject);
		MaaConsult maaConsult = new MaaConsult();
		// id is the only integer field. All text fields are set only for non-empty values, so an
		// empty consultContent or state keeps MaaConsult's default.
		String infostr = map.get("id");
		if (infostr != null && !"".equals(infostr)) {
			maaConsult.setId(Integer.valueOf(infostr));
		}
		infostr = map.get("itemNo");
		if (infostr != null && !"".equals(infostr)) {
			maaConsult.setItemNo(infostr);
		}
		infostr = map.get("userNo");
		if (infostr != null && !"".equals(infostr)) {
			maaConsult.setUserNo(infostr);
		}
		infostr = map.get("consultDate");
		if (infostr != null && !"".equals(infostr)) {
			maaConsult.setConsultDate(dateFormat.parse(infostr));
		}
		infostr = map.get("consultContent");
		if (infostr != null && !"".equals(infostr)) {
			maaConsult.setConsultContent(infostr);
		}
		infostr = map.get("state");
		if (infostr != null && !"".equals(infostr)) {
			maaConsult.setState(infostr);
		}
		infostr = map.get("adminNo");
		if (infostr != null && !"".equals(infostr)) {
			maaConsult.setAdminNo(infostr);
		}
		infostr = map.get("applyDate");
		if (infostr != null && !"".equals(infostr)) {
			maaConsult.setApplyDate(dateFormat.parse(infostr));
		}
		infostr = map.get("applytContent");
		if (infostr != null && !"".equals(infostr)) {
			maaConsult.setApplytContent(infostr);
		}
		infostr = map.get("userName");
		if (infostr != null && !"".equals(infostr)) {
			maaConsult.setUserName(infostr);
		}
		infostr = map.get("adminName");
		if (infostr != null && !"".equals(infostr)) {
			maaConsult.setAdminName(infostr);
		}
		infostr = map.get("itemName");
		if (infostr != null && !"".equals(infostr)) {
			maaConsult.setItemName(infostr);
		}

		return maaConsult;
	}
}
