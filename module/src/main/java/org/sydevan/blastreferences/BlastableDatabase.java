package org.sydevan.blastreferences;

/**
 * A named reference database; its path is the formatted database given to blastn/blastx -db and
 * fastacmd -d.
 */
public interface BlastableDatabase {

    public String getName();

    public void setName(String name);

    public String getDatabasePath();

    public void setDatabasePath(String path);

    /**
     * Returns the data type; this interface declares no setter for it.
     */
    public String getDataType();
}
