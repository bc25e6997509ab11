/*
 * Lets the user load tabular BLAST output for the Metatranscriptome selected in the global
 * context. Both entry points show a wizard through startWizard; a finished wizard's property map
 * replaces actionOptions, whose values are then copied into a PostBlastController that runs on a
 * new thread. getValue and getName read the same shared map, so their results change once a wizard
 * finishes.
 */
package org.sydevan.blastLoader;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Action;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolAction;
import org.sydevan.resultgenerator.PostBlastController;
import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.Utilities;

public class BlastLoaderAction implements MetatranscriptomeToolAction {
    
    /**
     * Set by setEnabled, which the factory calls with true; no listener is told of changes.
     */
    public boolean enabled;
    /**
     * Holds only Action.NAME until a wizard finishes, then is replaced wholesale by the wizard's
     * properties, which supply keys such as "blast", "evalue" and "clusterRun".
     */
    HashMap<String,Object> actionOptions = new HashMap<String, Object>();
    
    public BlastLoaderAction(){
        actionOptions.put(Action.NAME, "Load tabular blast output");
    }
    
    public void actionPerformed(ActionEvent e) {
        PostBlastController pbc = new PostBlastController();
        // Taken from the global selection context; without a selected Metatranscriptome nothing
        // is loaded.
        Metatranscriptome met = Utilities.actionsGlobalContext().lookup(Metatranscriptome.class);
        if (met == null) {
            return;
        }
        pbc.setMet(met);
        // Blocks until the wizard closes; 1 means it finished and actionOptions now holds its
        // properties.
        int i = startWizard();
        
        if(i == 1) {
            System.out.println("start wizard");
            pbc.setBlastOutput(new File((String)actionOptions.get("blast")));
            pbc.setBlastX((Boolean)actionOptions.get("blastX"));
            pbc.setDatabase((String)actionOptions.get("database"));
            pbc.setFormat((String)actionOptions.get("format"));
            ArrayList<String> keyWords = (ArrayList)actionOptions.get("keys");
            pbc.setKeyWords(keyWords);
            pbc.setResultType((String)actionOptions.get("result_type"));
            pbc.setResultDesicion((String)actionOptions.get("result_decision"));
            pbc.setEvalue((Double)actionOptions.get("evalue"));
            pbc.setSequenceOverlap((Double)actionOptions.get("overlap"));
            pbc.setIdentity((Double)actionOptions.get("identity"));
            pbc.setAllParam((Boolean)actionOptions.get("allparam"));
            // Unboxing requires "clusterRun" to be present, or a NullPointerException is thrown.
            // When false, the part-selection flag is passed on; when true, only the cluster flag
            // is set and setPartSequence is not called.
            if(!(Boolean)actionOptions.get("clusterRun"))
                pbc.setPartSequence((Boolean) actionOptions.get("part_selection"));
            else
                pbc.setClusterRun((Boolean)actionOptions.get("clusterRun"));
            // A count from the wizard wins; otherwise the selected metatranscriptome's read count
            // is used, so a missing key with 5000 reads gives 5000.
            if(actionOptions.get("sequenceCount") != null)
                pbc.setSequenceCount((Integer)actionOptions.get("sequenceCount"));
            else
                pbc.setSequenceCount(met.getRead_count());
            
            pbc.setCpuCountToUse((Integer)actionOptions.get("cpu_usage"));
            // The controller is a Runnable, so actionPerformed returns while loading goes on in
            // the background.
            Thread t = new Thread(pbc);
            t.start();
            t.setName("blastLoader");
        }
    }
    
    /** Shows the wizard; returns 1 when it was finished, 0 when cancelled. */
    public int startWizard(){
        WizardDescriptor.Iterator<WizardDescriptor> iterator = new BlastLoaderWizardIterator();
        WizardDescriptor wizardDescriptor = new WizardDescriptor(iterator);
        
        wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
        wizardDescriptor.setTitle("Loading blast output for metatranscriptome.");
        Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
        // The wizard dialog is modal, so setVisible returns only once the user closes it, and
        // getValue then tells which option ended it.
        dialog.setVisible(true);
        dialog.toFront();
        // Anything other than Finish, including closing the window, counts as cancelled and leaves
        // actionOptions unchanged.
        boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;
        if (!cancelled) {
            Map<String, Object> properties = wizardDescriptor.getProperties();
            Iterator keys = properties.keySet().iterator();
            // The property map itself becomes the option store, dropping the constructor's entry
            // unless the wizard set Action.NAME.
            actionOptions = (HashMap)properties;
            while(keys.hasNext()){
                String key = (String)keys.next();
            }
            return 1;
        }
        return 0;
    }
    
    public String getName(){
        // Before any finished wizard this is the constructor's label; afterwards it is whatever
        // NAME the wizard's properties hold.
        return (String)actionOptions.get(Action.NAME);
    }
    
    /**
     * Runs the same wizard-then-load sequence as actionPerformed, but sets neither overlap nor CPU
     * count and passes the wizard's sequenceCount with no read-count fallback.
     */
    public void startBlastLoader(String database){

        PostBlastController pbc = new PostBlastController();
        Metatranscriptome met = Utilities.actionsGlobalContext().lookup(Metatranscriptome.class);
        if (met == null) {
            return;
        }
        pbc.setMet(met);
        int i = startWizard();
        
        if(i == 1) {
            pbc.setBlastOutput(new File((String)actionOptions.get("blast")));
            pbc.setBlastX((Boolean)actionOptions.get("blastX"));
            pbc.setDatabase((String)actionOptions.get("database"));
            pbc.setFormat((String)actionOptions.get("format"));
            ArrayList<String> keyWords = (ArrayList)actionOptions.get("keys");
            pbc.setKeyWords(keyWords);
            pbc.setResultType((String)actionOptions.get("result_type"));
            pbc.setResultDesicion((String)actionOptions.get("result_decision"));
            pbc.setEvalue((Double)actionOptions.get("evalue"));
            pbc.setIdentity((Double)actionOptions.get("identity"));
            pbc.setAllParam((Boolean)actionOptions.get("allparam"));
            if(!(Boolean)actionOptions.get("clusterRun"))
                pbc.setPartSequence((Boolean) actionOptions.get("part_selection"));
            else
                pbc.setClusterRun((Boolean)actionOptions.get("clusterRun"));
            pbc.setSequenceCount((Integer)actionOptions.get("sequenceCount"));
            Thread t = new Thread(pbc);
            t.start();
            t.setName("blastLoader");
        }
        
    }


    public Object getValue(String key) {
        return this.actionOptions.get(key);
    }

    public void putValue(String key, Object value) {
        // Options come only from the wizard; writes from outside are refused.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * No listeners are kept, so changes to enabled are never announced.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }
    
}
