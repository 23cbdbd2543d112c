/*
 * Always reports the single key "platform" with the fixed value "android", and has no state to
 * set.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class Platform implements Property
{
  public String[] getKey()
  {
    return new String[] { "platform" };
  }

  public Object[] getValues() {
    return new String[] { "android" };
  }
}
