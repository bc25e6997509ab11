package org.sydevan.blastreferences;

import java.io.File;
import java.io.IOException;
import org.openide.util.Exceptions;

public class BlastableDatabaseFactory {

    /**
     * Returns null for every input, so callers must handle a null database.
     */
    public static BlastableDatabase createNewDatabase(String fastaFileURL, String blastType){
        return null;
    }

    /**
     * Builds a BLAST database from a FASTA file with makeblastdb; type is "blastN" or "blastX".
     * The database has a null path when it could not be built.
     */
    public BlastableDatabase createNewDatabase(String fastaPath, String type, String name, File savingDir) {
        NewDatabase db = (NewDatabase) createFakeDatabase(null, type, name);
        try {
            MakeblastDB makeblastdb = new MakeblastDB(new File(fastaPath), type.equalsIgnoreCase("blastN") ? MakeblastDB.DNA : MakeblastDB.AMINO_ACIDS, name, savingDir);
            makeblastdb.run();
            db.setDatabasePath(makeblastdb.getDatbasePath());
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return db;
    }

    /**
     * Wraps an already formatted BLAST database.
     */
    public BlastableDatabase createFakeDatabase(String databasePath, String type, String name) {
        NewDatabase db = new NewDatabase();
        db.setName(name);
        db.setType(type);
        db.setDatabasePath(databasePath);
        return db;
    }
}
