package org.sydevan.blastreferences;

public class BlastableDatabaseFactory {

    /**
     * Returns null for every input, so callers must handle a null database.
     */
    public static BlastableDatabase createNewDatabase(String fastaFileURL, String blastType){
        return null;
    }

}
