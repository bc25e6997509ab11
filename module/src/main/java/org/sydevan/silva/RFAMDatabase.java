/*
 * Holds the RFAM reference name and path for BLAST in memory only; the path stays null until
 * setDatabasePath is called.
 */
package org.sydevan.silva;

import org.sydevan.blastreferences.BlastableDatabase;

public class RFAMDatabase implements BlastableDatabase {

    private String name = "rfam";
    private String databasePath;
    public static String DATABASEKEY = "rfam";

    public String getDatabasePath() {
        return databasePath;
    }

    public void setDatabasePath(String datbasePath) {
        this.databasePath = datbasePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDataType() {
        return "blastN";
    }
}
