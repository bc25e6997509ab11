/*
 * Backs the first page of the rRNA filter wizard. The wizard hands over its WizardDescriptor in
 * readSettings, which also registers this object on the visual panel so that every panel property
 * change re-runs checkValiditity. Each check run writes an error line into the descriptor, updates
 * the valid flag, and notifies change listeners only when that flag flips. storeSettings copies
 * the parsed numbers and the four database paths into the descriptor and mirrors several of them
 * to module preferences. readSettings must run before any property change or store, because both
 * use the descriptor it saves.
 */
package org.sydevan.rRNAfiltertool;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.sydevan.blastreferences.MakeblastDB;
import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbPreferences;

public class RRNAFilterWizardPanel1 implements WizardDescriptor.Panel<WizardDescriptor>, PropertyChangeListener {

    /**
     * The visual component that displays this panel. If you need to access the
     * component from this class, just use getComponent().
     */
    private RRNAFilterVisualPanel1 component;
    /**
     * Set only by readSettings. setMessage and storeSettings call methods on it, so they require
     * readSettings to have run first.
     */
    private WizardDescriptor model = null;
    /**
     * Starts true, so the page counts as valid before any field has been checked; only
     * checkValiditity and propertyChange's call to it change it afterwards.
     */
    private boolean isValid = true;

    /**
     * Creates the visual panel on the first call and returns that same instance afterwards; every
     * other method reaches the form fields through here.
     */
    @Override
    public RRNAFilterVisualPanel1 getComponent() {
        if (component == null) {
            component = new RRNAFilterVisualPanel1();
        }
        return component;
    }

    /**
     * The text becomes the wizard's error line; the checks pass an empty string to clear it.
     */
    private void setMessage(String message) {
        model.putProperty(WizardDescriptor.PROP_ERROR_MESSAGE, message);
    }

    @Override
    public org.openide.util.HelpCtx getHelp() {
        // Show no Help button for this panel:
        return HelpCtx.DEFAULT_HELP;
    }

    /**
     * Returns the flag from the last checkValiditity run, not a fresh check of the fields.
     */
    @Override
    public boolean isValid() {
        return isValid;
    }
    /**
     * Every add, remove and fire synchronizes on this set itself.
     */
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

    /**
     * Equal states fire nothing; for example, true to false notifies while true to true does not.
     * Listeners are called on a copy taken under the lock, so a listener may add or remove
     * listeners during delivery without disturbing the iteration.
     */
    private void fireChangeEvent(Object source, boolean oldState, boolean newState) {
        if (oldState != newState) {
            Iterator<ChangeListener> it;
            synchronized (listeners) {
                it = new HashSet<ChangeListener>(listeners).iterator();
            }
            ChangeEvent ev = new ChangeEvent(source);
            while (it.hasNext()) {
                it.next().stateChanged(ev);
            }
        }
    }
    // The settings object is the WizardDescriptor, so
    // WizardDescriptor.getProperty & putProperty are used to store information
    // entered by the user.

    @Override
    public void readSettings(WizardDescriptor settings) {
        // From here on, field edits on the component reach propertyChange, which keeps isValid
        // current.
        model = settings;
        getComponent().addPropertyChangeListener(this);
    }

