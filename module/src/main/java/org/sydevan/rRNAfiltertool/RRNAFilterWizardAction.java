package org.sydevan.rRNAfiltertool;

import javax.swing.JComponent;
import org.openide.WizardDescriptor;

/**
 * The wizard of the rRNA filter: its one page, RRNAFilterWizardPanel1.
 */
public class RRNAFilterWizardAction extends WizardDescriptor.ArrayIterator<WizardDescriptor> {

    @Override
    @SuppressWarnings("unchecked")
    protected WizardDescriptor.Panel<WizardDescriptor>[] initializePanels() {
        RRNAFilterWizardPanel1 panel = new RRNAFilterWizardPanel1();
        JComponent c = panel.getComponent();
        // There is only one page, so the step list holds just its name and index 0 stays selected.
        c.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, 0);
        c.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, new String[]{c.getName()});
        // the step list and the line for the page's messages
        c.putClientProperty(WizardDescriptor.PROP_AUTO_WIZARD_STYLE, Boolean.TRUE);
        // Shows that step list beside the page.
        c.putClientProperty(WizardDescriptor.PROP_CONTENT_DISPLAYED, Boolean.TRUE);
        return new WizardDescriptor.Panel[]{panel};
    }
}
