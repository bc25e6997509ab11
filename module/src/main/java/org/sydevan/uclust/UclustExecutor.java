/*
 * Takes a FASTA input through a sort, cluster and parse pipeline and stores the resulting
 * clusters. run() reads the executable path from module preferences and has the external program
 * sort the sequences with --mergesort (via Sorter). It then clusters them with the same program
 * (via Clusterer), parses the .uc output with UclustParser and saves the clusters through
 * ClusterIOProvider. Each stage is shown on a NetBeans progress handle. The setters for input
 * file, cluster file, representative file and options supply fields that run() reads, so they are
 * set before it runs. On completion run() marks itself finished and adds itself to the
 * InstanceContent, so holders of getLookup() can see the finished executor.
 */
package org.sydevan.uclust;

import de.telvatix.metrans.sequenceclusterer.Cluster;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.sydevan.sequenceclusterprovider.ClusterController;
import org.sydevan.sequenceclusterprovider.ClusterIOProvider;
import org.sydevan.sequenceclusterprovider.ClusterOptionsPanel;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;

public class UclustExecutor implements Runnable {

    /**
     * Wizard values keyed by ClusterController constants; runUclust casts the MIN_LENGTH,
     * MAX_LENGTH and IDENTITY_KEY entries to String.
     */
    private HashMap<String, Object> options;
    /**
     * Path of the .uc clustering output; run() replaces it with whatever getClusteredFile returns,
     * and getResults exposes it.
     */
    private File clusteringResults;
    private String clusterProgram;
    /**
     * Set true when run() leaves its loop, by the break or by an IOException reaching the outer
     * catch; the early returns after a generateClusters failure leave it false.
     */
    public boolean finished;
    private String fileName;
    /**
     * Loop condition of run(); every catch block in the loop sets it false.
     */
    private boolean worked = true;
    /**
     * Lookup backed by content, so whatever run() adds to content becomes visible here.
     */
    private Lookup lkp;
    private InstanceContent content;
    /**
     * Clusters keyed by String, as returned by UclustParser.getAllCluster and passed to
     * ClusterIOProvider.
     */
    private HashMap<String, Cluster> cluster;
    private File inputFile;
    private File repSeqFile;
    private File clusterFile;

    public void setClusterFile(File clusterFile) {
        this.clusterFile = clusterFile;
    }

    public void setInputFile(File inputFile) {
        this.inputFile = inputFile;
    }

    public void setRepSeqFile(File repSeqFile) {
        this.repSeqFile = repSeqFile;
    }

    /**
     * The output file is marked for deletion when the JVM exits, and the lookup starts out holding
     * only the string "clustering".
     */
    public UclustExecutor(File clusterOutput) {
        this.clusteringResults = clusterOutput;
        clusteringResults.deleteOnExit();
        this.content = new InstanceContent();
        content.add("clustering");
        lkp = new AbstractLookup(content);
    }

    public String getDisplayName(String metatrans_name) {
        return "Clustering sequences of " + metatrans_name + " using uclust";
    }

    public String getName() {
        return "uclust";
    }

