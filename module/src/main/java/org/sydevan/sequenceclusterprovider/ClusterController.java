/*
 * Drives one clustering run for a metatranscriptome. startClustering shows a wizard for the
 * program and its options unless they were obtained before. It then hands the options and the
 * input, cluster and representative-sequence files to a ClusterExecutor, waits on its thread,
 * publishes the result in the lookup and records the run on the Metatranscriptome if one was set.
 * The files must be set through the setters or constructors before starting. getFinished is a
 * second path that always reopens the wizard and fires FINISHED when done; getCluster exposes the
 * executor's clusters afterwards.
 */
package org.sydevan.sequenceclusterprovider;

import de.telvatix.metrans.sequenceclusterer.Cluster;
import de.telvatix.metrans.sequenceclusterer.Clusterer;

import java.awt.Dialog;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

public final  class ClusterController implements Clusterer,Lookup.Provider,MetatranscriptomeTool{

    private HashMap<String,Object> clusterProperties;
    private File output;
    /**
     * Option keys shared with ClusterExecutor: PROGRAM_KEY holds UCLUST or DNACLUST, and the
     * MIN_LENGTH, MAX_LENGTH and IDENTITY_KEY values are read as text and parsed to Double.
     */
    public static String PROGRAM_KEY = "program";
    public static String IDENTITY_KEY = "identity";
    public static String INPUTFILE_KEY = "input";
    public static String MIN_LENGTH = "minlenght";
    public static String MAX_LENGTH = "maxlength";
    public static String PROGRAM_EXECUTABLE = "executable";
    public static String UCLUST = "uclust";
    public static String DNACLUST = "dnaclust";
    public static String UPPER_BORDER = "ClusterController.upperBorder";
    public static String LOWER_BORDER = "ClusterController.lowerBorder";
    public static final String OUTPUT_KEY = "output";    
    private File inputFile;
    private int[] sequenceLengthCounts;
    private String reference;
    private Double identity;
    private Double smallesLength;
    private Double highestLenght;
    private String resultType = "cluster";
    private Integer id;
    private String displayName;
    private String comment;
    /**
     * Set once the wizard finishes; from then on startClustering reuses clusterProperties without
     * asking again.
     */
    private boolean optionsObtained = false;
    /**
     * Replaced on each run and set to null first, so getCluster returns null after a cancelled
     * wizard.
     */
    private ClusterExecutor clusterExecutor;
    private File clusterFileOutput ;
    private File representativeSeqOutput;
    private Metatranscriptome met;

    /**
     * The data set the run is stored for.
     */
    public void setMetatranscriptome(Metatranscriptome met) {
        this.met = met;
    }

    /**
     * @param output the output file to set
     */
    public void setOutput(File output) {
        this.output = output;
    }
    
    /**
     * Every constructor creates lkp over content.
     */
    private InstanceContent content = new InstanceContent();
    private Lookup lkp;

    public ClusterController() {
        this.lkp = new AbstractLookup(content);
    }
    
    
    /**
     * Sets only the output file; the input must be set before starting, as startClustering reads
     * its path.
     */
    protected ClusterController(File outputFile){
        this.output = outputFile;
        this.lkp = new AbstractLookup(content);
    }
    
    public ClusterController(File input, File output){
        this.inputFile = input;
        this.output =  output;
        this.lkp = new AbstractLookup(content);
    }
  

    @Override
    public void startClustering(){
         try {
             // The options map is rebuilt, with the output file under OUTPUT_KEY, until the
             // wizard's options have been obtained; they are kept for later runs.
             if (optionsObtained == false) {
                 clusterProperties = new HashMap<String, Object>();
                 clusterProperties.put(OUTPUT_KEY,this.output);
             }
             // 0 means go ahead and anything else means the wizard was cancelled; when options
             // were already obtained, no dialog is shown.
             int canceled = 0;
             ProgressHandle handle = ProgressHandleFactory.createHandle("Clustering ");
             if (optionsObtained == false) {
                 canceled = this.startWizard();
             } else {
                 canceled = 0;
             }
             clusterExecutor = null;
             System.out.println("ClusterController canceled " + canceled);
             if (canceled != 0) {
                 return;
             }
             ClusterIOProvider clusterIO = new ClusterIOProvider();
             clusterIO.setClusterFile(clusterFileOutput);
             clusterIO.setRepresentativeSequenceFile(representativeSeqOutput);

             // The executor receives the same map twice, through its constructor and through
             // setOptions, which parses the length and identity text values.
             clusterExecutor = new ClusterExecutor(output, clusterProperties, clusterIO);
            System.out.println("ClusterController input file " + inputFile.getAbsolutePath());
            clusterExecutor.setInput(inputFile);
             clusterExecutor.setClusterFile(clusterFileOutput);
             clusterExecutor.setRepSeqFile(representativeSeqOutput);
             clusterExecutor.setOptions(clusterProperties);                        
             handle.start();                        
             Thread clustering = new Thread(clusterExecutor);
             clustering.start();
             // Blocks until the executor's run returns; both programs it supports finish inside
             // run, so the clusters are ready before the lookup is updated.
             clustering.join();             
             // Lookup listeners see the string "cluster" and this controller only after the run
             // has ended.
             content.add("cluster");
             content.add(this);
             // stored as a tool run of the data set; ClusterControllerToolFactory rebuilds it
             if (met != null) {
                 // The run is recorded with the data set's own time and read count.
                 met.addToolRun(this, met.getTime(), true, met.getRead_count());
             }
             handle.finish();                    
        }
        catch(Exception ex){
            Exceptions.printStackTrace(ex);            
        }
    }
    
