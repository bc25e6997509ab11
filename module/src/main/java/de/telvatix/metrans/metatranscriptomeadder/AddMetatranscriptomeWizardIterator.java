/*
 * Builds the two wizard panels in order and tags each panel's component with the shared step list
 * and its own index. The wizard uses these two client properties to list every step name in its
 * content pane and to mark the current one.
 */
package de.telvatix.metrans.metatranscriptomeadder;

import javax.swing.JComponent;

import org.openide.WizardDescriptor;

/**
 * The two pages of the Add-metatranscriptome wizard: data set details, then the sequence file.
 */
public class AddMetatranscriptomeWizardIterator extends WizardDescriptor.ArrayIterator<WizardDescriptor> {

    @Override
    @SuppressWarnings("unchecked")
    protected WizardDescriptor.Panel<WizardDescriptor>[] initializePanels() {
        // Array order is the wizard's page order: data set details first, then the sequence file.
        WizardDescriptor.Panel<WizardDescriptor>[] panels = new WizardDescriptor.Panel[]{new AddMetatranscriptomeWizardPanel1(), new AddMetatranscriptomeWizardPanel2()};
        String[] steps = new String[panels.length];
        for (int i = 0; i < panels.length; i++) {
            // The cast expects each panel's component to be a JComponent, and the component's name
            // becomes the step title.
            JComponent c = (JComponent) panels[i].getComponent();
            steps[i] = c.getName();
            c.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, i);
            // Every component gets the same steps array. Later entries are filled in by later
            // iterations, so the array is complete only after the loop ends.
            c.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, steps);
        }
        return panels;
    }
}
