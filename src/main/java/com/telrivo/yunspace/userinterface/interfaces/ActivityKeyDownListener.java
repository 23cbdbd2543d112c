/*
 * Contract for passing a key code and its KeyEvent to a listener, which answers with a boolean.
 */
package com.telrivo.yunspace.userinterface.interfaces;

import android.view.KeyEvent;

public interface ActivityKeyDownListener {

    boolean onKeyDown(int keyCode, KeyEvent event);
}
