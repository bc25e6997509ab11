/*
 * Drives one BLAST comparison of a metatranscriptome's sequences against a reference database.
 * run() opens a wizard for the settings and then calls startBlast, which either uses an existing
 * database or formats a new one, splits the sequences into pieces, runs them as parallel local
 * tasks or as a qsub cluster job, and merges the piece outputs into one file; runBlast reaches
 * startBlast directly from its arguments. The merged file then goes to a PostBlastController on
 * its own thread, and FINISHED is fired. The options map is the shared state read by every step,
 * and typed fields are copied from it after the wizard. When post-processing reports it has
 * finished, propertyChange deletes the split pieces so the next run splits afresh.
 */
package org.sydevan.blastTool;

import de.telvatix.metrans.sequencecontroller.SequenceIOController;

import java.awt.Dialog;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.sydevan.blastreferences.BlastableDatabase;
import org.sydevan.blastreferences.BlastableDatabaseFactory;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.resultgenerator.PostBlastController;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

public class BlastToolController implements Lookup.Provider,Runnable, PropertyChangeListener {

   /**
    * Fired by run() with the e-value as its new value after startBlast returns and any
    * post-processing thread has been started, not when post-processing is done.
    */
   public static String FINISHED = "BlastToolController.finished";

    /**
     * Shared settings read by startBlast, usePostBlastController and each BLASTExecutor;
     * setOptions and the constructor keep the caller's map by reference, so setOption writes into
     * it.
     */
    HashMap<String,Object> options = new HashMap<String, Object>();
    private boolean done;
    private int returnStatement;

    private String blastType;
    private Double evalue;
    private String blastOptions;
    private Double identity;
    private BlastableDatabase database;
    private Integer numberOfCPUs;
    private File sequenceFile;
    private boolean clusterSequences;
    private ArrayList<String> keywords;
    private String resultType;
    private boolean allParamaters;
    private boolean useComputeCluster;
    private boolean databaseToCompute;
    private Metatranscriptome met;
    private InstanceContent content;
    private AbstractLookup lookup;
    /**
     * Prefix for filtered copies of the tags: with 3 here, both "lsu_N" and "3:lsu_N" are
     * excluded. Stays 0 unless the wizard sets it.
     */
    private int filterId;
    public static final String EVALUE = "evalue";
    public static final String IDENTITY = "identity";
    /**
     * Same key as SEQUENCE_OVERLAP; BLASTTYPE and BLAST_TYPE_KEY, though, are different keys.
     */
    public static final String OVERLAP = "overlap";
    public static final String BLASTTYPE = "blasttype";
    public static final String CLUSTERSEQ = "cluster_sequences";
    public static final String NUMBER_OF_CPUS = "cpu_number";
    public static final String TELVATIX_CLUSTER = "telvatixCluster";
    public static final String SEQUENCE_OVERLAP = "overlap";
    public static String BLAST_TYPE_KEY = "blast_type";
    public static String NO_KEYWORDS = "no_keywords";
    public static String KEYWORDS = "keyWords";
    public static String FUNCTIONAL_RESULT = "functional";
    public static String TAXONOMIC_RESULT = "taxonomic";
    public static String FUNCTIONAL_TAXONOMIC_RESULT = "both";
    public static String DATABASE_KEY = "database";
    public static String METATRANSCRIPTOME = "blastToolController.metatranscriptome";
    public static String FILTER_ID = "blastToolController.filter_id";
    public static final String LSU_N_TAG = "lsu_N";
    public static final String SSU_N_TAG = "ssu_N";
    public static final String RFAM_N_TAG = "rfam_N";
    public static final String TRNA_N_TAG = "tRNA_N";
    public static final String LSU_X_TAG = "lsu_X";
    public static final String SSU_X_TAG = "ssu_X";
    public static final String RFAM_X_TAG = "rfam_X";
    public static final String TRNA_X_TAG = "tRNA_X";
    public static final String OLD_SSU = "ssu";
    public static final String OLD_LSU = "lsu";
    public static final String OLD_RFAM = "rfam";
    public static final String OLD_TRNA = "tRNA";
    /**
     * Twelve tags; startBlast excludes each one both bare and with the filter id prefix, so 24
     * tags in all.
     */
    public static String[] allRRNATAGS  = {LSU_N_TAG,LSU_X_TAG,SSU_N_TAG,SSU_X_TAG,TRNA_N_TAG,TRNA_X_TAG,RFAM_N_TAG,RFAM_X_TAG,OLD_LSU,OLD_RFAM,OLD_SSU,OLD_TRNA};

