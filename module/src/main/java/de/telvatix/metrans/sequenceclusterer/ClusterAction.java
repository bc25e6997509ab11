package de.telvatix.metrans.sequenceclusterer;

import java.awt.event.MouseEvent;
import java.io.File;

import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolAction;

/**
 * Defines the basic action methods from the programm.
 * Sets things in the preferences file and in the Clusterer.
 * Defines also an action event for a mouseclick/buttonpress.
 * 
 */
public interface ClusterAction extends MetatranscriptomeToolAction{

    /**
     * An event to obtain an event information when the clickbutton is pressed
     * or awoke.
     * @param e
     */
     public void actionPerformed(MouseEvent e);

     /**
      * Passes the cluster file on to the action. ClusterIO has a matching setter for the file it
      * reads and writes.
      */
     public void setClusterFile(File clusterFile);

     /**
      * Sets the file for the representative sequences, in line with
      * Clusterer.setRepresentativeSequenceOutputFile.
      */
     public void setRepresentativeSequenceFile(File repFile);

     /**
      * Sets the input file for clustering, mirroring Clusterer.setInputFile.
      */
     public void setInputFile(File inputFile);

     /**
      * Gives access to the Clusterer that this action configures.
      */
     public Clusterer getClusterer();

     /**
      * The same int[] shape is accepted by Clusterer.setSequenceLengthCounts.
      */
     public void setSequenceLengthCounts(int[] sequenceLengthCounts);

}
