/*
 * Wizard step that lazily builds its visual panel, listens to that panel's property changes and
 * revalidates on each one. Validation writes error messages into the wizard descriptor captured by
 * readSettings. readSettings is also where the listener is registered, so the descriptor is always
 * set before any change is handled. Flips in validity go to registered ChangeListeners, and
 * storeSettings copies the panel's choices into the descriptor under fixed string keys.
 */
package org.sydevan.blastLoader;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

public class BlastLoaderWizardPanel1 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * The visual component that displays this panel. If you need to access the component from this class, just use
     * getComponent().
     */
    private BlastLoaderVisualPanel1 component;
    private WizardDescriptor model = null;
    /**
     * Cached result of the last validation. It starts false, so the step stays blocked until the
     * panel fires its first property change.
     */
    private boolean isValid = false;

    @Override
    public BlastLoaderVisualPanel1 getComponent() {
        // The panel is created once and reused, so registration, storing and validation all act on
        // the same instance.
        if (component == null) {
            component = new BlastLoaderVisualPanel1();
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    /**
     * Needs model set by readSettings. Writing an empty string clears the wizard's error line.
     */
    private void setMessage(String message) {
        model.putProperty(WizardDescriptor.PROP_ERROR_MESSAGE, message);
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

    private void fireChangeEvent(Object s, boolean oldValue, boolean newValue) {
        Iterator<ChangeListener> it;
        // Listeners are notified only when validity flips, for example false to true. A repeat
        // false to false sends nothing. The set is copied under the lock and iterated outside it,
        // so no lock is held during stateChanged and listeners may add or remove themselves.
        if (oldValue != newValue) {
            synchronized (listeners) {
                it = new HashSet<ChangeListener>(listeners).iterator();
            }
            ChangeEvent ev = new ChangeEvent(s);
            while (it.hasNext()) {
                it.next().stateChanged(ev);
            }
        }

    }

    @Override
    public void readSettings(WizardDescriptor model) {
        // Subscribing here means every later property change on the panel triggers revalidation
        // against this descriptor.
        this.model = model;
        this.getComponent().addPropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        boolean oldState = isValid;
        isValid = checkValiditity();
        fireChangeEvent(this, oldState, isValid);
    }

    @Override
    public void storeSettings(WizardDescriptor model) {
        model.putProperty("blast", getComponent().getBlast());
        model.putProperty("database", getComponent().getDatabase());
        model.putProperty("blastX", getComponent().getBlastForm());
        model.putProperty("clusterRun", getComponent().getClusterDescision());
        // parseInt throws NumberFormatException here if this runs while the CPU text is not a
        // valid integer; the CPU value is then not stored.
        try {
            Integer cpuUssage = Integer.parseInt(getComponent().getCPUUsageText());
            model.putProperty("cpu_usage", cpuUssage);
        } catch (NumberFormatException ex) {
            // checkValiditity reports the invalid CPU text to the user.
        }
    }

    private boolean checkValiditity() {
        // The checks run in order, and the first failure sets its message and returns false. They
        // reject a directory, then a path that does not exist (an empty path included), then a
        // database name of three characters or fewer (for example "nr" fails, "nt.fa" passes),
        // then CPU text that is null or not an integer. The message is cleared only when all
        // checks pass.
        File blastFile = new File(this.getComponent().getBlast());
        if (blastFile.isDirectory()) {
            setMessage("Chose no directory.");
            isValid = false;
            return false;
        }
        if (!blastFile.exists()) {
            setMessage("Please choose blast output file.");
            isValid = false;
            return false;
        }
        String database = this.getComponent().getDatabase();
        if (database.length() <= 3) {
            setMessage(
                    "<html>Please choose the database against which the blast was run.<br>"
                    + " For databases created with makeblastdb you should choose the name of the initial fasta file.</html> ");
            isValid = false;
            return false;
        }
        if (this.getComponent().getCPUUsageText() == null) {
            setMessage("Please give the number of CPUs which can be used in the parallelization of the postprocessing."); 
            isValid = false;
            return false;
        } else {
            try {
                Integer i = Integer.valueOf(Integer.parseInt(this.getComponent().getCPUUsageText()));
            } catch (NumberFormatException ex) {
                 setMessage("Please give the number of CPUs which can be used in the parallelization of the postprocessing."); 
                 isValid = false;
                 return false;
            }
        }
        setMessage("");
        return true;
    }
}
