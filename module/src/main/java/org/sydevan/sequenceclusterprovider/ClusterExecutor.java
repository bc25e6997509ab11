/*
 * Runs one clustering program on an input file. The caller sets the output file, option map and
 * ClusterIO through the constructor, and the input and result files through setters. run converts
 * the input with FileConverter, picks uclust or dnaclust from the PROGRAM_KEY option and blocks
 * until that program is done. Only the dnaclust path fills the cluster map that getClusters
 * returns; the option getters return the identity and length values parsed in setOptions.
 */
package org.sydevan.sequenceclusterprovider;

import de.telvatix.metrans.sequenceclusterer.Cluster;
import de.telvatix.metrans.sequenceclusterer.ClusterIO;
import de.telvatix.metrans.sequencecontroller.FileConverter;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

import org.sydevan.dnaclust.DNAClustExecutor;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.uclust.UclustExecutor;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

public class ClusterExecutor implements MetatranscriptomeTool,Lookup.Provider {

    private File output;
    private ClusterIO clusterIO;
    private Lookup lkp;
    private InstanceContent content;
    private HashMap<String, Cluster> clusterResult;
    /**
     * Package-private, so classes of this package can read it directly; it holds PROGRAM_KEY and
     * the text values parsed by setOptions.
     */
    HashMap<String, Object> options;
    private File clusterFile;
    private File repSeqFile;
    private File inputFile;
    private String resultType = "cluster";
    private String reference;
    private Double identity;
    private Double smallesLength;
    private Double highestLenght;
    private String comment;
    private Integer id;

    /**
     * @param clusterFile the clusterFile to set
     */
    public void setClusterFile(File clusterFile) {
        this.clusterFile = clusterFile;
    }

    /**
     * @param repSeqFile the repSeqFile to set
     */
    public void setRepSeqFile(File repSeqFile) {
        this.repSeqFile = repSeqFile;
    }

    /**
     * Leaves options, lookup and ClusterIO unset; options must be given through setOptions before
     * run, which reads PROGRAM_KEY from them.
     */
    public ClusterExecutor() {
    }

    /**
     * Each instance gets its own InstanceContent and lookup.
     */
    protected ClusterExecutor(File output, HashMap<String, Object> options, ClusterIO clusterIO) {
        this.output = output;
        this.options = options;
        this.content = new InstanceContent();
        this.lkp = new AbstractLookup(content);
        this.clusterIO = clusterIO;
    }

    @Override
    public String getDisplayName() {
        return "Cluster";
    }

    @Override
    public String getName() {
        return "cluster";
    }

    @Override
    public void run() {
        try {
            FileConverter convert = new FileConverter();
            File reConvertFile;
            // The program is given the converted file, not the input file itself.
            reConvertFile = convert.reConvertFile(inputFile);

        // Calling equals on the constant makes a missing PROGRAM_KEY count as no match; when
        // neither program is named, run does nothing and clusterResult stays null.
        if (ClusterController.UCLUST.equals(options.get(ClusterController.PROGRAM_KEY))) {
            // nothing chooses a .uc file (ClusterActionProvider's outPut stays null): a temporary one
            UclustExecutor uclust = new UclustExecutor(this.output != null ? this.output : File.createTempFile("uclust", ".uc"));
            // The uclust path gets the cluster and representative files directly, while dnaclust
            // receives the ClusterIO instead.
            uclust.setClusterFile(this.clusterFile);
            uclust.setRepSeqFile(this.repSeqFile);
            uclust.setOptions(options);
            uclust.setInputFile(reConvertFile);
            // run here, so that the clustering has ended when run returns
            uclust.run();
        } else if (ClusterController.DNACLUST.equals(options.get(ClusterController.PROGRAM_KEY))) {
            try {
                DNAClustExecutor dnaclust = new DNAClustExecutor();
                dnaclust.setOptions(options);
                dnaclust.setInputFile(reConvertFile);
                dnaclust.setClusterIO(clusterIO);
                // dnaclust gets its own thread, but the join keeps run from returning before the
                // clusters are read.
                Thread t = new Thread(dnaclust);
                t.start();
                t.join();
                clusterResult = dnaclust.getCluster();
            } catch (Exception ex) {
                // A failure of dnaclust is printed and leaves clusterResult as it was.
                Exceptions.printStackTrace(ex);
            }


        }
        } catch (FileNotFoundException ex) {
            // I/O failures from the conversion or the temporary file are printed and run ends
            // normally, so the controller waiting on it carries on.
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
           Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Null unless a dnaclust run has completed on this executor.
     */
    public HashMap<String, Cluster> getClusters() {
        return this.clusterResult;
    }

    /**
     * Reads the same keys as the wizard, which stores the three as text.
     */
    public void setOptions(HashMap<String, Object> options) {
        this.options = options;
        // For example "0.95" under IDENTITY_KEY sets identity to 0.95; a value that is not a
        // String throws ClassCastException.
        for (String key : options.keySet()) {
            if (key.equals(ClusterController.MIN_LENGTH)) {
                this.smallesLength = Double.valueOf((String) options.get(key));
            } else if (key.equals(ClusterController.MAX_LENGTH)) {
                this.highestLenght = Double.valueOf((String) options.get(key));
            } else if (key.equals(ClusterController.IDENTITY_KEY)) {
                this.identity = Double.valueOf((String) options.get(key));
            }
        }
    }

    /**
     * Checks only that the output file exists; output must be non-null, and with the no-argument
     * constructor this throws NullPointerException.
     */
    public boolean getFinished() {
        if (this.output.exists()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Lookup getLookup() {
        return this.lkp;
    }

    public void setInput(File input) {
        this.inputFile = input;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * The first, second and third options are identity, highest length and smallest length,
     * matching the option names below.
     */
    public Double getFirstOption() {
        return this.identity;
    }

    public Double getSecondOption() {
        return this.highestLenght;
    }

    public Double getThirdOption() {
        return this.smallesLength;
    }

    public String getFirstOptionName() {
        return "Identity";
    }

    public String getSecondOptionName() {
        return "Highest length";
    }

    public String getThirdOptionName() {
        return "Smallest length";
    }

    public void setFirstOption(Double firstOption) {
        this.identity = firstOption;
    }

    public void setSecondOption(Double secondOption) {
        this.highestLenght = secondOption;
    }

    public void setThirdOption(Double thirdOption) {
        this.smallesLength = thirdOption;
    }

    public String getResultType() {
        return this.resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public void setDisplayName(String displayName) {
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public HashMap<String, Object> obtainAllOptions() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setAllOptions(HashMap<String, Object> allOptions) {
        throw new UnsupportedOperationException("Not supported yet.");
    }


 private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
}
