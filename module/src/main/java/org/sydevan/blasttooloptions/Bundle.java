/*
 * Fetches the localized display name and search keywords for the Qsub advanced option from
 * NbBundle, each keyed by its method's name.
 */
package org.sydevan.blasttooloptions;

import org.openide.util.NbBundle;

class Bundle {

    static String AdvancedOption_DisplayName_Qsub() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_DisplayName_Qsub");
    }

    static String AdvancedOption_Keywords_Qsub() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_Keywords_Qsub");
    }

    private void Bundle() {
    }
}
