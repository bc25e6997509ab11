/*
 * Registers the fastacmd page under Advanced in Tools > Options. createPanel builds a
 * FastaCMDPanel with this controller, and loading, storing and validation are all passed on to
 * that panel.
 */
package org.sydevan.fastacmd;

import org.netbeans.spi.options.OptionsPanelController;
import org.sydevan.metransProjectApi.PanelOptionsController;

/**
 * Tools > Options page of the fastacmd executable.
 */
@OptionsPanelController.SubRegistration(location = "Advanced",
        displayName = "#AdvancedOption_DisplayName_FastaCMD",
        keywords = "#AdvancedOption_Keywords_FastaCMD",
        keywordsCategory = "Advanced/FastaCMD")
public final class FastaCMDOptionsPanelController extends PanelOptionsController<FastaCMDPanel> {

    @Override
    protected FastaCMDPanel createPanel() {
        return new FastaCMDPanel(this);
    }

    @Override
    protected void load(FastaCMDPanel panel) {
        panel.load();
    }

    @Override
    protected void store(FastaCMDPanel panel) {
        panel.store();
    }

    @Override
    protected boolean valid(FastaCMDPanel panel) {
        return panel.valid();
    }
}
