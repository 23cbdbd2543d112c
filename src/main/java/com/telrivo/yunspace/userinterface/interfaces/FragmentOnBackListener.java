/*
 * Single-method callback that is handed a support-library Fragment instance.
 */
package com.telrivo.yunspace.userinterface.interfaces;

import android.support.v4.app.Fragment;

public interface FragmentOnBackListener {

    public void fragmentOnBack(Fragment fragment);
}
