/*
 * Registered in the NetBeans lookup as a MetatranscriptomeToolActionFactory. Each request returns
 * a fresh, enabled RDPClassifierAction built without a Metatranscriptome, so the action looks one
 * up from the global context when it runs.
 */
package de.telvatix.metrans.rdpclassifier;

import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolAction;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolActionFactory;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = MetatranscriptomeToolActionFactory.class)
public class RDPClassifierActionFactory implements MetatranscriptomeToolActionFactory {

    public MetatranscriptomeToolAction getMetatranscriptomeToolAction() {
        RDPClassifierAction rca = new RDPClassifierAction();
        rca.setEnabled(true);
        return rca;
    }
}
