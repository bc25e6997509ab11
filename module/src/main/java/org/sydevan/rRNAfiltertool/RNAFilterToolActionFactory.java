/*
 * Registers, through the NetBeans Lookup service annotation, a factory that returns a newly built,
 * enabled RRNAFilterAction whenever a metatranscriptome tool action is requested.
 */
package org.sydevan.rRNAfiltertool;

import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolAction;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolActionFactory;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = MetatranscriptomeToolActionFactory.class)
public class RNAFilterToolActionFactory implements MetatranscriptomeToolActionFactory {

    @Override
    public MetatranscriptomeToolAction getMetatranscriptomeToolAction() {
        // Each call creates a separate action instead of sharing one instance.
        RRNAFilterAction ra = new RRNAFilterAction();
        ra.setEnabled(true);
        return ra;
    }
}
