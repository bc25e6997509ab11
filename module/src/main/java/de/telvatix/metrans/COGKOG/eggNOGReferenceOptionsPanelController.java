/*
 * Adds an eggNOG reference page under Advanced in Tools > Options, with its name and search
 * keywords taken from the bundle keys in the annotation. Each PanelOptionsController hook is
 * handed to an eggNOGReferencePanel: createPanel builds it, and load, store and valid call the
 * panel's methods of the same name.
 */
package de.telvatix.metrans.COGKOG;

import org.netbeans.spi.options.OptionsPanelController;
import org.sydevan.metransProjectApi.PanelOptionsController;

/**
 * Tools > Options page of the eggNOG reference.
 */
@OptionsPanelController.SubRegistration(location = "Advanced",
        displayName = "#AdvancedOption_DisplayName_eggNOGReference",
        keywords = "#AdvancedOption_Keywords_eggNOGReference",
        keywordsCategory = "Advanced/eggNOGReference")
public final class eggNOGReferenceOptionsPanelController extends PanelOptionsController<eggNOGReferencePanel> {

    @Override
    protected eggNOGReferencePanel createPanel() {
        // The new panel receives this controller.
        return new eggNOGReferencePanel(this);
    }

    @Override
    protected void load(eggNOGReferencePanel panel) {
        panel.load();
    }

    @Override
    protected void store(eggNOGReferencePanel panel) {
        panel.store();
    }

    @Override
    protected boolean valid(eggNOGReferencePanel panel) {
        return panel.valid();
    }
}
