/*
 * Registers a protein ("aa") PFAM database with the lookup; its path comes from module preferences
 * on first use unless it has been set directly.
 */
package de.telvatix.metrans.pfam;

import org.sydevan.blastreferences.BlastableDatabase;
import org.openide.util.NbPreferences;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = BlastableDatabase.class)
public class PfamDatabase implements BlastableDatabase {

    public final static String name = "PFAM";
    private String databasePath;
    private String type;

    /**
     * Ignores its argument, so getName keeps returning PFAM.
     */
    public void setName(String name) {
    }

    public String getName() {
        return "PFAM";
    }

    public String getDatabasePath() {
        // The preference is read only while no path is cached; if the preference is missing, the
        // result stays null and the read repeats on the next call.
        if (databasePath == null) {
            databasePath = NbPreferences.forModule(PfamDatabase.class).get(PFAMdatabaseoptionsPanel.DATABASE, null);
        }
        return databasePath;
    }

    public void setDatabasePath(String database) {
        databasePath = database;
    }

    public String getDataType() {
        return "aa";
    }
}
