/*
 * Passes a Reader object as the single value under the key "reader". The value array holds the
 * stored reference itself, or null if none was set.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;
import com.telrivo.yunspace.domain.Reader;

public class ReaderProperty
  implements Property
{
  private Reader reader;

  public ReaderProperty()
  {
  }

  public ReaderProperty(Reader reader){
	  this.reader=reader;
  }


  public String[] getKey()
  {
    return new String[] { "reader" };
  }

  public Object[] getValues()
  {
    return new Reader[] { this.reader };
  }

  public Reader getReader()
  {
    return this.reader;
  }

  public void setReader(Reader reader)
  {
    this.reader = reader;
  }
}
