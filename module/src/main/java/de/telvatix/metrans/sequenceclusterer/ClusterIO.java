package de.telvatix.metrans.sequenceclusterer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The IO Interface to simply store and load work with the cluster file.
 *
 *<p>
 *There is only one situated which has to care about this parsing file, so all
 *other classes don't have to care about this stuff.
 *</p><p>
 *This interface defines the basic methods to load and save the cluster and the
 *representative sequence file.
 *</p>
 */
public interface ClusterIO {

    /**
     * Interface fields are implicitly public, static and final, so this and the markers below are
     * fixed constants. The writer and the reader of the cluster file must both use these exact
     * strings, so changing any of them stops files written earlier from being parsed.
     */
    public static String divideClusterSequences = "s";
    /**
     * Separates the error entries of one sequence. String.split takes a regular expression and "|"
     * is a regex metacharacter there, so it must be quoted, for example with Pattern.quote, when
     * passed to split.
     */
    public static String divideErrors = "|";
    /**
     * Separates the fields inside a single error entry. It is kept distinct from the error
     * separator above so that one level of splitting cannot cut into the other.
     */
    public static String divideInErrors = ",";
    /**
     * Prefix that marks an entry as a deletion. The three error prefixes share the "X:" form, so a
     * reader can pick the type from the first two characters.
     */
    public static String deletionError = "D:";
    /**
     * Prefix that marks an insertion entry. It must stay different from the deletion and mismatch
     * prefixes, or entries of different types could not be told apart.
     */
    public static String insertionError = "I:";
    /**
     * Prefix that marks a mismatch entry, in the same two-character form as the other markers.
     */
    public static String mismatchError = "M:";


    /**
     * This method loads the complete cluster and its information.
     * From the file which the file collect to the sequences which are in the clusters.
     * After this method the complte files should be in the interface.
     * - In this method some information are also for the overview class given.
     * Meanspwise the first creation of the Cluster overview or in the perhaps
     * also the general update of some values.
     * @return
     */
    public ArrayList<Cluster> loadeAllCluster() throws FileNotFoundException,IOException;


    /**
     * The hashmap on this interface have to be goes back to the Hashmaps which are
     * loaded in the other method, so the name should be filled with underscore and the
     * first number.
     * @param clusterList
     */
    public void addToExistingCluster(HashMap<String,Cluster> clusterList) throws IOException;

    /**
     * This method saves all up till know cluster in the given cluster file which will
     * remembered this class.
     * @return
     */
    public boolean saveAllCluster(HashMap<String,Cluster> clusterList) throws FileNotFoundException,IOException;

    /**
     * Creates a Fasta sequence for all representative sequences in the cluster.
     */
    public void saveRepresentativeSequenceAsFasta(File outputFile) throws IOException,Exception;
    
    
    /**
     * Returns the complete Clusteroverview of the cluster, but not to train, only for giving some
     * information out.
     * So things like the total number of the cluster or the total number of the sequences which
     * are in the clusters, cold be given with the help of this Clusteroverview file.
     *
     * Perhaps it would be usefull that with this file is also possible to load the cluster?
     * @return
     */
    public ClusterOverview getClusterInformation();

    /**
     * Set the representative sequence file.
     * @param repFile
     */
    public void setRepresentativeSequenceFile(File repFile);

    /**
     * Stes the file from the cluster which should be loaded.
     * @param clusterFile
     */
    public void setClusterFile(File clusterFile);

    /**
     * This method should load from the IO all wanted cluster from the overview.
     * It gets the numbers back and tries to laod it from the buffered reader.
     * @param toViewCluster
     * @return
     */
    public ArrayList<Cluster> loadCertainCluster(ArrayList<Integer> toViewCluster);

    /**
     * The change stands for the changes which are happed in the special method, so
     * if there happen things which want to anoter time the file want to save
     * and the file is not finished writing, then this method should returns true.
     * @return
     */
    public boolean isWriting();

    /**
     * Closes or ends the saving process becuase, after it write the sequences its wait
     * perhaps for new once.
     */
    public void finishSaving();
    
    /**
     * Mostly sets the variable chaning to true.
     */
    public void setChanged(boolean change);

    /**
     * The class will now more than one time not used. If other informaton should
     * written in other cluster file.
     */
    public void newCluster();
    
    /**
     * Obtains the readcount for every cluster in a list.
     * Therefore the Index will converted and added to the hashmap.
     * 
     * @throws java.io.FileNotFoundException
     * @return
     */
    public HashMap<String,Integer> getReadCountForCluster() throws FileNotFoundException, IOException;
    
    /**
     * Obtain number of reads per cluster for cluster which are not all, certain cluster.
     * 
     * @param toViewCluster
     * @return
     * @throws java.lang.Exception
     */
     public HashMap<String, Integer> getReadCountForCertainCluster(ArrayList<String> toViewCluster) throws Exception;
    
    /**
     * This method gets all Sequences from all cluster which when instand want to
     * view.
     * @return
     */
    public File getAllSequences();
    
    /**
     * This method should return the certain sequences of the cluster which will 
     * want to viewed.
     * @param toViewCluster
     * @return
     */
    public File getCertainSequences(ArrayList<String> toViewCluster);
    
    /**
     * Gives the complete sequences of one cluster out. For this we need only the 
     * cluster and from this the first sequence position and the sequence count.
     * So this methods could be used to obtain and write the sequences.
     * @param cluster the cluster where the sequences should be loaded from.
     * @return
     */
    public ArrayList<String> getAllSequencesOfOneCluster(Cluster cluster);
    



}
