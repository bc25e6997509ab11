/*
 * Registers with the platform lookup as a tool factory, so the application can find it and get a
 * new, unconfigured rRNA filter tool, named "rRNA Filter", on each request.
 */
package org.sydevan.rRNAfiltertool;

import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolFactory;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = MetatranscriptomeToolFactory.class)
public class RRNAFilterToolFactory implements MetatranscriptomeToolFactory{

    public MetatranscriptomeTool createNewMetatranscriptomeTool() {
        return new RRNAFilterTool();
    }

    public String getToolName() {
        return "rRNA Filter";
    }

}
