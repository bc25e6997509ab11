/*
 * Runs the RDP Classifier on a metatranscriptome's representative sequences and turns its output
 * into a saved taxonomic profile and per-sequence tags. run first asks for options once per
 * instance, then reads the command path, bootstrap cutoff, all-sequences flag and filter id back
 * from module preferences. It has the sequence controller write the input file. A path containing
 * "jar" launches Java with fixrank output to a file that an RDPOutputParser reads afterwards,
 * while any other path runs the command with the input file on stdin and parses its stdout as it
 * arrives. The profile is saved through the Metatranscriptome, and each sequence is then tagged
 * with its most specific taxon.
 */
package de.telvatix.metrans.rdpclassifier;

import de.telvatix.metrans.taxonomicResult.TaxLevel;
import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;

public class RDPClassifierTool implements MetatranscriptomeTool {

    /**
     * Preference key for the classifier command path, also read and written by RDPClassifierPanel.
     */
    public static final String RDP_CALLABLE = "RDP_Classifier";
    /** Debian's rdp-classifier jar. */
    public static final String RDP_DEFAULT = "/usr/share/rdp-classifier/rdp_classifier.jar";
    /**
     * This key and the next two are written by obtainAllOptions and read back in run().
     */
    public static final String BOOTSTRAP_CUT = "cut";
    public static final String ALL_SEQUENCES = "allSeq";
    public static final String FILTER_CHOICE = "rdp_classifier_filter";
    private File inputFile;
    private File outputFile;
    private Process p;
    private ProcessBuilder pb;
    private Metatranscriptome met;
    private TaxonomicProfileResult profile;
    public static final String PROP_PROFILE = "profile";
    /**
     * Becomes true only after tagging completes; each caught failure sets it false again.
     */
    private boolean finished = false;
    /**
     * Cutoff of the last run, or the value given to setFirstOption; null before either.
     */
    private Double bootStrapValue;
    private String result_type = "taxonomic";
    private Integer id;
    private String displayName = "RDP-Classifier";
    private String comment;
    /**
     * Filled only when the run is restricted to tagged sequences, so getName reports
     * "RDP-Classifier:null" until a filtered run has happened.
     */
    private Integer filterToolId;
    private boolean gotAllOptions = false;
    /*
     * Here starts the RUN or EXECUTION Method
     */

