/*
 * Looks up the localized display name and search keywords of the NCBI taxonomy options panel from
 * this package's message bundle through NbBundle.
 */
package org.sydevan.ncbitaxonomy;

import org.openide.util.NbBundle;

class Bundle {
    static String AdvancedOption_DisplayName_NCBITaxonomyPanel() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_DisplayName_NCBITaxonomyPanel");
    }

    static String AdvancedOption_Keywords_NCBITaxonomyPanel() {
        return NbBundle.getMessage(Bundle.class, "AdvancedOption_Keywords_NCBITaxonomyPanel");
    }

    private Bundle() {
    }
}
