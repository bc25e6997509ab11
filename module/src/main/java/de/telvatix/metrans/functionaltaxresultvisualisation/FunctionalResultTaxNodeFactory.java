/*
 * Registers a ResultNodeFactory through the NetBeans lookup; each call to generateResultNode
 * builds a new FunctionalTaxResultOverviewNode for the given project, and the factory reports the
 * fixed node name "functional".
 */
package de.telvatix.metrans.functionaltaxresultvisualisation;

import org.sydevan.basicInformationNodes.ResultNodeFactory;
import org.sydevan.metransProjectApi.MetransProject;
import org.openide.nodes.Node;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = ResultNodeFactory.class)
public class FunctionalResultTaxNodeFactory implements ResultNodeFactory {

    @Override
    public Node generateResultNode(MetransProject project) {
        return new FunctionalTaxResultOverviewNode(project);
    }

    @Override
    public String getNodeName() {
        return "functional";
    }

}
