/*
 * Filters sequence reads against rRNA and related references by running BLAST and tagging the
 * reads that hit. call() reads the reference paths from module preferences and gets the input
 * file, from the metatranscriptome if none was given. For each reference with a path,
 * testAndMakeBlastDB reuses or builds a nucleotide or protein database, the controller runs BLASTN
 * or BLASTX, and the shared BlastParser parses the output. Parser events come back through
 * propertyChange, which turns each result batch into a read-to-database tag map and publishes it
 * as PROP_SEQUENCETAGS. run() wraps call() and fires FINISHED afterwards, so setMet and the filter
 * options must be set before the tool runs.
 */
package org.sydevan.rRNAfiltertool;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.sydevan.blastParser.BlastParser;
import org.sydevan.blastTool.BlastTool;
import org.sydevan.blastTool.BlastToolController;
import org.sydevan.blastreferences.BlastableDatabase;
import org.sydevan.blastreferences.BlastableDatabaseFactory;
import org.sydevan.blastreferences.TranseqCaller;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.resultgenerator.ReadResults;
import org.sydevan.resultgenerator.ResultInformationOneRead;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;

/**
 * call() returns whether every reference step finished without an exception. Runnable lets the
 * tool run on a worker thread, and PropertyChangeListener lets it receive events from the parser
 * it creates.
 */
public class RRNAFilterTool implements Callable<Boolean>, MetatranscriptomeTool, Runnable, PropertyChangeListener {

    // <editor-fold defaultstate="collapsed" desc="Fields">
    
    public final static String PROP_SEQUENCETAGS = "RRNAFilter_tags";
    /**
     * Listeners must compare against this constant, not a typed string. run() fires it in a
     * finally block, so it arrives even when call() throws.
     */
    public static final String FINISHED = "RRNAFilter_FINSHED";
    public static final String TOOL_NAME = "rRNAFilter";
    public static final String BLASTX_DECISION = "rrnaFilter.blastXDecision";
    private File inputFile, lsuOut, ssuOut, rfamOut, tRNAOut;
    private double evalue;
    /**
     * Controls the while loop in call() and is reported by getFinished(). After run() it holds
     * call()'s combined result.
     */
    private boolean done = false;
    private HashMap<String, Object> options;
    private int cpuNumber;
    /**
     * Maps a read name to the tab-separated names of the databases it hit. It is replaced by an
     * empty map after every publish, so it holds only the latest batch.
     */
    private HashMap<String, String> sequenceTags;
    private boolean useTelvaTix;
    private BlastableDatabase currentDB;
    /**
     * Space-separated reference file names built at the start of call(). It stays empty until then
     * unless setReference is used.
     */
    private String refrences = "";
    private Double identity, overlap;
    private String resultType = "rrnaFilter";
    private BlastParser parse;
    private Integer id;
    private String displayName;
    private String comment;
    /**
     * When true, each reference is searched with BLASTX against a translated "_aa" protein
     * database rather than with BLASTN.
     */
    private boolean blastXChoice;
//</editor-fold>

    
    public RRNAFilterTool() {
    }
      
