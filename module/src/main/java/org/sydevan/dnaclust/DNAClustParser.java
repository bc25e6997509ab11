/*
 * Reads the aligned output of the clustering program, either from a result file or from a running
 * process's standard output, and turns each cluster into a ClusterProvider. Lines starting with
 * "#" separate clusters, and the aligned sequence lines between them are collected; for each group
 * a consensus alignment is built column by column, and every member is then stored as its
 * differences from that consensus. Finished clusters are gathered in a map and handed to the
 * ClusterIO in batches, one whenever enough bytes have been read and the rest at the end, so
 * setClusterIO must be called before run.
 */
package org.sydevan.dnaclust;

import de.telvatix.metrans.sequenceclusterer.Cluster;
import de.telvatix.metrans.sequenceclusterer.ClusterIO;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.sydevan.sequenceclusterprovider.ClusterProvider;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;

/**
 * Parses the output of DNAclust into clusters
 * @see DNAClustExecutor
 */
public class DNAClustParser implements Runnable {

    /**
     * The input stram for the parsing
     */
    private BufferedReader dnaclust_out;
    /**
     * The result of the parsing
     */
    private HashMap<String, Cluster> allCluster;
    /**
     * The inputstream if no file exist
     */
    private Process inputProcess;
    /**
     * Receives the parsed clusters; run calls newCluster on it first and busy-waits on isWriting
     * before each hand-over.
     */
    private ClusterIO clusterIO;

    public void setClusterIO(ClusterIO clusterIO){
        this.clusterIO = clusterIO;
    }

    /**
     * Basic constructor
     */
    DNAClustParser() {
    }
    /**
     * The file in which the output of DNAclust was written
     */
    private File clusterOutput;

    /**
     * The file in which the output of DNAclust was written
     *
     * @param clusterOutput the File with the result
     */
    public void setClusterOutput(File clusterOutput) {
        this.clusterOutput = clusterOutput;
    }

    /**
     * Returns the result of the parsing
     * @return HashMap of all clusters
     */
    public HashMap<String, Cluster> getAllCluster() {
        // After a run with a batch hand-over, this holds only the clusters read since the last
        // batch, not every cluster parsed.
        return allCluster;
    }

    /**
     * Second Constructor
     *
     * @param inputStream The process to examine
     */
    protected DNAClustParser(Process inputStream) {
        this.inputProcess = inputStream;
    }

