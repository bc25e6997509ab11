/*
 * Contract for building a read-information overview node on the NetBeans Platform for a given
 * project.
 */
package org.sydevan.basicInformationNodes;

import org.sydevan.metransProjectApi.MetransProject;
import org.openide.nodes.Node;

public interface ReadInformationFactory
{
    public Node generateReadInformationOverviewNode(MetransProject project);
}
