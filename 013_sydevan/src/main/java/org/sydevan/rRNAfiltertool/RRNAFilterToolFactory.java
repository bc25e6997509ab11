package org.sydevan.rRNAfiltertool;

import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolFactory;

/**
 * Creates rRNA filter tools for the metatranscriptome tool registry.
 */
public class RRNAFilterToolFactory implements MetatranscriptomeToolFactory{

    public MetatranscriptomeTool createNewMetatranscriptomeTool() {
        return new RRNAFilterTool();
    }

    public String getToolName() {
        return "rRNA Filter";
    }

}
