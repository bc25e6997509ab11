/*
 * Registers a factory through the NetBeans Lookup service annotation; under the name "taxonomic"
 * it supplies a new taxonomic overview node bound to the given project on each call.
 */
package de.telvatix.metrans.taxonomicVisualisation;

import org.sydevan.basicInformationNodes.ResultNodeFactory;
import org.sydevan.metransProjectApi.MetransProject;
import org.openide.nodes.Node;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = ResultNodeFactory.class)
public class TaxonomicNodeFactory implements ResultNodeFactory{

	@Override
	public Node generateResultNode(MetransProject project) {
		return new TaxonomicResultOverviewNode(project);
	}

	@Override
	public String getNodeName() {
		return "taxonomic";
	}

}
