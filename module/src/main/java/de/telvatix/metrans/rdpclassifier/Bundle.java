/*
 * Looks up the module's localized advanced-options display name and keywords by fixed keys in this
 * package's resource bundle through NbBundle.
 */
package de.telvatix.metrans.rdpclassifier;

import org.openide.util.NbBundle;

class Bundle {

    private void Bundle() {
    }

    static String AdvancedOption_DisplayName_RDPClassifier() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_DisplayName_RDPClassifier");
    }

    static String AdvancedOption_Keywords_RDPClassifier() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_Keywords_RDPClassifier");
    }

}