    @Override
    public void run() {
        System.out.println("running");
        // Reads the preferences of the module owning ClusterOptionsPanel under PROGRAM_EXECUTABLE,
        // falling back to a fixed default path when the key is unset.
        clusterProgram = NbPreferences.forModule(ClusterOptionsPanel.class).get(ClusterController.PROGRAM_EXECUTABLE, "/vol/biotools/bin/uclust");
        ProgressHandle handle = ProgressHandleFactory.createHandle("Clustering metatranscriptome ");
        handle.start();
        // An IOException that escapes to the outer catch (for example from saving the clusters)
        // ends the loop; every successful pass ends at the break, and parse failures return early.
        while (worked) {
            try {
                handle.setDisplayName("Clustering metatranscriptome  - geting sequences");
                // Stays null if the Sorter constructor throws, since that exception is only
                // printed.
                Sorter sort = null;
                try {
                    // ClusterExecutor hands over FASTA already
                    sort = new Sorter(inputFile, clusterProgram);
                } catch (Exception ex) {
                    Exceptions.printStackTrace(ex);
                }
                handle.setDisplayName("Clustering metatranscriptome - sorting");
                File sortedFile = null;
                try {
                    sortedFile = sort.getSortedSequenceFile();//getting sorted sequences
                } catch (InterruptedException ex) {
                    worked = false;
                    Exceptions.printStackTrace(ex);
                } catch (ExecutionException ex) {
                    worked = false;
                    Exceptions.printStackTrace(ex);
                } catch (FileNotFoundException ex) {
                    worked = false;
                    Exceptions.printStackTrace(ex);
                } catch (IOException ex) {
                    worked = false;
                    Exceptions.printStackTrace(ex);
                }
                System.out.println("Cluster got the seq file " + sortedFile.getAbsolutePath());
                handle.setDisplayName("Clustering metatranscriptome  - clustering");
                // Using the constructor with a program path sets usingUclust, so the external
                // program does the clustering.
                Clusterer cluster = new Clusterer(sortedFile, clusterProgram, clusteringResults);
                try {
                    // In the external-program branch this returns the same file that was passed
                    // in, now filled by the program.
                    clusteringResults = cluster.getClusteredFile();//start the clustering and get the clustering output (.uc file)
                } catch (IOException ex) {
                    worked = false;
                    Exceptions.printStackTrace(ex);
                }
                //start parsing of the clustering results= .uc-file
                UclustParser generator = new UclustParser(clusteringResults, sortedFile);
                handle.setDisplayName("Clustering metatranscriptome  - parsing");
                // Parsing runs before generateClusters; a failure in generateClusters finishes the
                // handle and returns without setting finished or adding this executor to the
                // lookup.
                generator.parseUclustOutput();//start the parsing
                try {
                    generator.generateClusters();
                } catch (FileNotFoundException ex) {
                    worked = false;
                    handle.finish();
                    Exceptions.printStackTrace(ex);
                    return;
                } catch (IOException ex) {
                    worked = false;
                    handle.finish();
                    Exceptions.printStackTrace(ex);
                    return;
                } catch (StringIndexOutOfBoundsException ex) {
                    worked = false;
                    handle.finish();
                    Exceptions.printStackTrace(ex);
                    return;
                }
                handle.setDisplayName("Clustering metatranscriptome  - saving");
                // Clusters are written to the cluster file and the representative-sequence file
                // set before run().
                this.cluster = generator.getAllCluster();//getting all the clusters
                ClusterIOProvider clusterIO = new ClusterIOProvider();
                clusterIO.setClusterFile(clusterFile);
                clusterIO.setRepresentativeSequenceFile(repSeqFile);
                clusterIO.saveAllCluster(this.cluster);

                // One successful pass leaves the loop, so the while only repeats while worked is
                // still true after a caught error.
                break;
            } catch (FileNotFoundException ex) {
                worked = false;
                Exceptions.printStackTrace(ex);
            } catch (IOException ex) {
                worked = false;
                Exceptions.printStackTrace(ex);
            }
        }
        // Adding this executor to content is what makes it appear in getLookup() once work is
        // done.
        finished = true;
        content.add(this);
        handle.finish();
    }

    public void setOptions(HashMap<String, Object> options) {
        this.options = options;
    }

    public boolean getFinished() {
        return finished;
    }

    public Lookup getLookup() {
        return lkp;
    }

    /**
     * Turns a sorted FASTA file into .uc clustering output, either by running the external program
     * or by exact substring matching in process, chosen by the constructor.
     */
    private class Clusterer {

        File sortedFile;
        boolean usingUclust;
        String clusterProgram;
        File clusterResults;
        /**
         * Command-line flag names passed to the external program.
         */
        private String FASTA_FILE = "--input";
        private String LOWER_BOUND = "--minlen";
        private String UPPER_BOUND = "--maxlen";
        private String REVERS = "--rev";
        private String IDENTITY = "--id";


        /**
         * Program-path constructor: getClusteredFile will run the external program.
         */
        public Clusterer(File sortedFile, String uclust, File clusterResults) {
            this.sortedFile = sortedFile;
            this.usingUclust = true;
            this.clusterResults = clusterResults;
            this.clusterProgram = uclust;
        }

        /**
         * Constructor without a program: getClusteredFile uses clusterSequences100Percent and
         * returns a new temp file, not clusterResults.
         */
        public Clusterer(File sortedFile, File clusterResults) {
            this.sortedFile = sortedFile;
            usingUclust = false;
            this.clusterResults = clusterResults;

        }