    /**
     * Returns 0 when the user presses Finish and 1 otherwise; clusterProperties, the three option
     * fields and optionsObtained change only on Finish.
     */
    private int startWizard(){ 
        ClusterWizardIterator iterator = new ClusterWizardIterator();
        // The length counts go to the wizard iterator; they may be null if none were set.
        iterator.setSequenceLengths(this.sequenceLengthCounts);
          WizardDescriptor wizardDescriptor = new WizardDescriptor(iterator);
                wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
                wizardDescriptor.setTitle("Clustering a Metatranscriptome");
                Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
                dialog.setVisible(true);
                dialog.toFront();
                // Closing the dialog and pressing Cancel both leave a value other than
                // FINISH_OPTION, so both count as cancelled.
                boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;                
                 if (!cancelled) {
                    Map<String,Object> properties =  wizardDescriptor.getProperties();
                    Iterator keys = properties.keySet().iterator();
                    // From here the wizard's own map is the option map, so the OUTPUT_KEY entry
                    // built in startClustering is dropped; the output file reaches the executor
                    // through its constructor instead.
                    this.clusterProperties = (HashMap<String,Object>) properties;
                    while(keys.hasNext()){                        
                        String key = (String) keys.next();                        
                        // the wizard stores the three as text
                        if(key.equals(MIN_LENGTH)){
                            // For example the text "90" becomes 90.0; text that is not a number
                            // throws NumberFormatException, which startClustering's catch prints.
                            this.smallesLength = Double.valueOf((String) properties.get(key));
                        }
                        else if(key.equals(MAX_LENGTH)){
                            this.highestLenght = Double.valueOf((String) properties.get(key));
                        }
                        else if(key.equals(IDENTITY_KEY)){
                            this.identity = Double.valueOf((String) properties.get(key));
                        }
                      
                    }
                    optionsObtained = true;
                 return 0;
                 }
                 return 1;
    }

    
    public void setOutputFile(File output){
        this.output = output;
    }

    /**
     * Null until a run has built an executor, and null after a cancelled wizard.
     */
    public HashMap<String,Cluster> getCluster(){
        if(clusterExecutor != null){
            return this.clusterExecutor.getClusters();
        }
        else{
            return null;
        }
    }

    @Override
    public Lookup getLookup() {
        return this.lkp;
    }

    @Override
    public void setClusterOuptuFile(File clusterOutput) {
        this.clusterFileOutput = clusterOutput;
    }

    @Override
    public void setRepresentativeSequenceOutputFile(File repSeqOut) {
        this.representativeSeqOutput = repSeqOut;
    }

    @Override
    public void setInputFile(File inputBinFile) {
        this.inputFile = inputBinFile;
    }

    @Override
    public String getDisplayName() {
       return "Cluster Metatranscriptome";
    }

    public void setDisplayName(String displayName){
        this.displayName = displayName;
    }
    
    @Override
    public String getName() {
       return "Cluster";
    }

    /**
     * Lets the controller itself be passed to a Thread; it does the same as startClustering.
     */
    @Override
    public void run() {        
        this.startClustering();
    }




    @Override
    public void setOptions(HashMap<String, Object> stringoptions) {
        this.clusterProperties = stringoptions;
    }

    /**
     * Unlike startClustering, this always shows the wizard and starts from a fresh option map; it
     * returns false only on cancel, and true after the run or after an interruption.
     */
    @Override
    public boolean getFinished() {
        try {

            this.clusterProperties = new HashMap<String, Object>();
            this.clusterProperties.put(OUTPUT_KEY,this.output);
           int canceled = 0;
             canceled = this.startWizard();           
            clusterExecutor = null;
            if(canceled != 0){
                return false;
            }
            ClusterIOProvider clusterIO = new ClusterIOProvider();
            clusterIO.setClusterFile(clusterFileOutput);
            clusterIO.setRepresentativeSequenceFile(representativeSeqOutput);
            this.clusterExecutor = new ClusterExecutor(output, this.clusterProperties, clusterIO);
            
            clusterExecutor.setInput(this.inputFile);
            System.out.println("Clustercontroller input file "+inputFile.getAbsolutePath());
            clusterExecutor.setOptions(clusterProperties);
            Thread clustering = new Thread(clusterExecutor);
            clustering.start();
            clustering.join();
            // Listeners get FINISHED with old value 0 and new value 1 once the executor thread has
            // ended.
            propertyChangeSupport.firePropertyChange(FINISHED, 0, 1);
            content.add("cluster");           
        } catch (InterruptedException ex) {
             Exceptions.printStackTrace(ex);
        }
        return true;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }
    
    /**
     * The first, second and third options map to identity, highest length and smallest length, in
     * the same order as the option names below.
     */
    public Double getFirstOption(){
            return this.identity;
        }

    public Double getSecondOption(){
        return this.highestLenght;
    }

    public Double getThirdOption(){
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
        return this.resultType ;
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

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    
    @Override
    public void setSequenceLengthCounts(int[] sequenceLengthCounts) {
        this.sequenceLengthCounts = sequenceLengthCounts;
    }
   
    /**
     * Shows the wizard and returns the option map; on cancel this is the map left by the last run
     * or by setOptions, which may be null.
     */
    @Override
    public HashMap<String, Object> obtainAllOptions() {
        this.startWizard();
        return this.clusterProperties;
    }

    @Override
    public void setAllOptions(HashMap<String, Object> allOptions) {
    }


        
    /**
     * Only getFinished fires events, with the FINISHED property.
     */
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }
   
}
