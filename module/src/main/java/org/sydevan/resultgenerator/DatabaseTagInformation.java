/*
 * Gives each distinct database tag a stable index in order of first appearance. The list serves
 * index-to-tag lookups and the hash serves tag-to-index lookups.
 */
package org.sydevan.resultgenerator;

import java.util.ArrayList;
import java.util.HashMap;

public class DatabaseTagInformation {

    public ArrayList<String> uniqueDatabaseTags   = new ArrayList<String>();
    public HashMap<String, Integer> tagSequenceLengths = new HashMap<String, Integer>();

    HashMap<String, Integer> uniqueDatabaseTagsHash = new HashMap<String, Integer>();

    public DatabaseTagInformation() {
        this.uniqueDatabaseTags = new ArrayList<String>();
        this.tagSequenceLengths = new HashMap<String, Integer>();

        this.uniqueDatabaseTagsHash = new HashMap<String, Integer>();
    }

    public String getDatabaseTag(int index) {
        return uniqueDatabaseTags.get(index);
    }

    /**
     * A known tag gets back its existing index, so duplicates share one slot. A new tag is
     * appended, so the third distinct tag gets index 2.
     */
    public int addDatabaseTag(String tag) {
        if (this.uniqueDatabaseTagsHash.containsKey(tag)) {
            return uniqueDatabaseTagsHash.get(tag);
        } else {
            this.uniqueDatabaseTags.add(tag);
            this.uniqueDatabaseTagsHash.put(tag, uniqueDatabaseTags.size()-1);
            return this.uniqueDatabaseTags.size()-1;
        }
    }

    /**
     * Drops only the tag-to-index hash, so no tag may be added after this call, while
     * getDatabaseTag keeps working.
     */
    public void cleanUp() {
        this.uniqueDatabaseTagsHash = null;
    }

}
