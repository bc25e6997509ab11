/*
 * Prefuse Action that scans the visualisation's focus group on each run. It stops at the first
 * node item whose taxNode field holds a TaxonomicResultNode and passes that node to the listeners
 * added through addPropertyChangeListener.
 */
package de.telvatix.metrans.treevisualisation;

import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Iterator;

import prefuse.Visualization;
import prefuse.action.Action;
import prefuse.visual.NodeItem;

/**
 * Runs after the click focus: fires TAXNODE_CHANGE with the TaxonomicResultNode of the first
 * focused tree node as new value; does nothing while nothing is focused.
 */
public class ChooseTaxNodeAction extends Action {

    public static final String TAXNODE_CHANGE = "taxnode_change";
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public ChooseTaxNodeAction(Visualization vis) {
        super(vis);
    }

    @Override
    public void run(double frac) {
        for (Iterator items = m_vis.getGroup(Visualization.FOCUS_ITEMS).tuples(); items.hasNext();) {
            Object item = items.next();
            // canGet checks that the item has the taxNode field and that its value can be read as
            // a TaxonomicResultNode. Edges and items without that field are skipped.
            if (item instanceof NodeItem && ((NodeItem) item).canGet(TreeVisualisationPrefuse.taxNode, TaxonomicResultNode.class)) {
                // With old value null the event fires every time, even when the same node is
                // focused again.
                propertyChangeSupport.firePropertyChange(TAXNODE_CHANGE, null, ((NodeItem) item).get(TreeVisualisationPrefuse.taxNode));
                return;
            }
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }
}