    private File blastOut;

    public BlastToolController(){}

    /**
     * Kept between runs until propertyChange deletes the pieces and clears it.
     */
    private File[] inputFiles;

    private Double overlap;

    public BlastToolController(HashMap<String,Object> options){
        this.options = options;
    }

    /**
     * Only startWizard sets this, so run() on a fresh controller always opens the wizard, even
     * when options were given to the constructor.
     */
    private boolean gotAllOptions = false;

    @Override
    public void run(){
        // 2 matches neither wizard result, so without the wizard the run goes on only when
        // gotAllOptions is already true.
        int wizardReturn = 2;
        System.out.println("BlastToolController gotAllOptions " + gotAllOptions);
        if(!gotAllOptions){
            System.out.println("BlastToolController start wizard");
            wizardReturn = startWizard();
        }
        if(wizardReturn == 1 || gotAllOptions){
            try{
            // Besides the logged result, this copies the database option into the database field;
            // the returned value does not gate startBlast.
            boolean validateOptions = validateOptions();
            System.out.println("BlastToolController validateOptione " + validateOptions);
            startBlast();
            // A BLAST that gave no output leaves nothing to post-process.
            if (blastOut != null) {
                usePostBlastController();
            }
                       
            // The old value is null, so PropertyChangeSupport does not drop the event as unchanged.
            propertyChangeSupport.firePropertyChange(FINISHED,null,evalue);
            }catch(Exception ex){
                // Any failure in validation or BLAST lands here, and FINISHED is then not fired.
                Exceptions.printStackTrace(ex);
            }

        }
    }

    /**
     * Run blast with the given paramters
     * @param db
     * @param useTelvatixCluster
     * @param evalue
     * @param blastType
     * @param inputFile
     * @param cpuNumber
     * @param met
     * @throws Exception
     * @return file with blast output
     */
    public File runBlast(BlastableDatabase db,Boolean useTelvatixCluster, double evalue,
            String blastType,File inputFile,Integer cpuNumber,Metatranscriptome met ) throws Exception{
        // Runs synchronously on the caller's thread with no wizard and no post-processing; the
        // merged output, or null, is returned.
        database = db;
        this.met = met;
        useComputeCluster = useTelvatixCluster;
        sequenceFile = inputFile;
        this.evalue = evalue;
        this.blastType = blastType;
        databaseToCompute = false;
        numberOfCPUs = cpuNumber;

        // Replaces earlier options; "to_be_computet" false sends startBlast down the
        // existing-database branch. Split pieces left by an earlier run are still reused, so a new
        // inputFile is not split while inputFiles is set.
        options = new HashMap<String, Object>();
        options.put(DATABASE_KEY,db);
        options.put("to_be_computet",false);
        options.put(BLASTTYPE,blastType);
        options.put(TELVATIX_CLUSTER,useTelvatixCluster);
        options.put(NUMBER_OF_CPUS,numberOfCPUs);
        options.put(BLAST_TYPE_KEY,blastType);
        options.put(EVALUE, evalue);

        startBlast();
        return blastOut;
    }

