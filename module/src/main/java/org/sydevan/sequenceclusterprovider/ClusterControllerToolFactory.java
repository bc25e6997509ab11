/*
 * Registered as a MetatranscriptomeToolFactory, it gives each request a fresh ClusterController
 * under the tool name "Cluster", which matches ClusterController.getName; it has no lookup of its
 * own and returns null from getLookup.
 */
package org.sydevan.sequenceclusterprovider;

import de.telvatix.metrans.sequenceclusterer.ClusterToolFactory;

import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolFactory;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.Lookup;

@ServiceProvider(service = MetatranscriptomeToolFactory.class)
public class ClusterControllerToolFactory implements ClusterToolFactory{

    @Override
    public Lookup getLookup() {
        return null;
    }

    @Override
    public MetatranscriptomeTool createNewMetatranscriptomeTool() {
        return new ClusterController();
    }

    @Override
    public String getToolName() {
        return "Cluster";
    }
    
}
