/*
 * Runnable that takes one data set and one tool run id, looks up the run's reference, and then
 * loads either the functional results or the taxonomic profile. The profile is turned into a tree,
 * the outcome is stored in fields, and a property change is fired once. Listeners must be added
 * before run is called, and they can read the getters afterwards. Any kind other than
 * FUNCTIONAL_RESULTS takes the taxonomic branch.
 */
package de.telvatix.metrans.resultvisualisation;

import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultTree;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Map;

import org.openide.util.Exceptions;
import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;

/**
 * Loads the results of one tool run of one data set and fires "functionalResults" or
 * "taxonomicResultProfile" with itself as the source.
 */
public class ResultGetter implements Runnable {

    /**
     * Values for the kind argument.
     */
    public static final int FUNCTIONAL_RESULTS = 0;
    public static final int TAXONOMICAL_RESULTS = 1;
    private final Integer toolRunId;
    private final Metatranscriptome met;
    private final Integer kind;
    private String reference;
    private ArrayList<FunctionalResult> functionalResults;
    private TaxonomicResultTree taxonomicResultProfile;
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * The three bounds are the backend's minimum, maximum and threshold; callers pass none (null
     * or 0.0), as the data set's own query does.
     */
    public ResultGetter(Integer toolRunId, Metatranscriptome met, Integer kind, String toolName, Double p1, Double p2, Double p3) {
        this.toolRunId = toolRunId;
        this.met = met;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            // All runs are scanned, so if several share the id the last one wins. If none matches,
            // reference stays null and null is used below.
            for (MetatranscriptomeTool tool : met.getRunTools()) {
                if (tool.getId().equals(toolRunId)) {
                    reference = tool.getReference();
                }
            }
            if (kind == FUNCTIONAL_RESULTS) {
                functionalResults = met.getFunctionalResultsByToolNameAndReference(toolRunId, reference);
                // With old value null the event always fires, even when the loaded list is null.
                propertyChangeSupport.firePropertyChange("functionalResults", null, functionalResults);
            } else {
                TaxonomicProfileResult profile = met.getTaxonomicResult(toolRunId);
                // one tree per profile, built as TaxonomyOfFunctionalExtractor builds it
                taxonomicResultProfile = new TaxonomicResultTree(new TaxonomicResultNode("root", TaxonomicResultTree.ROOT_LEVEL));
                // The tree name is "<data set display name> <reference>". For example, "Lake" and
                // "R" give "Lake R". This name is also passed as the target for nodes that
                // addTaxonomicResultNode rejects.
                taxonomicResultProfile.setName(met.getDisplayName() + " " + reference);
                for (Map.Entry<TaxonomicResultNode, Double> entry : profile.getProfile().entrySet()) {
                    TaxonomicResultNode node = entry.getKey();
                    // The count is written into the profile's own node object, so the tree holds
                    // these same instances with their counts.
                    node.setCount(entry.getValue());
                    if (!taxonomicResultProfile.addTaxonomicResultNode(node, node.getId())) {
                        taxonomicResultProfile.addToTaxonomicResultNode(taxonomicResultProfile.getName(), node);
                    }
                }
                // Called once, after every node has been added.
                taxonomicResultProfile.tryToFindAllEdges();
                propertyChangeSupport.firePropertyChange("taxonomicResultProfile", null, taxonomicResultProfile);
            }
        } catch (Exception ex) {
            // Any failure is only reported. No event fires, and the result fields keep their
            // previous values (null on a first run).
            Exceptions.printStackTrace(ex);
        }
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public Metatranscriptome getMeta() {
        return met;
    }

    public String getReference() {
        return reference;
    }

    public ArrayList<FunctionalResult> getFunctionalResults() {
        return functionalResults;
    }

    public TaxonomicResultTree getTaxonomicResultProfile() {
        return taxonomicResultProfile;
    }
}
