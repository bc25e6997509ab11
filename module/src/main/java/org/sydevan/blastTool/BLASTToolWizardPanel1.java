/*
 * Defines the first wizard step, which collects the BLAST settings and tells the wizard when they
 * are usable. readSettings keeps the wizard model, seeds it with the saved evalue and identity,
 * and subscribes to property changes on the visual panel. After that, every change runs
 * checkValiditity. It puts an error message into the model, updates isValid, and notifies change
 * listeners only when validity actually flips. storeSettings copies the component's current values
 * into the same model, so readSettings must be called before any of these methods.
 */
package org.sydevan.blastTool;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbPreferences;

public class BLASTToolWizardPanel1 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * The visual component that displays this panel. If you need to access the
     * component from this class, just use getComponent().
     */
    private BLASTToolVisualPanel1 component;
    /**
     * Stays null until readSettings runs, and setMessage, storeSettings and validation all
     * dereference it.
     */
    private WizardDescriptor model = null;
    /**
     * Starts false, so the wizard cannot advance until checkValiditity has seen a non-null evalue
     * and identity.
     */
    private boolean isValid = false;

    @Override
    public BLASTToolVisualPanel1 getComponent() {
        if (component == null) {
            component = new BLASTToolVisualPanel1();
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        // Show no Help button for this panel:
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        return isValid;
    }

    /**
     * Uses the wizard's error-message property; the empty string passed on success clears the
     * message shown with the panel.
     */
    private void setMessage(String message) {
        model.putProperty("WizardPanel_errorMessage", message);

    }
    /**
     * Guarded by its own monitor because listeners may be added, removed or notified from
     * different threads.
     */
    private final Set<ChangeListener> listeners = new HashSet<>(1);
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

    /**
     * Notifies only when validity flips, for example false to true; a second invalid edit after an
     * invalid one fires nothing. The set is copied under the lock and iterated outside it, so a
     * listener may add or remove listeners inside stateChanged without a
     * ConcurrentModificationException.
     */
    private void fireChangeEvent(Object source, boolean oldState, boolean newState) 
    {
        if (oldState != newState) 
        {
            Iterator<ChangeListener> it;
            synchronized(listeners) 
            {
                it = new HashSet<ChangeListener>(listeners).iterator();
            }
            ChangeEvent ev = new ChangeEvent(source);
            while (it.hasNext()) 
             {
                it.next().stateChanged(ev);
             }
        }
    }
    
    @Override
    public void readSettings(WizardDescriptor settings) {
        model = settings;
        // From here on, each property change on the visual panel triggers revalidation.
        this.getComponent().addPropertyChangeListener(this);
        // Seeds the model with the last saved thresholds, or 0.0 when none are stored.
        model.putProperty("evalue", NbPreferences.forModule(BlastTool.class).getDouble("evalue", 0.0));
        model.putProperty("identity", NbPreferences.forModule(BlastTool.class).getDouble("identity", 0.0));
        
       
    }
    @Override
    public void storeSettings(WizardDescriptor settings) {
        // Reads from the component, so the stored values reflect the user's edits and not the
        // seeded preferences.
        model.putProperty(BLASTToolVisualPanel1.EVALUE, getComponent().getEvalue());
        model.putProperty(BLASTToolVisualPanel1.IDENTITY, getComponent().getIdentity());
        model.putProperty(BLASTToolVisualPanel1.BLASTTYPE, getComponent().getBlastType());
        model.putProperty(BLASTToolVisualPanel1.CLUSTERSEQ, getComponent().isClusterSequence());

    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        checkValiditity();
       
    }

    /**
     * A null getter result means the field holds no acceptable number. Evalue is checked first, so
     * when both fields are bad only the evalue message appears.
     */
    private boolean checkValiditity() {
        boolean oldState = isValid;
        if(getComponent().getEvalue() == null)
        {
            isValid = false;
            setMessage("Evalue must be a number under 0.");
            fireChangeEvent(this, oldState, false);
           
            return false;
        }
        if(getComponent().getIdentity() == null)
        {
            isValid = false;
            setMessage("Identity must be a number between 0 and 1.");
            fireChangeEvent(this, oldState, false);
           
           
            return false;
        }
        setMessage("");
        isValid = true;
        fireChangeEvent(this, oldState, true);
        return true;
    }
}
