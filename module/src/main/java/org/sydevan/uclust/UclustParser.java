/*
 * Reads UCLUST-style tab-separated cluster output and a sequence file, then builds one Cluster per
 * seed that records each hit's mismatches, insertions and deletions against that seed.
 * parseUclustOutput must run first, because it fills the shared maps that link seeds to hits, hits
 * to seeds and hits to their strand and alignment string. generateClusters then reads the sequence
 * file twice. The first pass creates each seed's cluster, and the second walks each hit's
 * alignment in addClusteredSeqeunce and adds the result to that cluster.
 * generateReadCountForCluster rereads the output file on its own and replaces the per-seed read
 * counts.
 */
package org.sydevan.uclust;

import de.telvatix.metrans.sequenceclusterer.Cluster;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.sydevan.sequenceclusterprovider.ClusterProvider;
import org.sydevan.sequenceclusterprovider.ClusterSequenceProvider;
import org.openide.util.Exceptions;

public class UclustParser {

    private File uclustOutput;
    private File sequenceFile;
    /**
     * Seed label to the labels of its hits, in the order their H lines appear in the output file.
     */
    private HashMap<String, ArrayList<String>> seedNameClusteredSequence;
    /**
     * Hit label to its strand and alignment string joined by a space, as built in
     * parseUclustOutput.
     */
    private HashMap<String, String> sequenceAlignments;
    /**
     * Hit label to the label of the seed it was assigned to.
     */
    private HashMap<String, String> sequenceName_clusterName;
    /**
     * Seed label to read count, where the seed itself counts as 1 and each H line adds 1.
     */
    HashMap<String, Integer> readcount_for_cluster;
    /**
     * Seed label to the cluster built for it in generateClusters.
     */
    private HashMap<String, Cluster> allCluster;

    /**
     * Leaves every field null, so the parse methods need the files and the map that the other
     * constructor sets.
     */
    public UclustParser() {
    }

    public UclustParser(File uclustOut, File sequenceFile) {

        this.uclustOutput = uclustOut;
        this.sequenceFile = sequenceFile;
        System.out.println("sorted file " + sequenceFile.getAbsolutePath());
        System.out.println("uclust  " + uclustOut.getAbsolutePath());

        // Only allCluster is created here; the other maps are created by parseUclustOutput, so
        // generateClusters depends on that call having run.
        allCluster = new HashMap<String, Cluster>();

    }

    /**
     * Generates the Cluster object for all the sequences and clusters
     * @throws FileNotFoundException
     * @throws IOException
     * @throws StringIndexOutOfBoundsException
     */
    public void generateClusters() throws FileNotFoundException, IOException, StringIndexOutOfBoundsException {

        System.out.println("gerating clusters");


        // seedNameClusteredSequence stays null until parseUclustOutput runs, so this line needs
        // that call first.
        System.out.println("cluster size in generate " + seedNameClusteredSequence.size());
        //get seed sequences for this cluster
        BufferedReader sequences = null;
        sequences = new BufferedReader(new FileReader(sequenceFile));
        String name = null;
        String sequence = null;
        String line;

        // First pass: each header line starting with '>' is expected to be followed by one
        // sequence line, and the name is the header text up to the first space, matching how
        // labels are cut from the output file.
        while ((line = sequences.readLine()) != null) {

            // A provider is created for every line, but one is kept only when the line holds a
            // seed's sequence.
            ClusterProvider cluster = new ClusterProvider();

            if (line.startsWith(">")) {

                String[] lineArray = line.substring(1).split(" ");
                name = lineArray[0];

            } else {
                sequence = line;

                if (seedNameClusteredSequence.containsKey(name)) {
                    cluster.setSeedSequence(sequence);
                    cluster.setSeedName(name);
                    allCluster.put(name, cluster);
                    // the seed is a read of its cluster too, as readcount_for_cluster counts it
                    cluster.addClusteredSequence(new HashMap<>(), new HashMap<>(), new HashMap<>());
                    // Clearing the name stops a further sequence line under the same header from
                    // replacing the seed's cluster.
                    name = null;
                }
            }

        }


        //get clustered sequences for each cluster name
        sequences = new BufferedReader(new FileReader(sequenceFile));
        String second_line;
        String hit_name = null;
        // Second pass: only hits recorded from H lines match, and each hit's seed must already be
        // in allCluster from the first pass, because addClusteredSeqeunce reads that seed's
        // sequence.
        while ((second_line = sequences.readLine()) != null) {

            if (second_line.startsWith(">")) {
                String[] lineArray = second_line.substring(1).split(" ");
                hit_name = lineArray[0];

            } else {
                sequence = second_line;
                //all the clustered sequences of the cluster name
                if (sequenceName_clusterName.containsKey(hit_name)) {
                    String clusterName = sequenceName_clusterName.get(hit_name);
                    addClusteredSeqeunce(clusterName, sequenceAlignments.get(hit_name), sequence, name);
                    allCluster.put(clusterName, allCluster.get(clusterName));
                }
                // Resetting to an empty name means only the first line after a header is used as
                // the hit's sequence.
                hit_name = "";
            }

        }
        System.out.println("clusters generated: " + allCluster.size());

    }

