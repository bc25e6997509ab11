/*
 * A mutable node of a taxonomic result tree that holds a name, a level, a count, an optional
 * parent link, child nodes and several lazily created collections of ids and per-metatranscriptome
 * values. setParentNode copies the parent's name, level and, when present, id into this node, so
 * equality can be judged from those copies without the parent object. addToChildNodes relies on
 * that equality to skip duplicate children. compareTo orders nodes by count, with larger counts
 * first.
 */
package de.telvatix.metrans.taxonomicResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class TaxonomicResultNode implements Comparable<TaxonomicResultNode> {

    private int level;
    private String name, parentName;
    private Integer parent_id, id, toolId;
    /**
     * The object link to the parent, kept apart from the copied parentName, parentLevel and
     * parent_id fields, which setParentNode fills from it.
     */
    private TaxonomicResultNode parentNode;
    private Double count;
    private HashMap<String, Double> additionalInformation; // Id, cpm  or rpkm value
    private ArrayList<TaxonomicResultNode> childNodes;
    private ArrayList<String> sequenceIds;
    private HashMap<String, Integer> metatranscriptomeIds;
    private boolean alreadyInDb;
    private ArrayList<Integer> functionalResultIds;
    /**
     * Counts summed per metatranscriptome name, filled only through
     * addToMetatranscriptNameToCount.
     */
    private HashMap<String, Double> metatranscriptNameToCount;
    private String rank_name;
    private int parentLevel;
    private Double param1, param2, param3;
    private ArrayList<Integer> childrenIds;

    /**
     * Only childNodes and additionalInformation start empty, and count starts at 0.0 so compareTo
     * works before setCount is called; the other collections stay null until their add methods
     * run, so their getters can return null.
     */
    public TaxonomicResultNode(String name, int level) {
        this.name = name;
        this.level = level;
        this.childNodes = new ArrayList<TaxonomicResultNode>();
        this.count = 0.0;
        this.additionalInformation = new HashMap<String, Double>();
    }

    public Double getCount() {
        return count;
    }

    public void setCount(Double count) {
        this.count = count;
    }
    public String getRank_name() {
        return rank_name;
    }

    public void setRank_name(String rank_name) {
        this.rank_name = rank_name;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public int getParentLevel() {
        return parentLevel;
    }

    public void setParentLevel(int parentLevel) {
        this.parentLevel = parentLevel;
    }

    public Double getParam1() {
        return param1;
    }

    public void setParam1(Double param1) {
        this.param1 = param1;
    }

    public Double getParam2() {
        return param2;
    }

    public void setParam2(Double param2) {
        this.param2 = param2;
    }

    public Double getParam3() {
        return param3;
    }

    public void setParam3(Double param3) {
        this.param3 = param3;
    }
    
    public ArrayList<Integer> getChildrenIds() {
        return childrenIds;
    }

    public void setChildrenIds(ArrayList<Integer> childrenIds) {
        this.childrenIds = childrenIds;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getParent_id() {
        return parent_id;
    }

    public void setParent_id(Integer parent_id) {
        this.parent_id = parent_id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int rank_number) {
        this.level = rank_number;
    }

    public TaxonomicResultNode getParentNode() {
        return parentNode;
    }

    public void setParentNode(TaxonomicResultNode parentNode) {
        this.parentNode = parentNode;
        // Passing null clears only the link; the copied parentName, parentLevel and parent_id keep
        // their earlier values.
        if (parentNode != null) {
            this.parentLevel = parentNode.getLevel();
            this.parentName = parentNode.getName();
            // A parent without an id leaves any parent_id set earlier in place.
            if (parentNode.getId() != null) {
                this.parent_id = parentNode.getId();
            }
        }
    }

    /**
     *
     * @param node
     * @return true if names of nodes are the same and their level and parent level
     */
    public boolean equals(TaxonomicResultNode node) {
        // This method takes a TaxonomicResultNode, so it overloads rather than overrides
        // Object.equals, and List.contains or hash-based collections do not call it. Name and
        // level must match first. For two nodes "X" at level 7 whose parentName values are "Y" and
        // null and whose parent_id values are both null, the first two branches fail, and the
        // third returns true because Objects.equals treats two nulls as equal.
        if (node.getName().equals(this.name) && node.getLevel() == this.level) {
            if (node.getParentName() == null && this.parentName == null) {
                return true;
            } else if (node.getParentName() != null && node.getParentName().equals(this.parentName) && node.getParentLevel() == this.parentLevel) {
                return true;
            } else if (Objects.equals(node.getParent_id(), this.parent_id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int compareTo(TaxonomicResultNode o) {
        // The count is compared with Double.equals for the tie, so a node with count 5.0 against
        // one with 2.0 returns -1 and sorts ahead of it.
        if (this.count.equals(o.getCount())) {
            return 0;
        } else if (this.count > o.getCount()) {
            return -1;
        } else {
            return 1;
        }
    }

    public HashMap<String, Double> getAdditionalInformation() {
        return additionalInformation;
    }

    public void setAdditionalInformation(HashMap<String, Double> additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    public ArrayList<TaxonomicResultNode> getChildNodes() {
        return childNodes;
    }

    public void setChildNodes(ArrayList<TaxonomicResultNode> childNodes) {
        this.childNodes = childNodes;
    }

    public void addToChildNodes(TaxonomicResultNode newChildNode) {
        if (this.childNodes == null) {
            this.childNodes = new ArrayList<TaxonomicResultNode>();
        }
        boolean doNotAdd = false;
        // The loop stops at the first child that equals the new one. Otherwise it also refuses the
        // new node if any existing child equals this node or the new node is named "root". With an
        // empty list the loop does not run, so even a "root" node is added.
        for (TaxonomicResultNode childNode : this.childNodes) {
            if (childNode.equals(newChildNode)) {
                doNotAdd = true;
                break;
            } else if (childNode.equals(this) || newChildNode.getName().equals("root")) {
                doNotAdd = true;
            }
        }
        if (!doNotAdd) {
            this.childNodes.add(newChildNode);
        }
    }

    public ArrayList<String> getSequenceIds() {
        return sequenceIds;
    }

    public void setSequenceIds(ArrayList<String> sequenceIds) {
        this.sequenceIds = sequenceIds;
    }

    public void addToSequenceIds(String sequenceId) {
        if (this.sequenceIds == null) {
            this.sequenceIds = new ArrayList<String>();
        }
        // Duplicates are kept, and ids are stored in the order they are added.
        this.sequenceIds.add(sequenceId);
    }

    public boolean isAlreadyInDb() {
        return alreadyInDb;
    }

    public void setAlreadyInDb(boolean alreadyInDb) {
        this.alreadyInDb = alreadyInDb;
    }

    public HashMap<String, Integer> getMetatranscriptomeIds() {
        return metatranscriptomeIds;
    }

    /**
     * The method declares Exception even though its body throws nothing checked, so callers must
     * still catch or pass it on.
     */
    public void addToMetatranscriptomeIds(String metatranscriptome, Integer taxId) throws Exception {
        if (this.metatranscriptomeIds == null) {
            this.metatranscriptomeIds = new HashMap<String, Integer>();
        }
        // A second call with the same metatranscriptome replaces the earlier id.
        this.metatranscriptomeIds.put(metatranscriptome, taxId);
    }

    public ArrayList<Integer> getFunctionalResultIds() {
        return functionalResultIds;
    }

    public void addToFunctionalResultIds(Integer functionalResultId) {
        if (this.functionalResultIds == null) {
            this.functionalResultIds = new ArrayList<Integer>();
        }
        this.functionalResultIds.add(functionalResultId);
    }

    public HashMap<String, Double> getMetatranscriptNameToCount() {
        return metatranscriptNameToCount;
    }

    public void addToMetatranscriptNameToCount(String metatranscriptome, Double count) {
        if (metatranscriptNameToCount == null) {
            this.metatranscriptNameToCount = new HashMap<String, Double>();
        }
        // Counts for the same name are summed, so adding 3.0 and then 2.5 for "S1" stores 5.5.
        if (this.metatranscriptNameToCount.containsKey(metatranscriptome)) {
            this.metatranscriptNameToCount.put(metatranscriptome, this.metatranscriptNameToCount.get(metatranscriptome) + count);
        } else {
            this.metatranscriptNameToCount.put(metatranscriptome, count);
        }
    }

    public Integer getToolId() {
        return toolId;
    }

    public void setToolId(Integer toolId) {
        this.toolId = toolId;
    }

}
