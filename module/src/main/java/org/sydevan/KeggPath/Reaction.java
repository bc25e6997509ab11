package org.sydevan.KeggPath;

import java.util.ArrayList;

/**
 * A reaction of a KEGG map: its substrates, products and the enzymes that name it.
 */
public class Reaction {

    private final String name;
    private final ArrayList<Compound> substrateList = new ArrayList<>();
    private final ArrayList<Compound> productList = new ArrayList<>();
    private final ArrayList<Enzyme> enzymes = new ArrayList<>();

    public Reaction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * This list and the two below start empty and are returned live, so a reaction is built by
     * adding to them.
     */
    public ArrayList<Compound> getSubstrateList() {
        return substrateList;
    }

    public ArrayList<Compound> getProductList() {
        return productList;
    }

    public ArrayList<Enzyme> getEnzymes() {
        return enzymes;
    }
}
