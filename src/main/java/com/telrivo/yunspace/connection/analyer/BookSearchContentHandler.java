/*
 * SAX handler that builds a BookSearch from a response laid out as lst, result and doc elements
 * whose typed children (str, int, long, float) carry a name attribute. The item field tracks which
 * section is open, startElement turns a child's name plus that section into a target code in
 * onAnalyElement, characters writes the accumulated text to the matching field, and endElement
 * clears the target and the text buffer. startDocument must run first, since it creates the
 * BookSearch and the BookInfo list that the other callbacks write into.
 */
package com.telrivo.yunspace.connection.analyer;

import com.telrivo.yunspace.domain.BookInfo;
import com.telrivo.yunspace.domain.BookSearch;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 书籍检索的内容Handle
 *
 */
public class BookSearchContentHandler extends DefaultHandler {
	private BookSearch bookSearch;
	/**
	 * The BookInfo of the doc element currently open; it is created and appended in startElement,
	 * then filled field by field in characters.
	 */
	private BookInfo info;
	/**
	 * The same list object handed to bookSearch, so adding to it here extends the result directly.
	 */
	private List<BookInfo> bookInfos;

	/**
	 * Value of onAnalyElement while no tracked element is open; characters ignores text then.
	 */
	private final int ELEMENT_NULL = 0;

	// 记录下当前从第几个lst中取值
	private int item = 0;
	// 正在解析第几个元素
	private int onAnalyElement = 0;
	// 当前元素已读到的文本
	private final StringBuilder chars = new StringBuilder();



	/**
	 * Section codes held in item: a lst opened while item is LST gives LST_LST, any other lst
	 * gives LST, and doc gives DOC; endElement does not reset item.
	 */
	private final int LST = 10;
	private final int LST_LST = 11;
	private final int DOC = 12;

	/**
	 * Target codes: 100 and 101 under LST, 102 to 107 under LST_LST for request parameters, 120 to
	 * 131 under DOC for per-book fields.
	 */
	private final int LST_STATUS = 100;
	private final int LST_QTIME = 101;

	private final int LST_LST_FACET = 102;
	private final int LST_LST_SORT = 103;
	private final int LST_LST_START = 104;
	private final int LST_LST_Q = 105;
	private final int LST_LST_QT = 106;
	private final int LST_LST_ROWS = 107;

	private final int DOC_SCORE = 120;
	private final int DOC_AUTHOR_META = 121;
	private final int DOC_BOOKTYPE_META = 122;
	private final int DOC_CLASSNO_META = 123;
	private final int DOC_ID = 124;
	private final int DOC_ISBN_META = 125;
	private final int DOC_PAGE_META = 126;
	private final int DOC_PRICE_META = 127;
	private final int DOC_PUBDATE_META = 128;
	private final int DOC_SUBJECT_META = 129;
	private final int DOC_TITLE_META = 130;
	private final int DOC_PUBLISHER_META = 131;


	/**
	 * Null until startDocument runs.
	 */
	public BookSearch getBookSearch() {
		return bookSearch;
	}

