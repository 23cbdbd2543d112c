/*
 * Holds the custom push-message permission name as a string constant.
 */
package com.telrivo.yunspace;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.telrivo.yunspace.permission.JPUSH_MESSAGE";
  }
}
