/*
 * Contract for a factory that builds a result Node for a project and supplies a node name.
 */
package org.sydevan.basicInformationNodes;

import org.sydevan.metransProjectApi.MetransProject;
import org.openide.nodes.Node;

public interface ResultNodeFactory
{
    public Node generateResultNode(MetransProject project);
    public String getNodeName();

    
}
