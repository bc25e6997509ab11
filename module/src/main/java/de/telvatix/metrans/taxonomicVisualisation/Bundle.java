/*
 * Resolves the localised action label through NetBeans' NbBundle by key from this package's
 * resource bundle.
 */
package de.telvatix.metrans.taxonomicVisualisation;

import org.openide.util.NbBundle;

class Bundle {
    static String CTL_SimpleResultViewerAction() {
        return NbBundle.getMessage(Bundle.class, "CTL_SimpleResultViewerAction");
    }
    private void Bundle() {}
}
