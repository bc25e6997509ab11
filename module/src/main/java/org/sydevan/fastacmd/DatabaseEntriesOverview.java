package org.sydevan.fastacmd;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps two maps keyed by the same database tag, one for the description and one for the sequence
 * length.
 */
public class DatabaseEntriesOverview {
    private HashMap<String,String> databaseTagToDescription = new HashMap<String, String>();
    private HashMap<String,Integer> databaseTagToLength = new HashMap<String, Integer>();

    /**
     * Adds all entries from the given DatabaseEntriesOverview to this object.
     * @param deo the overview whose entries are copied into this one
     */
    public void addToAllEntries(DatabaseEntriesOverview deo) {
        // If a tag is already present, the copied entry overwrites this object's description and
        // length.
        for (Map.Entry<String, String> entry : deo.getDatabaseTagToDescription().entrySet()) {
            this.databaseTagToDescription.put(entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, Integer> entry : deo.getDatabaseTagToLength().entrySet()) {
            this.databaseTagToLength.put(entry.getKey(), entry.getValue());
        }
    }

    public HashMap<String, String> getDatabaseTagToDescription() {
        return databaseTagToDescription;
    }

    /**
     * The map is stored as given, so later changes to it are shared with the caller.
     */
    public void setDatabaseTagToDescription(HashMap<String, String> databaseTagToDescription) {
        this.databaseTagToDescription = databaseTagToDescription;
    }

    public HashMap<String, Integer> getDatabaseTagToLength() {
        return databaseTagToLength;
    }

    public void setDatabaseTagToLength(HashMap<String, Integer> databaseTagToLength) {
        this.databaseTagToLength = databaseTagToLength;
    }

    public void addToEntries(String tag, String description, Integer length) {
        // Only the description map is checked for null, so a null length map set through the
        // setter still fails on put.
        if(databaseTagToDescription == null)
        {
            databaseTagToDescription = new HashMap<String,String>();
            databaseTagToLength = new HashMap<String,Integer>();
        }
        databaseTagToDescription.put(tag, description);
        databaseTagToLength.put(tag, length);
        
    }

    


}
