/*
 * Backs a wizard step where the user picks blast running options. The visual panel is built lazily
 * and reports each edit as a property change, which reruns the validation; the wizard's change
 * listeners hear only when the valid flag flips. Validation writes its error text into the
 * WizardDescriptor handed to readSettings, so readSettings must run before any edit is checked.
 * storeSettings parses the panel's fields and writes them as properties of that same descriptor.
 */
package org.sydevan.blastLoader;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;

/**
 * This class provides a panel, which can be used to select running options for blast.
 */
public class BlastLoaderWizardPanel3 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    private BlastLoaderVisualPanel3 component;
    /**
     * Descriptor saved by readSettings; setMessage writes into it. The property listener is also
     * added only in readSettings, so no edit can trigger validation before this is set.
     */
    private WizardDescriptor model = null;
    /**
     * Cached result of the last validation. It starts false, so the step counts as invalid until
     * the visual panel fires its first property change.
     */
    private boolean isValid = false;
    /**
     * Preset values for the visual panel; stays null with the no-argument constructor, which makes
     * getComponent build an empty panel.
     */
    private HashMap<String, Object> options;

    /**
     * This Constructor is needed, if the options are already given.
     */
    public BlastLoaderWizardPanel3(HashMap<String, Object> options) {
        this.options = options;
    }

    /**
     * This Constructor is needed, if no options are given, and the user has to fill in manually.
     */
    BlastLoaderWizardPanel3() {
    }

    @Override
    // Get the visual component for the panel. The component is created
    // lazily, so it is only built if the panel really needs to be visible.
    public BlastLoaderVisualPanel3 getComponent() {
        if (component == null) {
            if (options != null) {
                component = new BlastLoaderVisualPanel3(options);
            } else {
                component = new BlastLoaderVisualPanel3();
            }

        }
        return component;
    }

    @Override
    public org.openide.util.HelpCtx getHelp() {
        // Show no Help button for this panel:
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    private void setMessage(String message) {

        // The wizard shows this property as its error line; checkValiditity passes an empty string
        // to clear it.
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

        // Listeners hear only real flips of the valid flag, such as false to true, not repeated
        // checks with the same result.
        if (oldState != newState) {
            Iterator<ChangeListener> it;
            synchronized (listeners) {
                // Iterating a copy taken under the lock lets listeners run without holding it, and
                // lets them add or remove listeners without disturbing the loop.
                it = new HashSet<ChangeListener>(listeners).iterator();
            }
            ChangeEvent ev = new ChangeEvent(source);
            while (it.hasNext()) {
                it.next().stateChanged(ev);
            }
        }
    }

    @Override
    // Init when the wizard is initialized. settings = Wizard-Descriptor
    public void readSettings(WizardDescriptor settings) {
        model = settings;
        // Hooks this panel to the visual panel so every edit reruns checkValiditity through
        // propertyChange.
        getComponent().addPropertyChangeListener(this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean oldState = isValid;
        isValid = checkValiditity();
        fireChangeEvent(this, oldState, isValid);
    }

    @Override
    public void storeSettings(WizardDescriptor model) {
        try {
            Double evalue = null;
            try {
                // Double.parseDouble throws NullPointerException on a null field, so an empty
                // evalue is stored as null; text that is not a number goes to the outer catch
                // instead.
                evalue = Double.parseDouble(getComponent().getEvalue());
            } catch (NullPointerException ex) {
                evalue = null;
            }
            Double identity = null;
            try {
                identity = Double.parseDouble(getComponent().getIdentity());
            } catch (NullPointerException ex) {
                identity = null;
            }
            Integer seq_count = null;
            try {
                // Here any exception, including text that is not an integer, leaves the count
                // null.
                seq_count = Integer.parseInt(getComponent().getSequenceNumber());
            } catch (Exception ex) {
                seq_count = null;
            }
            // Writes go to the descriptor saved by readSettings, not to the model parameter.
            this.model.putProperty("evalue", evalue);
            this.model.putProperty("identity", identity);
            this.model.putProperty("allparam", getComponent().getAllParams());
            this.model.putProperty("sequenceCount", seq_count);
            this.model.putProperty("part_selection", getComponent().getPartSelection());
            this.model.putProperty("overlap", getComponent().getSequenceOverlap());
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    private boolean checkValiditity() {
        Double identity = null;
        Double evalue = null;
        // If the evalue or identity field is null, the step is valid with no message, and the
        // overlap check below is skipped as well.
        if (getComponent().getEvalue() != null && getComponent().getIdentity() != null) {
            // A null sequence count is allowed; only text that is given must parse as an int.
            if (getComponent().getSequenceNumber() != null) {
                try {
                    Integer.parseInt(getComponent().getSequenceNumber());
                } catch (Exception ex) {
                    setMessage("Sequence count must be an integer.");
                    isValid = false;
                    return false;
                }
            }

            try {
                identity = Double.parseDouble(getComponent().getIdentity());
                // Identity is a fraction from 0 to 1 inclusive, so 0.95 passes while 95 fails.
                if (identity == null || identity > 1 || identity < 0) {
                    setMessage("Identity must be between 0 and 1. ");
                    isValid = false;
                    return false;
                }
            } catch (Exception ex) {
                setMessage("Identity must be between 0 and 1. ");
                isValid = false;
                return false;
            }

            try {
                evalue = Double.parseDouble(getComponent().getEvalue());
                // Only an upper bound applies: 1e-5 and 1 pass, 1.5 fails; text that does not
                // parse gets the same message.
                if (evalue == null || evalue > 1) {
                    setMessage("Evalue must be under 1.");
                    isValid = false;
                    return false;
                }
            } catch (Exception ex) {
                setMessage("Evalue must be under 1.");
                isValid = false;
                return false;
            }
        } else {
            setMessage("");
            isValid = true;
            return true;
        }
        try {
            // A null overlap throws when it is unboxed for the comparison, and the catch reports
            // it as invalid; 1.0 passes, 1.01 fails.
            Double sequenceOverlap = getComponent().getSequenceOverlap();
            if (sequenceOverlap > 1) {
                setMessage("Overlap must be a double under 1.");
                isValid = false;
                return false;
            }
        } catch (Exception ex) {
                setMessage("Overlap must be a double under 1.");
                isValid = false;
                return false;
        }
        setMessage("");
        isValid = true;
        return true;
    }

    public String getName() {
        return "Select running options.";
    }
}
