/*
 * Offers a leaf node, registered as a ReadInformationResultNode service, that opens a
 * GC-per-read-length view. It holds either a project or a list of metatranscriptomes. Its
 * ShowAction looks through the views open in the editor mode for a GCperReadLengthTopComponent
 * with an equal project and shows that one. Otherwise it builds and opens a new view from the
 * project or from the list.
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
import org.openide.nodes.FilterNode;
import org.openide.util.lookup.ProxyLookup;
import org.openide.util.lookup.ServiceProvider;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Node which starts the {@link GCperReadLengthTopComponent}.
 *
 */
@ServiceProvider(service = ReadInformationResultNode.class)
public class GCperReadLengthNode extends AbstractNode implements ReadInformationResultNode {
    
    /**
     * getName always returns this constant, whatever name is passed to setName.
     */
    public static String NODE_NAME = "GC content per read";

    @Override
    public String getName() {
        return NODE_NAME;
    }
    private String name;
    private MetransProject project;
    /**
     * Filled by setMetatranscriptomes or addToMetatranscriptome; the actions use it only when
     * project is null.
     */
    ArrayList<Metatranscriptome> metatranscriptomes;

    /**
     * Leaf node with an empty ProxyLookup, so it has no children and exposes nothing through its
     * lookup.
     */
    public GCperReadLengthNode() {
        super(FilterNode.Children.LEAF, new ProxyLookup());
    }
    
    public void setName(String name){
        this.name = NODE_NAME;
    }

    
    @Override
    public void setProject(MetransProject project) {
        this.project = project;
    }
    
    /**
     * The single action targets the project when one is set, and the list otherwise.
     */
    @Override
    public Action[] getActions(boolean context) {
        return project == null ? new Action[]{new ShowAction(metatranscriptomes)}: new Action[]{new ShowAction(project)};
    }

    /**
     * Returns null when neither a project nor a list is set, so the node then has no default
     * action.
     */
    @Override
    public Action getPreferredAction() {
        if (project != null) {
            return new ShowAction(project);

        } else if (metatranscriptomes != null) {
            return new ShowAction(metatranscriptomes);

        }
        return null;
    }

    /**
     * Each constructor sets only one of the two fields, so at most one of them is non-null.
     */
    private static class ShowAction extends AbstractAction {

        private MetransProject actionProject;
        private ArrayList<Metatranscriptome> metatranscriptomes;
        
        public ShowAction (MetransProject project){
            this.actionProject = project;
        }
        
        public ShowAction(ArrayList<Metatranscriptome> metatranscriptomes){
            this.metatranscriptomes = metatranscriptomes;
        }

        /**
         * Reuse is matched by project only; with actionProject null, no open view can match, and a
         * new view is built from the list.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            GCperReadLengthTopComponent gcLengtView = null;
            TopComponent[] openedTopComponents = WindowManager.getDefault().getOpenedTopComponents(WindowManager.getDefault().findMode("editor"));


            /*
             * try to find if already created
             * if no, create a new one and show it
             */
            boolean countViewOpen = false;

            for (TopComponent topComponent : openedTopComponents) {
                if (topComponent.getName().equals(GCperReadLengthTopComponent.TC_NAME)) {
                    GCperReadLengthTopComponent candidate = (GCperReadLengthTopComponent) topComponent;
                    // views opened for metatranscriptomes have no project
                    if (candidate.getProject() != null && candidate.getProject().equals(actionProject)) {

                        countViewOpen = true;
                        gcLengtView = candidate;
                        break;

                    }

                }

            }

            // At most one of these branches runs, because each ShowAction holds either a project
            // or a list.
            if (!countViewOpen) {
                if (actionProject != null) {

                    gcLengtView = new GCperReadLengthTopComponent(actionProject);
                    gcLengtView.open();

                }
                if (metatranscriptomes != null) {
                    gcLengtView = new GCperReadLengthTopComponent(metatranscriptomes);
                    gcLengtView.open();
                }

            }
            // Stays null when the action holds neither a project nor a list, and then nothing is
            // shown.
            if (gcLengtView != null) {
                gcLengtView.requestVisible();
            }
        }
    }

    @Override
    public void setMetatranscriptomes(ArrayList<Metatranscriptome> mets) {
        this.metatranscriptomes = mets;
    }

    /**
     * Starts the list on first use; adding the same metatranscriptome twice keeps both entries.
     */
    public void addToMetatranscriptome(Metatranscriptome met){
        if (this.metatranscriptomes == null) {
            this.metatranscriptomes = new ArrayList<Metatranscriptome>();
        }
        this.metatranscriptomes.add(met);

    }

}
