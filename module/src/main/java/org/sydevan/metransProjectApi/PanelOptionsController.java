/*
 * Adapts the Options API to one lazily created panel. Subclasses supply createPanel, load, store
 * and valid, and each API callback reaches them through getPanel, so update, applyChanges, isValid
 * and getComponent all work on the same instance.
 */
package org.sydevan.metransProjectApi;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import javax.swing.JComponent;
import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

/**
 * A Tools > Options page over one panel, which loads, stores and checks its own settings.
 */
public abstract class PanelOptionsController<P extends JComponent> extends OptionsPanelController {

    private P panel;
    /**
     * Holds the registered listeners; nothing in this class fires an event through it.
     */
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    protected abstract P createPanel();

    protected abstract void load(P panel);

    protected abstract void store(P panel);

    protected abstract boolean valid(P panel);

    @Override
    public void update() {
        load(getPanel());
    }

    @Override
    public void applyChanges() {
        store(getPanel());
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isValid() {
        return valid(getPanel());
    }

    @Override
    public boolean isChanged() {
        // Reports the page as changed whatever the panel holds.
        return true;
    }

    @Override
    public HelpCtx getHelpCtx() {
        return null;
    }

    @Override
    public JComponent getComponent(Lookup masterLookup) {
        return getPanel();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
        pcs.removePropertyChangeListener(l);
    }

    private P getPanel() {
        // The panel is built on first use and kept for every later call.
        if (panel == null) {
            panel = createPanel();
        }
        return panel;
    }
}
