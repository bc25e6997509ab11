/*
 * Acts as a Swing-style action that, when fired, takes the metatranscriptome currently selected in
 * the global action context and hands it, with any preset BLAST options, to a new
 * BlastToolController started on its own thread, so the caller returns at once.
 */
package org.sydevan.blastTool;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolAction;
import org.openide.util.Utilities;

public class BlastToolAction implements MetatranscriptomeToolAction {

    /**
     * Backs getValue and putValue; only "Name" is seeded.
     */
    HashMap<String,Object> actionOptions = new HashMap<String, Object>();
    boolean enabled;
    /**
     * actionPerformed looks the selection up again, so a value passed to setMet is replaced before
     * use.
     */
    private Metatranscriptome met = Utilities.actionsGlobalContext().lookup(Metatranscriptome.class);

    /**
     * May stay null; the controller then swaps in an empty map.
     */
    HashMap<String,Object> blastOptions;
    public void setBlastOptions(HashMap<String,Object> blastOptions){
        this.blastOptions = blastOptions;
    }
    public void setMet(Metatranscriptome met){
        this.met = met;
    }

    public BlastToolAction(){
        actionOptions.put("Name", "Run blast");
        enabled = true;
    }

    @Override
    public String getName() {
        return "Run blast";
    }

    @Override
    public Object getValue(String key) {
        return actionOptions != null ? actionOptions.get(key) : null;
    }

    @Override
    public void putValue(String key, Object value) {
        actionOptions.put(key, value);
    }

    @Override
    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Listeners are not kept, so setEnabled fires no events.
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      met = Utilities.actionsGlobalContext().lookup(Metatranscriptome.class);

      BlastToolController btc = new BlastToolController();
      btc.setOptions(blastOptions);
      btc.setMet(met);

      Thread t = new Thread(btc);
      t.start();

    }

}
