/*
 * Holds one pathway's id, name and map position, all fixed at construction, plus four collections
 * that start empty. Callers fill these collections through the getters, which return the live
 * lists and map themselves. linked_pathways keys each compound to the pathway that is reached
 * through it.
 */
package org.sydevan.KeggPath;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A KEGG pathway map (KGML &lt;pathway&gt;, or a map entry linked from it): its compounds, enzymes
 * and reactions, and the maps linked through a compound.
 */
public class Pathway {

    private final Integer id;
    private final String name;
    private final Integer xcoordinate;
    private final Integer ycoordinate;
    private final ArrayList<Compound> compounds = new ArrayList<>();
    private final ArrayList<Enzyme> enzymes = new ArrayList<>();
    private final ArrayList<Reaction> reactions = new ArrayList<>();
    /**
     * Holds one pathway per compound, so putting a second pathway for an equal compound replaces
     * the first.
     */
    private final HashMap<Compound, Pathway> linked_pathways = new HashMap<>();

    public Pathway(Integer id, String name, Integer xcoordinate, Integer ycoordinate) {
        this.id = id;
        this.name = name;
        this.xcoordinate = xcoordinate;
        this.ycoordinate = ycoordinate;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getXcoordinate() {
        return xcoordinate;
    }

    public Integer getYCoordinate() {
        return ycoordinate;
    }

    public ArrayList<Compound> getCompounds() {
        return compounds;
    }

    public ArrayList<Enzyme> getEnzymes() {
        return enzymes;
    }

    public ArrayList<Reaction> getReactions() {
        return reactions;
    }

    public HashMap<Compound, Pathway> getLinked_pathways() {
        return linked_pathways;
    }
}
