/*
 * Provides a leaf node with an empty lookup that offers one action, used both as the popup and the
 * default action, to open the taxonomic result chooser for a project. The action captures the
 * project when it is built. When run, it hands all of that project's metatranscriptomes to a new
 * TaxonomicVisualisationController. The list kept by setMetatranscriptomes and
 * addToMetatranscriptome does not feed the action.
 */
package de.telvatix.metrans.taxonomicVisualisation;

import de.telvatix.metrans.resultvisualisation.ResultChooserTopComponent;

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
import org.openide.util.NbBundle;
import org.openide.util.lookup.ProxyLookup;

/**
 * Node that shows up in metrans project overview.
 * 
 * Action: aggregation of functional results, mapping functional to tax. results
 */
public class TaxonomicResultOverviewNode extends AbstractNode implements ResultOverviewNode{

    private MetransProject project;
    private ArrayList<Metatranscriptome> metatranscriptomes;

    /**
     * Leaves project null; setProject must be called before the actions are built, since the
     * action dereferences the project when run.
     */
    public TaxonomicResultOverviewNode() {
	super(Children.LEAF, new ProxyLookup());
    }

    TaxonomicResultOverviewNode(MetransProject project) {
	super(Children.LEAF, new ProxyLookup());
	this.project = project;
    }

    public void setProject(MetransProject project) {
	this.project = project;
    }

    @Override
    public String getName() {
	return "Taxonomic Results";
    }

    @Override
    public Action[] getActions(boolean popup) {
	// A new action is built on each call with the current project, so an action created before a
	// later setProject keeps the old project.
	return new Action[]{new ShowAction(project)};
    }

    @Override
    public Action getPreferredAction() {
	return new ShowAction(project);
    }

    @Override
    public void resultChanged(LookupEvent ev) {
    }
    
    /**
     * Adding all metatranscriptomes whose functional results we want to
     * aggregate.
     * 
     * @param mets 
     */
    public void setMetatranscriptomes(ArrayList<Metatranscriptome> mets){
	// Keeps the caller's list itself, so later additions through addToMetatranscriptome also
	// change that list.
	metatranscriptomes = mets;
    }
    
    public void addToMetatranscriptome(Metatranscriptome met){
	if (metatranscriptomes == null) metatranscriptomes = new ArrayList<>();
	metatranscriptomes.add(met);
    }

    private static class ShowAction extends AbstractAction {

	private MetransProject actionProject;
	private ResultChooserTopComponent rcTC;

	public ShowAction(MetransProject project) {
	    putValue(NAME, NbBundle.getMessage(TaxonomicResultOverviewNode.class, "CTL_ShowTaxonomicResults"));
	    actionProject = project;
	    
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	    // The controller opens the chooser window itself, and it stays reachable as that window's
	    // listener even though no reference is kept here.
	    new TaxonomicVisualisationController(actionProject.getMetatranscriptomes());
	    System.out.println("TaxonomicResultOverviewNode actionPerformed with project "+ actionProject.getName());
	}
    }}
