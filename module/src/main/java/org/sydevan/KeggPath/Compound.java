/*
 * Immutable value object for one compound of a pathway map: an id, a name, a display label and x/y
 * coordinates, all set once in the constructor.
 */
package org.sydevan.KeggPath;

/**
 * A compound entry of a KEGG map (name "cpd:C…", display name from its graphics).
 */
public class Compound {

    private final Integer id;
    private final String name;
    private final String display_name;
    private final Integer xcoordinate;
    private final Integer ycoordinate;

    public Compound(Integer id, String name, String display_name, Integer xcoordinate, Integer ycoordinate) {
        this.id = id;
        this.name = name;
        this.display_name = display_name;
        this.xcoordinate = xcoordinate;
        this.ycoordinate = ycoordinate;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public Integer getXcoordinate() {
        return xcoordinate;
    }

    /**
     * Note the capital C, which differs from getXcoordinate.
     */
    public Integer getYCoordinate() {
        return ycoordinate;
    }
}
