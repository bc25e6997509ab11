/*
 * Adds the PFAM database page under Advanced in Tools > Options, with its name and search keywords
 * given by bundle keys. Each PanelOptionsController hook goes straight to a
 * PFAMdatabaseoptionsPanel: createPanel makes one, and load, store and valid call the panel's
 * methods of the same name.
 */
package de.telvatix.metrans.pfam;

import org.netbeans.spi.options.OptionsPanelController;
import org.sydevan.metransProjectApi.PanelOptionsController;

/**
 * Tools > Options page of the PFAM database.
 */
@OptionsPanelController.SubRegistration(location = "Advanced",
        displayName = "#AdvancedOption_DisplayName_PFAMdatabaseoptions",
        keywords = "#AdvancedOption_Keywords_PFAMdatabaseoptions",
        keywordsCategory = "Advanced/PFAMdatabaseoptions")
public final class PFAMdatabaseoptionsOptionsPanelController extends PanelOptionsController<PFAMdatabaseoptionsPanel> {

    @Override
    protected PFAMdatabaseoptionsPanel createPanel() {
        // The panel receives this controller.
        return new PFAMdatabaseoptionsPanel(this);
    }

    @Override
    protected void load(PFAMdatabaseoptionsPanel panel) {
        panel.load();
    }

    @Override
    protected void store(PFAMdatabaseoptionsPanel panel) {
        panel.store();
    }

    @Override
    protected boolean valid(PFAMdatabaseoptionsPanel panel) {
        return panel.valid();
    }
}
