package org.sydevan.blastreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Maps the hit tags of a reference database to NCBI taxon ids.
 */
public interface TaxIdMapper {

    /**
     * Keyed by tag, unlike getTaxIDs, which returns a plain list of ids.
     */
    public HashMap<String, Integer> getTaxIdsWithName(ArrayList<String> tags) throws Exception;

    /**
     * The database whose tags this maps; matched against a result type.
     */
    public String getDatabase();

    public ArrayList<Integer> getTaxIDs(ArrayList<String> tags) throws Exception;
}
