/*
 * Registered as a ResultNodeFactory service so that the platform's Lookup can find it; for a
 * project it creates a KeggResultNode over the project's metatranscriptomes and names the node
 * kind "kegg".
 */
package de.telvatix.metrans.keggresultvisualisation;

import org.sydevan.basicInformationNodes.ResultNodeFactory;
import org.sydevan.metransProjectApi.MetransProject;
import org.openide.nodes.Node;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = ResultNodeFactory.class)
public class KeggResultNodeFactory implements ResultNodeFactory {

    @Override
    public Node generateResultNode(MetransProject project) {
        System.out.println("KeggResultNodeFactory generate Node");
        return new KeggResultNode(project.getMetatranscriptomes());

    }
    
    @Override
    public String getNodeName(){
        return "kegg";
    }
}