    /**
     * Writes into the descriptor saved by readSettings, not into the settings argument.
     */
    @Override
    public void storeSettings(WizardDescriptor settings) {

        // One shared try block: Finish is enabled only when every number parses.
        try {
            // A bad e-value text therefore also skips the CPU count, identity and overlap, and the
            // descriptor keeps whatever values it already held for them.
            Double evalue = Double.parseDouble(getComponent().getEvalue());
            model.putProperty(RRNAFilterController.EVALUE_SAVE_KEY, evalue);
            // write to defaults
            NbPreferences.forModule(RRNAFilterTool.class).putDouble(RRNAFilterController.EVALUE_SAVE_KEY, evalue);

            Integer cpu_number = Integer.parseInt(getComponent().getNumberOfCPUs());
            model.putProperty("cpu_number", cpu_number);
            NbPreferences.forModule(RRNAFilterTool.class).putInt("cpu_number", cpu_number);

            // Only the e-value and CPU count are mirrored to preferences; identity and overlap go
            // to the descriptor alone.
            Double identity = Double.parseDouble(getComponent().getIdentityText());
            model.putProperty(RRNAFilterController.IDENTITY_SAVE_KEY, identity);

            Double overlap = Double.parseDouble(getComponent().getOverlapText());
            model.putProperty(RRNAFilterController.OVERLAP_SAVE_KEY, overlap);
        } catch (NumberFormatException ex) {
        }

        // The four database paths are stored whether or not the numbers above parsed.
        String lsuDatabase = getComponent().getLSUDatabase();
        String ssuDatabase = getComponent().getSSUDatabase();
        model.putProperty("lsu", lsuDatabase);
        model.putProperty("rfam", getComponent().getRFAMDatabase());
        model.putProperty("ssu", ssuDatabase);
        model.putProperty("tRNA", getComponent().getTRNADatabase());
        // put to java stored preferences
        NbPreferences.forModule(RRNAFilterTool.class).put("ssu", ssuDatabase);
        NbPreferences.forModule(RRNAFilterTool.class).put("lsu", lsuDatabase);
        NbPreferences.forModule(RRNAFilterTool.class).put("rfam",getComponent().getRFAMDatabase());
        NbPreferences.forModule(RRNAFilterTool.class).put("tRNA", getComponent().getTRNADatabase());
        // These two choices go only to preferences and are never put into the descriptor.
        NbPreferences.forModule(RRNAFilterTool.class).putBoolean("telvatix", getComponent().getTelvatixDescision());
        NbPreferences.forModule(RRNAFilterTool.class).putBoolean(RRNAFilterTool.BLASTX_DECISION, getComponent().getBlastXChoice());
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The wizard is told when the result flips, so Finish follows it.
        boolean wasValid = isValid;
        // Called for its side effects on isValid and the error line; its return value is ignored
        // here.
        checkValiditity();
        fireChangeEvent(this, wasValid, isValid);
        System.out.println("returned is valid " + isValid);
    }

