/*
 * Adds the SwissProt database page under Advanced in Tools > Options, with its name and search
 * keywords given by bundle keys. Each PanelOptionsController hook forwards to a
 * SwissProtDatabaseOptionPanel, whose class name differs from this controller's: createPanel
 * builds it, and load, store and valid call the panel's methods.
 */
package de.telvatix.metrans.swissProtResults;

import org.netbeans.spi.options.OptionsPanelController;
import org.sydevan.metransProjectApi.PanelOptionsController;

/**
 * Tools > Options page of the SwissProt database.
 */
@OptionsPanelController.SubRegistration(location = "Advanced",
        displayName = "#AdvancedOption_DisplayName_Swissprotdatabaseoptions",
        keywords = "#AdvancedOption_Keywords_Swissprotdatabaseoptions",
        keywordsCategory = "Advanced/Swissprotdatabaseoptions")
public final class SwissprotdatabaseoptionsOptionsPanelController extends PanelOptionsController<SwissProtDatabaseOptionPanel> {

    @Override
    protected SwissProtDatabaseOptionPanel createPanel() {
        // The panel receives this controller.
        return new SwissProtDatabaseOptionPanel(this);
    }

    @Override
    protected void load(SwissProtDatabaseOptionPanel panel) {
        panel.load();
    }

    @Override
    protected void store(SwissProtDatabaseOptionPanel panel) {
        panel.store();
    }

    @Override
    protected boolean valid(SwissProtDatabaseOptionPanel panel) {
        return panel.valid();
    }
}
