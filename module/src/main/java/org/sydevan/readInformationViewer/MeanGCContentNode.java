/*
 * Offers a leaf node, registered as a ReadInformationResultNode service, whose actions open a
 * MeanGCContentTopComponent for the node's project. ShowAction reuses a view already open in the
 * editor mode for an equal project; otherwise it creates and opens a new one, and in both cases it
 * then makes the view visible. The metatranscriptome list set through setMetatranscriptomes or
 * addToMetatranscriptome is stored, but the actions use only the project.
 */
package org.sydevan.readInformationViewer;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.sydevan.basicInformation.ReadInformationResultNode;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metransProjectApi.MetransProject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.lookup.ProxyLookup;
import org.openide.util.lookup.ServiceProvider;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Node which starts the {@link MeanGCContentTopComponent}.
 *
 */
@ServiceProvider(service = ReadInformationResultNode.class)
public class MeanGCContentNode extends AbstractNode implements ReadInformationResultNode {
    
    public static final String NODE_NAME = "Mean GC Content";
    private MetransProject project;
    private ArrayList<Metatranscriptome> metatranscriptomes;

    public MeanGCContentNode() {
        super(Children.LEAF, new ProxyLookup());
    }
    
    @Override
    public String getName() {
        return NODE_NAME;
    }
    
    @Override
    public void setProject(MetransProject project) {
        this.project = project;
    }

    /**
     * Both the action list and the preferred action are built from the project, which may be null.
     */
    @Override
    public Action[] getActions(boolean context) {
        return new Action[]{new ShowAction(project)};
    }

    @Override
    public Action getPreferredAction() {
        return new ShowAction(project);
    }

    private static class ShowAction extends AbstractAction {

        MetransProject actionProject;

        public ShowAction(MetransProject project) {
            this.actionProject = project;
        }

        /**
         * meanGCView is assigned every open view with the matching name, so when no project
         * matches, it holds the last one checked until a new view replaces it.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            MeanGCContentTopComponent meanGCView = null;
            TopComponent[] openedTopComponents = WindowManager.getDefault().getOpenedTopComponents(WindowManager.getDefault().findMode("editor"));
            /*
             * try to find if already created
             * if no, create a new one and show it
             */
            boolean countViewOpen = false;

            for (TopComponent topComponent : openedTopComponents) {

                if (topComponent.getName().equals(MeanGCContentTopComponent.TC_NAME)) {

                    meanGCView = (MeanGCContentTopComponent) topComponent;
                    // views opened for metatranscriptomes have no project
                    if (meanGCView.getProject() != null && meanGCView.getProject().equals(actionProject)) {
                        countViewOpen = true;
                        break;
                    }
                }
            }
                // A new view is created whenever no match was found, even when the project is
                // null.
                if (!countViewOpen) {
                    meanGCView = new MeanGCContentTopComponent(actionProject);
                    meanGCView.open();
                }
                // meanGCView is never null here, since either a match was found or a new view was
                // just created.
                meanGCView.requestVisible();
        }
    }

    @Override
    public void setMetatranscriptomes(ArrayList<Metatranscriptome> mets) {
        this.metatranscriptomes = mets;
    }

    /**
     * Starts the list on first use; adding the same metatranscriptome twice keeps both entries.
     */
    public void addToMetatranscriptome(Metatranscriptome met) {
        if (this.metatranscriptomes == null) {
            this.metatranscriptomes = new ArrayList<Metatranscriptome>();
        }
        this.metatranscriptomes.add(met);
    }
}
