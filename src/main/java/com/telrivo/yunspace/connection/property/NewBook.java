/*
 * Holds the query settings for a new-publication search and exposes them as seven keys and seven
 * String values in the same order. The query and search type fields start with fixed strings; the
 * other fields are set through setters before getValues is read.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class NewBook implements Property
{
  private String queryType = "search_newpublications";
  private String searchType = "newpub";
  private String limitDays;
  private String booktype;
  /**
   * Defaults used when the setters are not called are rows 1 and page 10.
   */
  private int rows = 1;
  private int page = 10;
  private long timestamp;

  public String[] getKey()
  {
    return new String[] { "queryType", "searchType", "limitDays", "booktype", "rows", "page", 
      "timestamp" };
  }

  /**
   * Numbers are turned into text, so an unset timestamp is sent as "0". A null booktype becomes an
   * empty string, while a null limitDays stays null.
   */
  public Object[] getValues() {
    return new String[] { this.queryType, this.searchType, this.limitDays, this.booktype == null ? "" : this.booktype, String.valueOf(this.rows), 
      String.valueOf(this.page), String.valueOf(this.timestamp) };
  }

  public String getQueryType() {
    return this.queryType;
  }

  public String getSearchType() {
    return this.searchType;
  }

  public String getLimitDays() {
    return this.limitDays;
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

  public void setQueryType(String queryType) {
    this.queryType = queryType;
  }

  public void setSearchType(String searchType) {
    this.searchType = searchType;
  }

  public void setLimitDays(String limitDays) {
    this.limitDays = limitDays;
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
}
