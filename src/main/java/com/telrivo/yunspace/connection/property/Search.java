/*
 * Collects the settings of a catalog search and turns them into key and value arrays that line up
 * by position. Twelve fixed entries always come first, followed by one "curlibcode" key per
 * library code, with the codes as the matching values. setFilterVelue copies a filter's options
 * into the fields in one call, so it has to run before the arrays are read; q, sorting and paging
 * have their own setters.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;
import com.telrivo.yunspace.domain.FilterVelue;

import java.util.ArrayList;
import java.util.List;

public class Search
  implements Property
{
  /**
   * Most text fields start empty, and sorting starts as score in descending order. The date bounds
   * and curlibcodes start null.
   */
  private String q = "";
  private String searchWay = "";
  private String marcformat = "";
  private String sortWay = "score";
  private String sortOrder = "desc";
  private String booktype = "";
  private String scWay = "";
  private int rows = 1;
  private int page = 10;
  private long timestamp;
  private String startPubdate;
  private String endPubdate;
  private String[] curlibcodes;

  /**
   * This must stay in step with getValues: each key here has to sit at the same index as its value
   * there.
   */
  public String[] getKey()
  {
    String[] defaultkey = { "q", "searchway", "marcformat", "sortWay", 
      "sortOrder", "booktype", "rows", "page", 
      "scWay", "timestamp", "startPubdate", "endPubdate" };

    // Null or empty curlibcodes leave the twelve default keys unchanged. Otherwise the key is
    // repeated once per code, so two codes give fourteen keys.
    if ((this.curlibcodes != null) && (this.curlibcodes.length != 0)) {
      List<String> list = new ArrayList<String>();
      for (int i = 0; i < defaultkey.length; i++) {
        list.add(defaultkey[i]);
      }
      for (int j = 0; j < this.curlibcodes.length; j++) {
        list.add("curlibcode");
      }
      defaultkey = new String[list.size()];
      list.toArray(defaultkey);
    }
    return defaultkey;
  }

  public Object[] getValues()
  {
    String[] defaultValues = { this.q, this.searchWay, this.marcformat, this.sortWay, 
      this.sortOrder, this.booktype, String.valueOf(this.rows), String.valueOf(this.page), this.scWay, String.valueOf(this.timestamp), this.startPubdate, this.endPubdate };

    // Appends the codes in array order, so codes A and B make the values end with A, B, matching
    // the two extra curlibcode keys.
    if ((this.curlibcodes != null) && (this.curlibcodes.length != 0)) {
      List<String> list = new ArrayList<String>();
      for (int i = 0; i < defaultValues.length; i++) {
        list.add(defaultValues[i]);
      }
      for (int j = 0; j < this.curlibcodes.length; j++) {
        list.add(this.curlibcodes[j]);
      }
      defaultValues = new String[list.size()];
      list.toArray(defaultValues);
    }

    return defaultValues;
  }

  public String getQ() {
    return this.q;
  }

  public String getSearchWay() {
    return this.searchWay;
  }

  public String getMarcformat() {
    return this.marcformat;
  }

  public String getSortWay() {
    return this.sortWay;
  }

  public String getSortOrder() {
    return this.sortOrder;
  }

  public String getBooktype() {
    return this.booktype;
  }

  public int getRows() {
    return this.rows;
  }

  public int getPage() {
    return this.page;
  }

  public long getTimestamp() {
    return this.timestamp;
  }

  public void setQ(String q) {
    this.q = q;
  }

  public void setSearchWay(String searchWay) {
    this.searchWay = searchWay;
  }

  public void setMarcformat(String marcformat) {
    this.marcformat = marcformat;
  }

  public void setSortWay(String sortWay) {
    this.sortWay = sortWay;
  }

  public void setSortOrder(String sortOrder) {
    this.sortOrder = sortOrder;
  }

  public void setBooktype(String booktype) {
    this.booktype = booktype;
  }

  public void setRows(int rows) {
    this.rows = rows;
  }

  public void setPage(int page) {
    this.page = page;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public String getScWay() {
    return this.scWay;
  }

  public void setScWay(String scWay) {
    this.scWay = scWay;
  }

  public String getStartPubdate() {
    return this.startPubdate;
  }

  public void setStartPubdate(String startPubdate) {
    this.startPubdate = startPubdate;
  }

  public String getEndPubdate() {
    return this.endPubdate;
  }

  public void setEndPubdate(String endPubdate) {
    this.endPubdate = endPubdate;
  }

  public String[] getCurlibcodes() {
    return this.curlibcodes;
  }

  /**
   * Stores the given array reference; getKey and getValues read it each time they run.
   */
  public void setCurlibcodes(String[] curlibcodes) {
    this.curlibcodes = curlibcodes;
  }

  /**
   * A null filter leaves every field untouched. Otherwise booktype, curlibcodes, scWay, marcformat
   * and both date bounds are overwritten.
   */
  public void setFilterVelue(FilterVelue filterVelue) {
    if (filterVelue != null){
      int BookType = filterVelue.getBooktype();
      // A booktype of 0 becomes an empty string; any other value, such as 3, is sent as its text
      // "3".
      if (BookType != 0)
        setBooktype(String.valueOf(BookType));
      else {
        setBooktype("");
      }
      setCurlibcodes(filterVelue.getCurlibcodes());
      setScWay(filterVelue.getScWay());
      setMarcformat(filterVelue.getMarcformat());
      setStartPubdate(filterVelue.getStartPubdate());
      setEndPubdate(filterVelue.getEndPubdate());
    }
  }
}
