/*
 * Carries one String under the key "typeNo". The key and value arrays each hold one element, and
 * the value is null until it is set.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class TypeNo
  implements Property
{
  private String typeNo;

  public TypeNo() {
  }

  public TypeNo(String typeNo){
	  this.setTypeNo(typeNo);
  }

  public String[] getKey() {
    return new String[] { "typeNo" };
  }

  public Object[] getValues() {
    return new String[] { this.typeNo };
  }

  public String getTypeNo() {
    return this.typeNo;
  }

  public void setTypeNo(String typeNo) {
    this.typeNo = typeNo;
  }
}
