package de.telvatix.metrans.sequenceclusterer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Defines which basic methods should be implemented from the cluster class.
 * This methods thinks mostly about the correct information.
 * So the cluster should store a hashmap for the cluster which gets the character
 * from a position.
 *
 */
public interface Cluster {

    /**
     * Should count all sequences in one cluster, to know which one is the big
     * or the small ones.
     * @return
     */
    public int getSequenceCount();

    /**
     * This method should return the representative sequence for a representative
     * sequence.
     * @return
     */
    public String getRepresentatvieSequence();

    /**
     * This method should return the complete Alignment of a cluster.
     * In the Hashmap the ID should be in key and the aligned sequenz in value.
     * @return
     */
    public HashMap<String,String> getClusterAlignment();

    /**
     * Set the ID as string for the seed sequence.
     * @param seedID
     */
    public void setSeedSequence(String seedID);

    /**
     * Should be used to store the position from the Cluster
     * @param position
     */
    public void setClusterNumber(Integer position);

    /**
     * Sets the name of the sequence in the cluster which is seen as the seed.
     * @param seedName
     */
    public void setSeedName(String seedName);

    /**
     * Counterpart of setSeedName. It returns the name that was stored as the seed of this cluster.
     */
    public String getSeedName();

    /**
     * Returns an arraylist which exists out of the sequenceclusters for every single
     * sequence. There they have all informaton which are important for a sequence, 
     * for example the error positions and the sequences name.
     * @return
     */
    public ArrayList<ClusterSequence> getClusterSequences();

    /**
     * Returns the tag list as arraylist. These tags should be connected with the
     * seattarray in the ClusterOverview. So this connection works, we have to make
     * sure that every tag is only one time in this list.
     * @return
     */
    public ArrayList<String> getSequenceTags();

    /**
     * Adds this String to the list and calculates the position.
     * This position should be connected with the seatarray in the overview class.
     * @param tag
     */
    public void addToSequenceTags(String tag);

    /**
     * All three maps are keyed by an Integer position. They describe the same sequence, so their
     * keys must refer to one common coordinate system.
     */
    public void addClusteredSequence(HashMap<Integer, Character> sequence, HashMap<Integer, Integer> gapPositions, HashMap<Integer, Character> errorPositions);

}
