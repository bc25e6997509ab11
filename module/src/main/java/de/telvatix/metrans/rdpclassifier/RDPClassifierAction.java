/*
 * Wraps an RDP-Classifier run as a metatranscriptome tool action. actionPerformed finds a
 * Metatranscriptome, hands it to a new RDPClassifierTool and starts that tool on its own thread. A
 * string-keyed option map backs getValue, putValue and getProperties. Replacing the whole map
 * through setProperties notifies registered property listeners.
 */
package de.telvatix.metrans.rdpclassifier;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolAction;
import org.openide.util.Utilities;

public class RDPClassifierAction implements MetatranscriptomeToolAction {

    HashMap<String, Object> properties = new HashMap<String, Object>();
    private HashMap<String, Object> actionOptions = new HashMap<String, Object>();
    public static final String PROP_PROPERTIES = "properties";
    private Metatranscriptome met;
    private String name;

    /**
     * Only this constructor sets the name and stores it under "Name"; the other constructor leaves
     * both the name and the map entry null.
     */
    public RDPClassifierAction() {
        name = "RDP-Classifier";
        actionOptions.put("Name", name);
    }

    public RDPClassifierAction(Metatranscriptome met) {
        this.met = met;
    }
    boolean enabled = true;

    public String getName() {
        return name;
    }

    public Object getValue(String key) {
        return actionOptions.get(key);
    }

    public void putValue(String key, Object value) {
        actionOptions.put(key, value);
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void actionPerformed(ActionEvent e) {

        // When no Metatranscriptome came through the constructor, the current global selection
        // context is asked for one; the lookup yields null if nothing suitable is selected.
        if (met == null) {
            met = Utilities.actionsGlobalContext().lookup(Metatranscriptome.class);
        }
        RDPClassifierTool rdpCT = new RDPClassifierTool();
        rdpCT.setMet(met);
        // The tool runs off the calling thread, so actionPerformed returns before classification,
        // saving or tagging has finished.
        Thread t = new Thread(rdpCT);
        t.start();
    }

    public HashMap<String, Object> getProperties() {
        return actionOptions;
    }

    /**
     * Swaps the whole map rather than merging into it, so a key such as "Name" is gone unless the
     * new map carries it; listeners receive the old and new maps under PROP_PROPERTIES.
     */
    public void setProperties(HashMap<String, Object> properties) {
        HashMap<String, Object> oldProperties = this.actionOptions;
        this.actionOptions = properties;
        propertyChangeSupport.firePropertyChange(PROP_PROPERTIES, oldProperties, properties);
    }
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
}
