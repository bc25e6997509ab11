/*
 * Runs the second wizard step, where the user picks the sequence file and its format and, for
 * FASTQ input, a quality cutoff and a sliding-window size. It follows the same cycle as the first
 * panel: readSettings keeps the descriptor and subscribes to the view, each property change from
 * the view reruns checkValiditity, and change listeners are told only when validity flips.
 * storeSettings hands the file, the format and the parsed integers to the descriptor.
 * MetatranscriptomeAdder reads them there to decide whether the reads are trimmed before saving.
 */
package de.telvatix.metrans.metatranscriptomeadder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.sydevan.metransProjectApi.MetransProject;
import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.Utilities;

public class AddMetatranscriptomeWizardPanel2 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * The visual component that displays this panel. If you need to access the
     * component from this class, just use getComponent().
     */
    private AddMetatranscriptomeVisualPanel2 view;
    private WizardDescriptor model = null;
    private boolean isValid = false;
    private MetransProject project =Utilities.actionsGlobalContext().lookup(MetransProject.class);
    /**
     * Looked up when the panel is built, so a MetransProject must already be in the global action
     * context.
     */
    private String projectDir = Utilities.actionsGlobalContext().lookup(MetransProject.class).getDirectory();

    @Override
    public AddMetatranscriptomeVisualPanel2 getComponent() {
        if (view == null) {
            view = new AddMetatranscriptomeVisualPanel2();
            // Index 1 marks this panel as the second entry in the wizard's numbered step list.
            view.putClientProperty("WizardPanel_contentSelectionIndex", new Integer(1));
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
        model.putProperty(WizardDescriptor.PROP_ERROR_MESSAGE, message);
    }
    
        private void setWarning(String message) {
        model.putProperty(WizardDescriptor.PROP_WARNING_MESSAGE, message);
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
                // Notification works on a copy taken under the lock, so listeners can unsubscribe
                // inside stateChanged.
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

        
        // As in the first panel, every property change from the view now reruns validation.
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
        // The key "qfasta" holds the format string; the adder trims only when it is exactly
        // "fastq".
        model.putProperty("sequence_file", getComponent().getSequenceFile());
        model.putProperty("qfasta", getComponent().getSequenceFormat());
        // The cutoff and the window are put into the descriptor only for FASTQ input and only when
        // they parse; otherwise no value is put for them, and the adder reads null.
        if(getComponent().getSequenceFormat().equals("fastq")){
            try {
                Integer qValue = Integer.parseInt(getComponent().getQValue());
                model.putProperty("qvalue", qValue);
            } catch (NumberFormatException ex) {

            }
        }
        if(getComponent().getSequenceFormat().equals("fastq")){
            try {
                Integer slidingWondow = Integer.parseInt(getComponent().getSlidingWindow());
                model.putProperty("sliding_window", slidingWondow);
            } catch (NumberFormatException ex) {

            }
        }
    }

    // Check if all user settings ale valid.
    private boolean checkValiditity() {
        // check if sequences are submitted correctly.
        File sequences = getComponent().getSequenceFile();
        // Checks run in order: a file is chosen, the file is readable, and then, for FASTQ, both
        // numbers parse. The first failure sets the wizard's error message and returns false.
        if (sequences == null) {
            setMessage("Select sequence file");
            isValid = false;
            return isValid;
        } else {
            if (!sequences.canRead()) {
                setMessage("File " + sequences.getAbsolutePath() + " is not readable.");
                isValid = false;
                return isValid;
            }
        }
             //check if the q value cutoff is a number
            if(getComponent().getSequenceFormat().contains("fastq")){
                try{
                    Integer.valueOf(Integer.parseInt(getComponent().getQValue()));
                } catch (NumberFormatException ex){
                    setMessage("q value must be a number between 0 and 40.");
                    isValid = false;
                    return false;
                            
                }
            }       

            if(getComponent().getSequenceFormat().contains("fastq")){
                try{
                    Integer.valueOf(Integer.parseInt(getComponent().getSlidingWindow()));
                } catch (NumberFormatException ex){
                    setMessage("Sliding window must be an integer between 0 and sequence length.");
                    isValid = false;
                    return false;
                            
                }
            } 
                
        // Reached only when every check passed; clearing the message removes the previous error
        // from the wizard.
        setMessage(null);
        isValid = true;
        return isValid;
    }
}
