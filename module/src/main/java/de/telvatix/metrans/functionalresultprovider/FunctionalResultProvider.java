package de.telvatix.metrans.functionalresultprovider;

import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.sydevan.functionalResult.FunctionalResult;
import org.openide.util.Exceptions;

/**
 * An instance of this class represents an functional result.
 */
public class FunctionalResultProvider implements FunctionalResult {

    /**
     * Evalue
     */
    public final String PARAM_1 = "evalue";
    /**
     * Name of result.
     */
    private String name;
    /**
     * More descriptions for this result.
     */
    private ArrayList<String> descriptions;
    /**
     * Counts assigned to this result.
     */
    private Double count;
    /**
     * Properties for this result.
     */
    private HashMap<String, Object> attributes;
    /**
     * Comment associated with this result.
     */
    private String comment;
    /**
     * Display name for this result.
     */
    private String displayName;
    /**
     * Tool name for this result.
     */
    private String tool_name;
    /**
     * Database's metatrans_id.
     */
    private int metatrans_id;
    /**
     * Normalized counts for the functional result.
     */
    private Double normalizedCount;
    /**
     * Stores the taxonomy assignment for this result.
     */
    private TaxonomicProfileResult taxonomicProfile;
    /**
     * Name for the taxonomicProfile property.
     */
    public static final String PROP_TAXONOMICPROFILE = "taxonomicProfile";
    private Integer toolId;
    private Integer id;
    /**
     * Parameter storage.
     */
    private Double thirdOption;
    /**
     * Stores the sequence ids that are assigned to this result.
     */
    private ArrayList<String> sequenceIds;

    public FunctionalResultProvider() {
    }

    /**
     * Returns the name of the result.
     *
     * @return name of the result
     */
    public String getName() {
        return this.name;
    }

    /**
     * Get descriptions for this result.
     *
     * @return descriptions for this result
     */
    public ArrayList<String> getDescriptions() {
        return this.descriptions;
    }

    /**
     * Get counts assigned to this result.
     *
     * @return counts assigned to this result
     */
    @Override
    public Double getCount() {
        return this.count;
    }

    /**
     * Get name of the tool result came from.
     *
     * @return tool name
     */
    public String getToolName() {
        return this.tool_name;
    }

    /**
     * gets the metatrans id.
     *
     * @return the metatrans id
     */
    public int getMetatransid() {
        return metatrans_id;
    }

    /**
     * Sets the name of the functional result.
     *
     * @param name name of functional result.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the display name for functional result.
     *
     * @param name display name for functional result.
     */
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    /**
     * Adds a description for the functional result.
     *
     * @param description
     */
    public void addDescription(String description) {
        // The list is created lazily, so getDescriptions returns null until the first description
        // is added.
        if (this.descriptions == null) {
            this.descriptions = new ArrayList<>();
        }
        this.descriptions.add(description);
    }

    /**
     * Sets the normalized count for the functional result.
     *
     * @param normalizedCount normalized count
     */
    public void setNormalizedCount(Double normalizedCount) {
        this.normalizedCount = normalizedCount;
    }

    /**
     * Sets the tool name result.
     *
     * @param toolName
     */
    public void setToolName(String toolName) {
        this.tool_name = toolName;
    }

    /**
     * Gets the display name for functional result.
     *
     * @return display name for functional result.
     */
    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * Add comment to a result.
     *
     * @param comment
     */
    public void addComment(String comment) {
        this.comment = comment;
    }

    /**
     * Gets the comment for this result.
     *
     * @return comment for this result
     */
    public String getComment() {
        return this.comment;
    }

    /**
     * gets the assigned taxa counts for a particular level.
     *
     * @param level level to extract counts.
     * @return hashmap with keys as taxonomic names and counts as values.
     * @throws java.lang.Exception
     */
    public HashMap<String, Double> getTaxaCountForLevel(Integer level) throws Exception {
        // Without a profile an empty map comes back rather than null.
        if (this.taxonomicProfile == null) {
            return new HashMap<>();
        }
        HashMap<TaxonomicResultNode, Double> profile = this.taxonomicProfile.getProfile();
        HashMap<String, Double> taxonomicCountOneLevel = new HashMap<>();
        for (Map.Entry<TaxonomicResultNode, Double> entry : profile.entrySet()) {
            TaxonomicResultNode taxonomicResultNode = entry.getKey();
            Double countHere = entry.getValue();
            // Integer values are compared with ==, so this matches only when getLevel returns a
            // primitive or both Integers are the same cached instance.
            if (taxonomicResultNode.getLevel() == level) {
                // If two nodes on the same level share a name, the later entry in map iteration
                // order overwrites the earlier count.
                taxonomicCountOneLevel.put(taxonomicResultNode.getName(), countHere);
            }
        }
        return taxonomicCountOneLevel;
    }

    /**
     * Gets the taxonomic profile for this result.
     *
     * @return taxonomic profile for this result
     */
    public TaxonomicProfileResult getTaxonomicProfile() {
        return this.taxonomicProfile;
    }

