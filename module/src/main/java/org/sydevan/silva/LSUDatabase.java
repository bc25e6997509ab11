/*
 * Describes the LSU rRNA reference for BLAST. Its path comes from the "lsu" module preference,
 * with a fixed fallback, and setDatabasePath writes back to that same preference.
 */
package org.sydevan.silva;

import org.sydevan.blastreferences.BlastableDatabase;
import org.openide.util.NbPreferences;

public class LSUDatabase implements BlastableDatabase {

    private String name = "LSU - large subunit rRNA";
    /**
     * Read once when the instance is built; preference changes made later elsewhere do not reach
     * this field.
     */
    private String path = NbPreferences.forModule(LSUDatabase.class).get("lsu", "/vol/biodb/RDP/current/rdp");

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDatabasePath() {
        return path;
    }

    public void setDatabasePath(String database) {
        path = database;
        NbPreferences.forModule(LSUDatabase.class).put("lsu", database);
    }

    public String getDataType() {
        return "DNA";
    }
}
