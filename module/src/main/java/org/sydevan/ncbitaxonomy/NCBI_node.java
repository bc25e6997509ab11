package org.sydevan.ncbitaxonomy;

/**
 * One row of the NCBI taxonomy: taxid, parent taxid, level code and scientific name.
 */
public class NCBI_node {

    private final int id;
    private final Integer parent_id;
    private final int level;
    private String name;

    public NCBI_node(Integer id, Integer parentId, int level) {
        // Unboxes id, so a null id throws NullPointerException here. parent_id stays boxed and may
        // be null.
        this.id = id;
        this.parent_id = parentId;
        this.level = level;
    }

    /**
     * A primitive, as LCA compares ids with !=.
     */
    public int getId() {
        return id;
    }

    public Integer getParent_id() {
        return parent_id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    /**
     * Same effect as setName.
     */
    public void set_name(String name) {
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
