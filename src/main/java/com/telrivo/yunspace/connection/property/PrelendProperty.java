/*
 * Passes a whole Prelend object as the one value under the key "prelend", rather than a string or
 * a number.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;
import com.telrivo.yunspace.domain.Prelend;

public class PrelendProperty  implements Property
{
  private Prelend prelend;

  public PrelendProperty() {
  }

  public PrelendProperty(Prelend prelend){
	  this.prelend=prelend;
  }

  public String[] getKey() {
    return new String[] { "prelend"};
  }

  public Object[] getValues() {
    // The array holds the stored Prelend reference itself, which may be null.
    return new Prelend[] { this.prelend };
  }

  public Prelend getPrelend() {
    return this.prelend;
  }

  public void setPrelend(Prelend prelend) {
    this.prelend = prelend;
  }
}
