/*
 * Represents one cluster: a seed name and sequence, plus an ordered list of member sequences. Each
 * member is stored as a ClusterSequenceProvider that describes its deletions, insertions and
 * mismatches as parallel arrays. Members come either from ready-made arrays or from position-keyed
 * maps that are sorted into arrays. Tags accumulate in a list created on the first tag.
 */
package org.sydevan.sequenceclusterprovider;

import de.telvatix.metrans.sequenceclusterer.Cluster;
import de.telvatix.metrans.sequenceclusterer.ClusterSequence;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * @description Providing implementation for the Cluster interface
 */
public class ClusterProvider implements Cluster {

    /**
     * Filled only by the two add methods. getClusterSequences returns this live list, so changes
     * made by a caller show up in getSequenceCount.
     */
    private ArrayList<ClusterSequence> clusterSequences;
    private Integer clusterNumber;
    private String seedName;
    private String seedSequence;
    private ArrayList<String> sequenceTags;

    public ClusterProvider() {
        clusterSequences = new ArrayList<>();
    }

    /**
     * Counts the members added through either add method; the seed is not included.
     */
    public int getSequenceCount() {
        return clusterSequences.size();
    }

    @Override
    public String getRepresentatvieSequence() {
        return this.seedSequence;
    }

    public HashMap<String, String> getClusterAlignment() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setSeedSequence(String seed) {
        this.seedSequence = seed;
    }

    public void setClusterNumber(Integer clusternumber) {
        this.clusterNumber = clusternumber;
    }

    @Override
    public void setSeedName(String name) {
        this.seedName = name;
    }

    @Override
    public String getSeedName() {
        return this.seedName;
    }

    @Override
    public ArrayList<ClusterSequence> getClusterSequences() {
        return this.clusterSequences;
    }

    /**
     * The arrays are stored as given, with no sorting or length check, unlike in
     * addClusteredSequence.
     */
    public void addClusterSequences(int[] delitionPositions, char[] deletionChars, int[] insertionPosition, int[] insertionLength, int[] mismatchPosition, char[] mismatchChar) {
        ClusterSequenceProvider addSequence = new ClusterSequenceProvider();
        addSequence.setDeletionPositions(delitionPositions);
        addSequence.setDeletionChar(deletionChars);
        addSequence.setInsertionLength(insertionLength);
        addSequence.setInsertionPositions(insertionPosition);
        addSequence.setMismatchCharacters(mismatchChar);
        addSequence.setMismatchePositions(mismatchPosition);
        clusterSequences.add(addSequence);
    }

    @Override
    public void addClusteredSequence(HashMap<Integer, Character> deletions, HashMap<Integer, Integer> insertions, HashMap<Integer, Character> mismatches) {
        ClusterSequenceProvider addSequence = new ClusterSequenceProvider();
        // Each map is copied into a TreeMap so its entries come out in ascending position. For
        // deletions {7='A', 2='C'} this yields positions [2, 7] and characters ['C', 'A'], which
        // keeps each position aligned with its character.
        int[] deletionsPosition = new int[deletions.size()];
        char[] deletionChars = new char[deletions.size()];
        int arrayPos = 0;
        // in ascending position, as getAllSequencesOfOneCluster reads them
        for (Map.Entry<Integer, Character> entry : new TreeMap<>(deletions).entrySet()) {
            deletionsPosition[arrayPos] = entry.getKey().intValue();
            deletionChars[arrayPos] = entry.getValue().charValue();
            arrayPos++;
        }
        // The same counter indexes the next pair of arrays, so it is reset before each loop.
        arrayPos = 0;
        addSequence.setDeletionPositions(deletionsPosition);
        addSequence.setDeletionChar(deletionChars);

        int[] insertionPositions = new int[insertions.size()];
        int[] insertionLength = new int[insertions.size()];
        for (Map.Entry<Integer, Integer> entry : new TreeMap<>(insertions).entrySet()) {
            // Entries with a null length are skipped, so arrayPos counts only the stored
            // insertions.
            if (entry.getValue() != null) {
                insertionPositions[arrayPos] = entry.getKey().intValue();
                insertionLength[arrayPos] = entry.getValue().intValue();
                arrayPos++;
            }
        }
        addSequence.setInsertionLength(insertionLength);
        addSequence.setInsertionPositions(insertionPositions);
        arrayPos = 0;
        int[] mismatchPos = new int[mismatches.size()];
        char[] mismatchChar = new char[mismatches.size()];
        for (Map.Entry<Integer, Character> entry : new TreeMap<>(mismatches).entrySet()) {
            // Null mismatch characters are skipped in the same way.
            if (entry.getValue() != null) {
                mismatchPos[arrayPos] = entry.getKey().intValue();
                mismatchChar[arrayPos] = entry.getValue().charValue();
                arrayPos++;
            }
        }
        addSequence.setMismatchCharacters(mismatchChar);
        addSequence.setMismatchePositions(mismatchPos);
        clusterSequences.add(addSequence);
    }

    public ArrayList<String> getSequenceTags() {
        return sequenceTags;
    }

    @Override
    public void addToSequenceTags(String tag) {
        // The tag list is created on the first tag, so getSequenceTags returns null until then;
        // repeated tags are kept.
        if (sequenceTags == null) {
            sequenceTags = new ArrayList<>();
        }
        sequenceTags.add(tag);
    }

}
