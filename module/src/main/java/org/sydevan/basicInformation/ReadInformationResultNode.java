/*
 * Contract for a result node with a name and lookup, bound to a project, that takes
 * metatranscriptomes either as a whole list or one at a time.
 */
package org.sydevan.basicInformation;

import java.util.ArrayList;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metransProjectApi.MetransProject;

public interface ReadInformationResultNode
{
    public String getName();
    public Object getLookup();
    public void setProject(MetransProject project);
    /**
     * Takes a whole list at once; addToMetatranscriptome below takes a single entry instead.
     */
    public void setMetatranscriptomes(ArrayList<Metatranscriptome> newMts);
    public void addToMetatranscriptome(Metatranscriptome newMt);
}
