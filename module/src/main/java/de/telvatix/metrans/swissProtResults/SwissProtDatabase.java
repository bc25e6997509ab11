/*
 * Describes the SwissProt database used for BLASTX searches, registered in the NetBeans lookup as
 * a BlastableDatabase. Its path is kept in the module preferences under the option panel's
 * DATABASE key, with the field as fallback.
 */
package de.telvatix.metrans.swissProtResults;

import org.sydevan.blastreferences.BlastableDatabase;
import org.openide.util.NbPreferences;
import org.openide.util.lookup.ServiceProvider;

/**
 * This class stores the current swissprot database that can be used to assign functional data.
 */
@ServiceProvider(service = BlastableDatabase.class)
public class SwissProtDatabase implements BlastableDatabase {
    
    private String name = "swissprot";
    private String databasePath = "/vol/biodb/asn1/swissprot";
    
    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getDatabasePath() {
        // The preference is read on every call, so a path saved earlier under this key wins over
        // the field's default, even in a new instance.
        return NbPreferences.forModule(SwissProtDatabase.class).get(SwissProtDatabaseOptionPanel.DATABASE, databasePath);
    }

    @Override
    public void setDatabasePath(String database) {
        databasePath = database; 
        // Storing the path in the preferences is what lets getDatabasePath and later instances see
        // it; Preferences.put rejects a null value.
        NbPreferences.forModule(SwissProtDatabase.class).put(SwissProtDatabaseOptionPanel.DATABASE, database);
    }

    @Override
    public String getDataType() {
        return "blastX";
    }
    
}
