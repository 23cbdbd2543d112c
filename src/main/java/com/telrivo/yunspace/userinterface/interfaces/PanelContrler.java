/*
 * Groups three no-argument void commands: openPanel, closePanel and changeStatic.
 */
package com.telrivo.yunspace.userinterface.interfaces;

public interface PanelContrler {

    public void openPanel();

    public void closePanel();

    public void changeStatic();
}
