/*
 * Callbacks for setting, showing and reading a connection-mode label and for setting a location
 * image.
 */
package com.mirator.protect.ui.home;

public interface DataCommunication {
    void setMode(String mode);

    String getMode();

    void setModeVisible(boolean change);

    void setLocationimage(String cou);
}
