/*
 * Shows the project's metatranscriptomes as leaf children of one node. The child factory takes its
 * keys from the project's list and listens to the project, refreshing on any property change. Each
 * child has the metatranscriptome and the project in its lookup, and a menu with one action from
 * each installed tool-action factory followed by Untag.
 */
package org.sydevan.project;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Action;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolActionFactory;
import org.sydevan.metatranscriptomeprovider.UntagAction;

/**
 * "Metatranscriptomes": one child per data set of the project, with the tool actions and Untag.
 */
public class MetatransOverviewNode extends AbstractNode {

    public MetatransOverviewNode(MetransProjectProvider project) {
        // false makes the children get created synchronously; the node's own lookup holds only the
        // project.
        super(Children.create(new MetatranscriptomeChildFactory(project), false), Lookups.singleton(project));
        setName("metatranscriptomes");
        setDisplayName("Metatranscriptomes");
    }

    private static class MetatranscriptomeChildFactory extends ChildFactory<Metatranscriptome> implements PropertyChangeListener {

        private final MetransProjectProvider project;

        MetatranscriptomeChildFactory(MetransProjectProvider project) {
            this.project = project;
            // Any property change of the project, such as the one setMetatranscriptomes fires,
            // leads to refresh.
            project.addPropertyChangeListener(this);
        }

        @Override
        protected boolean createKeys(List<Metatranscriptome> list) {
            list.addAll(project.getMetatranscriptomes());
            return true;
        }

        @Override
        protected Node createNodeForKey(Metatranscriptome met) {
            // Both objects go in the child's lookup, so actions invoked on it can look up the
            // metatranscriptome and the project.
            AbstractNode node = new AbstractNode(Children.LEAF, Lookups.fixed(met, project)) {
                @Override
                public Action[] getActions(boolean context) {
                    ArrayList<Action> actions = new ArrayList<>();
                    // The menu is rebuilt on each call, in lookup order, with Untag always last.
                    for (MetatranscriptomeToolActionFactory fac : Lookup.getDefault().lookupAll(MetatranscriptomeToolActionFactory.class)) {
                        actions.add(fac.getMetatranscriptomeToolAction());
                    }
                    actions.add(new UntagAction());
                    return actions.toArray(new Action[0]);
                }
            };
            node.setDisplayName(met.getDisplayName());
            return node;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // false means the keys are recomputed without waiting for the result.
            refresh(false);
        }
    }
}