    /**
     * Starts blast. Splits the input files to several smaller files.
     * @throws Exception
     */
    public void startBlast() throws Exception {
            // met must be set: it names the progress handle and supplies the sequence IO
            // controller below.
            final ProgressHandle handle = ProgressHandleFactory.createHandle("Blast " + met.getDisplayName());
            BlastableDatabase db;
            //get the database
            if((Boolean) options.get("to_be_computet")){
                BlastableDatabaseFactory bdF = new BlastableDatabaseFactory();
                String fastaFile = (String) options.get("fasta_file");
                File savingDir = new File((String) options.get("savingPath"));
                String databaseType = (String) options.get("type");
                String databaseName = (String) options.get("dat_name");
                // Formats a new database from the FASTA file at "fasta_file" in "savingPath", with
                // the "type" and "dat_name" options.
                db = bdF.createNewDatabase(fastaFile, databaseType, databaseName, savingDir);
                //if database could not be formated abort
                database = db;
                if(database.getDatabasePath() == null){
                    // Leaves blastOut as it was (null on a first run), so run() skips
                    // post-processing; the progress handle has not been started yet.
                    return;
                }
                System.out.println("BlastToolController databasseName " + database.getDatabasePath());
            }else{
                db = (BlastableDatabase) options.get(DATABASE_KEY);
                database = db;
            }
            // Writes the chosen database back, so the options map that each BLASTExecutor hands to
            // BlastTool carries the database actually used.
            options.put(DATABASE_KEY, db);
            System.out.println("BlastToolController database " + db.getDatabasePath());

            //split sequence file to input files
            handle.start();
            SequenceIOController seqIO = met.getSequenceIOController();

            if(sequenceFile == null && met != null){
                ArrayList<String> tagsNotToGet = new ArrayList<String>();
                for(String rrnaTag : allRRNATAGS){
                    tagsNotToGet.add(rrnaTag);
                    tagsNotToGet.add(filterId + ":" + rrnaTag);
                }
                // With no explicit sequence file, the representative sequences are exported minus
                // any carrying a tag from the exclusion list; the file is kept for later runs.
                sequenceFile = seqIO.getRepresentativeSequencesWithoutTags(tagsNotToGet);
            }

            // Input files from an earlier run are reused, so a second run on the same controller
            // does not split again unless post-processing has deleted them.
            if(inputFiles == null){
                // numberOfCPUs is the requested piece count here.
                inputFiles = seqIO.getSequencesInXfiles(numberOfCPUs, sequenceFile);
            }
            // From here on it is the real count: asking for 8 on input that yields 5 pieces gives
            // 5 pool threads or 5 cluster tasks.
            numberOfCPUs = inputFiles.length;
            System.out.println("BlastToolController inputFiles " + inputFiles.length);
            File[] outputs = null;     //the output files of each blast run

            if(useComputeCluster){
                //create the command line for qsub
                String filter;
                // Executable paths come from the module preferences under the BlastTool keys; any
                // type other than BLASTN_KEY runs blastx.
                String blastExec = blastType.equals(BlastTool.BLASTN_KEY) ? NbPreferences.forModule(BlastTool.class).get(BlastTool.BLASTN_KEY, "/vol/biotools/bin/blastn"): NbPreferences.forModule(BlastTool.class).get(BlastTool.BLASTX_KEY, "/vol/biotools/bin/blastx") ;
                // BLAST's low-complexity filter: dust for blastn, seg otherwise.
                filter = Boolean.valueOf(blastType.equals(BlastTool.BLASTN_KEY)).booleanValue() ? "dust" : "seg";
                // The tasks read seq<task id>.tmp; one unsplit piece is the input file itself.
                if (!inputFiles[0].getName().equals("seq1.tmp")) {
                    // Copying leaves the first piece untouched; REPLACE_EXISTING overwrites a
                    // seq1.tmp left by an earlier run.
                    inputFiles[0] = Files.copy(inputFiles[0].toPath(), new File(inputFiles[0].getParentFile(), "seq1.tmp").toPath(), StandardCopyOption.REPLACE_EXISTING).toFile();
                }
                // The script gets the pieces' directory, the database file, the filter, the
                // e-value and the free-text blastOptions string.
                File blastBashScript = QSubExecutor.createBlastBashScript(blastExec, inputFiles[0].getParent(), new File(database.getDatabasePath()), filter, evalue,blastOptions);
                // Named after the first piece, with the suffix "error".
                File errorFile = new File(inputFiles[0].getAbsolutePath() + "error");
                QSubExecutor.callQSub(numberOfCPUs, blastBashScript,errorFile);
                //check if an error occured in the error file
                BufferedReader readError = new BufferedReader(new FileReader(errorFile));
                String line;
                // Only the first line containing "error" is shown; the handle is finished, yet
                // outputs are still collected and merged.
                while((line = readError.readLine()) != null){
                    if(line.contains("error")){
                        NotifyDescriptor nd = new NotifyDescriptor.Message("An error occured with the BLAST comparison: " + line);
                        DialogDisplayer.getDefault().notify(nd);
                        handle.finish();
                        break;
                    }
                }
                readError.close();
                // Removed after the scan whether or not an error was found.
                errorFile.delete();

                //get the ouput files
                outputs = QSubExecutor.getOutputFiles(inputFiles[0].getParentFile(), numberOfCPUs, new File(database.getDatabasePath()).getName());
            }else{
                //else calculate parallise the blast computation
                ArrayList<BLASTExecutor> blasts =new ArrayList<BLASTExecutor>();
                int i = 0;
                for(File f : inputFiles){
                    BLASTExecutor executor = new BLASTExecutor(f,options);
                    blasts.add(executor);
                    i++;
                }

                //start threads
                ExecutorService ex = Executors.newFixedThreadPool(numberOfCPUs);
                // invokeAll blocks until every task ends and returns the futures in the same order
                // as blasts.
                List<Future<Boolean>> result = ex.invokeAll(blasts);
                int j = 0;
                outputs = new File[blasts.size()];
                for(Future fut : result){
                    // A task that threw something other than IOException makes get throw
                    // ExecutionException, which aborts startBlast.
                    Boolean futureDone = (Boolean) fut.get();
                    // Outputs are put in order only for successful pieces, each taken from its own
                    // piece, so after a failure the array ends with nulls.
                    if(futureDone){
                        // indexOf gives the future's position, which matches its task in blasts;
                        // with 3 pieces and the second one failing, outputs becomes {out1, out3,
                        // null}.
                        outputs[j] = blasts.get(result.indexOf(fut)).getBlastOutput();
                        j++;
                    }
                    i++;
                }

            }

            // Several slots are merged, with nulls skipped; a single slot is used as it stands and
            // may be null if that piece failed.
            blastOut = outputs.length > 1 ? generateOneBlastOutput(outputs) : outputs[0];
            // Set only on a full pass; the early return for an unformatted database leaves it
            // false.
            done = true;

            handle.finish();
            }

