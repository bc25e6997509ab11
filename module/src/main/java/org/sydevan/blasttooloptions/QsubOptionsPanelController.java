/*
 * Registers the qsub page under Advanced in Tools > Options. createPanel builds a QsubPanel with
 * this controller, and that panel does its own loading, storing and validation.
 */
package org.sydevan.blasttooloptions;

import org.netbeans.spi.options.OptionsPanelController;
import org.sydevan.metransProjectApi.PanelOptionsController;

/**
 * Tools > Options page of the qsub executable.
 */
@OptionsPanelController.SubRegistration(location = "Advanced",
        displayName = "#AdvancedOption_DisplayName_Qsub",
        keywords = "#AdvancedOption_Keywords_Qsub",
        keywordsCategory = "Advanced/Qsub")
public final class QsubOptionsPanelController extends PanelOptionsController<QsubPanel> {

    @Override
    protected QsubPanel createPanel() {
        return new QsubPanel(this);
    }

    @Override
    protected void load(QsubPanel panel) {
        panel.load();
    }

    @Override
    protected void store(QsubPanel panel) {
        panel.store();
    }

    @Override
    protected boolean valid(QsubPanel panel) {
        return panel.valid();
    }
}
