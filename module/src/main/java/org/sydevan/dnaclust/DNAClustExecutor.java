/*
 * Runs the external clustering program on a FASTA input and gathers the resulting clusters, or
 * parses an existing result file instead when the "output" option names one. setOptions,
 * setInputFile and setClusterIO must be called before run, which reads all three. Without bounds
 * the input goes to one program call; with a lower or upper bound it is first split by sequence
 * length into three bucket files, and each bucket gets its own process. For each process a
 * DNAClustParser thread reads standard output while an ErrorStreamReader thread drains the error
 * stream; run waits for all of them, then merges every parser's clusters into the map returned by
 * getCluster.
 */
package org.sydevan.dnaclust;

import de.telvatix.metrans.sequenceclusterer.Cluster;
import de.telvatix.metrans.sequenceclusterer.ClusterIO;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.sydevan.sequenceclusterprovider.ClusterController;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;

/**
 * Implementation of the clustering for DNAclust
 * @see Cluster
 */
public class DNAClustExecutor implements Runnable {

    /**
     * Merged result of run, keyed "1", "2", ... in the order the bucket parsers are visited; null
     * until run reaches the merge.
     */
    private HashMap<String, Cluster> allCluster;
    private File output;
    private File inputFile;
    /**
     * Run settings: the "output" entry is read as a path String, and the identity and bound
     * entries are read under ClusterController keys.
     */
    private HashMap<String, Object> options;
    private ClusterIO clusterIO;

    public void setClusterIO(ClusterIO clusterIO){
        this.clusterIO = clusterIO;
    }

    public void setInputFile(File inputFile){
        this.inputFile = inputFile;
    }

    public DNAClustExecutor() throws IOException {
    }

    /**
     * Reads both bounds from the map at once, so bound setters called before this are overwritten
     * and setters called after it win. A bound stored as anything but an Integer makes the cast
     * throw ClassCastException.
     */
    public void setOptions(HashMap<String, Object> options) {
        this.options = options;
        this.upperBound = (Integer) this.options.get(ClusterController.UPPER_BORDER);
        this.lowerBound = (Integer) this.options.get(ClusterController.LOWER_BORDER);
    }

    public HashMap<String, Cluster> getCluster() {
        return allCluster;
    }

