/*
 * Contract for a node that exposes a display name and a lookup object, and can be given a project.
 */
package org.sydevan.basicInformation;

import org.sydevan.metransProjectApi.MetransProject;

public interface ReadInformationNode
{
    public String getName();
    public Object getLookup();
    
    public void setProject(MetransProject project);
            
}
