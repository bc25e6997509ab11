/*
 * Opens the two-step add-metatranscriptome wizard for one project. When the user finishes it, the
 * code builds a Metatranscriptome through the MetatranscriptomeFactory from the default lookup,
 * adds it to the project's list and publishes it in this object's lookup. Saving the sequences
 * runs on a separate thread through SequenceSaver. For FASTQ input, SequenceSaver first runs
 * FastQTrimmer on yet another thread, waits for it, and then passes the resulting FASTA file to
 * the factory. The wizard values travel only through the WizardDescriptor properties set by the
 * panels' storeSettings.
 */
package de.telvatix.metrans.metatranscriptomeadder;

import java.awt.Dialog;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptome.MetatranscriptomeFactory;
import org.sydevan.metransProjectApi.MetransProject;
import org.sydevan.project.MetransProjectProvider;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDisplayer;
import org.openide.WizardDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

/**
 * This class provides methods for the project handler. It handles the wizard
 * for adding a new Metatranscriptome.
 */
public class MetatranscriptomeAdder implements Lookup.Provider {

    private boolean isFinished = false;
    /**
     * Holds each metatranscriptome created by addMetatranscriptome, so code watching getLookup
     * sees it appear there.
     */
    private InstanceContent content = new InstanceContent();
    private Lookup lookup = new AbstractLookup(content);
    private MetransProjectProvider project;

    /**
     * Leaves project null; addMetatranscriptome dereferences project at once, so it works only
     * after the other constructor.
     */
    public MetatranscriptomeAdder() {
    }

    public  MetatranscriptomeAdder(MetransProjectProvider project_p) {
        this.project = project_p;
    }

    // The wizard dialog is opened, the user can enter project settings.
    public void addMetatranscriptome() throws ParseException, IOException, Exception {        
        System.out.println("MetatranscriptomeAdder addMetatranscriptoeme projectID " + project.getId());
       

        WizardDescriptor.Iterator<WizardDescriptor> iterator = new AddMetatranscriptomeWizardIterator();
        WizardDescriptor wizardDescriptor = new WizardDescriptor(iterator);
        wizardDescriptor.setTitleFormat(new MessageFormat("{0} ({1})"));
        wizardDescriptor.setTitle("Add a new Metatranscriptome");
        Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
        dialog.setVisible(true);
        dialog.toFront();
        // The result is read once setVisible returns. Any choice other than Finish, such as Cancel
        // or closing the dialog, counts as cancelled, and nothing is created.
        boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;


        if (!cancelled) {
            Map<String, Object> properties = wizardDescriptor.getProperties();
            properties.keySet().iterator();

            String name = (String) properties.get("name");
            String source = (String) properties.get("source");
            String date = (String) properties.get("date");
            String time = (String) properties.get("time");
            String description = (String) properties.get("description");
            String comment = (String) properties.get("comment");
                     
            File sequenceFile = (File) properties.get("sequence_file");
            String format = (String) properties.get("qfasta");
            // These are null unless the format was exactly "fastq" and the fields parsed, since
            // the second panel stores them only then; only the FASTQ path of SequenceSaver uses
            // them.
            Integer qValueCut = (Integer) properties.get("qvalue");
            Integer slidingWindow = (Integer) properties.get("sliding_window");
            
            MetatranscriptomeFactory factory = Lookup.getDefault().lookup(MetatranscriptomeFactory.class);
            // Same mapping as the first panel's duplicate check, so "gut v1.2" gets the directory
            // gut_v1_2 under the project directory.
            String fileName = name.replace(" ", "_");
            fileName = fileName.replace(".", "_");
            File metatranscriptome_directory = new File(project.getDirectory() + System.getProperty("file.separator")+fileName );
            Metatranscriptome transie = factory.createMetatranscriptome(name, source, null, description, comment, date, time,project.getId(), metatranscriptome_directory.getPath(), project.getBackendName());
            SequenceSaver saver = new SequenceSaver(sequenceFile,metatranscriptome_directory, fileName, transie,format, qValueCut, slidingWindow);
            // This only starts the save; the lines below register transie with the project and the
            // lookup at once, before the sequences are stored.
            convertandSaveFasta(saver);
            // The list is fetched, extended and set back, so the project receives the updated list
            // through its setter.
            ArrayList<Metatranscriptome> metatranscriptomes = project.getMetatranscriptomes();
            transie.setBackendName(project.getBackendName());
            metatranscriptomes.add(transie);
            project.setMetatranscriptomes(metatranscriptomes);
            content.add(transie);           

        }
    }