    /**
     * Sets the value of taxonomic profile for this result.
     *
     * @param taxonomicProfile the value of taxonomic profiel result
     */
    public void setTaxonomicProfile(TaxonomicProfileResult taxonomicProfile) {
        // The old value is kept so listeners receive both values; PropertyChangeSupport fires
        // nothing when old and new are equal.
        TaxonomicProfileResult oldTaxonomicProfile = this.taxonomicProfile;
        this.taxonomicProfile = taxonomicProfile;
        propertyChangeSupport.firePropertyChange(PROP_TAXONOMICPROFILE, oldTaxonomicProfile, taxonomicProfile);
    }

    /**
     * Declared after the methods that use it but set during construction, so it exists before any
     * listener call; transient keeps it out of serialized state.
     */
    private transient final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Adds a property change listener.
     *
     * @param listener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Removes a property change listener.
     *
     * @param listener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Adds a node to taxonomic profile.
     *
     * @param node node for which tax profile need to be added
     * @param count count associated with the node
     */
    public void addToTaxonomicProfile(TaxonomicResultNode node, Double count) {
        // A failure while adding is only logged, so the profile may be left half updated without
        // the caller knowing.
        try {
            if (this.taxonomicProfile == null) {
                this.taxonomicProfile = new TaxonomicProfileResult();
            }
            this.taxonomicProfile.addToTaxonomicProfile(node, count);
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Sets the taxonomic profile result.
     * @param profile 
     */
    public void setTaxonomicProfileResult(TaxonomicProfileResult profile) {
        // Unlike setTaxonomicProfile, this replaces the profile without notifying listeners.
        this.taxonomicProfile = profile;
    }

    /**
     * gets the normalized counts of the functional result.
     *
     * @return normalized count
     */
    @Override
    public Double getNormalizedCount() {
        return this.normalizedCount;
    }

    /**
     * Sets the count and initializes the normalized count with the same value.
     *
     * @param count
     */
    public void setCount(Double count) {
        this.count = count;
        // The normalized count starts equal to the raw count until setNormalizedCount replaces it.
        this.normalizedCount = count;
    }

    /**
     * updates the counts for this project again.
     *
     * @param countToAdd
     */
    public void addToCount(Double countToAdd) {
        // Sums the old and the new value, e.g. 4.0 then 2.0 gives 6.0; it throws a
        // NullPointerException while count is still null.
        count = count + countToAdd;
    }

    /**
     * Compares this functional result with another functional result so that
     * results with more counts come first. If counts cannot be compared, the
     * normalized counts are used instead. If neither can be compared, this
     * result is ordered first.
     *
     * @param other
     * @return
     */
    @Override
    public int compareTo(FunctionalResult other) {
        // Unboxing a null count throws NullPointerException, which is used here as the signal to
        // fall back to normalized counts.
        try {
            // Higher counts sort first, e.g. this=5.0 and other=8.0 gives 1, so other comes first.
            if (other.getCount() > this.getCount()) {
                return 1;
            } else if (other.getCount() < this.getCount()) {
                return -1;
            } else {
                return 0;
            }
        } catch (NullPointerException ex) {
            // counts are missing, fall back to normalized counts
            try {
                // This is reached only when a count is null, and the whole comparison switches to
                // normalized counts even if one side has both values.
                if (other.getNormalizedCount() > this.getNormalizedCount()) {
                    return 1;
                } else if (other.getNormalizedCount() < this.getNormalizedCount()) {
                    return -1;
                } else {
                    return 0;
                }
            } catch (NullPointerException ex1) {
                // normalized counts are missing as well
                return -1; 
            }
        }
    }

    /**
     * gets the tool id for this result.
     * 
     * @return 
     */
    public Integer getToolId() {
        return toolId;
    }

    /**
     * sets the tool id for this result.
     * @param toolId 
     */
    public void setToolId(Integer toolId) {
        this.toolId = toolId;
    }

    /**
     * gets the result's id.
     * 
     * @return 
     */
    public Integer getId() {
        return this.id;
    }

    /**
     * sets the result id.
     * @param id 
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * gets the sequenceids assigned to this result.
     * @return 
     */
    public ArrayList<String> getSequenceIds() {
        return sequenceIds;
    }

    /**
     * add sequence id which is assigned to this result.
     * 
     * @param sequenceId
     * @throws Exception 
     */
    public void addToSequenceIds(String sequenceId) throws Exception {
        if (sequenceIds == null) {
            sequenceIds = new ArrayList<>();
        }
        boolean addSequence = true;
        // This is a linear scan for duplicates, so adding n ids costs O(n²); an id that is already
        // present is skipped.
        for (String string : sequenceIds) {
            if (string.equals(sequenceId)) {
                addSequence = false;
                break;
            }
        }
        if (addSequence) {
            sequenceIds.add(sequenceId);
        }
    }
}
