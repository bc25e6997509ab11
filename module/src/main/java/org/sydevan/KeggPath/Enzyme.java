package org.sydevan.KeggPath;

import java.util.ArrayList;

/**
 * An enzyme or ortholog entry of a KEGG map; the EC number ("EC:x.x.x.x") may be null, the KO
 * numbers are "Knnnnn".
 */
public class Enzyme {

    private final Integer map_id;
    private final String name;
    private final String ecNumber;
    /**
     * Starts empty; the constructor never fills it.
     */
    private final ArrayList<String> ko_numbers = new ArrayList<>();
    private final Integer xcoordinate;
    private final Integer ycoordinate;

    public Enzyme(Integer map_id, String name, String ecNumber, Integer xcoordinate, Integer ycoordinate) {
        this.map_id = map_id;
        this.name = name;
        this.ecNumber = ecNumber;
        this.xcoordinate = xcoordinate;
        this.ycoordinate = ycoordinate;
    }

    public Integer getMap_id() {
        return map_id;
    }

    public String getName() {
        return name;
    }

    public String getECNumber() {
        return ecNumber;
    }

    /**
     * The list itself is returned, not a copy, so callers add KO numbers through it and every
     * holder sees them.
     */
    public ArrayList<String> getKo_numbers() {
        return ko_numbers;
    }

    public Integer getXcoordinate() {
        return xcoordinate;
    }

    public Integer getYCoordinate() {
        return ycoordinate;
    }
}