    /**
     * Parse uclust output
     */
    public void parseUclustOutput() {
        try {
            BufferedReader readuclust = null;
            try {
                readuclust = new BufferedReader(new FileReader(uclustOutput));
                System.out.println("uclustOutput in parser " + uclustOutput.getAbsolutePath());

            } catch (FileNotFoundException ex) {
                // On a missing file the trace is printed and the method carries on, so the maps
                // below are still created but stay empty.
                Exceptions.printStackTrace(ex);
            }
            seedNameClusteredSequence = new HashMap<String, ArrayList<String>>();
            sequenceAlignments = new HashMap<String, String>();
            sequenceName_clusterName = new HashMap<String, String>();
            readcount_for_cluster = new HashMap<String, Integer>();
            String line;

            int seedCount = 0;
            if (readuclust != null) {
                while ((line = readuclust.readLine()) != null) {


                    if (!line.startsWith("#")) {

                        // Fields used: 0 record type, 4 strand, 7 alignment (H lines only), 8
                        // query label, 9 target label.
                        String[] lineArray = line.split("\t");
                        String type = lineArray[0];
                        String clusterNr = lineArray[1];
                        String strand=lineArray[4];
                        String alignment=null;

                        if (type.equals("H")) {
                           alignment= lineArray[7];
                        }


                        // Labels are cut at the first space, so they match the names that
                        // generateClusters takes from sequence headers.
                        String query_label = lineArray[8].split(" ")[0];
                        String target_label = lineArray[9].split(" ")[0];

                        if (type.equals("S")) {
                            seedCount++;

                            readcount_for_cluster.put(query_label, 1);
                            ArrayList<String> clusterSequenceNames = new ArrayList<String>();
                            seedNameClusteredSequence.put(query_label, clusterSequenceNames);
                        } else if (type.equals("H")) {
                            // An H line must come after the S line of its target, because the
                            // target's count and hit list are read here and changed in place. For
                            // example, an S line for seedA followed by two H lines targeting seedA
                            // leaves a count of 3 and a list of two names.
                            Integer cluster_count = readcount_for_cluster.get(target_label);
                            readcount_for_cluster.put(target_label, cluster_count + 1);
                            ArrayList<String> hits = seedNameClusteredSequence.get(target_label);
                            hits.add(query_label);
                            seedNameClusteredSequence.put(target_label, hits);
                            // Joined with a space, for example "+ 3M2I", and split apart again in
                            // addClusteredSeqeunce.
                            sequenceAlignments.put(query_label,strand+" "+ alignment);
                            sequenceName_clusterName.put(query_label, target_label);

                        }

                    }

                }
            }

            System.out.println("SEED COUNT " + seedCount);
        } catch (IOException ex) {
            System.out.println("nopenope");
        }



    }

