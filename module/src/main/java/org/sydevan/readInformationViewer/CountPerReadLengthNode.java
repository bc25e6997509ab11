/*
 * A leaf node, registered as a ReadInformationResultNode service, that opens a per-project
 * count-by-read-length view. Its only action, which is also the preferred one, captures the
 * project held when the action is created. When run, that action brings the open view for the same
 * project to the front, or opens a new one. Callers set the project and the metatranscriptome list
 * after construction, through setProject, setMetatranscriptomes and addToMetatranscriptome.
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
 * Node which starts the {@link CountPerReadLengthViewTopComponent}.
 */
@ServiceProvider(service = ReadInformationResultNode.class)
public class CountPerReadLengthNode extends AbstractNode implements ReadInformationResultNode {

    public static final String NODE_NAME = "Count per read length";
    private MetransProject project;
    private ArrayList<Metatranscriptome> metatranscriptomes;

    /**
     * The no-argument constructor is the one the service registration instantiates. The project
     * stays null until setProject is called.
     */
    public CountPerReadLengthNode() {
        super(Children.LEAF, new ProxyLookup());
    }

    public CountPerReadLengthNode(MetransProject project) {
        this();
        this.project = project;
    }

    @Override
    public String getName() {
        return NODE_NAME;
    }

    @Override
    public void setProject(MetransProject project) {
        this.project = project;
    }

    @Override
    public Action[] getActions(boolean context) {
        return new Action[]{getPreferredAction()};
    }

    /**
     * A fresh ShowAction is built on each call, so it holds the project current at that moment. A
     * later setProject does not change actions already handed out.
     */
    @Override
    public Action getPreferredAction() {
        return new ShowAction(project);
    }

    private static class ShowAction extends AbstractAction {

        private final MetransProject actionProject;

        ShowAction(MetransProject project) {
            this.actionProject = project;
        }

        /**
         * Shows the open view of the same project, or opens a new one.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // Only views in the editor mode are searched. A view must match by name before the
            // cast to CountPerReadLengthViewTopComponent is reached, then its project is compared
            // by equals.
            for (TopComponent topComponent : WindowManager.getDefault().getOpenedTopComponents(WindowManager.getDefault().findMode("editor"))) {
                if (topComponent.getName().equals(CountPerReadLengthViewTopComponent.TC_NAME)
                        && actionProject.equals(((CountPerReadLengthViewTopComponent) topComponent).getProject())) {
                    topComponent.requestVisible();
                    return;
                }
            }
            CountPerReadLengthViewTopComponent countView = new CountPerReadLengthViewTopComponent(actionProject);
            countView.open();
            countView.requestVisible();
        }
    }

    @Override
    public void setMetatranscriptomes(ArrayList<Metatranscriptome> mets) {
        this.metatranscriptomes = mets;
    }

    @Override
    public void addToMetatranscriptome(Metatranscriptome met) {
        // The list is created on first use, so adding works whether or not setMetatranscriptomes
        // was called before. After setMetatranscriptomes, additions go into the caller's own list.
        if (this.metatranscriptomes == null) {
            this.metatranscriptomes = new ArrayList<Metatranscriptome>();
        }
        this.metatranscriptomes.add(met);
    }
}
