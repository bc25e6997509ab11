package de.telvatix.metrans.treevisualisation;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

import prefuse.Display;

/**
 * Holds the tree display of the selected layout (the radial tree, the only one) below its
 * options panel.
 */
public class TreeVisualisationWrapper extends JPanel {

    private final TreeVisualisationPrefuse selectedLayout = new RadialTaxonomyTree();
    private Component treeDisplay;

    public TreeVisualisationWrapper() {
        super(new BorderLayout());
        // the controller listens to the wrapper: the layout's node choice (TAXNODE_CHANGE) is passed on
        selectedLayout.addPropertyChangeListener(e -> firePropertyChange(e.getPropertyName(), e.getOldValue(), e.getNewValue()));
    }

    public TreeVisualisationPrefuse getSelectedLayout() {
        return selectedLayout;
    }

    public void addOptionsPanel(PrefuseVisualisationOptionPanel options) {
        add(options, BorderLayout.NORTH);
    }

    /**
     * Replaces the shown display.
     */
    public void addTreeVisualisation(Display display) {
        // The old display is removed first because adding to CENTER only replaces the layout slot;
        // the earlier component would otherwise stay a child of this panel.
        if (treeDisplay != null) {
            remove(treeDisplay);
        }
        treeDisplay = display;
        add(display, BorderLayout.CENTER);
        // revalidate lays the panel out again so the new display gets sized and shown.
        revalidate();
    }
}
