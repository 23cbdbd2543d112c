/*
 * Carries one nullable Integer under the key "type", returned as matching one-element key and
 * value arrays.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class Type implements Property
{
  private Integer type;

  public Type() {
  }

  public Type(Integer type){
	  this.setType(type);
  }

  public String[] getKey() {
    return new String[] { "type" };
  }

  /**
   * A null type stays null in the array.
   */
  public Object[] getValues() {
    return new Integer[] { this.type };
  }

  public Integer getType() {
    return this.type;
  }

  public void setType(Integer type) {
    this.type = type;
  }
}
