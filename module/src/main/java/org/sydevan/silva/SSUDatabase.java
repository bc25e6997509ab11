package org.sydevan.silva;

import org.sydevan.blastreferences.BlastableDatabase;
import org.openide.util.NbPreferences;

/**
 * SSU reference database, twin of LSUDatabase. Its path is kept under "ssu", the key the rRNA
 * filter reads.
 */
public class SSUDatabase implements BlastableDatabase {

    private String name = "SSU - small subunit rRNA";
    /**
     * With nothing stored the default is null, so getDatabasePath can return null.
     */
    private String path = NbPreferences.forModule(SSUDatabase.class).get("ssu", null);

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
        // The field is set before the preference is saved. Preferences.put rejects null, so a null
        // path cannot be stored.
        NbPreferences.forModule(SSUDatabase.class).put("ssu", database);
    }

    public String getDataType() {
        return "DNA";
    }
}
