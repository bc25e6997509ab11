/*
 * Shows a BLAST3ResultOptionsPanel that is seeded once from the options map given to the
 * constructor. storeSettings copies the panel's three choices into the wizard descriptor. The page
 * is always valid and keeps no listeners, so it never holds back Next or Finish.
 */
package org.sydevan.blastTool;

import java.util.HashMap;
import javax.swing.event.ChangeListener;
import org.openide.WizardDescriptor;
import org.openide.util.HelpCtx;

/**
 * Wizard page of the key words, the result type and the result decision of a BLAST run.
 */
public class BLAST3ResultOptionsWizard implements WizardDescriptor.Panel<WizardDescriptor> {

    private BLAST3ResultOptionsPanel component;
    private final HashMap<String, Object> options;

    public BLAST3ResultOptionsWizard(HashMap<String, Object> options) {
        this.options = options;
    }

    @Override
    public BLAST3ResultOptionsPanel getComponent() {
        // The options are handed over only when the panel is created, so later changes to the map
        // are not pushed into the panel by this class.
        if (component == null) {
            component = new BLAST3ResultOptionsPanel();
            component.setOptions(options);
        }
        return component;
    }

    @Override
    public HelpCtx getHelp() {
        return HelpCtx.DEFAULT_HELP;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }

    /**
     * Nothing is read back from the descriptor, so the panel keeps its own state between visits.
     */
    @Override
    public void readSettings(WizardDescriptor settings) {
    }

    @Override
    public void storeSettings(WizardDescriptor settings) {
        settings.putProperty(BLAST3ResultOptionsPanel.KEY_WORDS, getComponent().getKeyWords());
        // BlastToolController hands "result_type" on as the result decision.
        settings.putProperty(BLAST3ResultOptionsPanel.RESULT_TYPE, getComponent().getResultDecision());
        settings.putProperty(BLAST3ResultOptionsPanel.RESULT, getComponent().getResultType());
    }
}