    /**
     * Returns the number of reads in each cluster
     * @return map of cluster name to number of reads
     * @throws FileNotFoundException
     * @throws IOException
     */
    public HashMap<String, Integer> generateReadCountForCluster() throws FileNotFoundException, IOException {
        BufferedReader readuclust;

        readuclust = new BufferedReader(new FileReader(uclustOutput));
        // Replaces any map built by parseUclustOutput with a fresh one that uses the same counting
        // rules.
        readcount_for_cluster = new HashMap<String, Integer>();
        String line;

        int linenumber = 0;
        while ((line = readuclust.readLine()) != null) {
             System.out.println(line);
            if (!line.startsWith("#")) {
                // Like parseUclustOutput, this method splits on tabs and reads the labels from
                // fields 8 and 9, cut at the first space.
                String[] lineArray = line.split("\t");

                String type = lineArray[0];
                String queryName = lineArray[8].split(" ")[0];
                String targetName = lineArray[9].split(" ")[0];

                if (type.equals("S")) {
                    readcount_for_cluster.put(queryName, 1);
                } else if (type.equals("H")) {
                    Integer cluster_count = readcount_for_cluster.get(targetName);
                    readcount_for_cluster.put(targetName, cluster_count + 1);
                }
                linenumber++;
            }

        }

        String clusterName;
        // Prints each seed with its final count before returning the same map that the field
        // holds.
        Iterator it = readcount_for_cluster.keySet().iterator();
        while (it.hasNext()) {
            clusterName = (String) it.next();
            System.out.println(clusterName + " " + readcount_for_cluster.get(clusterName));
        }
        return readcount_for_cluster;

    }

    public HashMap<String, ArrayList<String>> getSeedNameClusteredSequence() {
        return seedNameClusteredSequence;
    }

    public HashMap<String, String> getSequenceAlignments() {
        return sequenceAlignments;
    }

    public HashMap<String, String> getSequenceName_clusterName() {
        return sequenceName_clusterName;
    }

    public HashMap<String, Cluster> getAllCluster() {
        return allCluster;
    }

