/*
 * Declares what prefuse tree views provide: shared group and field names, building or returning a
 * Display from a PrefuseTreeController, and font and option updates. It also covers registering
 * property change listeners. The constants are implicitly public static final.
 */
package de.telvatix.metrans.treevisualisation;

import java.beans.PropertyChangeListener;

import prefuse.Display;

public interface TreeVisualisationPrefuse {

    final String DISLPLAY_NAME = "display.label";
    final String DISPLAY_NAME_WITH_COUNT = "display.label.count";
    final String DISPLAY_NAME_WITH_READCOUNT_NORMALISATION = "display.label.readCount";
    final String DISPLAY_NAME_WITH_OVERALLCOUNT_NORMALISATION = "display.label.overallCount";
    final String IMAGE_LABEL = "image.label";
    /**
     * Prefuse derives these group names from a tree added under "tree", so views must register
     * their tree under that name for actions using these constants to find it.
     */
    final String treeNodes = "tree.nodes";
    final String treeEdges = "tree.edges";
    final String TAX_ID = "taxonomic_id";
    final String COUNT = "node.count";
    final String SOURCE = "source";
    final String TARGET = "target";
    final String taxNode = "tax.node";
    final String DIFFERENCE = "difference";

    void setTree(PrefuseTreeController pTC);

    Display getDisplay(PrefuseTreeController pTC);

    Display getTheDisplay();

    void changeFont(Integer newFontSize);

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    void updateVisualisation(PrefuseVisualisationOptionPanel visOptions);

}
