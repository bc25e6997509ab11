package de.telvatix.metrans.rdpclassifier;

import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolAction;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolActionFactory;

/**
 * Hands out a fresh, enabled action on every call.
 */
public class RDPClassifierActionFactory implements MetatranscriptomeToolActionFactory {

    public MetatranscriptomeToolAction getMetatranscriptomeToolAction() {
        RDPClassifierAction rca = new RDPClassifierAction();
        rca.setEnabled(true);
        return rca;
    }
}
