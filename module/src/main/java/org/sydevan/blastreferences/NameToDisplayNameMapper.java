package org.sydevan.blastreferences;

/**
 * Maps a database tag to a functional id, and a functional id to its display text.
 */
public interface NameToDisplayNameMapper {

    public String getResultType();

    public String getNameForDatabaseTag(String tag);

    /**
     * Returns the display text for a name from getNameForDatabaseTag.
     */
    public String getDisplayNameForName(String name);
}
