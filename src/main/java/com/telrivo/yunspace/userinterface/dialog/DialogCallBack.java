/*
 * Confirm and cancel hooks; each receives the dialog that fired it.
 */
package com.telrivo.yunspace.userinterface.dialog;

import android.app.Dialog;

public interface DialogCallBack {
    public void onPositive(Dialog dialog);

    public void onNegative(Dialog dialog);
}
