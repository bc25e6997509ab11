/*
 * Declares a generator whose one method takes per-read results, database entries and a database
 * type name, and throws UnsupportedOperationException on every call.
 */
package org.sydevan.resultgenerator;

import java.util.ArrayList;

import org.sydevan.fastacmd.DatabaseEntry;

public class TaxonomicInformationGenerator {
    /**
     * databaseType must be non-null, because toLowerCase is called on it first; null gives
     * NullPointerException instead.
     */
    public ArrayList<ResultInformationOneRead> generateTaxonomicInformation(ArrayList<ResultInformationOneRead> ore, DatabaseEntry[] entries, String databaseType){
        if( databaseType.toLowerCase().contains("kegg")){
            
        }

        throw new UnsupportedOperationException("Not supported yet.");
    }
}
