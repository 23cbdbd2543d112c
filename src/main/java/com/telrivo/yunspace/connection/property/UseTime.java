/*
 * Carries one String under the key "useTime". It is stored exactly as given, with no parsing, and
 * returned alone in the value array.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class UseTime implements Property
{
  private String useTime;

  public UseTime() {
  }

  public UseTime(String useTime){
	  this.setUseTime(useTime);
  }

  public String[] getKey() {
    return new String[] { "useTime" };
  }

  public Object[] getValues() {
    return new String[] { this.useTime };
  }

  public String getUseTime() {
    return this.useTime;
  }

  public void setUseTime(String useTime) {
    this.useTime = useTime;
  }
}
