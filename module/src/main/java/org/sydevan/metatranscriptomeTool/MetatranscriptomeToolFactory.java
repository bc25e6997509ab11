package org.sydevan.metatranscriptomeTool;

/*
 * Creates Metatranscriptome Tool Jobs.
 */

public interface MetatranscriptomeToolFactory {

   

    /*
     * Standard AbstractActionFactory Method. Pretty standard, returns a new job.
     */

    MetatranscriptomeTool createNewMetatranscriptomeTool();

    /*
     * Returns the name of the tool
     */

    String getToolName();
}
