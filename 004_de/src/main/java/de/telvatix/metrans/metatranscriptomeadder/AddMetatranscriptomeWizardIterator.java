package de.telvatix.metrans.metatranscriptomeadder;

import java.util.NoSuchElementException;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;

/**
 * The two pages of the Add-metatranscriptome wizard: data set details, then the sequence file.
 */
public class AddMetatranscriptomeWizardIterator implements WizardDescriptor.Iterator<WizardDescriptor> {

    private int index;
    private WizardDescriptor.Panel<WizardDescriptor>[] panels;

    @SuppressWarnings("unchecked")
    private WizardDescriptor.Panel<WizardDescriptor>[] getPanels() {
        if (panels == null) {
            panels = new WizardDescriptor.Panel[]{new AddMetatranscriptomeWizardPanel1(), new AddMetatranscriptomeWizardPanel2()};
            String[] steps = new String[panels.length];
            for (int i = 0; i < panels.length; i++) {
                steps[i] = panels[i].getComponent().getName();
            }
            for (int i = 0; i < panels.length; i++) {
                JComponent c = (JComponent) panels[i].getComponent();
                c.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, i);
                c.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, steps);
            }
        }
        return panels;
    }

    @Override
    public WizardDescriptor.Panel<WizardDescriptor> current() {
        return getPanels()[index];
    }

    @Override
    public String name() {
        return (index + 1) + " of " + getPanels().length;
    }

    @Override
    public boolean hasNext() {
        return index < getPanels().length - 1;
    }

    @Override
    public boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public void nextPanel() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        index++;
    }

    @Override
    public void previousPanel() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        index--;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }
}
