/*
 * Adds the RDP classifier page under Advanced in Tools > Options, with its name and search
 * keywords given by bundle keys. Each PanelOptionsController hook is delegated to an
 * RDPClassifierPanel: createPanel builds it, and load, store and valid forward to the panel's own
 * methods.
 */
package de.telvatix.metrans.rdpclassifier;

import org.netbeans.spi.options.OptionsPanelController;
import org.sydevan.metransProjectApi.PanelOptionsController;

/**
 * Tools > Options page of the RDP classifier.
 */
@OptionsPanelController.SubRegistration(location = "Advanced",
        displayName = "#AdvancedOption_DisplayName_RDPClassifier",
        keywords = "#AdvancedOption_Keywords_RDPClassifier",
        keywordsCategory = "Advanced/RDPClassifier")
public final class RDPClassifierOptionsPanelController extends PanelOptionsController<RDPClassifierPanel> {

    @Override
    protected RDPClassifierPanel createPanel() {
        // The panel receives this controller.
        return new RDPClassifierPanel(this);
    }

    @Override
    protected void load(RDPClassifierPanel panel) {
        panel.load();
    }

    @Override
    protected void store(RDPClassifierPanel panel) {
        panel.store();
    }

    @Override
    protected boolean valid(RDPClassifierPanel panel) {
        return panel.valid();
    }
}
