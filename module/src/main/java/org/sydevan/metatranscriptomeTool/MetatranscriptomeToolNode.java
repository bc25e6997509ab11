package org.sydevan.metatranscriptomeTool;

/** This interface is there to make all the Nodes on the list have the same base
 *  functions.
 *
 */

public interface  MetatranscriptomeToolNode {

    /** Returns the name of the node */
    String getName();

    /** Returns a string representation of the type of node.
     */
    String getType();

}
