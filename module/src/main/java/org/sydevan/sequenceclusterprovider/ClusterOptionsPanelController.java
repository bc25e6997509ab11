/*
 * Registers an Advanced options page, with display name and keywords taken from the '#'-prefixed
 * bundle keys. It plugs ClusterOptionsPanel into the generic PanelOptionsController. Every hook
 * forwards directly: createPanel passes this controller to the new panel, and load, store and
 * valid call the panel's methods of the same names.
 */
package org.sydevan.sequenceclusterprovider;

import org.netbeans.spi.options.OptionsPanelController;
import org.sydevan.metransProjectApi.PanelOptionsController;

/**
 * Tools > Options page of the clustering program and its defaults.
 */
@OptionsPanelController.SubRegistration(location = "Advanced",
        displayName = "#AdvancedOption_DisplayName_Cluster",
        keywords = "#AdvancedOption_Keywords_Cluster",
        keywordsCategory = "Advanced/Cluster")
public final class ClusterOptionsPanelController extends PanelOptionsController<ClusterOptionsPanel> {

    @Override
    protected ClusterOptionsPanel createPanel() {
        return new ClusterOptionsPanel(this);
    }

    @Override
    protected void load(ClusterOptionsPanel panel) {
        panel.load();
    }

    @Override
    protected void store(ClusterOptionsPanel panel) {
        panel.store();
    }

    @Override
    protected boolean valid(ClusterOptionsPanel panel) {
        return panel.valid();
    }
}
