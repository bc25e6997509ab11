/*
 * Registers the eggNOG protein sequence file as a blastX reference database. Its path is kept in
 * module preferences under DATABASEKEY, and a fixed default path is used when nothing is stored.
 */
package de.telvatix.metrans.COGKOG;

import org.sydevan.blastreferences.BlastableDatabase;
import org.openide.util.NbPreferences;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = BlastableDatabase.class)
public class EggNOGDatabase implements BlastableDatabase {

    private String name;
    private String databasePath = "/vol/biodb/eggNOG/3.0/protein.sequences.v3.fa";
    public static String DATABASEKEY = "eggnog.database";

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return "COG/eggNOG";
    }

    /**
     * Reads the preference on every call, so a path stored by the options panel takes effect on
     * the next call without a restart.
     */
    public String getDatabasePath() {

        return NbPreferences.forModule(EggNOGDatabase.class).get(DATABASEKEY, databasePath);
    }

    public void setDatabasePath(String database) {
        NbPreferences.forModule(EggNOGDatabase.class).put(DATABASEKEY, database);
        databasePath = database;
    }

    public String getDataType() {
        return "blastX";
    }
}
