/*
 * Carries one String under the key "reqNo". getKey and getValues each return a one-element array,
 * and the value stays null until it is set.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class ReqNo implements Property
{
  private String reqNo;

  public ReqNo() {
  }

  public ReqNo(String no){
	  this.setReqNo(no);
  }

  public String[] getKey() {
    return new String[] { "reqNo" };
  }

  public Object[] getValues() {
    return new String[] { this.reqNo };
  }

  public String getReqNo() {
    return this.reqNo;
  }

  public void setReqNo(String reqNo) {
    this.reqNo = reqNo;
  }
}
