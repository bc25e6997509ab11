package de.telvatix.metrans.taxonomicVisualisation;

import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultTree;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;

import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.ncbitaxonomy.NCBIInformation;
import org.sydevan.ncbitaxonomy.NCBI_node;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;

/**
 *
 * functional classification to taxonomic classification
 *
 */
public class TaxonomyOfFunctionalExtractor implements Runnable {

    private ArrayList<FunctionalResult> results;
    private Metatranscriptome metatranscriptome;
    private TaxonomicProfileResult taxonomicProfile;

    /**
     * Get the value of taxonomicProfile
     *
     * @return the value of taxonomicProfile
     */
    public TaxonomicProfileResult getTaxonomicProfile() {
        return taxonomicProfile;
    }

    /**
     * Set the value of taxonomicProfile
     *
     * @param taxonomicProfile new value of taxonomicProfile
     */
    public void setTaxonomicProfile(TaxonomicProfileResult taxonomicProfile) {
        TaxonomicProfileResult oldTaxonomicProfile = this.taxonomicProfile;
        this.taxonomicProfile = taxonomicProfile;
        propertyChangeSupport.firePropertyChange(PROP_TAXONOMICPROFILE, oldTaxonomicProfile, taxonomicProfile);
    }

    public final static String PROP_TAXONOMICPROFILE = "Extractor_taxonomicProfile";

    /**
     * Static, so it is shared by all extractors and created only by the first run().
     */
    private static NCBIInformation ncbiInfo;
    private static HashMap<String, NCBI_node> ncbiNodesByName;
    private static HashMap<Integer, NCBI_node> ncbiNodesByID;

    private TaxonomicResultTree overallResultTree;
    /*
    name given to the overall result tree after extraction
     */
    private String idInformation;

    private String treeName;

    public TaxonomyOfFunctionalExtractor(ArrayList<FunctionalResult> functionalResults, String treeName) {
        this.results = functionalResults;
        this.treeName = treeName;
    }

    @Override
    public void run() {
        ProgressHandle handle = ProgressHandleFactory.createHandle("Extract taxonomy");
        handle.start();
        taxonomicProfile = new TaxonomicProfileResult();
        int taxCountAll = 0;
        int resultsTillNow = 0;
        // Unused locals; the tree is built only by createTreeOfFunctionalResults().
        Double countOfReadStemsFittingIntoDirecient = 0.0;

        Integer c = 0;
        if (ncbiInfo == null) {
            ncbiInfo = new NCBIInformation();
        }
        this.overallResultTree = createTreeOfFunctionalResults();
        // Renames the tree to idInformation, which stays null unless setIdInformation() was
        // called, so it overwrites the treeName set during creation.
        if (this.overallResultTree != null) {
            this.overallResultTree.setName(idInformation);
        }
        handle.finish();
        // Fires with 0 and 1 so the values always differ and listeners are notified on every run.
        propertyChangeSupport.firePropertyChange(PROP_TAXONOMICPROFILE, 0, 1);

    }

