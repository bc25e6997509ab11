package org.sydevan.taxonomy;

import java.util.ArrayList;

/**
 * One node of an LCA lineage, linked to its parent up to (not including) the root. The level
 * is 10 (no rank) until set.
 */
public class TaxonomicNode {

    private Integer id;
    private String name;
    private int level = 10;
    private TaxonomicNode parent;
    /**
     * The list is final and created with the node, so it is never null and every caller works on
     * this one instance.
     */
    private final ArrayList<Integer> childrenIds = new ArrayList<Integer>();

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public TaxonomicNode getParent() {
        return parent;
    }

    public void setParent(TaxonomicNode parent) {
        this.parent = parent;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this node's children.
     */
    public ArrayList<Integer> getChildrenIds() {
        return childrenIds;
    }
}
