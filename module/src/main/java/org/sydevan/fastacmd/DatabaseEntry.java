package org.sydevan.fastacmd;

/**
 * Describes one database record by its tag, its description and its sequence length.
 */
public class DatabaseEntry {
    private String databaseTag;
    private String databaseDescription;
    /**
     * Defaults to zero when the no-argument constructor is used.
     */
    private int sequenceLength;

    public DatabaseEntry() {
    }

    public DatabaseEntry(String tag, String description, int sequenceLength) {
        this.databaseTag = tag;
        this.databaseDescription = description;
        this.sequenceLength = sequenceLength;
    }

    public String getDatabaseTag() {
        return databaseTag;
    }

    public void setDatabaseTag(String databaseTag) {
        this.databaseTag = databaseTag;
    }

    public String getDatabaseDescription() {
        return databaseDescription;
    }

    public void setDatabaseDescription(String databaseDescription) {
        this.databaseDescription = databaseDescription;
    }

    public int getSequenceLength() {
        return sequenceLength;
    }

    public void setSequenceLength(int sequenceLength) {
        this.sequenceLength = sequenceLength;
    }


    
}