	@Override
	public void startDocument() throws SAXException {

		bookSearch = new BookSearch();

		bookInfos = new ArrayList<BookInfo>();

		bookSearch.setInfos(bookInfos);

	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {

		if (localName.equals("lst")) {
			if (item == LST) {
				item = LST_LST;
			} else {
				item = LST;
			}
		} else if (localName.equals("result")) {
			// Integer.valueOf throws NumberFormatException if either attribute is missing or not
			// numeric; start can later be overwritten by a name="start" child under LST_LST, and
			// the later value wins.
			bookSearch.setNumFound(Integer.valueOf(attributes
					.getValue("numFound")));
			bookSearch.setStart(Integer.valueOf(attributes.getValue("start")));
		} else if (localName.equals("doc")) {
			// Each doc appends its BookInfo at once, so the list keeps document order before any
			// field is filled.
			item = DOC;
			info = new BookInfo();
			bookInfos.add(info);
		} else {
			if ("str".equals(localName) || "int".equals(localName)
					|| "long".equals(localName) || "float".equals(localName)) {
				String attributeName = attributes.getValue("name");

				// Children without a usable name (absent, empty or the text "null") are skipped
				// and leave onAnalyElement unchanged.
				if (attributeName == null || "".equals(attributeName)
						|| "null".equals(attributeName)) {
					return;
				}

				// A name counts only in its own section: name="start" sets LST_LST_START only
				// while item is LST_LST, and under DOC it matches nothing.
				if (attributeName.equals("status") && item == LST) {
					onAnalyElement = LST_STATUS;
				} else if (attributeName.equals("QTime") && item == LST) {
					onAnalyElement = LST_QTIME;
				} else if (attributeName.equals("facet") && item == LST_LST) {
					onAnalyElement = LST_LST_FACET;
				} else if (attributeName.equals("sort") && item == LST_LST) {
					onAnalyElement = LST_LST_SORT;
				} else if (attributeName.equals("start") && item == LST_LST) {
					onAnalyElement = LST_LST_START;
				} else if (attributeName.equals("q") && item == LST_LST) {
					onAnalyElement = LST_LST_Q;
				} else if (attributeName.equals("qt") && item == LST_LST) {
					onAnalyElement = LST_LST_QT;
				} else if (attributeName.equals("rows") && item == LST_LST) {
					onAnalyElement = LST_LST_ROWS;
				} else if (attributeName.equals("score") && item == DOC) {
					onAnalyElement = DOC_SCORE;
				} else if (attributeName.equals("author_meta") && item == DOC) {
					onAnalyElement = DOC_AUTHOR_META;
				} else if (attributeName.equals("booktype_meta") && item == DOC) {
					onAnalyElement = DOC_BOOKTYPE_META;
				} else if (attributeName.equals("classno_meta") && item == DOC) {
					onAnalyElement = DOC_CLASSNO_META;
				} else if (attributeName.equals("id") && item == DOC) {
					onAnalyElement = DOC_ID;
				} else if (attributeName.equals("isbn_meta") && item == DOC) {
					onAnalyElement = DOC_ISBN_META;
				} else if (attributeName.equals("page_meta") && item == DOC) {
					onAnalyElement = DOC_PAGE_META;
				} else if (attributeName.equals("price_meta") && item == DOC) {
					onAnalyElement = DOC_PRICE_META;
				} else if (attributeName.equals("pubdate_meta") && item == DOC) {
					onAnalyElement = DOC_PUBDATE_META;
				} else if (attributeName.equals("publisher_meta") && item == DOC) {
					onAnalyElement = DOC_PUBLISHER_META;
				} else if (attributeName.equals("subject_meta") && item == DOC) {
					onAnalyElement = DOC_SUBJECT_META;
				} else if (attributeName.equals("title_meta") && item == DOC) {
					onAnalyElement = DOC_TITLE_META;
				}
			}
		}
	}

	public void characters(char ch[], int start, int length)
			throws SAXException {
		// Text chunks of a matched element are joined until its end tag, and the field is set
		// from the text read so far.
		if (onAnalyElement != ELEMENT_NULL) {
			// SAX may split one value across calls, so the field is rewritten from the joined text
			// each time; "12" delivered as "1" then "2" sets status to 1, then to 12.
			chars.append(ch, start, length);
			String chara = chars.toString();
			switch (onAnalyElement) {
			case LST_STATUS:
				// Numeric targets use Integer.valueOf or Float.valueOf, so non-numeric text throws
				// NumberFormatException out of the callback.
				bookSearch.setStatus(Integer.valueOf(chara));
				break;
			case LST_QTIME:
				bookSearch.setQTime(Integer.valueOf(chara));
				break;
			case LST_LST_FACET:
				bookSearch.setFacet(chara);
				break;
			case LST_LST_SORT:
				bookSearch.setSort(chara);
				break;
			case LST_LST_START:
				bookSearch.setStart(Integer.valueOf(chara));
				break;
			case LST_LST_Q:
				bookSearch.setQ(chara);
				break;
			case LST_LST_QT:
				bookSearch.setQt(chara);
				break;
			case LST_LST_ROWS:
				bookSearch.setRows(Integer.valueOf(chara));
				break;
			case DOC_SCORE:
				info.setScore(Float.valueOf(chara));
				break;
			case DOC_AUTHOR_META:
				info.setAuthor_meta(chara);
				break;
			case DOC_BOOKTYPE_META:
				info.setBooktype_meta(chara);
				break;
			case DOC_CLASSNO_META:
				info.setClassno_meta(chara);
				break;
			case DOC_ID:
				info.setId(Integer.valueOf(chara));
				break;
			case DOC_ISBN_META:
				info.setIsbn_meta(chara);
				break;
			case DOC_PAGE_META:
				info.setPage_meta(chara);
				break;
			case DOC_PRICE_META:
				info.setPrice_meta(chara);
				break;
			case DOC_PUBDATE_META:
				info.setPubdate_meta(chara);
				break;
			case DOC_SUBJECT_META:
				info.setSubject_meta(chara);
				break;
			case DOC_TITLE_META:
				info.setTitle_meta(chara);
				break;
			case DOC_PUBLISHER_META:
				info.setPublisher_meta(chara);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Any end tag clears the target and buffer, so text after a nested or sibling element
		// never lands in the previous field.
		onAnalyElement = ELEMENT_NULL;
		chars.setLength(0);
	}
}
