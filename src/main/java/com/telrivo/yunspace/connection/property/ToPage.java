/*
 * Wraps a nullable Integer under the key "toPage". The constructor argument is stored as is and
 * returned alone in the value array, so an unset value reads as null.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class ToPage
  implements Property
{
  private Integer toPage;

  public ToPage()
  {
  }

  public ToPage(Integer doPage)
  {
    setToPage(doPage);
  }

  public Integer getToPage()
  {
    return this.toPage;
  }

  public void setToPage(Integer toPage)
  {
    this.toPage = toPage;
  }

  public String[] getKey() {
    return new String[] { "toPage" };
  }

  public Object[] getValues() {
    return new Integer[] { this.toPage };
  }
}