    public void run() {
        try {
            DNAClustParser parser = new DNAClustParser();
            /*
             * Check if there is input to calculate. If not return to the main thread.
             */
            if (this.inputFile == null) {
                // This return comes before the output option is read, so without an input file
                // even an existing result file is not parsed.
                return;
            }
            ArrayList<Process> dnaClustCalls;
            ArrayList<Thread> parsers;
            ArrayList<DNAClustParser> bucketParsers = new ArrayList<DNAClustParser>();
            Thread parseOutput = new Thread(parser);
            // The "output" entry must hold a String path; a null entry makes new File throw
            // NullPointerException, which neither catch at the end of run handles.
            output = new File((String) this.options.get("output"));
            System.out.println("DNAClustExecutor output"+output.getAbsolutePath());
            // An existing result file is parsed on a single thread and no external program is
            // started.
            if (output != null && output.exists()) {
                /*
                 * RUN DNACLUST PARSER WITH AN EXISTING CLUSTER FILE
                 */
                parser.setClusterOutput(output);
                parseOutput.setName("DNAClustparser");
                parser.setClusterIO(clusterIO);
                parseOutput = new Thread(parser);
                parseOutput.start();
                // Joining before the merge below ensures the parser's map is complete when it is
                // read.
                parseOutput.join();
                bucketParsers.add(parser);
            } else {
                /*
                 * RUN DNACLUST
                 */
                try {
                    // This file's path is the base name for the three bucket output paths below;
                    // if creating it fails, the error is only reported and the run goes on.
                    output = new File(inputFile.getAbsolutePath() + "_clst_tmp");
                    output.createNewFile();
                } catch (Exception ex) {
                    Exceptions.printStackTrace(ex);
                }
                File smallestSequencesInput = new File(inputFile.getAbsolutePath() + "_smallestSequences.fas");
                File middleSequencesInput = new File(inputFile.getAbsolutePath() + "_middleSequences.fas");
                File biggestSequencesInput = new File(inputFile.getAbsolutePath() + "_biggesstSequences.fas");
                File smallestSequencesOutput = new File(output.getAbsolutePath() + "_smallestSequences.out");
                File middleSequencesOutput = new File(output.getAbsolutePath() + "_middleSequences.out");
                File biggestSequencesOutput = new File(output.getAbsolutePath() + "_biggestSequences.out");
                /*
                 * SPLIT THE INPUT FILE TO OPTIMIZE MEMORY USAGE
                 */
                if(this.lowerBound != null || this.upperBound != null){
                // Splitting happens only if at least one bound is set; a missing lower bound
                // becomes 10000 and a missing upper bound 0. With only an upper bound of 500, a
                // 300-long sequence goes to the smallest bucket since 300 <= 10000, and a
                // 12000-long one to the biggest.
                this.lowerBound = (this.lowerBound == null) ? 10000 : this.lowerBound;
                this.upperBound = (this.upperBound == null) ? 0 : this.upperBound;
                BufferedReader readInput = new BufferedReader(new FileReader(inputFile));
                BufferedWriter smallestWriter = new BufferedWriter(new FileWriter(smallestSequencesInput));
                BufferedWriter middleWriter = new BufferedWriter(new FileWriter(middleSequencesInput));
                BufferedWriter biggestWriter = new BufferedWriter(new FileWriter(biggestSequencesInput));
                String line;
                String nameLine = null;
                StringBuilder sequence = new StringBuilder();
                // The lines of a sequence are joined until the next ">" header, and the whole
                // sequence is sorted by its length under its own header.
                while ((line = readInput.readLine()) != null) {
                    if (line.startsWith(">")) {
                        // A record is written only when its header line is followed by sequence
                        // lines; bare headers are dropped, and lines before the first header fill
                        // the buffer but are cleared unwritten at that header.
                        if (nameLine != null && sequence.length() > 0) {
                            writeSequence(nameLine, sequence.toString(), smallestWriter, middleWriter, biggestWriter);
                        }
                        nameLine = line;
                        sequence.setLength(0);
                    } else {
                        sequence.append(line);
                    }
                }
                // The last record has no following header, so it is written after the loop.
                if (nameLine != null && sequence.length() > 0) {
                    writeSequence(nameLine, sequence.toString(), smallestWriter, middleWriter, biggestWriter);
                }
                smallestWriter.close();
                middleWriter.close();
                biggestWriter.close();
                }
                /*
                 * BUILD CALLS
                 */
                ArrayList<File> inputFiles = new ArrayList<File>();
                // After the split block both bounds are null only when neither was set, so this
                // chooses between the one original file and the three bucket files.
                if (this.lowerBound == null && this.upperBound == null) {
                    inputFiles.add(inputFile);
                } else {
                    inputFiles.add(smallestSequencesInput);
                    inputFiles.add(middleSequencesInput);
                    inputFiles.add(biggestSequencesInput);
                }
                ArrayList<File> outputFiles = new ArrayList<File>();
                outputFiles.add(smallestSequencesOutput);
                outputFiles.add(middleSequencesOutput);
                outputFiles.add(biggestSequencesOutput);
                dnaClustCalls = new ArrayList<Process>();
                parsers = new ArrayList<Thread>();
                /*
                 * RUN DNACLUST
                 */
                for (int i = 0; i < inputFiles.size(); i++) {
                    // The executable path comes from the module preferences, and the identity
                    // option must be a String, passed after "-s"; any other type makes the cast
                    // throw.
                    String[] cmd = {
                         NbPreferences.forModule(ClusterController.class).get(ClusterController.PROGRAM_EXECUTABLE, null),
                         "-s", (String) options.get(ClusterController.IDENTITY_KEY),
                         "-i", inputFiles.get(i).getAbsolutePath(),
                         "-m"
                    };
                    try {
                    ProcessBuilder pb = new ProcessBuilder(cmd);
                    Process p = pb.start();
                    dnaClustCalls.add(p);
                    // The error stream is drained on its own thread, since a process can stall
                    // once its unread error pipe fills while the parser reads standard output.
                    ErrorStreamReader ersr = new ErrorStreamReader(p.getErrorStream());
                    // Each process gets its own parser, kept in bucketParsers for the merge and
                    // started at once so its output is consumed while the process runs.
                    parser = new DNAClustParser(p);
                    parser.setClusterIO(clusterIO);
                    bucketParsers.add(parser);
                    Thread parse = new Thread(parser);
                    parse.start();
                    parsers.add(parse);
                    Thread t = new Thread(ersr);
                    t.start();
                    parseOutput.setName("DNAClustparser");
                    parseOutput.join();
                    } catch (IOException ex){
                        String cmdString="";
                        for(String c: cmd){
                            cmdString += c+" ";
                        }
                        Exceptions.printStackTrace(ex);
                        NotifyDescriptor nd = new NotifyDescriptor("Error: DNAclust could not be run with the call "+cmdString,
                                                "DNAclust error",
                                                NotifyDescriptor.DEFAULT_OPTION,
                                                NotifyDescriptor.ERROR_MESSAGE,
                                                null,
                                                null);
                        DialogDisplayer.getDefault().notify(nd);
                    }
                }
                // A process and its parser thread are added as a pair for each started call, so
                // index i refers to the same bucket in both lists; waiting on both makes every
                // parser's map final before the merge.
                for (int i = 0; i < parsers.size(); i++) {
                    dnaClustCalls.get(i).waitFor();
                    parsers.get(i).join();
                }
            }
            // The clusters of every bucket's parser are taken, counted on from the buckets before,
            // as each parser numbers from "1". Each parser also passes its clusters to clusterIO
            // before it ends.
            allCluster = new HashMap<String, Cluster>();
            // With three buckets holding 2, 0 and 3 clusters, the merged keys run from "1" to "5".
            for (DNAClustParser bucketParser : bucketParsers) {
                for (Cluster cluster : bucketParser.getAllCluster().values()) {
                    allCluster.put(String.valueOf(allCluster.size() + 1), cluster);
                }
            }

        } catch (InterruptedException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

    }
    /**
     * Sequence length limits for the split; null means unset, and run replaces a null with its
     * default once the other bound is set.
     */
    private Integer upperBound;
    private Integer lowerBound;

    public void setUpperBound(Integer upperBound) {
        this.upperBound = upperBound;
    }

    public void setLowerBound(Integer lowerBound) {
        this.lowerBound = lowerBound;
    }

    /**
     * Checks run in order: a length up to lowerBound goes to the smallest file, else up to
     * upperBound to the middle, else at least upperBound to the biggest. With bounds 100 and 1000,
     * lengths 100, 500, 1000 and 1001 land in smallest, middle, middle and biggest. Both bounds
     * must be non-null here, which run ensures before calling.
     */
    private void writeSequence(String nameLine, String line, BufferedWriter smallestWriter,
            BufferedWriter middleWriter, BufferedWriter biggestWriter) throws IOException {
        if (line.length() <= this.lowerBound) {
            smallestWriter.write(nameLine);
            smallestWriter.newLine();
            smallestWriter.write(line);
            smallestWriter.newLine();
        } else if (line.length() >= this.lowerBound && line.length() <= this.upperBound) {
            middleWriter.write(nameLine);
            middleWriter.newLine();
            middleWriter.write(line);
            middleWriter.newLine();
        } else if (line.length() >= this.upperBound) {
            biggestWriter.write(nameLine);
            biggestWriter.newLine();
            biggestWriter.write(line);
            biggestWriter.newLine();
        }
    }

    /**
     * Helper class to read the errors of the DNAclust call
     */
    private static class ErrorStreamReader implements Runnable {

        /**
         * InputReader of one process
         */
        private InputStreamReader inputReader;
        /**
         * BufferedWriter to buffer the output
         */
        private BufferedWriter write;
        /**
         * Temporary file receiving the error lines; it is deleted once the stream ends and is also
         * marked for deletion when the JVM exits.
         */
        private File log;

        public ErrorStreamReader(InputStream errorIn) {
            this.inputReader = new InputStreamReader(errorIn);
            try {
                this.log = File.createTempFile("dnaclust", "log");
                log.deleteOnExit();

            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            try {
                write = new BufferedWriter(new FileWriter(log));
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        public ErrorStreamReader() {
        }

        /**
         * Reads until the process closes its error stream, writing the lines without separators,
         * then deletes the log.
         */
        public void run() {

            BufferedReader buff = new BufferedReader(inputReader);
            String line;
            try {
                while ((line = buff.readLine()) != null) {
                    write.write(line);
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            log.delete();
        }
    }

    /**
     * Helper class to write a stream line by line into a file
     */
    private static class LogStreamReader implements Runnable {

        private InputStreamReader readImportStream;
        private BufferedWriter outputWriter;

        public LogStreamReader() {
        }
        /**
         * Constructor
         *
         * @param inputStream the InputStream to read
         * @param outputFile the file in which the result of the reading is written.
         * @throws IOException thrown if the outputfile could not be opened
         */
        private LogStreamReader(InputStream inputStream, File outputFile) throws IOException {
            readImportStream = new InputStreamReader(inputStream);

            outputWriter = new BufferedWriter(new FileWriter(outputFile));

        }

        /**
         * Copies each line with "\n" appended, then closes the writer even after a read error,
         * which flushes the buffered text to the file.
         */
        public void run() {
            System.out.println("run inputreader");
            BufferedReader buff = new BufferedReader(readImportStream);
            String line;
            try {
                while ((line = buff.readLine()) != null) {
                    outputWriter.write(line + "\n");
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            try {
                outputWriter.close();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