    /**
     * Overlap and identity come from the options map, not from the typed fields, which only the
     * wizard fills. The processor runs on its own thread, so run() fires FINISHED before it ends;
     * registering this controller as a listener lets the pieces be deleted afterwards.
     */
    private void usePostBlastController() {
        PostBlastController pbc = new PostBlastController();
        pbc.setSequenceOverlap((Double)options.get(BlastToolController.OVERLAP));
        pbc.setIdentity((Double)options.get(BlastToolController.IDENTITY));
        pbc.setEvalue(evalue);

        pbc.setBlastOutput(blastOut);
        pbc.setResult((String)options.get("result"));
        // BLAST_TYPE_KEY must be present, or equals is called on null.
        pbc.setBlastX(options.get(BlastToolController.BLAST_TYPE_KEY).equals(BlastTool.BLASTX_KEY));
        pbc.setMet(met);
        // The database name serves as the result type.
        pbc.setResultType(database.getName() );
        pbc.setDatabase(database.getDatabasePath());
        pbc.setKeyWords((ArrayList<String>)options.get("keys"));

        pbc.setResultDesicion((String)options.get("result_type"));
        pbc.addPropertyChangeListener(this);
        Thread t = new Thread(pbc);
        t.start();

    }

    /**
     * Starts the wizard
     * @return 1 if wizard finished correctly 0 else
     */
    public int startWizard() {
                //if options exist they set default options in wizard
                if(options == null){
                    options = new HashMap<String,Object>();
                }
                // Lets wizard panels reach the metatranscriptome through the options map.
                options.put(METATRANSCRIPTOME, met);
                //create the wizard
                BLASTToolDynamicWizardController iterator = new BLASTToolDynamicWizardController(options);

                WizardDescriptor wizardDescriptor = new WizardDescriptor(iterator);
                // {0} will be replaced by WizardDesriptor.Panel.getComponent().getName()
                wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
                wizardDescriptor.setTitle("Running BLAST");
                Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
                // A WizardDescriptor dialog is modal by default, so setVisible returns only once
                // the wizard is closed, and its value is read afterwards.
                dialog.setVisible(true);
                dialog.toFront();
                // Closing the dialog and pressing Cancel both count as cancelled.
                boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;
                if (!cancelled) {
                    //wizard stops successfull
                    HashMap<String,Object> wizardOptions = (HashMap<String,Object>)wizardDescriptor.getProperties();
                    //add the options to the actionListener
                    databaseToCompute = (Boolean)wizardOptions.get("to_be_computet");
                    blastType = (String)wizardOptions.get(BLAST_TYPE_KEY);
                    database = (BlastableDatabase)wizardOptions.get(DATABASE_KEY);
                    evalue = (Double)wizardOptions.get(EVALUE);
                    identity = (Double)wizardOptions.get(IDENTITY);
                    overlap = (Double)wizardOptions.get(OVERLAP);
                    keywords = (ArrayList<String>) wizardOptions.get("keys");
                    numberOfCPUs = (Integer)wizardOptions.get(NUMBER_OF_CPUS);
                    resultType = (String)wizardOptions.get("result_type");
                    useComputeCluster = (Boolean) wizardOptions.get(TELVATIX_CLUSTER);
                    filterId = (Integer) wizardOptions.get(FILTER_ID);

                    // Wizard properties overwrite same-named entries, so startBlast and
                    // post-processing see the choices made.
                    Iterator<String> it = wizardOptions.keySet().iterator();
                    while(it.hasNext()){
                        String key = it.next();
                        options.put(key,wizardOptions.get(key));
                    }

                    gotAllOptions = true;
                    return 1;

                }else{
                    // Nothing is copied, and gotAllOptions stays false.
                    return 0;
                }

    }