    private void convertandSaveFasta(SequenceSaver saver) {
        // A fresh thread per call keeps the save off the thread that showed the dialog; no
        // reference to the thread is kept.
        Thread t = new Thread(saver);
        t.start();
    }

    public boolean isFinished() {
        return isFinished;
    }

    @Override
    public Lookup getLookup() {
        return lookup;
    }

    /*
     * This class saves the Metatranscriptome sequence file through the
     * metatranscriptome factory, trimming FASTQ input first.
     */
    private class SequenceSaver implements Runnable {

        File sequenceFile;
        File metatranscriptome_directory;
        String fileName;
        Metatranscriptome transie;
        /**
         * Assumes the project provider is also a MetransProject; the cast runs when the saver is
         * created and throws ClassCastException otherwise.
         */
        MetransProject project = ((MetransProject) MetatranscriptomeAdder.this.project);
        String format;
        Integer qValueCut;
        Integer windowSize;

        public SequenceSaver(File fasta_file, File metrans_directory, String filename, Metatranscriptome transie, String sequenceFormat, Integer qValueCut, Integer windowSize) {
            this.sequenceFile = fasta_file;
            this.fileName = filename;
            this.metatranscriptome_directory = metrans_directory;
            this.transie = transie;
            this.format = sequenceFormat;
            this.qValueCut = qValueCut;
            this.windowSize = windowSize;

        }

