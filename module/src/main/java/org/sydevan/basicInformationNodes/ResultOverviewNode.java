/*
 * Contract for a result overview node that can be renamed and bound to a project, holds
 * metatranscriptomes, and is notified through resultChanged when a watched lookup result changes.
 */
package org.sydevan.basicInformationNodes;

import java.util.ArrayList;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metransProjectApi.MetransProject;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;

public interface ResultOverviewNode extends LookupListener
{
    public void setName(String name);
    
    @Override
    public void resultChanged(LookupEvent le);
    
    public void setProject(MetransProject project);
    
    /**
     * Takes a whole list at once, while addToMetatranscriptome takes a single entry.
     */
    public void setMetatranscriptomes(ArrayList<Metatranscriptome> newMts);
    public void addToMetatranscriptome(Metatranscriptome newMt);
}
