/*
 * Contract for an overview node that can be renamed and given a project, and is notified through
 * resultChanged when a lookup result it listens to changes.
 */
package org.sydevan.basicInformationNodes;

import org.sydevan.metransProjectApi.MetransProject;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

public interface ReadInformationOverviewNode extends LookupListener
{
    public void setName(String name);
    
    /**
     * Called with the changed lookup result, as a LookupListener.
     */
    @Override
    public void resultChanged(LookupEvent le);
            
    public void setProject(MetransProject project);
}
