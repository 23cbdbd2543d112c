/*
 * Carries one String under the key "title", set by the constructor or the setter and returned as a
 * one-element value array that matches the key.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class Title
  implements Property
{
  private String title;

  public Title()
  {
  }

  public Title(String title)
  {
    setTitle(title);
  }

  public String getTitle()
  {
    return this.title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public String[] getKey()
  {
    return new String[] { "title" };
  }

  public Object[] getValues()
  {
    return new String[] { this.title };
  }
}