    public void setOption(String key,Object option){
        options.put(key, option);
    }

    public Object getOption(String key){
        return options.get(key);
    }

    public String getBlastType() {
        return blastType;
    }

    public void setBlastType(String blastType) {
        this.blastType = blastType;
    }

    public Double getEvalue() {
        return evalue;
    }

    public void setEvalue(Double evalue) {
        this.evalue = evalue;
    }

    public Double getIdentity() {
        return identity;
    }

    public void setIdentity(Double identity) {
        this.identity = identity;
    }

    public BlastableDatabase getDatabase() {
        return database;
    }

    public void setDatabase(BlastableDatabase database) {
        this.database = database;
    }

    public Integer getNumberOfCPUs() {
        return numberOfCPUs;
    }

    public void setNumberOfCPUs(Integer numberOfCPUs) {
        this.numberOfCPUs = numberOfCPUs;
    }

    public File getSequenceFile() {
        return sequenceFile;
    }

    public void setSequenceFile(File sequenceFile) {
        this.sequenceFile = sequenceFile;
    }

    public boolean isClusterSequences() {
        return clusterSequences;
    }

    public void setMet(Metatranscriptome met) {
        this.met = met;
    }

    public void setClusterSequences(boolean clusterSequences) {
        this.clusterSequences = clusterSequences;
    }

    public ArrayList<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(ArrayList<String> keywords) {
        this.keywords = keywords;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public boolean isAllParamaters() {
        return allParamaters;
    }

    public void setAllParamaters(boolean allParamaters) {
        this.allParamaters = allParamaters;
    }

    public boolean isDone() {
        return done;
    }

    public int returnStatement(){
        return returnStatement;
    }

    private final transient PropertyChangeSupport propertyChangeSupport =
            new PropertyChangeSupport(this);

 public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }


    /**
     * Checks each entry's type by exact class and records the database option in the database
     * field; a null map is replaced by an empty one and reported as invalid.
     */
    public boolean validateOptions() {

        if(options == null){
            options = new HashMap<String, Object>();
            System.out.println("BlastToolController optiosn null");
            return false;
        }else{
            boolean optionsValid = false;
            Iterator<String> it = options.keySet().iterator();
            System.out.println("BlastToolController try to validate options");
            while(it.hasNext()){
                String key = it.next();
                Object ob = options.get(key);
                System.out.println("BlastToolController options " + key + " " + ob);
                if(ob == null){
                    System.out.println("BlastToolController option null " + key);
                    optionsValid = false;
                    continue;
                }
                if(key.equals(BLAST_TYPE_KEY) || key.equals("result_type") || key.equals("result")){
                    if(!ob.getClass().equals(String.class)){
                        System.out.println("BlastToolController no string");
                        optionsValid = false;
                    }
                }else if(key.equals(EVALUE) || key.equals(IDENTITY)){
                    if(!ob.getClass().equals(Double.class)){
                        System.out.println("BlastToolController no double");
                        optionsValid = false;
                    }
                }else if(key.equals("to_be_computet")){
                    if(!ob.getClass().equals(Boolean.class)){
                        System.out.println("BlastToolController databaseToBeComputet not boolean");
                        optionsValid = false;
                    }
                    if((Boolean)ob){
                        Object fastaPath = options.get("dat_path");
                        options.get("dat_name");
                        // With a database to build, "dat_path" must be present as a String naming
                        // an existing file.
                        if(!fastaPath.getClass().equals(String.class) || !fastaPath.getClass().equals(String.class) ){
                            System.out.println("BlastToolController fastaPath not string");
                            optionsValid = false;
                        }
                        File f = new File((String)fastaPath);
                        if(!f.exists()){
                            optionsValid = false;
                        }
                    }
                }else if(key.equals(DATABASE_KEY)){
                    // A subclass of BlastableDatabase fails the exact-class test but passes the
                    // cast.
                    if(!ob.getClass().equals(BlastableDatabase.class)){
                        try{
                            BlastableDatabase db = (BlastableDatabase) ob;
                        }catch(Exception ex){
                            optionsValid = false;
                        }
                        
                    }
                    // Any other type makes this cast throw ClassCastException, which run() catches
                    // and reports.
                    database = (BlastableDatabase) ob;
                }

            }
            return optionsValid;
        }

    }

