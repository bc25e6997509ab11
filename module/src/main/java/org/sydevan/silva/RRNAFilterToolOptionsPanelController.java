/*
 * Registers an Advanced options page whose display name and keywords come from the '#'-prefixed
 * bundle keys. It hooks RRNAFilterPanel into the generic PanelOptionsController. Each hook
 * forwards directly: createPanel passes this controller to the new panel, and load, store and
 * valid call the panel's methods of the same names.
 */
package org.sydevan.silva;

import org.netbeans.spi.options.OptionsPanelController;
import org.sydevan.metransProjectApi.PanelOptionsController;

/**
 * Tools > Options page of the LSU and SSU references of the rRNA filter.
 */
@OptionsPanelController.SubRegistration(location = "Advanced",
        displayName = "#AdvancedOption_DisplayName_RRNAFilter",
        keywords = "#AdvancedOption_Keywords_RRNAFilter",
        keywordsCategory = "Advanced/RRNAFilter")
public final class RRNAFilterToolOptionsPanelController extends PanelOptionsController<RRNAFilterPanel> {

    @Override
    protected RRNAFilterPanel createPanel() {
        return new RRNAFilterPanel(this);
    }

    @Override
    protected void load(RRNAFilterPanel panel) {
        panel.load();
    }

    @Override
    protected void store(RRNAFilterPanel panel) {
        panel.store();
    }

    @Override
    protected boolean valid(RRNAFilterPanel panel) {
        return panel.valid();
    }
}
