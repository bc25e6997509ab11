package de.telvatix.metrans.sequenceclusterer;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;

import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.openide.util.Lookup;

/**
 * This interface should implemented the programm which clusteres the sequences.
 *
 * This class knows the prams for the clustering and get also the input file
 * for the clustering.
 * After all the Clusterer should know the input file and the options.
 *
 * Sets also all important function for change and change on the output file.
 */
public interface Clusterer extends Lookup.Provider, MetatranscriptomeTool {

    /**
     * Property name sent to listeners registered through addPropertyChangeListener. Listeners
     * match events against this exact string, so renaming it stops them from reacting when
     * clustering finishes.
     */
    public static final String FINISHED = "Clusterer.finished";

   /**
    * Creates the Cluster file which should contain all Information between the process
    * from the clusterer, so normaly only the complete alignment in one file.
    */
   public void startClustering();

   
   /**
    * A separate setter from setClusterOuptuFile and setRepresentativeSequenceOutputFile, so each
    * output file has its own target.
    */
   public void setOutputFile(File outputFile);
   
   /**
    * Clusters keyed by String. This is the same map type that ClusterIO.saveAllCluster and
    * addToExistingCluster take.
    */
   public HashMap<String, Cluster> getCluster();

   /**
    * Sets the cluster output file.
    *
    * @param clusterOutputFile
    */
   public void setClusterOuptuFile(File clusterOutputFile);

   /**
    * Sets the file for the representative sequences.
    *
    * @param representativeSequenceOutputFile
    */
   public void setRepresentativeSequenceOutputFile(File representativeSequenceOutputFile);

   /**
    * sets the sequences length counts
    * @param sequenceLengthCounts
    */
   public void setSequenceLengthCounts(int[] sequenceLengthCounts);

   /**
    * Sets the input/ casst away inputfule.
    *
    * @param inputFile
    */
   public void setInputFile(File inputFile);
   
   /**
    * Define a map or optionen for the prams, so all should also being put in this
    * map to store it and understand how change the cluster.
    *
    * Don't need as argument the input file.
    *
    * @return the Wished options for the sequenceclusterer
    */
   public HashMap<String,Object> obtainAllOptions();

   /**
    * Add just an propertychanger here so we can response on the
    * finished function from the ProgessHandle.
    *
    * @param pcl
    */
   public void addPropertyChangeListener(PropertyChangeListener pcl);

   /**
    * Removes the propertychangeSupport here.
    *
    * @param pcl
    */
   public void removePropertyChangeListener(PropertyChangeListener pcl);

}