    /**
     * Merges the taxonomy profiles of all functional results into one tree. It returns null when
     * any exception occurs, and callers store that null as the profile.
     */
    private TaxonomicResultTree createTreeOfFunctionalResults() {
        try {
            TaxonomicResultTree tree = new TaxonomicResultTree(new TaxonomicResultNode("root", TaxonomicResultTree.ROOT_LEVEL));
            tree.setName(treeName);
            HashMap<Integer, HashMap<String, Double>> taxIdToFuncRes = new HashMap<>();
            /*
        for all results
             */
            for (FunctionalResult functionalResult : results) {
                /*
                skip results without taxonomic profile
                 */
                if (functionalResult.getTaxonomicProfile() != null) {

                    if (functionalResult.getTaxonomicProfile().getProfile() != null) {

                        /*
                for each lineage level
                         */
                        for (HashMap.Entry<TaxonomicResultNode, Double> entry : functionalResult.getTaxonomicProfile().getProfile().entrySet()) {

                            // The tree gets its own copy of the profile's node, so the links and
                            // sums it writes do not change the result for a later extraction.
                            TaxonomicResultNode taxNode = new TaxonomicResultNode(entry.getKey().getName(), entry.getKey().getLevel());
                            taxNode.setId(entry.getKey().getId());
                            taxNode.setParent_id(entry.getKey().getParent_id());
                            taxNode.setParentName(entry.getKey().getParentName());
                            taxNode.setParentLevel(entry.getKey().getParentLevel());
                            taxNode.setCount(entry.getValue());
                            /*
                    add to functional results the own id
                             */
                            taxNode.addToFunctionalResultIds(functionalResult.getId());
                            // When addTaxonomicResultNode returns false, the node goes through the
                            // merge path; only that path records the profile entry and the
                            // per-function counts.
                            if (!tree.addTaxonomicResultNode(taxNode, taxNode.getId())) {
                                if (tree.addToTaxonomicResultNode(tree.getName(), taxNode)) {

                                    this.taxonomicProfile.addToTaxonomicProfile(taxNode, taxNode.getCount());

                                    if (taxIdToFuncRes.containsKey(taxNode.getId())) {
                                        HashMap<String, Double> tmpFuncId = taxIdToFuncRes.get(taxNode.getId());
                                        if (tmpFuncId.containsKey(functionalResult.getName())) {
                                            // Sums the counts of functional results with the same
                                            // name under one taxon id.
                                            tmpFuncId.put(functionalResult.getName(), tmpFuncId.get(functionalResult.getName()) + functionalResult.getCount());
                                        } else {
                                            tmpFuncId.put(functionalResult.getName(), functionalResult.getCount());
                                        }
                                    } else {
                                        HashMap<String, Double> tmpFuncId = new HashMap<>();
                                        tmpFuncId.put(functionalResult.getName(), functionalResult.getCount());
                                        taxIdToFuncRes.put(taxNode.getId(), tmpFuncId);
                                    }
                                }
                            } else {
                                /*
                meta name  has appeared to count
                         */
                                taxNode.addToMetatranscriptNameToCount(treeName, taxNode.getCount());
                            }
                        }
                    }
                }
            }
            // Every node gets a map, empty when it has no functional results, so readers never get
            // null here.
            for (TaxonomicResultNode taxonomicResultNode : tree.getAllTreeNodes()) {
                if (taxIdToFuncRes.containsKey(taxonomicResultNode.getId())) {
                    taxonomicResultNode.setAdditionalInformation(taxIdToFuncRes.get(taxonomicResultNode.getId()));
                } else {
                    taxonomicResultNode.setAdditionalInformation(new HashMap<>());
                }
            }
            // Links the nodes only after all of them have been added.
            tree.tryToFindAllEdges();
            return tree;

        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
        return null;
    }

    /*
    listener classes
     */
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /*
    getter und setter
     */
    /**
     * Get the value of results
     *
     * @return the value of results
     */
    public ArrayList<FunctionalResult> getResults() {
        return results;
    }

    /**
     * Set the value of results
     *
     * @param results new value of results
     */
    public void setResults(ArrayList<FunctionalResult> results) {
        this.results = results;
    }

    /**
     * Get the value of metatranscriptome
     *
     * @return the value of metatranscriptome
     */
    public Metatranscriptome getMetatranscriptome() {
        return metatranscriptome;
    }

    /**
     * Set the value of metatranscriptome
     *
     * @param metatranscriptome new value of metatranscriptome
     */
    public void setMetatranscriptome(Metatranscriptome metatranscriptome) {
        this.metatranscriptome = metatranscriptome;
    }

    /**
     * Get the value of overallResultTree
     *
     * @return the value of overallResultTree
     */
    public TaxonomicResultTree getOverallResultTree() {
        return overallResultTree;
    }

    /**
     * Get the value of idInformation
     *
     * @return the value of idInformation
     */
    public String getIdInformation() {
        return idInformation;
    }

    /**
     * Set the value of idInformation
     *
     * @param idInformation new value of idInformation
     */
    public void setIdInformation(String idInformation) {
        this.idInformation = idInformation;
    }

    /**
     * Get the value of treeName
     *
     * @return the value of treeName
     */
    public String getTreeName() {
        return treeName;
    }

    /**
     * Set the value of treeName
     *
     * @param treeName new value of treeName
     */
    public void setTreeName(String treeName) {
        this.treeName = treeName;
    }
}
