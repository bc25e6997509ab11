package org.sydevan.blastLoader;

import javax.swing.JComponent;
import org.openide.WizardDescriptor;

/**
 * The wizard for loading tabular BLAST output: file and database, key words and result, options.
 */
public class BlastLoaderWizardIterator extends WizardDescriptor.ArrayIterator<WizardDescriptor> {

    @Override
    @SuppressWarnings("unchecked")
    protected WizardDescriptor.Panel<WizardDescriptor>[] initializePanels() {
        WizardDescriptor.Panel<WizardDescriptor>[] panels = new WizardDescriptor.Panel[]{new BlastLoaderWizardPanel1(), new BlastLoaderWizardPanel2(), new BlastLoaderWizardPanel3()};
        String[] steps = new String[panels.length];
        for (int i = 0; i < steps.length; i++) {
            // Client properties exist only on JComponent, so each panel's component must be one or
            // this cast throws.
            JComponent c = (JComponent) panels[i].getComponent();
            steps[i] = c.getName();
            c.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, i);
            // Every page gets the same steps array, filled with all names by the end of the loop,
            // and marks its own index as selected.
            c.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, steps);
            // the step list and the line for the page's messages
            c.putClientProperty(WizardDescriptor.PROP_AUTO_WIZARD_STYLE, Boolean.TRUE);
            c.putClientProperty(WizardDescriptor.PROP_CONTENT_DISPLAYED, Boolean.TRUE);
        }
        return panels;
    }
}
