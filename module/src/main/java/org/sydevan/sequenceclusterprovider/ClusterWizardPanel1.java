/*
 * Builds the first page of a NetBeans wizard that collects clustering settings: the program
 * executable, the length bounds, the identity, the two borders and the output. The page creates
 * its view lazily, listens to it after readSettings, and re-checks validity on each view property
 * change, telling ChangeListeners only when the valid/invalid result flips. Validation and storing
 * both write into the WizardDescriptor kept in model, so readSettings must run before isValid,
 * setWarning or storeSettings. storeSettings copies the entered values into that descriptor and
 * saves the executable and output in the module's NbPreferences.
 */
package org.sydevan.sequenceclusterprovider;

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
import org.openide.util.NbPreferences;

public class ClusterWizardPanel1 implements WizardDescriptor.Panel<WizardDescriptor>,
        PropertyChangeListener {
    /**
     * Set only by readSettings; until then any method that calls setWarning or storeSettings
     * dereferences null.
     */
    private WizardDescriptor model = null;

    /**
     * The last validity result, compared in propertyChange so that listeners hear only real
     * transitions.
     */
    private boolean isValid = false;
    private ClusterVisualPanel1 view;

    /**
     * Handed to the view only when the view is first built, so setSequenceLengthCount must come
     * before the first getComponent call to reach it.
     */
    private int[] sequenceLengthCount;

    @Override
    public ClusterVisualPanel1 getComponent() {
        if (view == null) {
            view = new ClusterVisualPanel1();
            view.setSequenceLenghtCount(sequenceLengthCount);
            // Sets step number of a component
            view.putClientProperty("WizardPanel_contentSelectionIndex", new Integer(0));
            view.putClientProperty("WizardPanel_autoWizardStyle", Boolean.TRUE);
            view.putClientProperty("WizardPanel_contentDisplayed", Boolean.TRUE);
            view.putClientProperty("WizardPanel_contentNumbered", Boolean.TRUE);
        }
        return view;
    }

    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    public void setWarning(String message) {
        // A null message clears the warning; any other text is wrapped in html tags so the wizard
        // renders it as HTML.
        model.putProperty("WizardPanel_warningMessage", message == null ? null : "<html>"+message+"</html>");
    }
        
    public boolean isValid() {
        // The checks run in a fixed order (executable, bounds, borders), and the first failure
        // sets its warning and ends the check, so only one warning shows at a time.
        File program = new File(getComponent().getProgramExecutable());
        
        if (!program.canExecute()) {
            setWarning("Please select a executable cluster program.");
            isValid = false;
            return isValid;
        }

        if (!testText(getComponent().getLowerBound())) {
            setWarning("Please insert a number.");
            isValid = false;
            return false;
        }

        if (!testText(getComponent().getUpperBound())) {
            setWarning("Please insert a number.");
            isValid = false;
            return false;
        }

        if (program != null && program.canExecute()) {
            // check if the borders are numbers
            try {
                Integer.parseInt(getComponent().getLowerBorder());
            }
            catch (Exception ex) {
                setWarning("The borders will be used to split the sequence files up according to the length of the sequences. Please give a lower which is at least bigger than 0.");
                isValid = false;
                return isValid;
            }

            try {
                Integer.parseInt(getComponent().getUpperBorder());
            }
            catch (Exception ex) {
                setWarning("The borders will be used to split the sequence files up according to the length of the sequences. Please give an upper border which is at most the length of the longest sequence.");
                isValid = false;
                return isValid;
            }
            // Every check passed, so the warning line is cleared.
            setWarning(null);
            isValid = true;
            return true;
        } else {
            setWarning("No executabe programm for clustering was found.");
            isValid = false;
            return isValid;
        }
    }
    private final Set<ChangeListener> listeners = new HashSet<ChangeListener>(1);

    public final void addChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    public final void removeChangeListener(ChangeListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    private void fireChangeEvent(Object source, boolean oldState, boolean newState) {
        Iterator<ChangeListener> it;
        if (oldState == newState) {
            return;
        }
        synchronized (listeners) {
            // Listeners are copied under the lock and called outside it, so a listener may add or
            // remove listeners during notification without disturbing the iteration.
            it = new HashSet<ChangeListener>(listeners).iterator();
        }
        ChangeEvent ev = new ChangeEvent(source);
        while (it.hasNext()) {
            it.next().stateChanged(ev);
        }
    }

    // The settings object is the WizardDescriptor; entered values are stored
    // in it with putProperty.
    @Override
    public void readSettings(WizardDescriptor settings) {
        model = settings;
        setWarning("This properties will be taken intoo account for later runs of the clustering");
        getComponent().addPropertyChangeListener(this);
    }

    @Override
    public void storeSettings(WizardDescriptor settings) {
        // Writes into model, the descriptor saved by readSettings, rather than into the settings
        // argument.
        model.putProperty(ClusterController.MIN_LENGTH, getComponent().getLowerBound());
        model.putProperty(ClusterController.MAX_LENGTH, getComponent().getUpperBound());
        model.putProperty(ClusterController.PROGRAM_EXECUTABLE, getComponent().getProgramExecutable());
        
        String executable = NbPreferences.forModule(ClusterController.class).get(ClusterController.PROGRAM_EXECUTABLE, null);
        // The program key goes into preferences only when no executable was stored yet; the
        // executable path is then stored on every call regardless.
        if (executable == null) {
            NbPreferences.forModule(ClusterController.class).put(ClusterController.PROGRAM_EXECUTABLE, getComponent().getProgramExecutable());
            NbPreferences.forModule(ClusterController.class).put(ClusterController.PROGRAM_KEY, getComponent().getProgram());
        }

        model.putProperty(ClusterController.PROGRAM_KEY, getComponent().getProgram());
        NbPreferences.forModule(ClusterController.class).put(ClusterController.PROGRAM_EXECUTABLE, getComponent().getProgramExecutable());

        model.putProperty(ClusterController.IDENTITY_KEY, getComponent().getIdentity());

        // Borders that are not integers are not stored; isValid reports them.
        try {
            // If the lower border parses and the upper does not, for example "10" and "abc",
            // LOWER_BORDER becomes 10 and UPPER_BORDER is left as it was.
            model.putProperty(ClusterController.LOWER_BORDER, Integer.parseInt(getComponent().getLowerBorder()));
            model.putProperty(ClusterController.UPPER_BORDER, Integer.parseInt(getComponent().getUpperBorder()));
        } catch (NumberFormatException ex) {
        }

        String output = getComponent().getOutput();
        if (output != null) {
            model.putProperty("output", output);
            NbPreferences.forModule(ClusterController.class).put("output", output);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // A flip from false to true fires one event; true followed by true fires nothing.
        boolean oldState = isValid;
        isValid = isValid();
        fireChangeEvent(this, oldState, isValid);
    }

    public boolean testText(String text) {
        try {
            // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text,
            // so all of these return false.
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * @param sequenceLengthCount the sequenceLengthCount to set
     */
    public void setSequenceLengthCount(int[] sequenceLengthCount) {
        this.sequenceLengthCount = sequenceLengthCount;
    }
}
