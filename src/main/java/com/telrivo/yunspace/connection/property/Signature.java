/*
 * Carries one String under the key "signature". The constructor argument is stored unchanged and
 * returned alone in the value array, or null if it was never set.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class Signature
  implements Property
{
  private String signature;

  public Signature() {
  }

  public Signature(String afterCount){
	  this.setSignature(afterCount);
  }

  public String[] getKey() {
    return new String[] { "signature" };
  }

  public Object[] getValues() {
    return new String[] { this.signature };
  }

  public String getSignature() {
    return this.signature;
  }

  public void setSignature(String signature) {
    this.signature = signature;
  }
}
