/*
 * Runs the first step of the add-metatranscriptome wizard, where the user enters a name, a date
 * and descriptive text. The wizard calls readSettings with its WizardDescriptor, which is kept as
 * model and used to show error messages. The panel then listens to its view: each property change
 * reruns checkValiditity, stores the result in isValid and notifies change listeners only when
 * that result flips, so the wizard can enable or disable its buttons. storeSettings copies the
 * entered values into the descriptor under fixed keys that MetatranscriptomeAdder reads once the
 * wizard finishes.
 */
package de.telvatix.metrans.metatranscriptomeadder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.sql.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.sydevan.metransProjectApi.MetransProject;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.HelpCtx;
import org.openide.util.Utilities;

public class AddMetatranscriptomeWizardPanel1 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * The visual component that displays this panel. If you need to access the
     * component from this class, just use getComponent().
     */
    private AddMetatranscriptomeVisualPanel1 view;
    private WizardDescriptor model = null;
    private boolean isValid = false;
    /**
     * Resolved once, when the panel is built, so a MetransProject must be in the global action
     * context at that moment; the duplicate-name check lists this directory.
     */
    private String projectDir = Utilities.actionsGlobalContext().lookup(MetransProject.class).getDirectory();

    @Override
    public AddMetatranscriptomeVisualPanel1 getComponent() {
        // The view is created on first call and reused afterwards; index 0 marks this panel as the
        // first entry in the wizard's numbered step list.
        if (view == null) {
            view = new AddMetatranscriptomeVisualPanel1();
            view.putClientProperty("WizardPanel_contentSelectionIndex", new Integer(0));
            view.putClientProperty(WizardDescriptor.PROP_AUTO_WIZARD_STYLE, Boolean.TRUE);

            view.putClientProperty(WizardDescriptor.PROP_CONTENT_DISPLAYED, Boolean.TRUE);
            view.putClientProperty(WizardDescriptor.PROP_CONTENT_NUMBERED, Boolean.TRUE);
        }
        return view;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    // Sets message to the dialog.
    private void setMessage(String message) {
        // model is set only by readSettings, so this must not run before the wizard has called it.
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

    //Fires message to each listener
    private void fireChangeEvent(Object source, boolean oldState, boolean newState) {
        if (oldState != newState) {
            Iterator<ChangeListener> it;
            synchronized (listeners) {
                // Listeners are copied under the lock and notified outside it, so a listener may
                // add or remove itself inside stateChanged without disturbing the iteration.
                it = new HashSet<ChangeListener>(listeners).iterator();
            }
            ChangeEvent ev = new ChangeEvent(source);
            while (it.hasNext()) {
                it.next().stateChanged(ev);
            }
        }
    }

    @Override
    // You can use a settings object to keep track of state. Normally the
    // settings object will be the WizardDescriptor, so you can use
    // WizardDescriptor.getProperty & putProperty to store information entered
    // by the user.
    public void readSettings(WizardDescriptor model) {
        this.model = model;

        
        // From here on, every property change the view fires reruns validation through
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
        model.putProperty("name", getComponent().getTranscriptName());
        model.putProperty("comment", getComponent().getTranscriptComment());
        model.putProperty("date", getComponent().getTranscriptDate());
        model.putProperty("description", getComponent().getTranscriptDescription());
        model.putProperty("source", getComponent().getTranscriptSource());
        model.putProperty("time", getComponent().getTranscriptTime());
    }

    // Check if all user settings ale valid.
    private boolean checkValiditity() {
        String name = getComponent().getTranscriptName();
        // Spaces and dots become underscores, the same mapping MetatranscriptomeAdder uses for the
        // new directory, so "gut v1.2" becomes "gut_v1_2"; a project child whose name, taken
        // without extension, equals this counts as already used.
        name = name.replace(" ", "_");
        name = name.replace(".", "_");
        FileObject projectDirObject = FileUtil.toFileObject(new File(projectDir));
        FileObject[] children = projectDirObject.getChildren();    

        for (FileObject projectChild : children) {
            if (projectChild.getName().equals(name)) {
                setMessage("Name for metatranscriptome is already used.");
                isValid = false;
                return isValid;
            }
        }
        // The length test uses the raw name, so at least four characters are required: "abc" fails
        // and "abcd" passes. The checks run in order, and only the first failure's message is
        // shown.
        if (getComponent().getTranscriptName().length() <= 3) {
            setMessage("Name for metatranscriptome is to short.");
            isValid = false;
            return isValid;
        }

        String date = getComponent().getTranscriptDate();

        try {
            // Date.valueOf accepts only the year-month-day form separated by dashes and throws
            // IllegalArgumentException for anything else.
            Date.valueOf(date);
        } catch (IllegalArgumentException e) {
            setMessage("Wrong date format.");
            isValid = false;
            return isValid;
        }

        // A null error message clears any error shown earlier by the wizard.
        setMessage(null);
        isValid = true;
        return isValid;
    }
}
