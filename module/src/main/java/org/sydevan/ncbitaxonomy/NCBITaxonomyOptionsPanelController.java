/*
 * Registers the NCBI taxonomy page under Advanced options and hands each step to the matching
 * method of the panel, which receives this controller when it is built.
 */
package org.sydevan.ncbitaxonomy;

import org.netbeans.spi.options.OptionsPanelController;
import org.sydevan.metransProjectApi.PanelOptionsController;

/**
 * Tools > Options page of the NCBI taxonomy.
 */
@OptionsPanelController.SubRegistration(location = "Advanced",
        displayName = "#AdvancedOption_DisplayName_NCBITaxonomyPanel",
        keywords = "#AdvancedOption_Keywords_NCBITaxonomyPanel",
        keywordsCategory = "Advanced/NCBITaxonomyPanel")
public final class NCBITaxonomyOptionsPanelController extends PanelOptionsController<NCBITaxonomyPanel> {

    @Override
    protected NCBITaxonomyPanel createPanel() {
        return new NCBITaxonomyPanel(this);
    }

    @Override
    protected void load(NCBITaxonomyPanel panel) {
        panel.load();
    }

    @Override
    protected void store(NCBITaxonomyPanel panel) {
        panel.store();
    }

    @Override
    protected boolean valid(NCBITaxonomyPanel panel) {
        return panel.valid();
    }
}