    /**
     * First saves the current field values to preferences, then checks the e-value, identity,
     * overlap and CPU count in that order, and afterwards the LSU and SSU paths. Each failure sets
     * isValid to false and replaces the error line.
     */
    private boolean checkValiditity() {
        System.out.println("RRNAFIlterWozardPanel1 checkValifitiy ");
        try {
            // This block only persists values; a parse failure here is swallowed, and the checks
            // further down report it.
            Double evalue = Double.parseDouble(getComponent().getEvalue());
            // write to defaults
            NbPreferences.forModule(RRNAFilterTool.class).putDouble(RRNAFilterController.EVALUE_SAVE_KEY, evalue);

            Integer cpu_number = Integer.parseInt(getComponent().getNumberOfCPUs());
            NbPreferences.forModule(RRNAFilterTool.class).putInt("cpu_number", cpu_number);
        } catch (NumberFormatException ex) {
        }

        String lsuDatabase = getComponent().getLSUDatabase();
        String ssuDatabase = getComponent().getSSUDatabase();
        NbPreferences.forModule(RRNAFilterTool.class).put("ssu", ssuDatabase);
        NbPreferences.forModule(RRNAFilterTool.class).put("lsu", lsuDatabase);
        NbPreferences.forModule(RRNAFilterTool.class).put("rfam", getComponent().getRFAMDatabase());
        NbPreferences.forModule(RRNAFilterTool.class).put("tRNA", getComponent().getTRNADatabase());
        NbPreferences.forModule(RRNAFilterTool.class).putBoolean("telvatix", getComponent().getTelvatixDescision());
        // make sure:
        isValid = true;
        // is it a double?
        if (getComponent().getEvalue() != null) {
            // An unparsable e-value returns at once, so its message is not replaced by later
            // checks.
            try {
                Double.parseDouble(getComponent().getEvalue());
            } catch (NumberFormatException ex) {
                isValid = false;
                setMessage("Evalue must be a double.");
                System.out.println("1");
                return false;
            }
            // The checks below only set a failure, so the last failed check's message shows.
            isValid = true;
            setMessage("");
        } else {
            isValid = false;
            System.out.println("2");
            setMessage("Please give an evalue cut for the blast.");
        }

        // is the identity ok? 
        if (getComponent().getIdentityText() != null) {
            // Starts at 0, so text that fails to parse also passes the range test below and keeps
            // the parse message. The test accepts 1 itself: 1.0 passes, 1.01 fails.
            double identity = 0.;
            try {
                identity = Double.parseDouble(getComponent().getIdentityText());
            } catch (Exception ex) {
                isValid = false;
                System.out.println("3");
                setMessage("Identity must be a double.");
            }
            if (identity > 1.) {
                isValid = false;
                System.out.println("4");
                setMessage("" + "Identity cut must be under 1");
            }

        } else {
            isValid = false;
            System.out.println("5");
            setMessage("Please give an identity cut. Only sequences which have an identity to a filtering sequence above this cut will be filtered out.");
        }
// is the overlap ok? 
        if (getComponent().getOverlapText() != null) {
            // Same scheme as identity: a parse failure leaves 0 and its message stands, and only
            // values above 1, such as 1.5, are rejected here.
            double overlap = 0.;
            try {
                overlap = Double.parseDouble(getComponent().getOverlapText());
            } catch (Exception ex) {
                isValid = false;
                System.out.println("6");
                setMessage("Overlap must be a double.");
            }
            if (overlap > 1.) {
                isValid = false;
                System.out.println("7");
                setMessage("" + "Overlap cut must be under 1.");
            }
        } else {
            isValid = false;
            System.out.println("8");
            setMessage("Please give an overlap cut. Only sequences which overlap a filtering sequence above this cut will be filtered out.");
        }

        if (getComponent().getIdentityText() != null) {
            try {
                Double.parseDouble(getComponent().getIdentityText());
            } catch (Exception ex) {
            }
        }

        // The method returns from inside this block, so isValid here can still carry an identity
        // or overlap failure set above.
        if (getComponent().getNumberOfCPUs() != null) {
            try {
                Integer cpuCount = Integer.parseInt(getComponent().getNumberOfCPUs());
                // Zero and negative counts are rejected, as is a count that does not parse.
                if (cpuCount <= 0) {
                    isValid = false;
                    System.out.println("9");
                    setMessage("Number of CPUs must be above zero.");
                    return false;
                }
            } catch (Exception ex) {
                isValid = false;
                // A text such as "two" or "1.5" lands here, and this message replaces any earlier
                // one.
                setMessage("Number of CPUs to use must be an integer and at least 1.");
            }

            return isValid;
        }

        // A path shorter than three characters, such as an empty field, counts as no database
        // selected.
        if (getComponent().getLSUDatabase().length() < 3) {
            isValid = false;
            System.out.println("10");
            setMessage("Please select the database for the lsu. Configured with the makeblastdb.");
            return false;
        }
        if (getComponent().getSSUDatabase().length() < 3) {
            isValid = false;
            System.out.println("11");
            setMessage("Please select the database for the ssu. Configured with the makeblastdb.");
            return false;
        }
        if (getComponent().getBlastXChoice() && NbPreferences.forModule(MakeblastDB.class).get(MakeblastDB.EXECUTABLE_KEY, null) == null) {
            isValid = false;
            System.out.println("12");
            setMessage("<html>There is no programme for makeblastdb. This is needed if you selected fasta files. Please select an executable programm for makeblastdb.</html>");
        }
        setMessage("");
        isValid = true;
        return isValid;
    }
}
