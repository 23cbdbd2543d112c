/*
 * Requires implementers to supply one String value through getDate.
 */
package com.telrivo.yunspace.userinterface.interfaces;

public interface StringAdapterData {

    public String getDate();
}