    /**
     * Generates the Clustered sequence object for a particular sequence
     *
     * @param clusterName name of the cluster to which this sequence belongs
     * @param alignmentInfo alignment information of the clustered sequence
     * @param sequence clusterd sequence
     * @param name name of the clustered sequence
     */
    private void addClusteredSeqeunce(String clusterName, String alignmentInfo, String sequence, String name) {

        ClusterSequenceProvider clusterSeqencePro;
        clusterSeqencePro = new ClusterSequenceProvider(name);

               // The hit's seed cluster must already exist; its sequence is the reference for
               // every position recorded below.
               String seedSequence = allCluster.get(clusterName).getRepresentatvieSequence();
        String[] alignmentInfos = alignmentInfo.split(" ");
        // Any strand other than "+" counts as reverse, and the hit is then reverse-complemented
        // before it is compared.
        boolean forward = alignmentInfos[0].equals("+");

        if (!forward) {
            sequence = reverse(sequence);
        }

        HashMap<Integer, Character> deletions = new HashMap<Integer, Character>();
        HashMap<Integer, Integer> insertions = new HashMap<Integer, Integer>();
        HashMap<Integer, Character> mismatches = new HashMap<Integer, Character>();



        String uA = alignmentInfos[1];
        // "=": identical to the seed
        if (uA.equals("=")) {
            // "=" becomes a single match run over the whole hit; for a 5-base hit, "=" becomes
            // "5M".
            uA = sequence.length() + "M";
        }
        int seedIndexCount = 0;
        int hitSequenceIndex = 0;


        while (uA.length() > 0) {


            //number of times the operation repeats; 1 when no count precedes the operation letter
            int numberOfOperations = 1;

            //finding the first occurance of M,D and I
            int firstM = uA.indexOf('M');
            int firstD = uA.indexOf('D');
            int firstI = uA.indexOf('I');

            // A missing letter gets 10000, so it never wins the comparison against a letter that
            // is present while the alignment string is shorter than that.
            if (firstM < 0) {
                firstM = 10000;
            }

            if (firstD < 0) {
                firstD = 10000;
            }

            if (firstI < 0) {
                firstI = 10000;
            }

            //if M is first character
            if (firstM < firstD && firstM < firstI) {
                String operation = uA.substring(0, firstM + 1);
                if (operation.length() > 1) {
                    numberOfOperations = Integer.parseInt(operation.substring(0, operation.length() - 1));
                }
                // Each matched column compares the hit with the seed; only differing columns are
                // stored, keyed by seed position with the hit's base as the value.
                for (; numberOfOperations > 0; numberOfOperations--) {
                    if (forward) {
                        if (sequence.charAt(hitSequenceIndex) != seedSequence.charAt(seedIndexCount)) {
                        mismatches.put(seedIndexCount,sequence.charAt(hitSequenceIndex));
                    }
                    } else {
                        // On the reverse strand both strings are walked from their last character,
                        // and the key is mirrored back to a seed position counted from the start.
                        if (sequence.charAt(sequence.length() - 1 - hitSequenceIndex) != seedSequence.charAt(seedSequence.length() - 1 - seedIndexCount)) {
                        mismatches.put(seedSequence.length() - 1 - seedIndexCount, sequence.charAt(sequence.length() - 1 - hitSequenceIndex));
                    }
                    }


                    
                    seedIndexCount++;
                    hitSequenceIndex++;
                }
                uA = uA.substring(firstM + 1);
            } //if I is first character
            else if (firstI < firstD && firstI < firstM) {
                String operation = uA.substring(0, firstI + 1);
                if (operation.length() > 1) {
                    numberOfOperations = Integer.parseInt(operation.substring(0, operation.length() - 1));
                }
                if (forward) {
                    insertions.put(seedIndexCount, numberOfOperations);
                } else {
                    insertions.put(seedSequence.length() - 1 - seedIndexCount, numberOfOperations);
                }
                seedIndexCount = seedIndexCount + numberOfOperations;

                uA = uA.substring(firstI + 1);
            } else {
                String operation = uA.substring(0, firstD + 1);
                if (operation.length() > 1) {
                    numberOfOperations = Integer.parseInt(operation.substring(0, operation.length() - 1));
                }
                // D stores the hit's base for each step and advances only the hit index, so the
                // seed position used as the key stays the same for the whole run.
                while (numberOfOperations > 0) {
                    if (forward) {
                        deletions.put(seedIndexCount, sequence.charAt(hitSequenceIndex));
                    } else {
                        deletions.put(seedSequence.length() - 1 - seedIndexCount, sequence.charAt(sequence.length() - 1 - hitSequenceIndex));
                    }
                    numberOfOperations--;
                    hitSequenceIndex++;
                }
                uA = uA.substring(firstD + 1);
            }

        }


        // The three maps go to the seed's cluster, with positions in seed coordinates for either
        // strand.
        allCluster.get(clusterName).addClusteredSequence(deletions, insertions, mismatches);
    }

    /**
     *
     * @param sequence sequence
     * @return reverse complementary sequence
     */
    private String reverse(String sequence) {

        int charLength = sequence.length();
        char[] revers = new char[charLength];

        // Each base is complemented and written to the mirrored slot, so "AAC" becomes "GTT".
        for (int i = 0; i < charLength; i++) {

            char base = sequence.charAt(i);

            // Only uppercase A, T, G and C are mapped; any other character leaves the default zero
            // char at its mirrored slot.
            if (base == 'A') {
                revers[(charLength - (i + 1))] = 'T';

            }
            if (base == 'T') {
                revers[(charLength - (i + 1))] = 'A';
            }
            if (base == 'G') {

                revers[(charLength - (i + 1))] = 'C';
            }

            if (base == 'C') {
                revers[(charLength - (i + 1))] = 'G';
            }
        }

        return new String(revers);

    }
}
