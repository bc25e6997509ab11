package de.telvatix.metrans.sequenceclusterer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This Method mostly takes some information out of the cluster and the sequences.
 *
 * The information in his methods should be save for the whole cluster process, but
 * they could be discard from the restart.
 */
public interface ClusterOverview {


    /**
     * Should return the number of stored cluster in the File.
     * Could also return null, when the file doesn't exist or don't have a good
     * cluster format.
     * @return
     */
    public Integer getClusterCount();

    /**
     * Define member variable for counts per cluster? Or which size in number of reads pers cluster?
     * Array?
     * @return
     */
    public int[] getReadCountsPerCluster();

    /**
     * Should count the sequences which are for every different tag in the file, so
     * for example the LiBA values or perhaps which sequences a special cluster
     * could have.
     * Maybe the AMDe value is to difficult or not possible.
     * @return
     */
    public HashMap<String,Integer> getSequenceTagCounts();

    /**
     * Should return the average number of clusters of the whole cluster set.
     * So what was the number of stored number of sequences in the whole cluster and
     * this value then divide so you get an big number until an average value.
     * Perhaps this should be done with an hashmap gets the type of the tag and then which.
     * @return
     */
    public double getAverageSequencePerClusterCount();

    /**
     * Returns the available single cluster, which have only one sequence in it.
     *
     * @return
     */
    public Integer getSingleClusterCount();

    /**
     * Should return the Tag counts per cluster, so which kind on sequences are in 
     * which cluster.
     * The positions of the Integer array is the same as in the arraylist from 
     * the Class Cluster, to get the positions.
     * @return
     */
    public ArrayList<int[]> getSequenceTagIndexesPerCluster();

    /**
     * This method should return all tags which can be in this cluster sets and 
     * then this arraylist is then an help for the user to filter the cluster.
     * @return
     */
    public String[] getPossibleSequenceTags();
    
    /**
     * Return the read count.
     * @return
     */
    public Integer getReadCount();
}
