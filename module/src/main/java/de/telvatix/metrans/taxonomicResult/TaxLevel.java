/*
 * Pairs a rank's display name with its numeric level code, and maps codes back to names. Codes 0
 * to 6 index the NAMES array directly; -1 and every other code map to fixed texts.
 */
package de.telvatix.metrans.taxonomicResult;

/**
 * A taxonomic rank: its display name and its level code (0 superkingdom to 6 species, -1 root,
 * 10 no rank).
 */
public class TaxLevel {

    public static final int ROOT_LEVEL = -1;
    public static final int SUPERKINGDOM_LEVEL = 0;
    public static final int PHYLUM_LEVEL = 1;
    public static final int CLASS_LEVEL = 2;
    public static final int ORDER_LEVEL = 3;
    public static final int FAMILY_LEVEL = 4;
    public static final int GENUS_LEVEL = 5;
    public static final int SPECIES_LEVEL = 6;
    public static final int NO_RANK_LEVEL = 10;
    public static final String SUPERKINGDOM_NAME = "Superkingdom";
    public static final String PHYLUM_NAME = "Phylum";
    public static final String CLASS_NAME = "Class";
    public static final String ORDER_NAME = "Order";
    public static final String FAMILY_NAME = "Family";
    public static final String GENUS_NAME = "Genus";
    public static final String SPECIES_NAME = "Species";
    /**
     * Order must follow the level codes 0 to 6, because getTaxLevelName reads NAMES[level].
     */
    private static final String[] NAMES = {SUPERKINGDOM_NAME, PHYLUM_NAME, CLASS_NAME, ORDER_NAME,
        FAMILY_NAME, GENUS_NAME, SPECIES_NAME};
    private final String name;
    private final int level;

    /**
     * Nothing checks that the name matches the level code.
     */
    public TaxLevel(String name, int level) {
        this.name = name;
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    /**
     * The name of a level code; never null, as it fills a NOT NULL column.
     */
    public static String getTaxLevelName(int level) {
        // Examples: 2 gives "Class", -1 gives "root", and 7 or 10 gives "no rank".
        if (level >= SUPERKINGDOM_LEVEL && level <= SPECIES_LEVEL) {
            return NAMES[level];
        }
        return level == ROOT_LEVEL ? "root" : "no rank";
    }

    @Override
    public String toString() {
        // Shows only the name, so two levels with the same name look alike in a list.
        return name;
    }
}
