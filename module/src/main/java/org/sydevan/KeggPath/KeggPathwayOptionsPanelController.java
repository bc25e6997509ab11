/*
 * Registers the KEGG pathway page under Advanced in Tools > Options and delegates load and store
 * to a KeggPathwayPanel. Unlike the other option controllers in this module, it creates the panel
 * without passing itself and reports the page as valid without asking the panel.
 */
package org.sydevan.KeggPath;

import org.netbeans.spi.options.OptionsPanelController;
import org.sydevan.metransProjectApi.PanelOptionsController;

/**
 * Tools > Options page of the KEGG pathway map folder (the KGML files map&lt;id&gt;.xml); its
 * preference key.
 */
@OptionsPanelController.SubRegistration(location = "Advanced",
        displayName = "#AdvancedOption_DisplayName_KeggPathway",
        keywords = "#AdvancedOption_Keywords_KeggPathway",
        keywordsCategory = "Advanced/KeggPathway")
public final class KeggPathwayOptionsPanelController extends PanelOptionsController<KeggPathwayPanel> {

    public static final String PATHWAY = "pathway";

    @Override
    protected KeggPathwayPanel createPanel() {
        return new KeggPathwayPanel();
    }

    @Override
    protected void load(KeggPathwayPanel panel) {
        panel.load();
    }

    @Override
    protected void store(KeggPathwayPanel panel) {
        panel.store();
    }

    @Override
    protected boolean valid(KeggPathwayPanel panel) {
        // Returns true regardless of the panel's contents.
        return true;
    }
}
