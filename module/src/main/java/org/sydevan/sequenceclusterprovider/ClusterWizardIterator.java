/*
 * A single-page wizard iterator. On its first call, current builds ClusterWizardPanel1, passes it
 * the read-length counts and sets its content data, then returns that same page every time after.
 * With no next or previous page, the navigation methods throw NoSuchElementException, and change
 * listeners are not stored.
 */
package org.sydevan.sequenceclusterprovider;

import java.util.NoSuchElementException;

import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;

/**
 * The clustering wizard: one page, ClusterWizardPanel1.
 */
public final class ClusterWizardIterator implements WizardDescriptor.Iterator<WizardDescriptor> {

    private ClusterWizardPanel1 panel;
    private int[] sequenceLengths;

    /**
     * The reads per read length, for the page's length-bucket borders; set before the page shows.
     */
    public void setSequenceLengths(int[] sequenceLengths) {
        this.sequenceLengths = sequenceLengths;
    }

    @Override
    public WizardDescriptor.Panel<WizardDescriptor> current() {
        // The page is built once, so setSequenceLengths must come before the first current call.
        // Later calls to it no longer reach the page.
        if (panel == null) {
            panel = new ClusterWizardPanel1();
            panel.setSequenceLengthCount(sequenceLengths);
            // Names the single step with the component's name for the wizard's content data.
            panel.getComponent().putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, new String[]{panel.getComponent().getName()});
        }
        return panel;
    }

    @Override
    public String name() {
        return "1 of 1";
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

    @Override
    public void nextPanel() {
        throw new NoSuchElementException();
    }

    @Override
    public void previousPanel() {
        throw new NoSuchElementException();
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }
}
