/*
 * Registers the makeblastdb page under Advanced in Tools > Options. createPanel builds a
 * MakeblastdbPanel with this controller, and loading, storing and validation are all passed to
 * that panel.
 */
package org.sydevan.blastreferences;

import org.netbeans.spi.options.OptionsPanelController;
import org.sydevan.metransProjectApi.PanelOptionsController;

/**
 * Tools > Options page of the makeblastdb executable.
 */
@OptionsPanelController.SubRegistration(location = "Advanced",
        displayName = "#AdvancedOption_DisplayName_Makeblastdb",
        keywords = "#AdvancedOption_Keywords_Makeblastdb",
        keywordsCategory = "Advanced/Makeblastdb")
public final class MakeblastdbOptionsPanelController extends PanelOptionsController<MakeblastdbPanel> {

    @Override
    protected MakeblastdbPanel createPanel() {
        return new MakeblastdbPanel(this);
    }

    @Override
    protected void load(MakeblastdbPanel panel) {
        panel.load();
    }

    @Override
    protected void store(MakeblastdbPanel panel) {
        panel.store();
    }

    @Override
    protected boolean valid(MakeblastdbPanel panel) {
        return panel.valid();
    }
}
