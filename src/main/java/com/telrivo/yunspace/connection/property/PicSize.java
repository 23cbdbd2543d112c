/*
 * Wraps an int under the key "picSize"; the no-argument constructor leaves it at 0.
 */
package com.telrivo.yunspace.connection.property;

import com.telrivo.connect.request.Property;

public class PicSize implements Property
{
  private int picSize;

  public PicSize(){
  }

  public PicSize(int size){
	  this.setPicSize(size);
  }

  public String[] getKey() {
    return new String[] { "picSize" };
  }

  /**
   * The primitive is boxed so that it fits the Object array the method returns.
   */
  public Object[] getValues() {
    return new Integer[] { Integer.valueOf(this.picSize) };
  }

  public int getPicSize() {
    return this.picSize;
  }

  public void setPicSize(int picSize) {
    this.picSize = picSize;
  }
}