        public File getClusteredFile() throws IOException {
            if (usingUclust) {
                runUclust(sortedFile);
                return clusterResults;
            } else {
                return clusterSequences100Percent(sortedFile);
            }
        }

        /**
         * Starts the program, drains its output and error streams on their own threads and waits
         * for it. IOException and InterruptedException are printed and swallowed, so the caller
         * gets clusterResults either way.
         */
        private void runUclust(File sortedFile) {
            try {
                Process p = null;
                // The sorted input is marked for deletion when the JVM exits.
                sortedFile.deleteOnExit();
                // The values are the wizard's texts. The command is passed as an array, so paths
                // containing spaces reach uclust as single arguments.
                String[] cmd = {clusterProgram, FASTA_FILE, sortedFile.getAbsolutePath(), "--uc", clusterResults.getAbsolutePath(), REVERS, LOWER_BOUND, (String) options.get(ClusterController.MIN_LENGTH), UPPER_BOUND, (String) options.get(ClusterController.MAX_LENGTH), IDENTITY, (String) options.get(ClusterController.IDENTITY_KEY)};
                System.out.println(Arrays.toString(cmd));
                // The reader threads below consume stdout and stderr so the child is not blocked
                // on full pipe buffers while waitFor runs.
                p = Runtime.getRuntime().exec(cmd);
                LogStreamReader log = new LogStreamReader(p.getInputStream());
                Thread t = new Thread(log);
                t.start();
                ErrorStreamReader err = new ErrorStreamReader(p.getErrorStream());
                Thread error = new Thread(err);
                error.start();
                try {
                    System.out.println("uclust error stream " + p.getErrorStream());
                    System.out.println("uclust output stream " + p.getOutputStream());
                    // Blocks until the clustering process exits.
                    p.waitFor();
                    System.out.println("uclust input stream " + p.getInputStream());

                } catch (InterruptedException ex) {
                    Exceptions.printStackTrace(ex);
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            System.out.println("After clustering clustered file " + clusterResults.getAbsolutePath());

        }

        /**
         * Clusters sorted sequences that are fully contained (forward or
         * reverse complement) in a seed and writes the result in .uc format.
         */
        public File clusterSequences100Percent(File sortedSequences) throws IOException {
            // The output goes to a temp file removed when the JVM exits.
            File clustered = File.createTempFile("metrans", "cluster");
            clustered.deleteOnExit();
            boolean clusterFound = false;
            // Parallel lists: position i holds seed i's sequence and name, and i is that seed's
            // cluster number in the output.
            ArrayList<String> seedSequences = new ArrayList<String>();
            ArrayList<String> seedNames = new ArrayList<String>();
            new HashMap<Integer, ArrayList<String>>();
            BufferedReader read = new BufferedReader(new FileReader(sortedSequences));
            BufferedWriter wirteTMPCluster = new BufferedWriter(new FileWriter(clustered));
            int sequenceCount = 0;
            int clusterCount = 0;
            String line, name;
            // Each record is read as exactly two lines, a name line and one sequence line.
            while ((line = read.readLine()) != null) {
                name = line;
                sequenceCount++;
                String sequence = read.readLine();
                // The reverse complement is built once per record and reused against every seed.
                String reverse = reverse(sequence);
                clusterFound = false;
                // Seeds are tried in the order they were added, and the first seed containing the
                // sequence takes it.
                for (int i = 0; i < seedSequences.size(); i++) {
                    String seed = seedSequences.get(i);
                    String seedName = seedNames.get(i);
                    String strand = null;

                    int indexFound = 0, remainingSeq = 0;
                    // The forward strand is checked first; the reverse complement is tested only
                    // when the forward sequence is not contained.
                    if (seed.contains(sequence)) {//clustered sequence is in the seed
                        clusterFound = true;
                        indexFound = seed.indexOf(sequence, 0);
                        // Bases of the seed after the match; e.g. seed length 10 with a 4-base
                        // match at index 3 gives 10 - (3 + 4) = 3.
                        remainingSeq = seed.length() - (indexFound + sequence.length());
                        strand = "+";
                    } else {
                        if (seed.contains(reverse)) {//reverse clustered sequence is in the seed
                            strand = "-";
                            indexFound = seed.indexOf(reverse, 0);
                            remainingSeq = seed.length() - (indexFound + reverse.length());
                            clusterFound = true;
                        }
                    }

                    if (clusterFound) {
                        // Hit record: cluster index, length, identity 100.0, strand, 0, match
                        // position, alignment, query name, seed name; for the example above the
                        // alignment is "3D4M3D".
                        wirteTMPCluster.write("H" + "\t" + i + "\t" + sequence.length() + "\t" + "100.0" + "\t" + strand + "\t" + 0 + "\t" + seed.indexOf(sequence, 0) + "\t" + (indexFound + "D" + sequence.length() + "M" + (remainingSeq + "D")) + "\t" + name + "\t" + seedName + "\n");

                        break;
                    }
                }
                // A sequence contained in no seed becomes a new seed, with its cluster number
                // equal to its index in seedSequences and '*' in the unused columns.
                if (!clusterFound) {
                    seedSequences.add(sequence);
                    seedNames.add(name);
                    wirteTMPCluster.write("S\t" + (seedSequences.size() - 1) + "\t" + sequence.length() + "\t" + "*\t" + "*\t" + "*\t" + "*\t" + name + "\t" + "*\n");
                }

            }
            System.out.println("ClusterCount " + clusterCount);
            System.out.println("SequenceCount " + sequenceCount);
            // Both streams are closed only on the normal path; an IOException thrown earlier skips
            // this.
            read.close();
            wirteTMPCluster.close();
            return clustered;

        }

        // builds the reverse complement of the sequence
        private String reverse(String sequence) {
            // Each base goes to the mirrored position, so "AAGC" becomes "GCTT".
            int charLength = sequence.length();
            char revers[] = new char[charLength];
            for (int i = 0; i < charLength; i++) {
                char base = sequence.charAt(i);
                if (base == 'A') {
                    revers[charLength - (i + 1)] = 'T';
                }
                if (base == 'T') {
                    revers[charLength - (i + 1)] = 'A';
                }
                if (base == 'G') {
                    revers[charLength - (i + 1)] = 'C';
                }
                if (base == 'C') {
                    revers[charLength - (i + 1)] = 'G';
                }
            }
            return new String(revers);
        }
    }

    public File getResults() {
        return clusteringResults;
    }

    /**
     * Produces one sequence file sorted by the external program's --mergesort, either from a
     * single file or by sorting several files in parallel and merging them.
     */
    private class Sorter {

        private File[] sequenceFiles;
        private File sortedSequences;
        private File sequenceFile;
        private String clusterProgram;

        /**
         * Multi-file constructor: getSortedSequenceFile sorts each file and then merges.
         */
        Sorter(File[] sequenceFiles, String clusterProgram) {
            this.sequenceFiles = sequenceFiles;
            this.clusterProgram = clusterProgram;
        }

        /**
         * Single-file constructor: getSortedSequenceFile sorts this file directly.
         */
        Sorter(File sequenceFile, String clusterProgram) {
            this.sequenceFile = sequenceFile;
            this.clusterProgram = clusterProgram;

        }

        /**
         * The branch follows which constructor was used; the merge branch writes into
         * sortedSequences.
         */
        public File getSortedSequenceFile() throws InterruptedException, ExecutionException, FileNotFoundException, IOException {
            if (sequenceFiles != null) {
                File[] sortedFiles = sortFilesSeperatly(sequenceFiles);
                return mergeSortedSequences(sortedFiles);
            } else {
                sortedSequences = sortFile();
                return sortedSequences;
            }

        }

        /**
         * K-way merge keeping one pending record per reader: each round fills empty slots, then
         * writes the pending record with the longest sequence. If every input is ordered longest
         * first, the output is too.
         */
        private File mergeSortedSequences(File[] sortedFiles) throws FileNotFoundException, IOException {
            String[] currentNames = new String[sortedFiles.length];
            String[] currentSequences = new String[sortedFiles.length];
            BufferedReader[] bRs = new BufferedReader[sortedFiles.length];
            int i = 0;
            for (File f : sortedFiles) {
                System.out.println("f " + f.getAbsolutePath());
                BufferedReader br = new BufferedReader(new FileReader(f));
                bRs[i] = br;
                i++;
            }
            BufferedWriter write = new BufferedWriter(new FileWriter(sortedSequences));
            Integer linecount = 0;
            List<Integer> nullBufferCount = new ArrayList<Integer>();
            // Ends once every reader has reached end of input.
            while (nullBufferCount.size() < bRs.length) {
                for (Integer j = 0; j < bRs.length; j++) {

                    BufferedReader bR = bRs[j];
                    if (bR != null) {
                        // A slot is refilled only after its record was written, so each record is
                        // read exactly once.
                        currentNames[j] = currentNames[j] == null ? bR.readLine() : currentNames[j];
                        currentSequences[j] = currentSequences[j] == null ? bR.readLine() : currentSequences[j];

                        linecount++;
                        // A null sequence marks the end of that reader, which is dropped from bRs
                        // and counted.
                        if (currentSequences[j] == null) {
                            bRs[j] = null;
                            nullBufferCount.add(j);
                            System.out.println("Buffer number " + j);
                            System.out.println("nullBufferCount " + nullBufferCount.size());
                            System.out.println("Bufferarraylength " + bRs.length);
                        }
                    }
                }
                // Empty slots count as length 0 here.
                int indexToClear = longestSequenceIndex(currentSequences);
                // When every slot is empty the chosen index holds null, and nothing is written.
                if (currentNames[indexToClear] != null) {
                    write.append(currentNames[indexToClear] + "\n");
                    write.append(currentSequences[indexToClear] + "\n");
                    currentNames[indexToClear] = null;
                    currentSequences[indexToClear] = null;
                }
            }

            for (BufferedReader bR : bRs) {
                if (bR != null) {
                    bR.close();
                }
            }
            write.close();
            return sortedSequences;
        }

        /**
         * Linear scan where null counts as length 0 and ties keep the earlier index; lengths [5,
         * null, 9, 9] return 2.
         */
        private int longestSequenceIndex(String[] sequenc) {
            String[] sequences = sequenc;
            int largest = sequences[0] == null ? 0 : sequences[0].length();
            int largestIndex = 0;
            for (int i = 0; i < sequences.length - 1; i++) {
                int lengthToCompare = sequences[i + 1] == null ? 0 : sequences[i + 1].length();
                if (largest < lengthToCompare) {
                    largestIndex = i + 1;
                    largest = lengthToCompare;
                }
            }
            return largestIndex;
        }

        /**
         * Sorts every input file with a MergeSorter on a pool of five threads.
         */
        private File[] sortFilesSeperatly(File[] inputFiles) throws InterruptedException, ExecutionException {
            File[] sortedFiles = new File[inputFiles.length];
            ExecutorService ex = Executors.newFixedThreadPool(5);
            ArrayList<MergeSorter> sorter = new ArrayList<MergeSorter>();
            for (File input : inputFiles) {
                MergeSorter merg = new MergeSorter(input, clusterProgram);
                sorter.add(merg);
            }
            // invokeAll blocks until all sorters finish and returns futures in submission order,
            // so future i belongs to sorter i.
            List<Future<Boolean>> result = ex.invokeAll(sorter);
            int i = 0;
            for (Future fut : result) {
                // get() rethrows a sorter's exception wrapped in ExecutionException.
                Boolean futureDone = (Boolean) fut.get();
                // A sorter that produced an empty file leaves a null at its index.
                if (futureDone) {
                    sortedFiles[i] = sorter.get(i).getSortedFile();
                    System.out.println("sortFiles " + sortedFiles[i].getAbsolutePath());
                    System.out.println("sortedFiles " + sortedFiles[i].length());
                } else {
                    System.out.println("No FILE");
                }
                i++;
            }
            return sortedFiles;
        }

        /**
         * Writes the sorted output next to the input with a "_sorted" suffix. Errors are printed,
         * not thrown, so the path is returned even when sorting did not run.
         */
        private File sortFile() {
            File sortedFile = null;
            try {
                Process p = null;
                try {
                    sortedFile = new File(sequenceFile.getAbsolutePath() + "_sorted");
                    sortedFile.createNewFile();
                    sortedFile.deleteOnExit();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
                String[] cmd = {clusterProgram, "--mergesort", sequenceFile.getAbsolutePath(), "--output", sortedFile.getAbsolutePath()};
                p = Runtime.getRuntime().exec(cmd);
                // Stdout and stderr are drained on separate threads while this thread waits.
                new Thread(new LogStreamReader(p.getInputStream())).start();
                new Thread(new ErrorStreamReader(p.getErrorStream())).start();
                System.out.println(Arrays.toString(cmd));
                try {
                    int waitFor = p.waitFor();
                    System.out.println("waiting for " + waitFor);

                } catch (InterruptedException ex) {
                    Exceptions.printStackTrace(ex);
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }

            return sortedFile;
        }

        /**
         * Sorts one file with the external program inside its own working directory and reports
         * whether any output was produced.
         */
        private class MergeSorter implements Callable<Boolean> {

            private File fileToSort;
            private File sortedFile;
            private String clusterProgram;

            public File getSortedFile() {
                return sortedFile;
            }

            MergeSorter(File fastaFileToSort, String clusterProgram) {
                fileToSort = fastaFileToSort;
                this.clusterProgram = clusterProgram;
            }


            @Override
            public Boolean call() throws IOException, InterruptedException, NullPointerException {
                // Directory beside the input named after it, e.g. /data/a.fa gives
                // /data/a.fasort_tmp.
                File workingDir = new File(fileToSort.getParent() + System.getProperty("file.separator") + fileToSort.getName() + "sort_tmp");
                // mkdir returns false if the directory already exists; the sort proceeds either
                // way.
                boolean mkdir = workingDir.mkdir();
                System.out.println("working dir " + mkdir);
                sortedFile = new File(fileToSort.getAbsolutePath() + "_sorted");
                sortedFile.createNewFile();
                ProcessBuilder pb = new ProcessBuilder(clusterProgram, "--mergesort", fileToSort.getAbsolutePath(), "--output", sortedFile.getAbsolutePath());
                // The process runs with the new directory as its working directory.
                pb.directory(workingDir);
                Process p = pb.start();
                InputStream errorStream = p.getErrorStream();
                ErrorStreamReader err = new ErrorStreamReader(errorStream);
                Thread errThread = new Thread(err);
                errThread.start();
                InputStream inputStream = p.getInputStream();
                LogStreamReader log = new LogStreamReader(inputStream);
                Thread logThread = new Thread(log);
                logThread.start();
                p.waitFor();
                workingDir.deleteOnExit();
                // True only when the sorted file is non-empty; sortFilesSeperatly uses this to
                // decide whether to record it.
                return sortedFile.length() > 0;
            }
        }
    }

    /**
     * Drains a process's error stream into a temporary log file, deleting the file once the stream
     * ends.
     */
    private static class ErrorStreamReader implements Runnable {

        private InputStreamReader inputReader;
        private File log;
        private BufferedWriter write;

        public ErrorStreamReader(InputStream errorIn) {
            this.inputReader = new InputStreamReader(errorIn);
            try {
                // Temp file name is built from the prefix "uclust" and suffix "log".
                this.log = File.createTempFile("uclust", "log");
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            try {
                this.write = new BufferedWriter(new FileWriter(log));
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        /**
         * Leaves all fields null.
         */
        public ErrorStreamReader() {
        }

        @Override
        public void run() {
            BufferedReader buff = new BufferedReader(inputReader);
            String line;
            try {
                // Lines are written without separators until the process closes the stream.
                while ((line = buff.readLine()) != null) {
                    write.write(line);
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            // The log file is removed as soon as the stream ends.
            log.delete();
        }
    }

    /**
     * Drains a process's standard output, echoing each line to the console.
     */
    private static class LogStreamReader implements Runnable {

        private InputStreamReader readImportStream;

        public LogStreamReader() {
        }

        /**
         * Wraps the stream with the platform default charset.
         */
        private LogStreamReader(InputStream inputStream) {
            this.readImportStream = new InputStreamReader(inputStream);
        }

        @Override
        public void run() {
            BufferedReader buff = new BufferedReader(readImportStream);
            String line;
            try {
                while ((line = buff.readLine()) != null) {
                    // Each line gets the prefix "uclust Input ".
                    System.out.println("uclust Input " + line);
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }
}
