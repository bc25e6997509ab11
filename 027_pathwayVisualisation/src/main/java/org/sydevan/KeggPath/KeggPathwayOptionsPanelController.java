package org.sydevan.KeggPath;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import javax.swing.JComponent;
import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

/**
 * Tools > Options page of the KEGG pathway map folder (the KGML files map&lt;id&gt;.xml); its
 * preference key.
 */
@OptionsPanelController.SubRegistration(location = "Advanced",
        displayName = "#AdvancedOption_DisplayName_KeggPathway",
        keywords = "#AdvancedOption_Keywords_KeggPathway",
        keywordsCategory = "Advanced/KeggPathway")
public final class KeggPathwayOptionsPanelController extends OptionsPanelController {

    public static final String PATHWAY = "pathway";
    private KeggPathwayPanel panel;
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    @Override
    public void update() {
        getPanel().load();
    }

    @Override
    public void applyChanges() {
        getPanel().store();
    }

    @Override
    public void cancel() {
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean isChanged() {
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

    private KeggPathwayPanel getPanel() {
        if (panel == null) {
            panel = new KeggPathwayPanel();
        }
        return panel;
    }
}
