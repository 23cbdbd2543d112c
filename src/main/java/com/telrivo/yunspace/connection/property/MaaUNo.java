/*
 * Carries one String under the key "maaUNo", set through the constructor or the setter and
 * reported as matching one-element key and value arrays.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class MaaUNo
  implements Property
{
  private String maaUNo;

  public MaaUNo() {
  }

  public MaaUNo(String maaUNO){
	  this.setMaaUNo(maaUNO);
  }
  public String[] getKey() {
    return new String[] { "maaUNo" };
  }

  public Object[] getValues() {
    return new String[] { this.maaUNo };
  }

  public String getMaaUNo() {
    return this.maaUNo;
  }

  public void setMaaUNo(String maaUNo) {
    this.maaUNo = maaUNo;
  }
}
