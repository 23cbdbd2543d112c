/*
 * Carries one String under the key "rdid", given to the constructor or the setter and returned as
 * matching one-element key and value arrays.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class Rdid
  implements Property
{
  private String rdid;

  public Rdid()
  {
  }

  public Rdid(String rdid)
  {
    setRdid(rdid);
  }

  public String getRdid()
  {
    return this.rdid;
  }

  public void setRdid(String rdid)
  {
    this.rdid = rdid;
  }

  public String[] getKey()
  {
    return new String[] { "rdid" };
  }

  public Object[] getValues()
  {
    return new String[] { this.rdid };
  }
}
