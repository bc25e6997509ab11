package org.sydevan.metatranscriptomeTool;

/*
 * Interface for the MetatranscriptomeTool Action AbstractActionFactory
 */

public interface MetatranscriptomeToolActionFactory {
    /*
     * Tells the ActionFactory to return an MetatranscriptomeToolAction for
     * the GUI.
     * @return MetatranscriptomeToolAction
     */
    MetatranscriptomeToolAction getMetatranscriptomeToolAction();
    
}
