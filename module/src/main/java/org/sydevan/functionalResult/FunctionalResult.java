/*
 * Declares the contract for one functional annotation result: naming, free-text descriptions and a
 * comment, absolute and normalized counts, sequence ids, tool and id fields, and a taxonomic
 * profile. Implementations must be Serializable and Comparable with each other.
 */
package org.sydevan.functionalResult;

import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * represents a functional annotation result
 *
 */
public interface FunctionalResult extends Serializable, Comparable<FunctionalResult> {

    public static final String RESULT_TYPE = "functional_result_type";

    public String getName();

    public ArrayList<String> getDescriptions();

    /**
     *
     * @return absolute count of the hit
     */
    public Double getCount();

    public Double getNormalizedCount();

    public String getDisplayName();

    public ArrayList<String> getSequenceIds();

    /**
     * Declared to throw Exception, so every caller must handle a failed addition.
     */
    public void addToSequenceIds(String sequenceId) throws Exception;

    public String getToolName();

    public int getMetatransid();
    
    public Integer getToolId();
    
    public Integer getId();
    
    public void setToolId(Integer toolId);
    
    public void setId(Integer id);
    
    public void setName(String name);
    
    public void setDisplayName(String displayName);
    
    public void addDescription(String description);
    
    public void setNormalizedCount(Double count);
    
    public void setCount(Double count);
    
    /**
     * Declared separately from setCount, so an implementation can accumulate counts.
     */
    public void addToCount(Double count);
    
    public void setToolName(String ToolName);
    
    public void addComment(String comment);
    
    public String getComment();

    public void addToTaxonomicProfile(TaxonomicResultNode node, Double value);

    public TaxonomicProfileResult getTaxonomicProfile();

    public void setTaxonomicProfileResult(TaxonomicProfileResult taxonomicProfileResult);

    /**
     * Takes a taxonomic level and returns String keys mapped to Double values; declared to throw
     * Exception, so callers must handle failure.
     */
    public HashMap<String, Double> getTaxaCountForLevel(Integer taxonomicLevel) throws Exception;
}
