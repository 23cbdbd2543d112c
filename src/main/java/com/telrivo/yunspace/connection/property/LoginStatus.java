/*
 * Wraps a single nullable Integer as the request property keyed "loginStatus". getKey and
 * getValues return one-element arrays that line up by position.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class LoginStatus
  implements Property
{
  private Integer loginStatus;

  public LoginStatus() {
  }

  public LoginStatus(Integer status){
	  this.setLoginStatus(status);
  }


  public Integer getLoginStatus() {
    return this.loginStatus;
  }

  public void setLoginStatus(Integer loginStatus) {
    this.loginStatus = loginStatus;
  }

  public String[] getKey()
  {
    return new String[] { "loginStatus" };
  }

  /**
   * A null status is placed in the array as is.
   */
  public Object[] getValues() {
    return new Integer[] { this.loginStatus };
  }
}
