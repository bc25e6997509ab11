/*
 * Wraps a BlastLoaderVisualPanel2 that is built on first request and then reused. The page is
 * always valid, so it keeps no change listeners. storeSettings copies the key words, result type
 * and result decision into the descriptor under the visual panel's keys, and readSettings leaves
 * the panel as it is.
 */
package org.sydevan.blastLoader;

import javax.swing.event.ChangeListener;
import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Wizard page of the key words, the result type and the result decision of loaded BLAST output.
 */
public class BlastLoaderWizardPanel2 implements WizardDescriptor.Panel<WizardDescriptor> {

    private BlastLoaderVisualPanel2 component;

    @Override
    public BlastLoaderVisualPanel2 getComponent() {
        // Creating the panel here lets BlastLoaderWizardIterator fetch the component and set its
        // step properties before the page is shown.
        if (component == null) {
            component = new BlastLoaderVisualPanel2();
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }

    @Override
    public void readSettings(WizardDescriptor settings) {
    }

    @Override
    public void storeSettings(WizardDescriptor settings) {
        settings.putProperty(BlastLoaderVisualPanel2.KEY_WORDS, getComponent().getKeyWords());
        settings.putProperty(BlastLoaderVisualPanel2.TYPE, getComponent().getResultType());
        settings.putProperty(BlastLoaderVisualPanel2.DECISION, getComponent().getResultDecision());
    }
}
