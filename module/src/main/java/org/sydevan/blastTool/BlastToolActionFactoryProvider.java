/*
 * Registered through the NetBeans lookup as a tool-action factory, it builds a new enabled
 * BlastToolAction on each request, so callers share no action state.
 */
package org.sydevan.blastTool;

import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolAction;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolActionFactory;
import org.openide.util.lookup.ServiceProvider;

/**
 * Factory for the BlastToolAction
 */
@ServiceProvider(service = MetatranscriptomeToolActionFactory.class)
public class BlastToolActionFactoryProvider implements MetatranscriptomeToolActionFactory{

    @Override
    public MetatranscriptomeToolAction getMetatranscriptomeToolAction(){
        BlastToolAction bta = new BlastToolAction();
        bta.setEnabled(true);
        return bta;
    }

}
