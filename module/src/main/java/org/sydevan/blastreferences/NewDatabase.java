/*
 * A plain, mutable BlastableDatabase whose name, path and data type all start as null until the
 * caller sets them. setType is not part of the interface and is the only way to fill getDataType.
 */
package org.sydevan.blastreferences;

/**
 * A database the user builds or names in the BLAST wizard.
 */
public class NewDatabase implements BlastableDatabase {

    private String name;
    private String databasePath;
    private String type;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDatabasePath() {
        return databasePath;
    }

    @Override
    public void setDatabasePath(String path) {
        this.databasePath = path;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getDataType() {
        return type;
    }
}
