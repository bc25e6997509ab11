/*
 * Marker type joining a Lookup provider with the tool factory contract, adding no members.
 */
package de.telvatix.metrans.sequenceclusterer;

import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolFactory;
import org.openide.util.Lookup;

public interface ClusterToolFactory extends Lookup.Provider,MetatranscriptomeToolFactory {

}
