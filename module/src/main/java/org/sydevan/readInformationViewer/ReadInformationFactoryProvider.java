/*
 * Registers a ResultNodeFactory service that builds the read-information overview node for a
 * project under the node name reads, and can also build a count-per-read-length node.
 */
package org.sydevan.readInformationViewer;

import org.sydevan.basicInformationNodes.ResultNodeFactory;
import org.sydevan.metransProjectApi.MetransProject;
import org.openide.nodes.Node;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = ResultNodeFactory.class)
public class ReadInformationFactoryProvider implements ResultNodeFactory {

    @Override
    public Node generateResultNode(MetransProject project) {
        return new ReadInformationOverviewNodeProvider(project);
    }

    /**
     * Not an overridden method, so only callers holding this concrete type reach it.
     */
    public Node generateCountPerReadLengthNode(MetransProject project) {
        return new CountPerReadLengthNode(project);
    }

    @Override
    public String getNodeName() {
        return "reads";
    }
}
