/*
 * Looks up the localized display name and search keywords for the eggNOG reference options from
 * this package's resource bundle.
 */
package de.telvatix.metrans.COGKOG;

import org.openide.util.NbBundle;

class Bundle {

    static String AdvancedOption_DisplayName_eggNOGReference() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_DisplayName_eggNOGReference");
    }

    static String AdvancedOption_Keywords_eggNOGReference() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_Keywords_eggNOGReference");
    }

    private void Bundle() {
    }
}