        @Override
        public void run() {
            try {
                ProgressHandle handle = ProgressHandleFactory.createHandle("Converting sequences");
                handle.start();
                // The temporary path is the directory path with "tmpseqFile" appended as text, and
                // the file is removed when the JVM exits.
                File fasta_file = new File(metatranscriptome_directory + "tmpseqFile");
                fasta_file.createNewFile();         
                fasta_file.deleteOnExit();
                // Only the exact format "fastq" triggers trimming; any other format passes the
                // chosen file to the factory unchanged.
                if (format.equals("fastq")) {
                    try {
                        handle.setDisplayName("Trimming sequences for "+sequenceFile.getName());
                        FastQTrimmer  qt = new FastQTrimmer(sequenceFile, qValueCut, windowSize, fasta_file);
                        Thread t = new Thread(qt);
                        t.start();
                        // join makes this thread wait until trimming has written the temporary
                        // FASTA file, which then replaces sequenceFile as the input to the save.
                        t.join();
                        sequenceFile = qt.getFasta_file();

                    } catch (InterruptedException ex) {
                        Exceptions.printStackTrace(ex);                   
                    }                  

                }               
                File directory = new File(transie.getDirectory());                
                // The project id and backend connection data are set on transie inside the worker,
                // before the directory is created and the factory stores the sequences.
                transie.setProjectId(project.getId());
                transie.setBackend(project.getProjectURL(),project.getUsername(), project.getPassword());
                directory.mkdir();
                MetatranscriptomeFactory factory = Lookup.getDefault().lookup(MetatranscriptomeFactory.class);
 
                factory.saveMetatranscriptome(transie.getBackendName(), transie, sequenceFile);
                handle.setDisplayName("Converting sequences");
                handle.finish();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    /**
     * Converts a FASTQ file into FASTA in tmpFile, trimming or dropping reads by Phred quality.
     * allSeq counts records, and trimmedBases holds the trimmed length of the last read that was
     * cut.
     */
    private class FastQTrimmer implements Runnable {

        File fastQFile;
        int qValueCut, slidingWind;
        File tmpFile;
        int allSeq = 0;
        int trimmedBases = 0;

        public int getAllSeq() {
            return allSeq;
        }

        public int getTrimmedBases() {
            return trimmedBases;
        }

        public File getFasta_file() {
            return tmpFile;
        }

        public FastQTrimmer(File fastQFile, Integer qValueCut, Integer slidingWindowSize, File tmpFile) {
            this.fastQFile = fastQFile;
            this.qValueCut = qValueCut;
            this.slidingWind = slidingWindowSize;
            this.tmpFile = tmpFile;
        }

        @Override
        public void run() {
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(fastQFile));
                long now = System.currentTimeMillis();
                byte[] byteChar = new byte[1024];
                int lineCount = 0;
                int readChars = 0;
                boolean empty = true;
                try {
                    // A first pass counts newline bytes only to size the progress bar; the file is
                    // then read a second time, line by line.
                    while ((readChars = is.read(byteChar)) != -1) {
                        empty = false;
                        for (int i = 0; i < readChars; ++i) {
                            if (byteChar[i] == '\n') {
                                ++lineCount;
                            }
                        }
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
                BufferedWriter writeFasta = new BufferedWriter(new FileWriter(tmpFile));

                // trimmed reads are written as FASTA to the temporary file
                BufferedReader readFastQ = null;
                readFastQ = new BufferedReader(new FileReader(fastQFile));

                ProgressHandle handle = ProgressHandleFactory.createHandle("Trimming Sequences");
                handle.start(lineCount);
                String sequence = null;
                String sequenceName = null;
                boolean seqFound = false;
                boolean qFound = false;
                String line;
                int cutIndex = 0;
                int lineCountTwo = 0;
                Double overallQ = 0.0;

                while ((line = readFastQ.readLine()) != null) {
                    // A FASTQ record is 4 lines (header, sequence, "+", quality), so lines are told
                    // apart by position: quality lines may start with '@' or '+' too.
                    if (lineCountTwo % 4 == 0) {
                        allSeq++;

                        // substring(1) drops the header's first character, the '@' marker, and
                        // keeps the rest as the FASTA name.
                        sequenceName = line.substring(1);

                        seqFound = true;
                        qFound = false;
                    } else if (seqFound) {
                        sequence = line;

                        seqFound = false;
                    } else if (lineCountTwo % 4 == 2) {
                        qFound = true;
                    } else {
                        if (qFound && sequence.length() > slidingWind) {
                            for (int i = 0; i <= line.length() - slidingWind; i++) {
                                String window = line.substring(i, i + slidingWind);
                                overallQ = 0.0;
                                int qValue = 0;
                                for (int q : window.toCharArray()) {
                                    qValue = q - 33;
                                    overallQ += qValue;
                                }
                                if ((overallQ / slidingWind) < qValueCut) {
                                    trimmedBases = line.length() - i;
                                    cutIndex = i;
                                    break;
                                } else {

                                    cutIndex = i + slidingWind;
                                }
                            }

                            // A read whose kept prefix is 35 bases or fewer is dropped; a longer
                            // one is written as a FASTA header followed by the sequence cut at
                            // cutIndex.
                            if (cutIndex > 35) {
                                writeFasta.write(">" + sequenceName + "\n");
                                writeFasta.write(sequence.substring(0, cutIndex) + "\n");
                            }
                            sequence = sequenceName = null;
                            qFound = false;

                        } else if (sequence.length() > 35) {
                            overallQ = 0.0;
                            int qValue = 0;

                            for (int q : line.toCharArray()) {
                                qValue = q - 33;
                                overallQ += qValue;
                            }
                            if ((overallQ / sequence.length()) > qValueCut) {
                                writeFasta.write(">" + sequenceName);
                                writeFasta.newLine();
                                writeFasta.write(sequence);
                                writeFasta.newLine();
                            }
                        }
                    }
                    // Progress is reported once per line read, against the newline count given to
                    // start.
                    handle.progress(lineCountTwo);
                    lineCountTwo++;
                }

                writeFasta.close();
                readFastQ.close();


                handle.finish();

            } catch (FileNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            } finally {
                try {
                    // is served only the counting pass; the writer and reader of the second pass
                    // are closed at the end of the try block.
                    is.close();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }

        }
    }
}