    @Override
    public Boolean call() throws IOException {

        // All four paths must be present in the module preferences, because new File on a null
        // path throws NullPointerException before any search starts.
        File lsuIn = new File(NbPreferences.forModule(RRNAFilterTool.class).get("lsu", null));
        File ssuIn = new File(NbPreferences.forModule(RRNAFilterTool.class).get("ssu", null));
        File rfamIn = new File(NbPreferences.forModule(RRNAFilterTool.class).get("rfam", null));
        File tRNAIN = new File(NbPreferences.forModule(RRNAFilterTool.class).get("tRNA", null));
        
        if (blastXChoice) {
            // With lsu at "/db/lsu.fa", the text begins "lsu.fa lsu.fa_aa", pairing each
            // nucleotide file with its translated name.
            refrences = lsuIn.getName() + " " + lsuIn.getName() + "_aa " + ssuIn.getName() + " " + ssuIn.getName() + "_aa " + rfamIn.getName() + " " + rfamIn.getName() + "_aa " + tRNAIN.getName() + " " + tRNAIN.getName() + "_aa";
        } else {
            refrences = lsuIn.getName() + " " + ssuIn.getName() + " " + rfamIn.getName() + " " + tRNAIN.getName();
        }

        // With this option BLAST reports at most one target sequence per query, so each read gets
        // a single best hit per reference.
        String additionalBlastOption = " -max_target_seqs 1";
        // Cleared by any failing reference step. The result is true only when the loop completed
        // and nothing failed.
        boolean allFiltered = true;
        // The loop stops when no input file can be obtained; once an input file is known, both
        // branches leave done true or go on to set it.
        while (!done) {
            // A fresh controller is made on each pass, so it carries only this pass's options.
            BlastToolController btc = new BlastToolController();
            btc.setBlastOptions(additionalBlastOption);

            if (inputFile == null) {
                try {
                    // The metatranscriptome's representative sequences are used when no file was
                    // supplied. If this throws, inputFile stays null and the loop breaks below,
                    // returning false.
                    inputFile = met.getSequenceIOController().getRepresentativeSequences();
                } catch (FileNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            if (inputFile != null) {
                // The BLAST call uses this preference, not the useTelvaTix field.
                Boolean useTelvatix = NbPreferences.forModule(RRNAFilterTool.class).getBoolean("telvatix", false);
                // The lsu path decides whether the reference loop runs at all. Later it is
                // overwritten with each reference's own path.
                String fastaFile = NbPreferences.forModule(RRNAFilterTool.class).get("lsu", null);
                // The preference value, with a default of 0.0001, replaces any e-value set through
                // setEvalue or setFirstOption. It must be read before initialiseParser so the
                // parser gets this cutoff.
                evalue = NbPreferences.forModule(BlastTool.class).getDouble(RRNAFilterController.EVALUE_SAVE_KEY, 0.0001);
                // This gives the pass a new parser and an empty tag map. The new parser is
                // registered with this object so its events reach propertyChange.
                initialiseParser();
                //test on lsu
                if (fastaFile != null) {
                    // Every reference that has a path is searched and its hits tagged with its
                    // database name, e.g. "lsu_N", or "ssu_X" for blastx.
                    for (String reference : new String[]{"lsu", "ssu", "rfam", "tRNA"}) {
                        // With an empty default, a reference with no stored path is skipped and
                        // not treated as an error.
                        fastaFile = NbPreferences.forModule(RRNAFilterTool.class).get(reference, "");
                        if (fastaFile.isEmpty()) {
                            continue;
                        }
                        File dBFile = new File(fastaFile);
                        // The nucleotide check runs first even for BLASTX. A null result means the
                        // FASTA is missing, unreadable as FASTA, or that the directory dialog was
                        // cancelled.
                        currentDB = testAndMakeBlastDB(dBFile, reference + "_N", false);
                        try {
                            // A database that is null or has no path means the reference
                            // was missing or unusable, and the user is warned instead.
                            if (currentDB != null && currentDB.getDatabasePath() != null && !currentDB.getDatabasePath().equals("")) {
                                if (blastXChoice) {
                                    // The BLASTX run needs the protein form of the reference, so
                                    // the database is prepared again with the translated "_aa"
                                    // reference.
                                    currentDB = testAndMakeBlastDB(dBFile, reference + "_X", true);
                                }
                                // cpuNumber sets the thread count, and the key picks the program.
                                // The returned file is the BLAST output that the parser reads
                                // next.
                                File blastOut = btc.runBlast(currentDB, useTelvatix, evalue, blastXChoice ? BlastTool.BLASTX_KEY : BlastTool.BLASTN_KEY, inputFile, cpuNumber, met);
                                parse.setBlast_output(blastOut);
                                parse.setBlastDatabase(currentDB);
                                // The parser needs both the output and the database, because
                                // propertyChange tags reads with the database's name.
                                parse.parsePartialBlastFile(met.getSequenceIOController());
                            } else {
                                // The warning does not stop the loop, so the remaining references
                                // are still searched.
                                DialogDisplayer.getDefault().notify(new NotifyDescriptor(reference.toUpperCase() + " Database could not be found. No filtering will be done for " + reference, "Database Error", JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, Integer.valueOf(-1)));
                            }
                        } catch (Exception ex) {
                            // A failure in one reference's step is reported and the run is marked
                            // as not fully filtered; done is set true again further down.
                            Exceptions.printStackTrace(ex);
                            allFiltered = false;
                            done = false;
                        }
                    }
                    // The flag is set here, after all four references were tried, so a caught
                    // failure does not make the while loop repeat.
                    done = true;
                } else {
                    ssuOut.deleteOnExit();
                    lsuOut.deleteOnExit();
                    rfamOut.deleteOnExit();
                    tRNAOut.deleteOnExit();
                }
            } else {
                // Without an input file nothing can be searched, so the loop exits with done still
                // false.
                break;
            }
        }
        // Example: all four references searched but ssu threw, so done is true and allFiltered is
        // false, giving false.
        return done && allFiltered;
    }

    public void setOptions(HashMap<String, Object> stringoptions) {
        this.options = stringoptions;
    }
    boolean lsuDone = false, ssuDone = false, rfamDone = false, trnaDone = false;
    private Metatranscriptome met;

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events with any other name are only logged.
        System.out.println("RRNAFilterTool evt " + evt.getPropertyName());
        if (evt.getPropertyName().equals(BlastParser.PARTIAL_PARSED) || evt.getPropertyName().equals(BlastParser.FINISHED_PARSE)) {
            BlastParser p = ((BlastParser) evt.getSource());
            // The database name becomes the tag, and the parser's read results are the batch being
            // tagged.
            setSequenceTags(p.getBlastDatabase().getName(), p.getReadRes());
        }
    }
    /**
     * Works through one batch. A read that appears twice in the same batch, such as r1 against
     * lsu_N, becomes "lsu_N\tlsu_N", because the map is cleared after each call.
     */
    private void setSequenceTags(String tag, ReadResults results) {
        // A null batch adds nothing, but the event below still fires with an empty map.
        if (results != null) {
            for (ResultInformationOneRead result : results.getResults()) {

                if (sequenceTags.containsKey(result.getReadName())) {
                    sequenceTags.put(result.getReadName(), sequenceTags.get(result.getReadName()) + "\t" + tag);
                } else {
                    sequenceTags.put(result.getReadName(), tag);
                }
            }
        }
        // The old and new values 0 and 1 differ, so PropertyChangeSupport always delivers the
        // event. Listeners must read getSequenceTags during the event, before the next line
        // replaces the map.
        propertyChangeSupport.firePropertyChange(PROP_SEQUENCETAGS, 0, 1);
        sequenceTags = new HashMap<>();

    }

    /**
     * Returns null when the FASTA does not exist. Otherwise it returns a wrapper over existing
     * index files, a newly built database, or null when no database could be prepared.
     */
    private BlastableDatabase testAndMakeBlastDB(File fastaFile, String name, boolean blastXChoice) {
        System.out.println("RRNAFilterTool DB file " + fastaFile.getAbsolutePath());
        if (fastaFile.exists()) {

            BlastableDatabase newDatabase = null;
            BlastableDatabaseFactory factory = new BlastableDatabaseFactory();
            if (!blastXChoice) {
                // .nhr .nsq .nin
                File fasNIN = new File(fastaFile.getAbsolutePath() + ".nin");
                File fasNHR = new File(fastaFile.getAbsolutePath() + ".nhr");
                File fasNSQ = new File(fastaFile.getAbsolutePath() + ".nsq");

                // .00.nhr .00.nsq .00.nin
                File fasNIN_0 = new File(fastaFile.getAbsolutePath() + ".00.nin");
                File fasNHR_0 = new File(fastaFile.getAbsolutePath() + ".00.nhr");
                File fasNSQ_0 = new File(fastaFile.getAbsolutePath() + ".00.nsq");
                System.out.println("RRNAFilterTool testAndMake " + fastaFile.getAbsolutePath() + " " + fasNIN.exists() + " " + fasNHR.exists() + " " + fasNSQ.exists() + " " + fasNIN_0.exists() + " " + fasNHR_0.exists() + " " + fasNSQ_0.exists());
                // Either the plain index set or the first-volume ".00" set counts, for example
                // "/db/lsu.fa.nin/.nhr/.nsq" or "/db/lsu.fa.00.nin/.00.nhr/.00.nsq".
                if ((fasNIN.exists() && fasNHR.exists() && fasNSQ.exists()) || (fasNIN_0.exists() && fasNHR_0.exists() && fasNSQ_0.exists())) {
                    // The existing index files are wrapped instead of being rebuilt.
                    newDatabase = factory.createFakeDatabase(fastaFile.getAbsolutePath(), "blastN", name);

                } else {
                    try {
                        BufferedReader testFasta = new BufferedReader(new FileReader(fastaFile));
                        // Only the first line is checked for a leading ">"; an empty file is not
                        // taken as FASTA. The reader stays open when the check fails.
                        String firstLine = testFasta.readLine();
                        if (firstLine != null && firstLine.startsWith(">")) { // could be a fasta file
                            testFasta.close();
                            // When the FASTA's folder is writable, the database files are written
                            // next to it.
                            if (fastaFile.getParentFile().canWrite()) { // get the directory to store the created blast database files
                                newDatabase = factory.createNewDatabase(fastaFile.getAbsolutePath(), "blastN", name, fastaFile.getParentFile());
                            } else {
                                // Otherwise the user chooses a directory. The "savingDir" key lets
                                // the chooser remember the last directory picked.
                                File savingDir = new FileChooserBuilder("savingDir")
                                        .setTitle("Choose directory for the blast database.")
                                        .addFileFilter(new FileFilter() {
                                    @Override
                                    public boolean accept(File f) {
                                        // Writable entries and any directory are listed, so the
                                        // user can browse down to a writable folder.
                                        if (f.canWrite()) {
                                            return true;
                                        }
                                        if (f.isDirectory()) {
                                            return true;
                                        }
                                        return false;
                                    }

                                    @Override
                                    public String getDescription() {
                                        return "Directory for the filter database";
                                    }
                                }).setApproveText("Choose").showOpenDialog();
                                // If the dialog is cancelled, savingDir is null and the method
                                // returns null, which makes call() warn and skip this reference.
                                if (savingDir != null) {
                                    newDatabase = factory.createNewDatabase(fastaFile.getAbsolutePath(), "blastN", name, savingDir);
                                }
                            }
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }

                }
            } else {
                //p-hr, p-in, p-sq
                File fasPHR = new File(fastaFile.getAbsolutePath() + ".phr");
                File fasPIN = new File(fastaFile.getAbsolutePath() + ".pin");
                File fasPSQ = new File(fastaFile.getAbsolutePath() + ".psq");

                // .00.phr .00.pin .00.psq
                File fasPHR_0 = new File(fastaFile.getAbsolutePath() + ".00.phr");
                File fasPIN_0 = new File(fastaFile.getAbsolutePath() + ".00.pin");
                File fasPSQ_0 = new File(fastaFile.getAbsolutePath() + ".00.psq");
                // Existing protein index files are reused.
                if ((fasPHR.exists() && fasPIN.exists() && fasPSQ.exists()) || (fasPHR_0.exists() && fasPIN_0.exists() && fasPSQ_0.exists())) {
                    // The protein index files are wrapped as a "blastX" database.
                    newDatabase = factory.createFakeDatabase(fastaFile.getAbsolutePath(), "blastX", name);

                } else { // .phr .pin .psq not exists
                    try {
                        BufferedReader testFasta = new BufferedReader(new FileReader(fastaFile));
                        if (testFasta.readLine().startsWith(">")) { // could be a fasta file
                            testFasta.close();
                            if (fastaFile.getParentFile().canWrite()) { // get the directory to store the created blast database files
                                try {

                                    // From here fastaFile names the translated "_aa" file, which
                                    // transeq writes from the FASTA.
                                    File dnaFile = fastaFile;
                                    // With "/db/lsu.fa", the protein file becomes "/db/lsu.fa_aa",
                                    // next to the source.
                                    fastaFile = new File(fastaFile.getAbsolutePath() + "_aa");
                                    if (!fastaFile.canExecute()) {
                                        TranseqCaller transeqCaller = new TranseqCaller();
                                        try {
                                            // transeq reads the DNA FASTA and writes its protein
                                            // translation to the "_aa" path.
                                            transeqCaller.callTranseq(dnaFile, fastaFile.getAbsolutePath());
                                        } catch (InterruptedException ex) {
                                            Exceptions.printStackTrace(ex);
                                        }
                                    }
                                    // The database is built only if the translation file now
                                    // exists. Otherwise newDatabase stays null.
                                    if (fastaFile.exists()) {
                                        newDatabase = factory.createNewDatabase(fastaFile.getAbsolutePath(), "blastX", name, fastaFile.getParentFile());
                                    }
                                } catch (IOException ex) {
                                    Exceptions.printStackTrace(ex);
                                }


                            } else {
                                File savingDir = new FileChooserBuilder("savingDir")
                                        .setTitle("Choose directory for the blast database.")
                                        .addFileFilter(new FileFilter() {
                                    @Override
                                    public boolean accept(File f) {
                                        if (f.canWrite()) {
                                            return true;
                                        }
                                        if (f.isDirectory()) {
                                            return true;
                                        }
                                        return false;
                                    }

                                    @Override
                                    public String getDescription() {
                                        return "Directory for the filter database";
                                    }
                                }).setApproveText("Choose").showOpenDialog();
                                if (savingDir != null) {
                                    try {
                                        TranseqCaller transeqCaller = new TranseqCaller();
                                        try {
                                            // The translation is written into the chosen folder.
                                            // For example, "lsu.fa" gives savingDir/lsu.fa_aa.
                                            transeqCaller.callTranseq(fastaFile, new File(savingDir, fastaFile.getName() + "_aa").getAbsolutePath());
                                        } catch (InterruptedException ex) {
                                            Exceptions.printStackTrace(ex);
                                        }
                                        fastaFile = new File(savingDir, fastaFile.getName() + "_aa");
                                        // The protein database is built from that translated file
                                        // in the chosen folder.
                                        newDatabase = factory.createNewDatabase(fastaFile.getAbsolutePath(), "blastX", name, savingDir);

                                    } catch (IOException ex) {
                                        Exceptions.printStackTrace(ex);
                                    }
                                }
                            }
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
            }
            // null reaches this line when every path above declined to build a database.
            return newDatabase;
        } else {
            return null;
        }
    }

    /**
     * Parses lsu output with a fresh parser and then fires FINISHED; it is not called from this
     * class (run() fires FINISHED after call()).
     */
    private void startGettingTags() throws FileNotFoundException, IOException, Exception {
        sequenceTags = new HashMap<>();
        parse = new BlastParser();
        parse.addPropertyChangeListener(this);
        parse.setExpected_identity(identity);
        parse.setSequenceOverlap(overlap);
        parse.setBiggest_evalue(evalue);
        parse.setAllParams(true);
        met.getSequenceIOController();

        parse.setBlastOutputReader(lsuOut);
        parse.parsePartialBlastFile(met.getSequenceIOController());
        propertyChangeSupport.firePropertyChange(RRNAFilterTool.FINISHED, 0, 1);
    }

    /**
     * Each call replaces the tag map and the parser. The parser takes identity, overlap and the
     * current e-value as they are at that moment, so those setters must run first.
     */
    private void initialiseParser() {
        sequenceTags = new HashMap<>();
        parse = new BlastParser();
        parse.addPropertyChangeListener(this);
        parse.setExpected_identity(identity);
        parse.setSequenceOverlap(overlap);
        parse.setBiggest_evalue(evalue);
        parse.setAllParams(true);
    }

    public int getCpuNumber() {
        return cpuNumber;
    }

    public void setCpuNumber(int cpuNumber) {
        this.cpuNumber = cpuNumber;
    }

    /**
     * Returns the current map. setSequenceTags swaps in a new map after each publish, so a held
     * reference keeps only the older batch.
     */
    public HashMap<String, String> getSequenceTags() {
        return sequenceTags;
    }

    @Override
    public String getName() {
        return "rRNA Filter";
    }

    /**
     * True only after the reference loop completed. After run(), false also when a reference step
     * failed.
     */
    public boolean getFinished() {
        return done;
    }

    @Override
    public void run() {
        try {
            // done is overwritten with done && allFiltered, so one failed reference makes
            // getFinished() false. If call() throws, done keeps the value call() left.
            done = call();
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            // The controller ends its progress and stores the last tags on this event.
            propertyChangeSupport.firePropertyChange(FINISHED, 0, 1);
        }
    }

    public double getEvalue() {
        return evalue;
    }

    public void setEvalue(double evalue) {
        this.evalue = evalue;
    }

    public File getInputFile() {
        return inputFile;
    }

    public void setInputFile(File inputFile) {
        this.inputFile = inputFile;
    }

    public Metatranscriptome getMet() {
        return met;
    }

    public void setMet(Metatranscriptome met) {
        this.met = met;
    }

    public boolean isUseTelvaTix() {
        return useTelvaTix;
    }

    public void setUseTelvaTix(boolean useTelvaTix) {
        this.useTelvaTix = useTelvaTix;
    }

    /**
     * Returns the same map as getSequenceTags.
     */
    public HashMap<String, String> getTags() {
        return sequenceTags;
    }

    public void setTags(HashMap<String, String> tags) {
        HashMap<String, String> oldTags = sequenceTags;
        this.sequenceTags = tags;
        // PropertyChangeSupport sends no event when the old and new maps are equal and not null,
        // so setting an equal map notifies nobody.
        propertyChangeSupport.firePropertyChange(PROP_SEQUENCETAGS, oldTags, tags);
    }

    /**
     * Field initializers run before any constructor body, so this support object exists before
     * listeners are added.
     */
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * A tool made with an input file uses it directly and does not ask the metatranscriptome for
     * representative sequences.
     */
    protected RRNAFilterTool(File input) {
        this.inputFile = input;
    }

    /**
     * @return the refrences
     */
    @Override
    public String getReference() {
        // Empty until call() builds the list, unless setReference stored one.
        return refrences;
    }

    /**
     * @param reference the refrences to set
     */
    public void setReference(String reference) {
        this.refrences = reference;
    }

    /**
     * @return the firstOption
     */
    @Override
    public Double getFirstOption() {
        // The first option is the e-value. call() replaces it with the preference value.
        return evalue;
    }

    /**
     * @return the secondOption
     */
    @Override
    public Double getSecondOption() {
        // The second option is the identity passed to the parser.
        return identity;
    }

    /**
     * @return the thirdOption
     */
    @Override
    public Double getThirdOption() {
        // The third option is the sequence overlap passed to the parser.
        return overlap;
    }

    public String getFirstOptionName() {
        return "Evalue";
    }

    public String getSecondOptionName() {
        return "Identity";
    }

    @Override
    public String getThirdOptionName() {
        return "Overlap";
    }

    /**
     * @param param1 the firstOption to set
     */
    public void setFirstOption(Double param1) {
        this.evalue = param1;
    }

    /**
     * @param param2 the secondOption to set
     */
    public void setSecondOption(Double param2) {
        this.identity = param2;
    }

    /**
     * @param param3 the thirdOption to set
     */
    public void setThirdOption(Double param3) {
        this.overlap = param3;
    }

    /**
     * @return the resultType
     */
    public String getResultType() {
        return resultType;
    }

    /**
     * @param resultType the resultType to set
     */
    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    /**
     * @return the id
     */
    @Override
    public Integer getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * @return the displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @param displayName the displayName to set
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        // The reference part is empty until call() runs.
        return "rRNA-Filter, evalue: " + evalue + " , identity: " + identity + " overlap: " + overlap + " reference: " + refrences;
    }

    /**
     * @return the comment
     */
    public String getComment() {
        return comment;
    }

    /**
     * @param comment the comment to set
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    public void addToFilterDatabase(File sequencesToAdd, File database) throws IOException {
        BufferedWriter writeSeqTo = new BufferedWriter(new FileWriter(database, true));
    }

    /**
     * @param blastXChoice the blastXChoice to set
     */
    public void setBlastXChoice(boolean blastXChoice) {
        // This must be set before call(), because it is read both when the reference names are
        // built and during every reference's database and BLAST step.
        this.blastXChoice = blastXChoice;
    }

    public HashMap<String, Object> obtainAllOptions() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setAllOptions(HashMap<String, Object> allOptions) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
