package org.sydevan.metatranscriptomeTool;

import javax.swing.Action;

/*
 * Interface for the Metatranscriptome AbstractActionFactory Action class.
 */

public interface MetatranscriptomeToolAction extends Action {

     /**
      * Redeclared here so the GUI can read an action's name without going through the Action
      * property keys.
      */
     String getName();
  
    
}
