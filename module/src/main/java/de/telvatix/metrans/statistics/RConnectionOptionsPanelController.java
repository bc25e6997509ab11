/*
 * Adds the Rserve connection page under Advanced in Tools > Options, with its name and search
 * keywords given by bundle keys. Every PanelOptionsController hook forwards to an
 * RConnectionPanel: createPanel constructs it, and load, store and valid call its methods of the
 * same names.
 */
package de.telvatix.metrans.statistics;

import org.netbeans.spi.options.OptionsPanelController;
import org.sydevan.metransProjectApi.PanelOptionsController;

/**
 * Tools > Options page of the Rserve program the rarefaction curve is computed with.
 */
@OptionsPanelController.SubRegistration(location = "Advanced",
        displayName = "#AdvancedOption_DisplayName_RConnection",
        keywords = "#AdvancedOption_Keywords_RConnection",
        keywordsCategory = "Advanced/RConnection")
public final class RConnectionOptionsPanelController extends PanelOptionsController<RConnectionPanel> {

    @Override
    protected RConnectionPanel createPanel() {
        // The panel receives this controller.
        return new RConnectionPanel(this);
    }

    @Override
    protected void load(RConnectionPanel panel) {
        panel.load();
    }

    @Override
    protected void store(RConnectionPanel panel) {
        panel.store();
    }

    @Override
    protected boolean valid(RConnectionPanel panel) {
        return panel.valid();
    }
}
