package de.telvatix.metrans.pfam;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import javax.swing.JComponent;
import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;

/**
 * Tools > Options page of the PFAM database.
 */
@OptionsPanelController.SubRegistration(location = "Advanced",
        displayName = "#AdvancedOption_DisplayName_PFAMdatabaseoptions",
        keywords = "#AdvancedOption_Keywords_PFAMdatabaseoptions",
        keywordsCategory = "Advanced/PFAMdatabaseoptions")
public final class PFAMdatabaseoptionsOptionsPanelController extends OptionsPanelController {

    private PFAMdatabaseoptionsPanel panel;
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
        return getPanel().valid();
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

    private PFAMdatabaseoptionsPanel getPanel() {
        if (panel == null) {
            panel = new PFAMdatabaseoptionsPanel(this);
        }
        return panel;
    }
}
