/*
 * A tool action that, when triggered, takes the Metatranscriptome currently in the global
 * selection and starts an RRNAFilterController for it on a new thread. Its key-value store holds
 * only the display name until putValue adds more. The enabled state is a plain flag. Listener
 * registration does nothing, so neither a putValue nor a setEnabled change is announced to anyone.
 */
package org.sydevan.rRNAfiltertool;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolAction;
import org.openide.util.Utilities;

/**
 * Tool action "Filter rRNA": runs an RRNAFilterController on the data set of the global context.
 */
public class RRNAFilterAction implements MetatranscriptomeToolAction {

    /**
     * Backs getValue and putValue. The constructor seeds NAME with the same label getName returns.
     */
    private HashMap<String, Object> actionOptions = new HashMap<String, Object>();
    private boolean enabled;

    public RRNAFilterAction() {
        actionOptions.put(NAME, "Filter rRNA");
    }

    @Override
    public String getName() {
        return "Filter rRNA";
    }

    @Override
    public Object getValue(String key) {
        return actionOptions.get(key);
    }

    @Override
    public void putValue(String key, Object value) {
        actionOptions.put(key, value);
    }

    @Override
    public void setEnabled(boolean b) {
        enabled = b;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // the wizard and the filtering run off the calling thread
        Metatranscriptome met = Utilities.actionsGlobalContext().lookup(Metatranscriptome.class);
        // The lookup runs at trigger time, so the controller gets whichever data set is selected
        // then. Lookup returns null when none is, and that null is passed on as is.
        new Thread(new RRNAFilterController(met)).start();
    }
}
