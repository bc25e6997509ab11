package org.sydevan.keggDatabase;

import org.openide.util.NbPreferences;
import org.openide.util.lookup.ServiceProvider;
import org.sydevan.blastreferences.BlastableDatabase;

/**
 * The KEGG amino-acid reference; its path is stored under its own preference key.
 */
@ServiceProvider(service = BlastableDatabase.class)
public class KeggAminoacidDatabase implements BlastableDatabase {

    public static final String DATABASE = "kegg_database";
    private String databasePath;

    public String getName() {
        return "KEGG";
    }

    /**
     * The name is fixed, so the argument is ignored.
     */
    public void setName(String name) {
    }

    public String getDatabasePath() {
        // Falls back to the stored preference while no path is cached. It stays null if none is
        // stored, and setting null forces a reread.
        if (databasePath == null) {
            databasePath = NbPreferences.forModule(KeggAminoacidDatabase.class).get(DATABASE, null);
        }
        return databasePath;
    }

    /**
     * Changes only this instance; the preference is not written.
     */
    public void setDatabasePath(String path) {
        databasePath = path;
    }

    public String getDataType() {
        return "aa";
    }
}