    /**
     * Implementation of the running thread
     */
    public void run() {
    /*
     * PARSE THE CLUSTER FILE
     */
        try {
            ProgressHandle handle = ProgressHandleFactory.createHandle("Parse clusteroutput");
            handle.start();
            // TODO calculate the progress
            BufferedReader readBuff;
            // The process's standard output is read only when no result file is set; otherwise the
            // file is opened, and a missing file ends run at the FileNotFoundException catch.
            if (clusterOutput == null && this.inputProcess != null) {
            InputStreamReader readInput = new InputStreamReader(inputProcess.getInputStream());
            readBuff = new BufferedReader(readInput);
            } else {
                readBuff = new BufferedReader(new FileReader(clusterOutput));
            }
            ArrayList<String> clusterSequences = new ArrayList<String>();
            String line;
            String firstLine;
            boolean firstfound = false;
            allCluster = new HashMap<String, Cluster>();

            try {
                // count numbers the clusters and is not reset after a hand-over, so keys keep
                // rising across batches; bytesRead counts line bytes since the last hand-over,
                // without line terminators.
                Integer count = 1;
                int linecount = 0;
                long bytesRead =0;
                int clusterCount = 0;
                clusterIO.newCluster();
                while ((line = readBuff.readLine()) != null) {
                    bytesRead += line.getBytes().length;
                firstLine = null;
                linecount++;
                // Headers, comment lines and any line under 30 characters never join a cluster;
                // only a "#" line closes the collected group, and only after some sequence line
                // has been seen. For example "#", three aligned lines, "#" yields cluster "1" from
                // those three lines.
                if (line.startsWith("#") || line.startsWith(">") || line.length() < 30) {
                    /*
                     * Comment found
                     */
                    if (line.startsWith("#") && firstfound) {
                        String repAlignment = generateRepresentativeSequence(clusterSequences);
                    // An empty group, as between two "#" lines in a row, gives null and is skipped
                    // without advancing count.
                    if(repAlignment != null){
                        ClusterProvider cluster = generateCluster(repAlignment, clusterSequences);
                        allCluster.put(count.toString(), cluster);
                        clusterCount++;
                        // flush the collected clusters once enough data has been read
                        if(bytesRead > 509715200L){
                            handle.setDisplayName("Save cluster "+clusterCount);
                            // Busy-waits until clusterIO finishes its previous write, then hands
                            // over the map; a new map is created for the next batch instead of
                            // clearing the one handed over.
                            while(clusterIO.isWriting()){}
                            clusterIO.addToExistingCluster(allCluster);
                            allCluster = null;
                            allCluster = new HashMap <String,Cluster>();
                            bytesRead = 0;
                        }
                        count++;
                        clusterSequences = new ArrayList<String>();
                    }
                    }
                }else {
                    /*
                     * Sequences found.
                     * Build the cluster
                     */
                    clusterSequences.add(line);
                    firstfound = true;
                }
                }
                // the last cluster has no '#' line after it
                String repAlignment = generateRepresentativeSequence(clusterSequences);
                // An empty trailing group, as when the input ends on a "#" line, adds nothing.
                if (repAlignment != null) {
                    allCluster.put(count.toString(), generateCluster(repAlignment, clusterSequences));
                }
            } catch(IOException ex){
                handle.finish();
                Exceptions.printStackTrace(ex);
            } catch (Exception ex) {
                handle.finish();
                Exceptions.printStackTrace(ex);
            }
            handle.finish();
            // The final batch, which may be empty, is handed over after the same wait; this also
            // happens when reading stopped on an exception, since those are caught above.
            while(clusterIO.isWriting()){}
            clusterIO.addToExistingCluster(allCluster);
        } catch (FileNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

    }

    /**
     * Generates a representative sequence for a cluster. If the cluster holds
     * only one sequence, that sequence will be returned.
     * Every character position is evaluated and the character with the highst
     * frequency will be used for the consensus.
     * @param clusterSequences the aligned sequences of the cluster
     * @return the consensus alignment, or null if the cluster is empty
     */
    private String generateRepresentativeSequence(ArrayList<String> clusterSequences) {
        if (clusterSequences.isEmpty()) {
            return null;
        }
        String repAlignment = "";
        if (clusterSequences.size() == 1) {
            return clusterSequences.get(0);
        }
        char[] chars = {'A', 'C', 'G', 'N', 'T', '-'};
        // For each sequence, the index of its first and last non-gap character; a sequence made
        // only of gaps keeps 0 for both.
        int[] firstNormalCharacter = new int[clusterSequences.size()];
        int[] lastNormalCharacter = new int[clusterSequences.size()];
        /*
         * Determine the first and last normal character in every cluster sequenece
         */
        for (int i = 0; i < clusterSequences.size(); i++) {
            boolean foundFirst = false;
            boolean foundLast = false;
            // Scans from both ends at once, j from the front and length-1-j from the back, and
            // stops once both ends are found. For "--AC-" this gives first 2 and last 3.
            for (int j = 0; j < clusterSequences.get(i).length(); j++) {
                if (!foundFirst == true) {
                    if (clusterSequences.get(i).charAt(j) != '-') {
                        firstNormalCharacter[i] = j;
                        foundFirst = true;
                        if (foundLast == true) {
                            break;
                        }
                    }
                }
                if (!foundLast == true) {
                    if (clusterSequences.get(i).charAt(clusterSequences.get(i).length() - 1 - j) != '-') {
                        lastNormalCharacter[i] = clusterSequences.get(i).length() - 1 - j;
                        foundLast = true;
                        if (foundFirst == true) {
                            break;
                        }
                    }
                }
            }
        }
        boolean[] foundAlreadyFirst = new boolean[clusterSequences.size()];
        for (int i = 0; i < foundAlreadyFirst.length; i++) {
            foundAlreadyFirst[i] = false;
        }
        /*
         * Determine the consensus character
         */
        for (int i = 0; i < clusterSequences.get(0).length(); i++) {
            int pos = -1;
            int highestCount = 0;
            // count ACGNT-
            int[] charCount = {0, 0, 0, 0, 0, 0};
            for (int sequenceClusterIndex = 0; sequenceClusterIndex < clusterSequences.size(); sequenceClusterIndex++) {
                char c = clusterSequences.get(sequenceClusterIndex).charAt(i);
                switch (c) {
                    case 'A': {
                        charCount[0]++;
                        foundAlreadyFirst[sequenceClusterIndex] = true;
                        break;
                    }
                    case 'C': {
                        charCount[1]++;
                        foundAlreadyFirst[sequenceClusterIndex] = true;
                        break;
                    }
                    case 'G': {
                        charCount[2]++;
                        foundAlreadyFirst[sequenceClusterIndex] = true;
                        break;
                    }
                    case 'N': {
                        charCount[3]++;
                        foundAlreadyFirst[sequenceClusterIndex] = true;
                        break;
                    }
                    case 'T': {
                        charCount[4]++;
                        foundAlreadyFirst[sequenceClusterIndex] = true;
                        break;
                    }
                    // A gap votes only inside a sequence's span of real characters: gaps before
                    // its first letter and after its last letter are not counted, so leading and
                    // trailing gaps do not vote. Characters outside A, C, G, N, T and '-' never
                    // vote.
                    case '-': {
                        if (foundAlreadyFirst[sequenceClusterIndex] == false) {
                            if (i >= firstNormalCharacter[sequenceClusterIndex]) {
                                charCount[5]++;
                                foundAlreadyFirst[sequenceClusterIndex] = true;
                            }
                        } else {
                            if (i <= lastNormalCharacter[sequenceClusterIndex]) {
                                charCount[5]++;
                            }
                        }
                        break;
                    }
                }
            }
            // The strict comparison keeps the earliest index on a tie, in the order A, C, G, N, T,
            // '-': a column of A, C, A, C yields 'A'.
            for (int j = 0; j < charCount.length; j++) {
                if (highestCount < charCount[j]) {
                    highestCount = charCount[j];
                    pos = j;
                }
            }
            // A column with no counted votes adds a gap, so the consensus keeps the alignment
            // length.
            if (pos != -1) {
                repAlignment = repAlignment.concat(Character.valueOf(chars[pos]).toString());
            } else {
                repAlignment = repAlignment.concat("-");
            }
        }
        return repAlignment;
    }

    /**
     * Generates a cluster implementation.
     * @param repAlignment the aligned representative sequence
     * @param clusterSequences the aligned sequences of the cluster
     * @return the cluster with its seed and the differences of every sequence
     */
    private ClusterProvider generateCluster(String repAlignment, ArrayList<String> clusterSequences) {
        ClusterProvider cp = new ClusterProvider();
        // The seed is the consensus with its gaps removed, while the comparison below walks the
        // gapped consensus column by column.
        String representativeSequence = repAlignment.replace("-", "");
        cp.setSeedSequence(representativeSequence);
        for(String s: clusterSequences){
            // Scratch arrays sized to the sequence length, which is enough because each column
            // adds at most one entry to each list.
            int[] delitionPositions = new int[s.length()];
            char[] deletionChars = new char[s.length()];
            int[] insertionPosition = new int[s.length()];
            int[] insertionLengths = new int[s.length()];
            int[] mismatchPosition = new int[s.length()];
            char[] mismatchChar = new char[s.length()];
            int mismatchIndex =0;
            int insertIndex =0;
            int deletionIndex =0;
            // A sequence equal to the gap-free seed skips the comparison and is stored with no
            // differences.
            if(!s.equals(representativeSequence)){
                char repChar,sChar;
                int insertionLength = 0;
                int insertionStart =0;
                // Reads repAlignment at each column of s, so the consensus must be at least as
                // long as s. In this code's own terms, a letter where the consensus has a gap is a
                // deletion, a gap where the consensus has a letter extends an insertion run, and
                // two different letters are a mismatch. For consensus "AC-GT" and s "A--GA",
                // column 1 opens a run, column 2 (gap in both) closes it as start 1 length 1, and
                // column 4 records mismatch 'A' at 4.
                for(int i=0;i<s.length();i++){
                    repChar = repAlignment.charAt(i);
                    sChar = s.charAt(i);
                    if(sChar != repChar){
                        if(repChar == '-'){
                            delitionPositions[deletionIndex] = i;
                            deletionChars[deletionIndex] = sChar;
                            deletionIndex++;
                            // Any differing column that is not a gap in s ends the open insertion
                            // run before moving on.
                            if(insertionLength > 0){
                                insertionLengths[insertIndex] = insertionLength;
                                insertionPosition[insertIndex] = insertionStart;
                                insertIndex++;
                                insertionLength = 0;
                            }
                        }else if (sChar == '-'){
                            if(insertionLength==0){
                                insertionStart=i;
                            }
                            insertionLength++;
                        }else {
                            mismatchPosition[mismatchIndex] = i;
                            mismatchChar[mismatchIndex] = sChar;
                            mismatchIndex++;
                            if(insertionLength > 0){
                                insertionLengths[insertIndex] = insertionLength;
                                insertionPosition[insertIndex] = insertionStart;
                                insertIndex++;
                                insertionLength = 0;
                            }
                        }
                    }else if(insertionLength >0){
                        insertionLengths[insertIndex] = insertionLength;
                        insertionPosition[insertIndex] = insertionStart;
                        insertIndex++;
                        insertionLength = 0;
                    }
                }
                // Closes a run that reaches the last column.
                if(insertionLength > 0){
                    insertionLengths[insertIndex] = insertionLength;
                    insertionPosition[insertIndex] = insertionStart;
                    insertIndex++;
                    insertionLength = 0;
                }
            }
            // The copies keep the found entries in order and have one extra slot at the end, left
            // at 0 or the char value 0; with no deletions, each deletion array has length 1.
            int[] delPos = new int[deletionIndex+1];
            char[] delChar = new char[deletionIndex+1];
            for(int i=0;i<deletionIndex;i++){
                delPos[i] = delitionPositions[i];
                delChar[i] = deletionChars[i];
            }
            delitionPositions = null;
            deletionChars = null;
            int[] misPos = new int[mismatchIndex+1];
            char[] misChar = new char[mismatchIndex+1];
            for(int i=0;i<mismatchIndex;i++){
                misPos[i] = mismatchPosition[i];
                misChar[i] = mismatchChar[i];
            }
            mismatchPosition = null;
            mismatchChar = null;
            int[] insPos = new int[insertIndex+1];
            int[] insLength = new int[insertIndex+1];
            for(int i=0;i<insertIndex;i++){
                insPos[i] = insertionPosition[i];
                insLength[i] = insertionLengths[i];
            }
            insertionLengths = null;
            insertionPosition = null;
            // Positions in all three lists are alignment columns that count gaps, not offsets into
            // the seed.
            cp.addClusterSequences(delPos,delChar,insPos,insLength,misPos,misChar);
        }
        return cp;
    }
}
