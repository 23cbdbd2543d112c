/*
 * Wraps an int under the key "showCount". It defaults to 0 when the no-argument constructor is
 * used, and getValues boxes it into an Integer array.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class ShowCount implements Property
{
  private int showCount;

  public ShowCount()
  {
  }

  public ShowCount(int showCount)
  {
    this.showCount = showCount;
  }

  public String[] getKey()
  {
    return new String[] { "showCount" };
  }

  public Object[] getValues()
  {
    return new Integer[] { Integer.valueOf(this.showCount) };
  }

  public int getShowCount()
  {
    return this.showCount;
  }

  public void setShowCount(int showCount) {
    this.showCount = showCount;
  }
}
