package org.sydevan.blastLoader;

import java.util.Arrays;
import java.util.List;
import java.util.NoSuchElementException;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;
import org.openide.WizardDescriptor;

/**
 * The wizard for loading tabular BLAST output: file and database, key words and result, options.
 */
public class BlastLoaderWizardIterator implements WizardDescriptor.Iterator<WizardDescriptor> {

    private final List<WizardDescriptor.Panel<WizardDescriptor>> panels;
    private int index;

    public BlastLoaderWizardIterator() {
        panels = Arrays.<WizardDescriptor.Panel<WizardDescriptor>>asList(new BlastLoaderWizardPanel1(), new BlastLoaderWizardPanel2(), new BlastLoaderWizardPanel3());
        String[] steps = new String[panels.size()];
        for (int i = 0; i < steps.length; i++) {
            JComponent c = (JComponent) panels.get(i).getComponent();
            steps[i] = c.getName();
            c.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, i);
            c.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, steps);
        }
    }

    @Override
    public WizardDescriptor.Panel<WizardDescriptor> current() {
        return panels.get(index);
    }

    @Override
    public String name() {
        return (index + 1) + " of " + panels.size();
    }

    @Override
    public boolean hasNext() {
        return index < panels.size() - 1;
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
