/*
 * Holds one taxonomic result node together with functional result values keyed by string. It only
 * has getters and setters, with no checks or copying, so both fields stay null until they are set.
 */
package de.telvatix.metrans.treevisualisation;

import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;

import java.util.HashMap;

public class TaxonomicFunctionalResults {
    
   
    private TaxonomicResultNode resultNode;
    private HashMap<String, Double> functionalResults;

    public TaxonomicResultNode getResultNode() {
        return resultNode;
    }

    public void setResultNode(TaxonomicResultNode resultNode) {
        this.resultNode = resultNode;
    }

    public HashMap<String, Double> getFunctionalResults() {
        return functionalResults;
    }

    public void setFunctionalResults(HashMap<String, Double> functionalResults) {
        this.functionalResults = functionalResults;
    }
    
        
    
    
}
