/*
 * Runs metatranscriptome clustering from the UI. An ActionEvent pulls the selected
 * Metatranscriptome from the global context, reads its initial, cluster and representative
 * sequence files and its length counts, configures a ClusterController and starts it on a new
 * thread. A MouseEvent does the same, but from files given earlier through the setters. The
 * action's name and option values live in actionOptions, and getClusterer hands out the controller
 * of the last run.
 */
package org.sydevan.sequenceclusterprovider;

import de.telvatix.metrans.sequenceclusterer.ClusterAction;
import de.telvatix.metrans.sequenceclusterer.Clusterer;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;

public class ClusterActionProvider implements ClusterAction{
    
    private String name;
    /**
     * Backs getValue and putValue; the constructor always stores the display name under "Name".
     */
    private HashMap<String,Object> actionOptions = new HashMap<String, Object>();
    private boolean enabled = false;
    private File outPut;
    /**
     * Set by each actionPerformed call and replaced by the next one; null until then.
     */
    private ClusterController clusterer;
    private File representativeSequenceOutput;
    private File clusterFile;
    private File inputBinFile;
    private int[] sequenceLengthCounts;

    @Override
    public Clusterer getClusterer() {
        // Before any run, each call returns a new, unconfigured ClusterController that is not
        // kept, so settings made on it do not reach later runs.
        if(clusterer==null){
            return new ClusterController();
        }
        else{
            return this.clusterer;
        }
    }

    public ClusterActionProvider() {
        // outPut has no value yet while the constructor runs, so exists throws and the catch
        // branch sets the name; each of the three branches stores the same "Name" entry.
        try{
        if(!outPut.exists()){
            actionOptions.put("Name", "Cluster Metatranscriptome");
            name = "Cluster Metatranscriptome";            
        }
        else{
            System.out.println("cluster "+outPut.getAbsolutePath());
            actionOptions.put("Name", "Cluster Metatranscriptome");
            name = "Cluster metatranscriptome";
        }
        }
         catch(NullPointerException ex){
             actionOptions.put("Name", "Cluster Metatranscriptome");
             name = "Cluster metatranscriptome";
         }
    }
    
    
    @Override
    public Object getValue(String key) {
        return this.actionOptions.get(key);
    }

    @Override
    public void putValue(String key, Object value) {
        this.actionOptions.put(key, value);
    }

    @Override
    public void setEnabled(boolean b) {
        this.enabled=b;
    }

    @Override
    public boolean isEnabled() {
        return enabled;    
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        
        // The metatranscriptome is taken from the current global selection; without one nothing
        // is clustered.
        Metatranscriptome met = Utilities.actionsGlobalContext().lookup(Metatranscriptome.class);
        if (met == null) {
            return;
        }
        // Without an initial sequence file nothing happens; the files read here also overwrite
        // those given through the setters.
        if(met.getSequenceIOController().getInitialSequenceFile()!=null){  
            inputBinFile = met.getSequenceIOController().getInitialSequenceFile();            
            representativeSequenceOutput = met.getSequenceIOController().getRepresentativeSequenceFile();
            clusterFile = met.getSequenceIOController().getClusterFile();
            clusterer = new ClusterController(inputBinFile, outPut);
            clusterer.setMetatranscriptome(met);
                     
            // If the counts cannot be read, the stack trace is shown and clustering goes on with
            // the counts left unset on the controller.
            try {
                    clusterer.setSequenceLengthCounts(met.getSequenceIOController().getSequenceOverviewFactory().getCountPerReadLength());
                } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
                }              
            clusterer.setInputFile(inputBinFile);
            clusterer.setOutputFile(outPut);
            clusterer.setClusterOuptuFile(clusterFile);
            clusterer.setRepresentativeSequenceOutputFile(representativeSequenceOutput);
            // The run goes on a separate thread, so this method returns at once while
            // startClustering shows its wizard and waits for the executor.
            RunnableClusterer run = new RunnableClusterer(clusterer,outPut);
            Thread t = new Thread(run);
            t.start();
        }
           
        
    }

   
    
    /**
     * Wraps a Clusterer so its startClustering runs off the thread that fired the action.
     */
    private static class RunnableClusterer implements Runnable{

        Clusterer clusterer;
        File outPut;
        
        RunnableClusterer(Clusterer cluster, File outPut){
            this.clusterer = cluster;
            this.outPut = outPut;
        }
        
        @Override
        public void run() {
           clusterer.startClustering();
        }   
        
  }

    @Override
    public String getName() {
      return this.name;
    }

    @Override
    public void actionPerformed(MouseEvent e) {
         // A fresh controller is built each time and fed from the setter values; no
         // Metatranscriptome is set, so startClustering records no tool run for it.
         clusterer = new ClusterController();                      
         clusterer.setOutputFile(outPut);
         clusterer.setClusterOuptuFile(clusterFile);
         clusterer.setRepresentativeSequenceOutputFile(representativeSequenceOutput);
         clusterer.setInputFile(inputBinFile);
         clusterer.setSequenceLengthCounts(sequenceLengthCounts);
         RunnableClusterer run = new RunnableClusterer(clusterer,outPut);
         Thread t = new Thread(run);
         t.start();
    }

    @Override
    public void setClusterFile(File clusterFile) {
        this.clusterFile = clusterFile;
    }

    @Override
    public void setRepresentativeSequenceFile(File repSeqFile) {
       this.representativeSequenceOutput = repSeqFile;
    }

    @Override
    public void setInputFile(File inputFile) {
        inputBinFile = inputFile;
    }

    public void setSequenceLengthCounts(int[] sequenceLengthCounts) {
        this.sequenceLengthCounts = sequenceLengthCounts;
    }
    
  
}
