package de.telvatix.metrans.sequenceclusterer;

/**
 * This interface will not get seen by the user, the user will only see the cluster
 * therefore this class should be used to store all information which are neccessary
 * to store the single sequence in the cluster.
 */
public interface ClusterSequence {

    /**
     * This set the name from the sequence, maybe also the position.
     * @param name
     */
    public void setName(String name);

    /**
     * Returns the name. This name is then that the seed sequence which an identifier.
     * @return
     */
    public String getName();

    /**
     * Returns the Hashmap which positions are which need in the 
     * ClusterPanel drawed, which seen only how long and where should this class're
     * an insertion.
     * @return
     */
    public int[] getInsertionPositions();

    /**
     * Sets the insertions positions, where they should be.
     * @param positions
     */
    public void setInsertionPositions(int[] positions);
    
    /**
     * Obtain the insertion length at the certain positions.
     */
    public int[] getInsertionLength();
    
    /**
     * Sets the length for the insertions at the certain positions.
     */
    public void setInsertionLength(int[] insertionLengthes);

    /**
     * Returns the positions for the deletions. To clue it togehter with the 
     * characters array.
     * @return
     */
    public int[] getDeletionsPositions();

    /**
     * Returns the characters from the deleteions. But I think that we only need
     * the position so know or obtain how much '-' we should drawed. 
     * @return
     */
    public char[] getDeletionCharacter();

    /**
     * Sets the Deletionspositions
     * @param deletionPositions the positions of the deletions.
     */
    public void setDeletionPositions(int[] deletionPositions);

    /**
     * Sets the characters for the deletions in the cluster
     * @param deletionCharacters characters of the deleated sequences.
     */
    public void setDeletionChar(char[] deletionCharacters);

    
    
    /**
     * Returns the mismatches positions from the sequence, so one positions should
     * be in here only one time.
     * @return
     */
    public int[] getMismatchePositions();

    /**
     * Returns the charaters which are at the mismatch positions, so the mismatch
     * positions should be in the same order like the mismatch characters.
     * @return
     */
    public char[] getMismatchCharacters();

    /**
     * Sets the mismatch positions for the cluster sequence.
     * @param mismatchPositions
     */
    public void setMismatchePositions(int[] mismatchPositions);

    /**
     * Sets the mismatch charaters for this cluster sequence.
     * @param mismatchCharacters
     */
    public void setMismatchCharacters(char[] mismatchCharacters);




}
