package de.telvatix.metrans.functionaltaxresultvisualisation;

import org.sydevan.basicInformationNodes.ResultNodeFactory;
import org.sydevan.metransProjectApi.MetransProject;
import org.openide.nodes.Node;

/**
 * Supplies the node shown for functional results with a taxonomic profile; getNodeName returns the
 * key "functional".
 */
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
