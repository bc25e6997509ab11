/*
 * Provides a leaf node for a project's result tree that offers a single action opening a
 * FunctionalResultListTopComponent. The node stores the project and a list of metatranscriptomes
 * to show. The action, however, captures only the project and passes all of that project's
 * metatranscriptomes to the view.
 */
package de.telvatix.metrans.functionaltaxresultvisualisation;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.sydevan.basicInformationNodes.ResultOverviewNode;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metransProjectApi.MetransProject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.LookupEvent;
import org.openide.util.lookup.ProxyLookup;

public class FunctionalTaxResultOverviewNode extends AbstractNode implements ResultOverviewNode {

    private MetransProject project;
    private ArrayList<Metatranscriptome> metatranscriptomesToShow;

    public FunctionalTaxResultOverviewNode() {
        // Leaves project null until setProject is called; each action captures whatever project is
        // set at the moment getActions or getPreferredAction builds it.
        super(Children.LEAF, new ProxyLookup());
    }

    FunctionalTaxResultOverviewNode(MetransProject project) {
        super(Children.LEAF, new ProxyLookup());
        this.project = project;
    }

    public void setProject(MetransProject project) {
        this.project = project;
    }

    @Override
    public String getName() {
        return "Functional results with taxonomic profile";
    }

    @Override
    public Action[] getActions(boolean bln) {
        return new Action[]{new ShowAction(project)};
    }

    @Override
    public Action getPreferredAction() {
        return new ShowAction(project);
    }

    @Override
    public void resultChanged(LookupEvent le) {
    }

    @Override
    public void setMetatranscriptomes(ArrayList<Metatranscriptome> mets) {
        metatranscriptomesToShow = mets;
    }

    @Override
    public void addToMetatranscriptome(Metatranscriptome met) {
        // The list is created lazily on the first addition, so it stays null until either this or
        // setMetatranscriptomes runs.
        if (metatranscriptomesToShow == null) {
            metatranscriptomesToShow = new ArrayList<>();
        }
        metatranscriptomesToShow.add(met);
    }

    private static class ShowAction extends AbstractAction {

        MetransProject actionProject;

        public ShowAction(MetransProject project) {
            putValue(NAME, "Show functional results");
            actionProject = project;
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            // Creates a new top component on every invocation, listing every metatranscriptome of
            // the captured project rather than metatranscriptomesToShow.
            FunctionalResultListTopComponent fRLTC = new FunctionalResultListTopComponent(actionProject.getMetatranscriptomes());
            fRLTC.open();
        }
    }
}
