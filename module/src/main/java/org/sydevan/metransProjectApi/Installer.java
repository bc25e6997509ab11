package org.sydevan.metransProjectApi;

import org.openide.modules.ModuleInstall;

/**
 * Module installer for the MetransProject API.
 *
 * Works just like a regular OpenSide Module installer.
 */
public class Installer extends ModuleInstall {

    /**
     * Method that is called when the module is restored. Does nothing.
     */
    public void restored() {
    }

}
