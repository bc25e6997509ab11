/*
 * Wizard step that wraps a BLAST1BasicOptionsPanel built from the shared options map. readSettings
 * loads default evalue and identity values from module preferences into the wizard descriptor and
 * registers for the panel's property changes. Each panel change re-runs validation, and registered
 * change listeners hear about it only when the valid state flips. storeSettings copies the panel's
 * values into descriptor properties keyed by BlastToolController constants. readSettings must run
 * before isValid or storeSettings, because validation writes its message through model, which
 * stays null until then.
 */
package org.sydevan.blastTool;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbPreferences;

/**
 * Wizard step to set up BLAST parameters (evalue, identity, blast type...)
 *
 */
public class BLAST1BasicOptionsWizard implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * Created on first use by getComponent and reused afterwards.
     */
    private BLAST1BasicOptionsPanel component;
    private WizardDescriptor model = null;
    private boolean isValid = false;
    private HashMap<String, Object> options;

    public BLAST1BasicOptionsWizard(HashMap<String, Object> options) {
        this.options = options;
    }

    @Override
    public BLAST1BasicOptionsPanel getComponent() {
        if (component == null) {
            component = new BLAST1BasicOptionsPanel(options);
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        // Also refreshes the descriptor's error message, but fires no change event.
        checkValiditity();
        return isValid;
    }

    private void setMessage(String message) {
        // NetBeans shows this descriptor property as the wizard's error line, and an empty string
        // clears it.
        model.putProperty("WizardPanel_errorMessage", message);
    }

    private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);

    @Override
    public void addChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    @Override
    public final void removeChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    private void fireChangeEvent(Object source, boolean oldState, boolean newState) {
        // Listeners are notified only on a transition, such as false to true, so repeated checks
        // with the same result stay silent.
        if (oldState != newState) {
            Iterator<ChangeListener> it;
            synchronized (listeners) {
                // Iterating a copy lets a listener add or remove listeners during notification,
                // and the lock is not held while callbacks run.
                it = new HashSet<ChangeListener>(listeners).iterator();
            }
            ChangeEvent ev = new ChangeEvent(source);
            while (it.hasNext()) {
                it.next().stateChanged(ev);
            }
        }
    }

    @Override
    public void readSettings(WizardDescriptor settings) {
        model = settings;
        getComponent().addPropertyChangeListener(this);
        // Both values fall back to 0.0 when no preference is stored. Identity is read under the
        // key "blast.identity".
        model.putProperty("evalue", NbPreferences.forModule(BlastTool.class).getDouble("evalue", 0.000000000d));
        model.putProperty("identity", NbPreferences.forModule(BlastTool.class).getDouble("blast.identity", 0.0d));
    }

    @Override
    public void storeSettings(WizardDescriptor settings) {
        model.putProperty(BlastToolController.EVALUE, getComponent().getEvalue());
        model.putProperty(BlastToolController.IDENTITY, getComponent().getIdentity());
        // Reads the field directly; getComponent on the line above has already created it.
        model.putProperty(BlastToolController.OVERLAP, component.getOverlap());
        model.putProperty(BlastToolController.BLAST_TYPE_KEY, getComponent().getBlastType());
        // The tool choice goes to module preferences rather than the descriptor, so it persists
        // beyond this wizard.
        NbPreferences.forModule(BlastTool.class).put(BlastToolController.BLASTTYPE, getComponent().getBLASTTool());
        model.putProperty(BlastToolController.CLUSTERSEQ, getComponent().isClusterSequence());
        model.putProperty(BlastToolController.NUMBER_OF_CPUS, getComponent().getCPUNumber());
        model.putProperty(BlastToolController.TELVATIX_CLUSTER, getComponent().useComputeCluster());
        model.putProperty(BlastToolController.FILTER_ID, getComponent().getFilterId());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean oldState = isValid;
        isValid = checkValiditity();
        fireChangeEvent(model, oldState, isValid);
    }

    /**
     * Checking if evalue, identity and CPU number are set
     *
     * @return true if all values are set
     */
    private boolean checkValiditity() {

        // Checks run in order and stop at the first null, so if both evalue and identity are
        // missing, only the evalue message appears.
        if (getComponent().getEvalue() == null) {
            isValid = false;
            setMessage("Evalue must be a number under 0.");
            return false;
        }
        if (getComponent().getIdentity() == null) {
            isValid = false;
            setMessage("Identity must be a number between 0 and 1.");
            return false;
        }
        if (getComponent().getCPUNumber() == null) {
            isValid = false;
            setMessage("Choose the number of CPUs on which the program should run");
            return false;
        }
        isValid = true;
        setMessage("");
        return true;
    }
}
