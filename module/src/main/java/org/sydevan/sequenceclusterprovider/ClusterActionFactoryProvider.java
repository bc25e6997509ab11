/*
 * Registered through the NetBeans lookup as a MetatranscriptomeToolActionFactory, it answers each
 * request with a new ClusterActionProvider that is already enabled, so callers need no separate
 * setEnabled call.
 */
package org.sydevan.sequenceclusterprovider;

import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolAction;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolActionFactory;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = MetatranscriptomeToolActionFactory.class)
public class ClusterActionFactoryProvider implements MetatranscriptomeToolActionFactory{

    @Override
    public MetatranscriptomeToolAction getMetatranscriptomeToolAction() {
        ClusterActionProvider cap = new ClusterActionProvider();
        cap.setEnabled(true);
        return cap;
    }

}
