/*
 * Tree node that stands for a project's KEGG results; it has no children and an empty lookup, and
 * its default action and its context action both open a KeggPathwayResultListTopComponent for the
 * node's current metatranscriptome list.
 */
package de.telvatix.metrans.keggresultvisualisation;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.sydevan.basicInformationNodes.ResultOverviewNode;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metransProjectApi.MetransProject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.lookup.ProxyLookup;

public class KeggResultNode extends AbstractNode implements ResultOverviewNode{

    private String name = "kegg";
    private String displayName = "Functional Results from KEGG";
    private ArrayList<Metatranscriptome> metatranscriptomes;

    public KeggResultNode() {
        super(Children.LEAF, new ProxyLookup(new Lookup[0]));
    }

    /**
     * Package-private constructor, used by KeggResultNodeFactory with the project's
     * metatranscriptomes.
     */
    KeggResultNode(ArrayList<Metatranscriptome> transcripts) {
        super(Children.LEAF, new ProxyLookup(new Lookup[0]));
        this.metatranscriptomes=transcripts;
    }
    
    public void setName(String name){
        this.name=name;
    }

    @Override
    public Image getIcon( int type ) {
        return ImageUtilities.loadImage( "org/sydevan/keggresultvisualisation/kegg.png" );
    }

    /**
     * Returns the fixed display text; the name field set by setName is not read here.
     */
    @Override
    public String getName() {
        return displayName;
    }

    /**
     * A new action is built on each call, so it captures the list that is current at that moment.
     */
    @Override
    public Action[] getActions(boolean context) {
        
        return new Action[]{new ShowKeggResult(metatranscriptomes)};
    }
    
     @Override
    public Action getPreferredAction(){
        return new ShowKeggResult(metatranscriptomes);
    }
    
      private static class ShowKeggResult extends AbstractAction {

        /**
         * Keeps the list reference given at creation, so replacing the node's list later does not
         * reach an action that already exists.
         */
        private ArrayList<Metatranscriptome> metatranscritpomes;

        public ShowKeggResult(ArrayList<Metatranscriptome> transcripts) {
            
            this.metatranscritpomes=transcripts;
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
            // The constructor itself opens the chooser, docks this component and opens it.
            KeggPathwayResultListTopComponent keggTC = new KeggPathwayResultListTopComponent(metatranscritpomes);
            keggTC.open();
        }
      }

    @Override
    public void setProject(MetransProject project) {
        this.metatranscriptomes = project.getMetatranscriptomes();
    }

    @Override
    public void resultChanged(LookupEvent ev) {
         
    }
    
    public void setMetatranscriptomes(ArrayList<Metatranscriptome> mets){
        this.metatranscriptomes=mets;
    }
    
    /**
     * Creates the list on first use.
     */
    public void addToMetatranscriptome(Metatranscriptome met){
        if (this.metatranscriptomes==null){
            this.metatranscriptomes=new ArrayList<>();
        }
        this.metatranscriptomes.add(met);
    }
    
}