    @Override
    public void run() {
        // Asks for options at most once per instance. A cancelled dialog stops the run.
        if (!gotAllOptions && obtainAllOptions() == null) {
            return;
        }
        // The same per-cluster counts go to the parser in both the jar and the executable branch.
        HashMap<String, Integer> clusterCountInformation = met.getClusterCountInformation();
        ProgressHandle handle = ProgressHandleFactory.createHandle(met.getDisplayName()+" running RDP-Classifier");
        try {
            handle.start();
            String rdp_execute = NbPreferences.forModule(RDPClassifierTool.class).get(RDP_CALLABLE, RDP_DEFAULT);
            // Falls back to 0.8 when no cutoff has been stored yet.
            Double bootStrap = NbPreferences.forModule(RDPClassifierTool.class).getDouble(BOOTSTRAP_CUT, 0.8);
            bootStrapValue = bootStrap;

            if (NbPreferences.forModule(RDPClassifierTool.class).getBoolean(ALL_SEQUENCES, false) == false) {
                //select only the sequences tagged by the chosen filter
                ArrayList<String> tags = new ArrayList<String>();
                // A value of 0 means no filter tool was chosen.
                filterToolId = NbPreferences.forModule(RDPClassifierTool.class).getInt(FILTER_CHOICE, 0);
                System.out.println("RDPClassifier tool " + filterToolId);
                // With a filter tool id of 5, sequences tagged "5:ssu" or "5:ssu_N" are selected;
                // with 0, only those tagged plain "ssu_N".
                if (filterToolId != 0) {
                    tags.add(filterToolId + ":ssu");
                    tags.add(filterToolId + ":ssu_N");
                } else {
                    tags.add("ssu_N");
                }
                inputFile = met.getSequenceIOController().getRepresentativeSequenceForTaggedSequences(tags);
            } else {
                inputFile = met.getSequenceIOController().getRepresentativeSequences();
            }
            // The output path is the input path with "pdp.out" appended, so /tmp/seqs.fa becomes
            // /tmp/seqs.fapdp.out; the file is removed when the JVM exits.
            outputFile = new File(inputFile.getAbsolutePath() + "pdp.out");
            outputFile.deleteOnExit();

            // Any path containing "jar" anywhere is run through java -jar, not only paths ending
            // in .jar.
            if (rdp_execute.contains("jar")) {
                // Runs the jar with a 1 GB heap and fixrank format, writing results to outputFile
                // and reading sequences from inputFile.
                String cmd[] = {"java", "-Xmx1g", "-jar", rdp_execute, "-f", "fixrank", "-o", outputFile.getAbsolutePath(), "-q", inputFile.getAbsolutePath()};
                pb = new ProcessBuilder(cmd);
                p = pb.start();
                System.out.println(Arrays.toString(cmd));
                // Stdout and stderr are drained on their own threads so a full pipe buffer cannot
                // stall the process before waitFor returns.
                OutputReader readOut = new OutputReader(new BufferedReader(new InputStreamReader(p.getInputStream())));
                Thread outRead = new Thread(readOut);
                outRead.start();

                ErrReader er = new ErrReader(new BufferedReader(new InputStreamReader(p.getErrorStream())));
                Thread errRead = new Thread(er);
                errRead.start();
                // The output file is parsed only after the process exits, since the parser reads
                // the completed file.
                p.waitFor();

                RDPOutputParser parse = new RDPOutputParser();
                parse.setClusterCountInfo(clusterCountInformation);
                parse.setStream(new BufferedReader(new FileReader(outputFile)));
                parse.setClusterCountInfo(clusterCountInformation);
                parse.setBootstrapCutOff(bootStrap);
                // The parser gets its own thread, but join makes this step synchronous, so
                // getProfile is read only after parsing ends.
                Thread t = new Thread(parse);
                t.start();
                t.join();
                profile = parse.getProfile();
            } else {
                try {
                    // Any other path is started directly as an executable with the -s flag.
                    String[] cmd = {rdp_execute, "-s"};

                    pb = new ProcessBuilder(cmd);
                    // feed the sequences on standard input
                    pb.redirectInput(inputFile);

                    p = pb.start();

                    ErrReader er = new ErrReader(new BufferedReader(new InputStreamReader(p.getErrorStream())));
                    new Thread(er).start();

                    InputStream inputStream = p.getInputStream();

                    RDPOutputParser parse = new RDPOutputParser();
                    parse.setClusterCountInfo(clusterCountInformation);
                    parse.setStream(new BufferedReader(new InputStreamReader(inputStream)));
                    parse.setBootstrapCutOff(bootStrap);
                    // Stdout is parsed while the process runs, so its output never backs up;
                    // waitFor and then join make sure both the process and the parser are done
                    // before the profile is read.
                    Thread t = new Thread(parse);
                    t.start();
                    p.waitFor();
                    t.join();

                    profile = parse.getProfile();

                } catch (IOException ex) {
                    // After this error the run stops without saving or tagging.
                    handle.finish();
                    // The error message names the configured command path.
                    DialogDisplayer.getDefault().notify(new NotifyDescriptor("There is a problem with the programm " + rdp_execute,
                        "RDP Classifier Problem",
                        NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.ERROR_MESSAGE, null, -1));
                    finished = false;
                    return;
                }
            }

            System.out.println("RDP Classfier saveTaxonomicProfile");
            handle.setDisplayName(met.getDisplayName()+" saving taxonomic results");
            File executable = new File(rdp_execute);
            // Saves the profile with this tool as its source and an empty string as the third
            // argument; the nodes used for tagging come from the returned result, not from the
            // local profile.
            TaxonomicProfileResult saveTaxonomicalResults = met.saveTaxonomicalResults(profile, this, "");

            //tag each sequence with its most specific taxon, starting at species level
            HashMap<String, String> tagsToSave = new HashMap<String, String>();
            // Levels are walked from species downward and stop before superkingdom level, and the
            // first tag a sequence receives is kept. A sequence s1 found under species node 12 of
            // tool 3 is tagged "3:12", and its later genus entry is only logged.
            for (int i = TaxLevel.SPECIES_LEVEL; i > TaxLevel.SUPERKINGDOM_LEVEL; i--) {
                for (TaxonomicResultNode node : saveTaxonomicalResults.getTaxonomicNodesWithCount(new TaxLevel(TaxLevel.getTaxLevelName(i), i))) {
                    for (String seqId : node.getSequenceIds()) {
                        if (tagsToSave.containsKey(seqId) == false) {
                            tagsToSave.put(seqId, node.getToolId() + ":" + node.getId());
                            System.out.println(node.getName() + " " + seqId + " " + node.getToolId() + ":" + node.getId());
                        } else {
                            System.out.println("seqId already there " + tagsToSave.get(seqId) + " " + seqId);
                        }

                    }

                }
            }
            // All tags are written in one batch after every level has been scanned.
            met.getSequenceIOController().tagSequences(tagsToSave);
    
            handle.finish();
            finished = true;

        } catch (InterruptedException ex) {
            // An interrupted wait or an IO failure ends the run with finished false and the
            // progress handle closed.
            finished = false;
            handle.finish();
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            handle.finish();
            finished = false;
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * @return the met
     */
    public Metatranscriptome getMet() {
        return met;
    }

    /**
     * @param met the met to set
     */
    public void setMet(Metatranscriptome met) {
        this.met = met;
    }

    /**
     * @return the profile
     */
    public TaxonomicProfileResult getProfile() {
        return profile;
    }

    /**
     * @param profile the profile to set
     */
    public void setProfile(TaxonomicProfileResult profile) {
        // Fires PROP_PROFILE with old and new values; run() assigns the field directly, so a
        // finished run raises no event.
        TaxonomicProfileResult oldProfile = this.profile;
        this.profile = profile;
        propertyChangeSupport.firePropertyChange(PROP_PROFILE, oldProfile, profile);
    }
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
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
    public String getName() {
        // A filter id of 5 gives "RDP-Classifier:5".
        return "RDP-Classifier" + ":" + filterToolId;
    }

    public void setOptions(HashMap<String, Object> stringoptions) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean getFinished() {
        return finished;
    }

    public String getReference() {
        return "Small subunitDB";
    }

    public void setReference(String reference) {
    }

    /**
     * Only the bootstrap cutoff is a real option; the second and third getters return null and are
     * named "No Option".
     */
    public Double getFirstOption() {
        return bootStrapValue;
    }

    public Double getSecondOption() {
        return null;
    }

    public Double getThirdOption() {
        return null;
    }

    public String getFirstOptionName() {
        return "Bootstrap cutoff";
    }

    public String getSecondOptionName() {
        return "No Option";
    }

    public String getThirdOptionName() {
        return "No Option";
    }

    public void setFirstOption(Double firstOption) {
        bootStrapValue = firstOption;
    }

    public void setSecondOption(Double secondOption) {
    }

    public void setThirdOption(Double thirdOption) {
    }

    /**
     * @return the result_type
     */
    public String getResultType() {
        return result_type;
    }

    /**
     * @param resultType the result_type to set
     */
    public void setResultType(String resultType) {
        this.result_type = resultType;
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

    /**
     * Shows RunRDPDialogPanel and blocks until it is closed. On OK, the bootstrap cutoff,
     * all-sequences flag and filter choice go both to preferences, where run() reads them, and to
     * the returned map, and the options are marked as obtained. Any other answer returns null and
     * stores nothing.
     */
    public HashMap<String, Object> obtainAllOptions() {
        RunRDPDialogPanel p = new RunRDPDialogPanel();
        p.setMetatranscritpome(met);
        NotifyDescriptor nd = new NotifyDescriptor(
            p,
            "Run RDP-Classifier",
            NotifyDescriptor.OK_CANCEL_OPTION,
            NotifyDescriptor.QUESTION_MESSAGE,
            null,
            NotifyDescriptor.YES_OPTION);
        HashMap<String, Object> options = new HashMap<String, Object>();
        if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
            NbPreferences.forModule(RDPClassifierTool.class).putDouble(BOOTSTRAP_CUT, p.getBootstrap());
            options.put(BOOTSTRAP_CUT, p.getBootstrap());
            NbPreferences.forModule(RDPClassifierTool.class).putBoolean(ALL_SEQUENCES, p.runOnAll());
            options.put(ALL_SEQUENCES, p.runOnAll());
            NbPreferences.forModule(RDPClassifierTool.class).putInt(FILTER_CHOICE, p.getFilterChoice());
            options.put(FILTER_CHOICE, p.getFilterChoice());
            gotAllOptions = true;
            return options;
        } else {
            return null;
        }

    }

    public void setAllOptions(HashMap<String, Object> allOptions) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Reads and discards stderr lines until the stream ends.
     */
    private class ErrReader implements Runnable {

        private BufferedReader readerr;

        public ErrReader(BufferedReader readerr) {
            this.readerr = readerr;
        }

        @Override
        public void run() {
            try {
                String line;
                // drain the error stream so the process does not block
                while ((line = readerr.readLine()) != null) {
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Echoes each stdout line to the console with an "RDPOutput " prefix; only the jar branch uses
     * it, since the other branch feeds stdout to the parser.
     */
    private class OutputReader implements Runnable {

        private BufferedReader readerr;

        OutputReader(BufferedReader readerr) {
            this.readerr = readerr;
        }

        @Override
        public void run() {
            try {
                String line;
                while ((line = readerr.readLine()) != null) {
                    System.out.println("RDPOutput " + line);
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
