/*
 * Holds one member sequence of a cluster: an optional name and three pairs of parallel arrays. The
 * pairs are insertion positions with lengths, deletion positions with characters, and mismatch
 * positions with characters. Setters keep the given arrays and getters return them, and every
 * field is null until it is set.
 */
package org.sydevan.sequenceclusterprovider;

import de.telvatix.metrans.sequenceclusterer.ClusterSequence;

/**
 * @description Providing implementation for the ClusterSequence
 */
public class ClusterSequenceProvider implements ClusterSequence {

    private String name;
    /**
     * Index i of insertionPosition pairs with index i of insertionLength; the deletion and
     * mismatch arrays pair up in the same way.
     */
    private int[] insertionPosition;
    private int[] insertionLength;
    private int[] deletionPosition;
    private char[] deletionCharacters;
    private int[] mismatchPositions;
    private char[] mismatchCharacters;

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Package-private and used by ClusterProvider; the name stays null unless setName is called.
     */
    ClusterSequenceProvider() {
    }

    /**
     *
     * @param name should be the sequence header of the sequence that belongs
     * to the cluster.
     */
    public ClusterSequenceProvider(String name) {
        this.name = name;

    }

    @Override
    public int[] getInsertionPositions() {
        return insertionPosition;
    }

    public void setInsertionPositions(int[] insertions) {
        this.insertionPosition = insertions;
    }

    @Override
    public int[] getDeletionsPositions() {
        return deletionPosition;
    }

    @Override
    public char[] getDeletionCharacter() {
        return deletionCharacters;
    }

    public void setDeletionPositions(int[] deletionsPos) {
        this.deletionPosition = deletionsPos;
    }

    public void setDeletionChar(char[] deletionChar) {
        deletionCharacters = deletionChar;
    }

    @Override
    public int[] getMismatchePositions() {
        return mismatchPositions;
    }

    @Override
    public char[] getMismatchCharacters() {
        return mismatchCharacters;
    }

    public void setMismatchePositions(int[] mismatchesPos) {
        mismatchPositions = mismatchesPos;
    }

    public void setMismatchCharacters(char[] mismatchChar) {
        mismatchCharacters = mismatchChar;
    }

    @Override
    public int[] getInsertionLength() {
        return insertionLength;
    }

    public void setInsertionLength(int[] insertionLength) {
        this.insertionLength = insertionLength;
    }

}
