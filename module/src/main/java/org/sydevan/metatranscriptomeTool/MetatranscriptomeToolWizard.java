package org.sydevan.metatranscriptomeTool;

/* This is a marker interface that all the Wizards must extend for consistency
 * 
 * A wizard is used to get information needed for a job to be run.
 */

public interface MetatranscriptomeToolWizard{

}
