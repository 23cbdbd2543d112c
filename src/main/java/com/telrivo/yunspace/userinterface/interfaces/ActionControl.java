/*
 * Declares one method through which an implementer receives an ActionBarTool instance.
 */
package com.telrivo.yunspace.userinterface.interfaces;

import com.telrivo.yunspace.userinterface.tools.ActionBarTool;

public interface ActionControl {

    public void setActionBarTool(ActionBarTool tool);
}