    public Lookup getLookup() {
        return lookup;
    }

    public void setOptions(HashMap<String, Object> options) {
        // A null argument becomes an empty map, so options is not null after this call.
        if(options == null){
            options = new HashMap<String, Object>();
        }
        this.options = options;
    }

    /**
     * Concatenates the pieces in array order, line by line with "\n" endings, into the first
     * piece's path plus "blastOut", deleting each piece once it is copied; the merged file is also
     * deleted when the JVM exits. Example: {a, b, null} gives a's lines, then b's.
     */
    private File generateOneBlastOutput(File[] outputs) throws IOException {
        // Successful outputs are packed at the front, so a null first slot means no piece produced
        // one.
        if (outputs != null && outputs.length != 0 && outputs[0] != null) {
            File oneOut = new File(outputs[0].getAbsolutePath() + "blastOut");
            oneOut.deleteOnExit();
            BufferedWriter write = new BufferedWriter(new FileWriter(oneOut));
            for(File f : outputs){
                if(f != null && f.exists()){

                    BufferedReader read = new BufferedReader(new FileReader(f));
                    String line;
                    while((line = read.readLine()) != null){
                        write.append(line + "\n");
                    }
                    read.close();
                    f.delete();
                }
            }
            write.close();
            return oneOut;
        }
        // Reached for a null or empty array, or when no piece gave an output.
        return null;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Pieces are deleted and cleared only once post-processing is done, so the next startBlast
        // splits afresh.
        if(evt.getPropertyName().equals(PostBlastController.FINSISHED_PROCESSING)){
            for(File f : inputFiles){
                f.delete();
            }
            inputFiles = null;
        }
    }

    /**
     * Class to parallelise blast easy
     */
    private static class BLASTExecutor implements Callable<Boolean> {
        private File inputFile;
        private HashMap<String,Object> options;
        private File output;

        /**
         * Never set true, so the loop below runs at most once: each pass returns or breaks.
         */
        private boolean done = false;


        public  BLASTExecutor(File input,HashMap<String,Object> options){
            this.inputFile = input;
            this.options = options;
        }

        @Override
        public Boolean call() throws Exception {
            // A run that returns a null output counts as failed.
            while(!done){
                BlastTool tool = new BlastTool();
                // A missing input file breaks out and reports success with no output, leaving null
                // in that piece's slot of outputs.
                if(inputFile != null && inputFile.exists()){
                    tool.setInputFile(inputFile.getAbsolutePath());
                    // All tasks are handed the same options map.
                    tool.setOptions(options);
                    try{
                        output = tool.runBlast((String)options.get(BLAST_TYPE_KEY));
                        return output != null;
                    }catch(IOException ex){
                       return false;
                    }
                }else{
                    break;
                }
            }
            return true;
            
        }

        /**
         * Null until call has produced an output.
         */
        public File getBlastOutput(){
            return output;
        }



    }

    /**
     * @return the blastOptions
     */
    public String getBlastOptions() {
        return blastOptions;
    }

    /**
     * @param blastOptions the blastOptions to set
     */
    public void setBlastOptions(String blastOptions) {
        // Within this class the string is used only by the cluster branch, where it goes into the
        // job script.
        this.blastOptions = blastOptions;
    }

}
