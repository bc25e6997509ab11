package org.sydevan.sequenceclusterprovider;

import de.telvatix.metrans.sequenceclusterer.Cluster;
import de.telvatix.metrans.sequenceclusterer.ClusterFactory;
import de.telvatix.metrans.sequenceclusterer.ClusterIO;
import de.telvatix.metrans.sequenceclusterer.ClusterOverview;
import de.telvatix.metrans.sequenceclusterer.ClusterSequence;
import de.telvatix.metrans.sequencecontroller.DNAByteConverter;
import de.telvatix.metrans.sequencecontroller.FileConverter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;

/**
 * This class provides the IO for the clustering process.
 * It is possible to save and delete the cluster information.
 * It is possible to write, read and display the cluster information.
 */
@ServiceProvider(service = ClusterIO.class)
public class ClusterIOProvider implements ClusterIO{

    /**
     * Cache filled by loadeAllCluster and returned as is on later calls; getAllSequences and
     * getCertainSequences clear it so that it is loaded again.
     */
    private ArrayList<Cluster> allCluster;
    /**
     * Cached overview; it is rebuilt only when changed is true or nothing is cached yet.
     */
    private ClusterOverviewProvider clusterInformation;
    /**
     * Set when the representative file is replaced, so getClusterInformation reads the files again
     * instead of returning the cached overview.
     */
    private boolean changed;
    private File clusterFile;
    private File representativeSequenceFile;
    /**
     * True only while addToExistingCluster is writing; other methods do not check or set it.
     */
    private boolean isWriting;

    public ClusterIOProvider() {
    }

    /**
     * Sets the file which contains the clusterInformation.
     *
     * @param clusterFile File which contains cluster information.
     */
    public void setClusterFile(File clusterFile) {
        this.clusterFile = clusterFile;
    }

    /**
     * Sets the file which contains the representative sequences.
     *
     * @param representaticeSequenceFile File which contains representative
     * sequences.
     */
    public void setRepresentativeSequenceFile(File representaticeSequenceFile) {
        this.representativeSequenceFile = representaticeSequenceFile;
        // A new representative file makes any cached overview stale.
        changed = true;
    }

    /**
     * Returns the size of all clusters in a hash map. The names of 
     * the clusters and there sizes are saved in an hashmap. The name is the 
     * hashmap key and the size is the value of the hashmap.
     *
     * @return Size of all clusters as a hash map.
     * @throws FileNotFoundException If the cluster file did not exist.
     * @throws IOException If the file could not be opened.
     */
    public HashMap<String, Integer> getReadCountForCluster() throws FileNotFoundException, IOException {
        HashMap<String, Integer> readCountForCluster = new HashMap<String, Integer>();
        BufferedReader clusterReader;
        BufferedReader seedReader = new BufferedReader(
                new FileReader(representativeSequenceFile));
        clusterReader = new BufferedReader(
                new FileReader(clusterFile));

        String line;

        //Read the representative sequnces file line by line
        while ((line = seedReader.readLine()) != null) {
            if (line.startsWith(">")) {
                // A header looks like ">id\tlength\tgc" with optional tags, so the name is the
                // first tab field without the ">".
                String[] lineArray = line.split("\t");
                String name = lineArray[0].substring(1);
                //test if the associated seed is at the correct position in the cluster file.
                String nameLine = clusterReader.readLine();
                if (nameLine.substring(1).equals(name)) {
                    String clusteredSequences = clusterReader.readLine();

                    if (clusteredSequences.startsWith("s")) {
                        // The sequence line starts with "s" and each member starts with "s", so
                        // "sD:I:M:sD:4,A|I:M:" gives two entries. String.split drops trailing
                        // empty strings, so a final "s" adds no member.
                        String[] clusteredSequencesInf = clusteredSequences.substring(1).split("s");
                        readCountForCluster.put(name, clusteredSequencesInf.length);
                    }
                }
            }
        }
        clusterReader.close();
        seedReader.close();
        return readCountForCluster;
    }

    /**
     * Loads all clusters from the default cluster file.
     *
     * @throws FileNotFoundException If the representative sequence and /or
     * cluster files did not exist.
     * @throws IOException If the files could not be opened.
     */
    public ArrayList<Cluster> loadeAllCluster() throws FileNotFoundException, IOException {
        BufferedReader clusterReader;
        BufferedReader seedReader = null;
        String line;
        // The cached list is returned even if the files have been changed since.
        if (allCluster != null) {
            return allCluster;
        } else {
            //Opens the files and read until the seed name is found
            try {
                seedReader = new BufferedReader(
                        new FileReader(representativeSequenceFile, StandardCharsets.ISO_8859_1));
                clusterReader = new BufferedReader(
                        new FileReader(clusterFile));

                String name = null;
                
                DNAByteConverter converter = new DNAByteConverter();
                Cluster c = null;
                allCluster = new ArrayList<Cluster>();
                // Clusters are created by whatever ClusterFactory the global Lookup provides.
                ClusterFactory cf = Lookup.getDefault().lookup(ClusterFactory.class);
                //Read the representative sequnces file line by line
                try {
                    while ((line = seedReader.readLine()) != null) {
                        if (line.startsWith(">")) {
                            String[] lineArray = line.split("\t");
                            name = lineArray[0].substring(1);
                            c = cf.createCluster();
                            c.setSeedName(name);
                            //test if the associated seed is at the correct position in the cluster file.
                            String nameLine = clusterReader.readLine();
                            // The cluster file has to be in the same order as the representative
                            // file; on a name mismatch the cluster keeps no members but is still
                            // added once its sequence line is read.
                            if (nameLine.substring(1).equals(name)) {
                                String clusteredSequences = clusterReader.readLine();

                                if (clusteredSequences.startsWith("s")) {
                                    int j = 0;
                                    String[] clusteredSequencesInf = clusteredSequences.substring(1).split("s");
                                    for (String seqInfo : clusteredSequencesInf) {
                                        // Each member has the form "D:...I:...M:...", and the
                                        // three sections are cut out by the positions of these
                                        // markers. Example: "D:3,A|I:7,2|M:" gives "3,A|", "7,2|"
                                        // and "".
                                        String deletionsInfo = seqInfo.substring(seqInfo.indexOf("D:") + 2, seqInfo.indexOf("I:"));
                                        String insertionsInfo = seqInfo.substring(seqInfo.indexOf("I:") + 2, seqInfo.indexOf("M:"));
                                        String mismatchsInfo = seqInfo.substring(seqInfo.indexOf("M:") + 2);
                                        HashMap<Integer, Character> deletions = getDeletions(deletionsInfo);
                                        HashMap<Integer, Integer> insertions = getInsertions(insertionsInfo);
                                        HashMap<Integer, Character> mismatches = getMismatches(mismatchsInfo);

                                        c.addClusteredSequence(deletions, insertions, mismatches);
                                    }
                                }
                            }

                        } else {
                            // The seed line holds the bytes written by convertDNAtoByteArray. If
                            // decoding fails the raw line is kept as the sequence, so the cluster
                            // is still added.
                            String seedSequence = line;
                            try {
                                seedSequence = converter.convertByteArrayToDNACode(line.getBytes(StandardCharsets.ISO_8859_1));
                            } catch (Exception ex) {
                                Exceptions.printStackTrace(ex);
                            }
                            // The cluster is added only here, on the sequence line that follows
                            // its header, so a header with no sequence line produces no cluster.
                            c.setSeedSequence(seedSequence);
                            allCluster.add(c);
                        }
                    }
                    clusterReader.close();

                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            } catch (FileNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            } finally {
                try {
                    if (seedReader != null) {
                        seedReader.close();
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }

        if (seedReader != null) {
            seedReader.close();
        }
        return allCluster;
    }
    /**
     * Shared counter used as the next cluster id when writing and as a tally when reading.
     * saveAllCluster, getClusterInformation and getReadCountForCertainCluster reset it to 0, while
     * addToExistingCluster continues from its current value.
     */
    Integer clusterCount = 0;
    private static BufferedWriter clustOut;
    private static BufferedWriter repSeqOut;

    /**
     * Loads all clusters from the default cluster file which are in clusterIDsToLoad.
     *
     * @param clusterIDsToLoad A list of clusters IDs as integer to load.
     * @return List of clusters which could be found in clusterIDsToLoad.
     */
    public ArrayList<Cluster> loadCertainCluster(ArrayList<Integer> clusterIDsToLoad) {
        ArrayList<Cluster> certainCluster = new ArrayList<Cluster>();

        BufferedReader clusterReader;
        BufferedReader seedReader = null;

        String line;

        //Opens the files and read until the seed name is found
        try {
            seedReader = new BufferedReader(
                    new FileReader(representativeSequenceFile, StandardCharsets.ISO_8859_1));
            clusterReader = new BufferedReader(
                    new FileReader(clusterFile));
            DNAByteConverter converter = new DNAByteConverter();
            Cluster cluster = null;
            
            ClusterFactory cf = Lookup.getDefault().lookup(ClusterFactory.class);
            // Tracks whether the last header was requested, so only the sequence line of a wanted
            // cluster is decoded and added.
            boolean clusterToAdd = false;
            //Read the representative sequnces file line by line
            try {
                while ((line = seedReader.readLine()) != null) {
                    if (line.startsWith(">")) {
                        clusterToAdd = false;
                        String[] lineArray = line.split("\t");
                        String name = lineArray[0].substring(1);
                        Integer clusterId = Integer.parseInt(name);

                        if (clusterIDsToLoad.contains(clusterId)) {
                            clusterToAdd = true;
                            cluster = cf.createCluster();
                            cluster.setSeedName(name);
                            // Every tab field after the name is stored as a sequence tag here,
                            // including the length and GC fields written by the save methods.
                            for (int i = 1; i < lineArray.length; i++) {
                                cluster.addToSequenceTags(lineArray[i]);
                            }
                            //skip forward to the associated seed in the cluster file.
                            String nameLine = clusterReader.readLine();
                            // Reads forward past unrequested clusters in the cluster file. Only
                            // name lines are compared, so a sequence line is never mistaken for a
                            // name, since it starts with "s" and not ">".
                            while (!nameLine.startsWith(">") || !nameLine.substring(1).equals(name)) {
                                nameLine = clusterReader.readLine();
                            }

                            String clusteredSequences = clusterReader.readLine();
                            if (clusteredSequences.startsWith("s")) {
                                String[] clusteredSequencesInf = clusteredSequences.substring(1).split("s");
                                for (String seqInfo : clusteredSequencesInf) {
                                    String deletionsInfo = seqInfo.substring(seqInfo.indexOf("D:") + 2, seqInfo.indexOf("I:"));
                                    String insertionsInfo = seqInfo.substring(seqInfo.indexOf("I:") + 2, seqInfo.indexOf("M:"));
                                    String mismatchsInfo = seqInfo.substring(seqInfo.indexOf("M:") + 2);
                                    HashMap<Integer, Character> deletions = getDeletions(deletionsInfo);
                                    HashMap<Integer, Integer> insertions = getInsertions(insertionsInfo);
                                    HashMap<Integer, Character> mismatches = getMismatches(mismatchsInfo);

                                    cluster.addClusteredSequence(deletions, insertions, mismatches);
                                }
                            }

                        }
                    } else {
                        if (clusterToAdd) {
                            String seedSequence = line;
                            try {
                                seedSequence = converter.convertByteArrayToDNACode(line.getBytes(StandardCharsets.ISO_8859_1));
                            } catch (Exception ex) {
                                Exceptions.printStackTrace(ex);
                            }
                            cluster.setSeedSequence(seedSequence);

                            certainCluster.add(cluster);
                        }
                    }
                }
                clusterReader.close();

            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        } finally {
            try {
                if (seedReader != null) {
                    seedReader.close();
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return certainCluster;
    }

    /**
     * Parses "pos,base|pos,base|" into position -> deleted base. Parsing stops at the first empty
     * entry. A repeated position keeps the last base.
     */
    private HashMap<Integer, Character> getDeletions(String deletionInfo) {
        HashMap<Integer, Character> deletions = new HashMap<Integer, Character>();
        String[] infoOneDeletion = deletionInfo.split("\\|");
        for (String oneDeletion : infoOneDeletion) {
            if (oneDeletion.isEmpty()) {
                break;
            }
            if (oneDeletion.length() > 2) {
                String[] oneDel = oneDeletion.split(",");
                Integer position = Integer.parseInt(oneDel[0]);
                Character base = oneDel[1].charAt(0);
                deletions.put(position, base);
            }
        }
        return deletions;
    }

    /**
     * Parses "pos,length|" into position -> insertion length; lengths of 0 are dropped. Parsing
     * stops at the first empty entry, and a non-numeric field throws NumberFormatException.
     */
    private HashMap<Integer, Integer> getInsertions(String insertionsInfo) {
        HashMap<Integer, Integer> insertions = new HashMap<Integer, Integer>();

        String[] infoOneInsertion = insertionsInfo.split("\\|");

        for (String oneInsertion : infoOneInsertion) {
            if (oneInsertion.isEmpty()) {
                break;
            }
            String[] oneInf = oneInsertion.split(",");
            Integer position = Integer.parseInt(oneInf[0]);
            Integer length = Integer.parseInt(oneInf[1]);
            if (length != 0) {
                insertions.put(position, length);
            }

        }

        return insertions;
    }

    /**
     * Same format as getDeletions, but empty entries are skipped instead
     * of ending the parse.
     */
    private HashMap<Integer, Character> getMismatches(String mismatchsInfo) {
        HashMap<Integer, Character> mismatches = new HashMap<Integer, Character>();

        String[] infoOneMismatch = mismatchsInfo.split("\\|");
        for (String oneMismatch : infoOneMismatch) {
            if (oneMismatch.isEmpty()) {
                continue;
            }
            if (oneMismatch.length() > 2) {
                String[] infoMismatch = oneMismatch.split(",");
                Integer position = Integer.parseInt(infoMismatch[0]);
                Character base = infoMismatch[1].charAt(0);
                mismatches.put(position, base);
            }
        }

        return mismatches;
    }

    /**
     * Adds the given information to the cluster file.
     *
     * @param partialCluster A hash map with the seed name as key and the
     * cluster as value.
     * <br>for each Cluster:<br><ul><li>Seed_ID</li>
     * <li>List of sequences associated with the seed. The list is seperated
     * with an 's' for each sequence.</li><ul>
     *  <br>Each associated sequence has the following information:<ul><li>An
     * 's' marking the start of the associated sequence
     * <li>List of deletion positions starting with a 'D:'. The positions and
     *  nucleotieds of the deletions are seperated with a ',' and the deletions
     * are seperated with a '|'<li>List of insertion positions withe length of
     * the insertion starting with a 'I:'. The positions and length of the
     * insertions are seperated with a ',' and the insertions are seperated with
     *  a '|'<li>List of mismatch positions starting with a 'M:'. The positions
     * and nucleotids of the mismatch are seperated with a ',' and the mismatchs
     * are seperated with a '|'</ul>
     * @throws IOException
     */
    @Override
    public void addToExistingCluster(HashMap<String, Cluster> partialCluster)
            throws IOException {
        DNAByteConverter conv;
        isWriting = true;
        String name;
        Cluster cluster;

        // Both files are opened in append mode below, so existing clusters are kept and the new
        // ones follow them.
        if (!clusterFile.exists()) {
            clusterFile.createNewFile();
        }

        if (!representativeSequenceFile.exists()) {
            representativeSequenceFile.createNewFile();
        }

        BufferedWriter clustOutWriter = new BufferedWriter(new FileWriter(
                clusterFile, true));
        FileOutputStream repSeqOutStream = new FileOutputStream(
                representativeSequenceFile, true);
        //visit all clusters

        Iterator it = partialCluster.keySet().iterator();
        conv = new DNAByteConverter();
        while (it.hasNext()) {
            name = (String) it.next();
            cluster = partialCluster.get(name);

            //set cluster id
            clustOutWriter.write('>' + clusterCount.toString() + '\n');

            //converts the sequence into bytes
            byte[] sequence = conv.convertDNAtoByteArray(cluster.getRepresentatvieSequence(), true);
            // The GC value belongs to the sequence just converted, so it must be read right after
            // convertDNAtoByteArray and before the next conversion.
            float gcContent = conv.getMeanGCOfLastConvertedRead();
            int sequenceLength = cluster.getRepresentatvieSequence().length();
            repSeqOutStream.write(">".getBytes());
            // Header format ">id\tlength\tgc"; the readers take the name from the first field, and
            // getClusterInformation reads tags only from the fourth field on.
            repSeqOutStream.write((clusterCount.toString() + "\t" + sequenceLength + "\t" + gcContent).getBytes());
            repSeqOutStream.write("\n".getBytes());
            //set byte array sequence
            repSeqOutStream.write(sequence);
            repSeqOutStream.write("\n".getBytes());

            //set cluster information
            ArrayList<ClusterSequence> css = cluster.getClusterSequences();
            for (ClusterSequence cs : css) {

                //write deletion
                int[] deletionPos = cs.getDeletionsPositions();
                char[] deletionChar = cs.getDeletionCharacter();
                // Each member becomes "sD:...I:...M:..." on one line per cluster. This is the
                // format the load methods split on "s" and on the three markers.
                clustOutWriter.write("s");
                clustOutWriter.write("D:");
                for (int i = 0; i < deletionPos.length; i++) {
                    clustOutWriter.write(deletionPos[i] + "," + deletionChar[i] + "|");
                }
                //write insertions
                clustOutWriter.write("I:");
                int[] insertionPos = cs.getInsertionPositions();
                int[] insertionLength = cs.getInsertionLength();
                // The loop runs over the lengths array, so positions and lengths must have the
                // same size.
                for (int i = 0; i < insertionLength.length; i++) {
                    clustOutWriter.write(insertionPos[i] + "," + insertionLength[i]);
                    clustOutWriter.write("|");
                }
                //write mismatches
                clustOutWriter.write("M:");
                int[] mismatchPos = cs.getMismatchePositions();
                char[] mismatchChar = cs.getMismatchCharacters();
                for (int i = 0; i < mismatchPos.length; i++) {
                    clustOutWriter.write(mismatchPos[i] + "," + mismatchChar[i]);
                    clustOutWriter.write("|");
                }
            }
            // Incremented after the cluster's lines are written so that the header id and the
            // counter stay in step.
            clusterCount++;
            clustOutWriter.write("\n");
        }
        clustOutWriter.close();
        repSeqOutStream.close();
        isWriting = false;
    }

    /**
     * Saves all clusters to the default file.
     *
     * @param allCluster
     * @throws FileNotFoundException
     * @throws IOException
     */
    public boolean saveAllCluster(HashMap<String, Cluster> allCluster) throws FileNotFoundException, IOException {
        if (allCluster.isEmpty()) {
            return false;
        }
        Cluster cluster;
        String name;

        representativeSequenceFile.createNewFile();

        //Create a progress bar with one step per cluster.
        ProgressHandle handle = ProgressHandleFactory.createHandle("Saving the clusters ");
        // One progress unit per cluster; the progress call gets the number of clusters already
        // written.
        handle.start(allCluster.size());


        clusterFile.createNewFile();
        FileOutputStream repSeqOutStream = new FileOutputStream(
                representativeSequenceFile);
        //visit all clusters

        if (clusterFile.exists() && clusterFile.canWrite()) {
            BufferedWriter clustOutWriter = new BufferedWriter(new FileWriter(clusterFile));

            Iterator it = allCluster.keySet().iterator();
            DNAByteConverter conv = new DNAByteConverter();
            clusterCount = 0;
            while (it.hasNext()) {
                name = (String) it.next();
                cluster = allCluster.get(name);

                //set cluster id
                clustOutWriter.write('>' + clusterCount.toString() + '\n');
                handle.progress(clusterCount);

                //converts the sequence into bytes
                byte[] sequence = conv.convertDNAtoByteArray(cluster.getRepresentatvieSequence(), true);
                float gcContent = conv.getMeanGCOfLastConvertedRead();
                int sequenceLength = cluster.getRepresentatvieSequence().length();
                repSeqOutStream.write(">".getBytes());
                repSeqOutStream.write((clusterCount.toString() + "\t" + sequenceLength + "\t" + gcContent).getBytes());
                repSeqOutStream.write("\n".getBytes());
                //set byte array sequence
                repSeqOutStream.write(sequence);
                repSeqOutStream.write("\n".getBytes());

                //set cluster information
                ArrayList<ClusterSequence> css = cluster.getClusterSequences();
                for (ClusterSequence cs : css) {

                    //write deletion
                    int[] deletionPos = cs.getDeletionsPositions();
                    char[] deletionChar = cs.getDeletionCharacter();
                    clustOutWriter.write("s");
                    clustOutWriter.write("D:");
                    for (int i = 0; i < deletionPos.length; i++) {
                        clustOutWriter.write(deletionPos[i] + "," + deletionChar[i] + "|");
                    }
                    //write insertions
                    clustOutWriter.write("I:");
                    int[] insertionPos = cs.getInsertionPositions();
                    int[] insertionLength = cs.getInsertionLength();
                    for (int i = 0; i < insertionLength.length; i++) {
                        clustOutWriter.write(insertionPos[i] + "," + insertionLength[i]);
                        clustOutWriter.write("|");
                    }
                    //write mismatches
                    clustOutWriter.write("M:");
                    int[] mismatchPos = cs.getMismatchePositions();
                    char[] mismatchChar = cs.getMismatchCharacters();
                    for (int i = 0; i < mismatchPos.length; i++) {
                        clustOutWriter.write(mismatchPos[i] + "," + mismatchChar[i]);
                        clustOutWriter.write("|");
                    }
                }
                clusterCount++;
                clustOutWriter.write("\n");
            }
            clustOutWriter.close();
        }
        handle.finish();
        repSeqOutStream.close();
        return true;
    }

    /**
     * Converts the cluster file into a fasta file. The fasta file contains
     * the representative sequences and the cluster id as sequence name.
     * @param clusterFile A file which is used to generate the fasta file.
     * @throws IOException
     * @throws Exception
     */
    public void saveRepresentativeSequenceAsFasta(File clusterFile) throws IOException, Exception {
        BufferedWriter out = new BufferedWriter(new FileWriter(representativeSequenceFile));
        BufferedReader in = new BufferedReader(new FileReader(clusterFile, StandardCharsets.ISO_8859_1));

        String line;
        boolean sequenceFound = false;
        DNAByteConverter convert = new DNAByteConverter();
        while ((line = in.readLine()) != null) {
            if (line.startsWith(">")) {
                out.write(line + "\n");
                sequenceFound = true;
            } else if (sequenceFound) {
                String sequence = convert.convertByteArrayToDNACode(line.getBytes(StandardCharsets.ISO_8859_1));
                out.write(sequence + "\n");
                sequenceFound = false;
            }
        }
        out.close();
        in.close();
    }

    /**
     * Returns cluster information from the default cluster file.
     *
     * @return Basic information about the cluster.
     */
    public ClusterOverview getClusterInformation() {
        ArrayList<String> uniqueTagList = new ArrayList<String>();
        if (clusterInformation != null && !changed) {
            return clusterInformation;
        } else {
            // clusterCount is reset only when the overview is rebuilt.
            clusterCount = 0;
            clusterInformation = new ClusterOverviewProvider();
            try {
                BufferedReader seedReader = null;
                seedReader = new BufferedReader(new FileReader(representativeSequenceFile));

                BufferedReader clusterReader = new BufferedReader(new FileReader(clusterFile));

                Integer readCount = 0;

                ArrayList<Integer> clusterCounts = new ArrayList<Integer>();

                Integer singleClusterCount = 0;
                HashMap<String, Integer> tagCounts = new HashMap<String, Integer>();

                int tagIndex = 0;
                String representLine;
                //Read the representative sequnces file line by line
                while ((representLine = seedReader.readLine()) != null) {
                    if (representLine.startsWith(">")) {

                        String[] lineArray = representLine.split("\t");
                        // Counts every header, so clusters whose cluster-file name does not match
                        // are still counted but add no reads.
                        clusterCount++;
                        String name = lineArray[0].substring(1);
                        //count the clusters size
                        //test if the associated seed is at the correct position in the cluster file.
                        String clusterNameLine = clusterReader.readLine();
                        if (clusterNameLine.substring(1).equals(name)) {
                            String clusterLine = clusterReader.readLine();
                            if (clusterLine.startsWith("s")) {
                                String[] clusteredSequencesInf = clusterLine.substring(1).split("s");
                                readCount += clusteredSequencesInf.length;
                                // A cluster with exactly one member counts as a single cluster.
                                if (clusteredSequencesInf.length == 1) {
                                    singleClusterCount++;
                                }
                                clusterCounts.add(clusteredSequencesInf.length);
                            }
                        }
                        //Add tag informations from representative file to the cluster overview provider
                        int tagCount = 0;
                        // Fields 0 to 2 are name, length and GC; tags start at index 3. Example:
                        // ">4\t120\t0.5\tx\ty" gives two tags.
                        int tagLength = (lineArray.length >= 3) ? lineArray.length - 3 : 0;
                        int[] tagIndeces = new int[tagLength];
                        for (int i = 3; i < lineArray.length; i++) {
                            String tag = lineArray[i];
                            boolean newTag = true;

                            // Linear search keeps tag indices in order of first appearance, so
                            // index j refers to possibleSequenceTags[j].
                            for (int j = 0; j < uniqueTagList.size(); j++) {
                                if (tag.equals(uniqueTagList.get(j))) {
                                    tagIndex = j;
                                    newTag = false;
                                    break;
                                }
                            }
                            if (newTag) {
                                uniqueTagList.add(tag);
                                tagIndex = uniqueTagList.size() - 1;
                            }
                            tagIndeces[tagCount] = tagIndex;
                            tagCount++;
                            if (tagCounts.containsKey(lineArray[i])) {
                                tagCounts.put(lineArray[i], tagCounts.get(lineArray[i]) + 1);
                            } else {//first occurence
                                tagCounts.put(lineArray[i], 1);
                            }
                        }
                        clusterInformation.addToSequenceTagsPerCluster(tagIndeces);
                    }
                }
                clusterReader.close();
                seedReader.close();
                //Add cluster counts to the cluster overview provider
                int[] clusterCountArray = new int[clusterCounts.size()];
                for (int i = 0; i < clusterCounts.size(); i++) {
                    clusterCountArray[i] = clusterCounts.get(i);
                }
                clusterCounts = null;
                clusterInformation.setReadCountPerCluster(clusterCountArray);

                //Add all other cluster informations to the cluster overview provider
                clusterInformation.setClusterCount(clusterCount);
                clusterInformation.setSingleClusterCount(singleClusterCount);
                clusterInformation.setReadCount(readCount);
                String[] possibleSequenceTags = new String[uniqueTagList.size()];
                uniqueTagList.toArray(possibleSequenceTags);
                uniqueTagList = null;
                clusterInformation.setPossibleSequenceTags(possibleSequenceTags);
                clusterInformation.setSequenceTagCounts(tagCounts);
                // With no clusters this is 0.0 / 0.0, which gives NaN instead of throwing an
                // exception.
                clusterInformation.setAverageSequencePerClusterCount((double) readCount / (double) clusterCount);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return clusterInformation;
    }

    /**
     * This method has to be called after all cluster information
     * are saved.
     */
    public void finishSaving() {
        try {
            FileConverter convert = new FileConverter();
            File tmpConverted = new File(representativeSequenceFile.getAbsolutePath() + "tmp");
            boolean createNewFile = tmpConverted.createNewFile();
            convert.convertFastaFile(representativeSequenceFile, tmpConverted);
            if (createNewFile) {
                representativeSequenceFile.delete();
                tmpConverted.renameTo(representativeSequenceFile);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Set to true to make the next getClusterInformation call re-read the files.
     */
    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * Used to prepare a new clustering process. Both files the
     * default which are selected will be deleted.
     */
    @Override
    public void newCluster() {
        // Deleting both files starts the next write from empty files. clusterCount is not reset
        // here.
        if (clusterFile.exists()) {
            clusterFile.delete();
        }
        if (representativeSequenceFile.exists()) {
            representativeSequenceFile.delete();
        }
    }

    /**
     * Returns the read count for the clusters listed as names.
     *
     * @param clusterIds A list of cluster names.
     * @return A HashMap with the cluster name as key and read count as value.
     * @throws Exception
     */
    public HashMap<String, Integer> getReadCountForCertainCluster(ArrayList<String> clusterIds) throws Exception {
        clusterCount = 0;
        BufferedReader seedReader = null;
        seedReader = new BufferedReader(new FileReader(representativeSequenceFile));

        BufferedReader clusterReader = new BufferedReader(new FileReader(clusterFile));

        HashMap<String, Integer> counts = new HashMap<String, Integer>();

        int nameToFind = clusterIds.size();
        String representLine;
        //Read the representative sequnces file line by line
        while ((representLine = seedReader.readLine()) != null) {
            boolean foundName = false;
            if (representLine.startsWith(">")) {
                String[] lineArray = representLine.split("\t");
                clusterCount++;
                String name = lineArray[0].substring(1);
                //count the clusters size
                //test if the associated seed is at the correct position in the cluster file.
                String clusterNameLine = clusterReader.readLine();
                if (clusterNameLine.substring(1).equals(name)) {
                    String clusterLine = clusterReader.readLine();
                    for (String clusterId : clusterIds) {
                        if (clusterId.equals(name)) {
                            if (clusterLine.startsWith("s")) {
                                String[] clusteredSequencesInf = clusterLine.substring(1).split("s");

                                counts.put(name, clusteredSequencesInf.length);
                            }
                            foundName = true;
                            break;
                        }
                    }

                    if (counts.size() == nameToFind) {
                        return counts;
                    }
                    if (foundName) {
                        clusterIds.remove(name);
                    }
                }
            }
        }
        return counts;
    }

    /**
     * Returns all sequences from all cluster as a fasta file.
     * @return Fasta file with all sequences.
     */
    public File getAllSequences() {
        try {
            File allSequence = File.createTempFile("metrans", "sequence.fas");
            BufferedWriter writeSeq = new BufferedWriter(new FileWriter(allSequence));
            BufferedReader clusterReader;
            BufferedReader seedReader = null;
            String line;

            //Opens the files and read until the seed name is found
            try {
                seedReader = new BufferedReader(
                        new FileReader(representativeSequenceFile, StandardCharsets.ISO_8859_1));
                clusterReader = new BufferedReader(
                        new FileReader(clusterFile));

                String name = null;
                
                DNAByteConverter converter = new DNAByteConverter();
                Cluster c = null;
                // Clears the cached cluster list, so a later loadeAllCluster reads the files
                // again.
                allCluster = null;
                ClusterFactory cf = Lookup.getDefault().lookup(ClusterFactory.class);
                //Read the representative sequnces file line by line
                try {
                    while ((line = seedReader.readLine()) != null) {
                        if (line.startsWith(">")) {
                            String[] lineArray = line.split("\t");
                            name = lineArray[0].substring(1);
                            c = cf.createCluster();
                            c.setSeedName(name);
                            //test if the associated seed is at the correct position in the cluster file.
                            String nameLine = clusterReader.readLine();
                            if (nameLine.substring(1).equals(name)) {
                                String clusteredSequences = clusterReader.readLine();

                                if (clusteredSequences.startsWith("s")) {
                                    int j = 0;
                                    String[] clusteredSequencesInf = clusteredSequences.substring(1).split("s");
                                    for (String seqInfo : clusteredSequencesInf) {
                                        String deletionsInfo = seqInfo.substring(seqInfo.indexOf("D:") + 2, seqInfo.indexOf("I:"));
                                        String insertionsInfo = seqInfo.substring(seqInfo.indexOf("I:") + 2, seqInfo.indexOf("M:"));
                                        String mismatchsInfo = seqInfo.substring(seqInfo.indexOf("M:") + 2);
                                        HashMap<Integer, Character> deletions = getDeletions(deletionsInfo);
                                        HashMap<Integer, Integer> insertions = getInsertions(insertionsInfo);
                                        HashMap<Integer, Character> mismatches = getMismatches(mismatchsInfo);

                                        c.addClusteredSequence(deletions, insertions, mismatches);
                                    }
                                }
                            }
                        } else {
                            String seedSequence = line;
                            try {
                                seedSequence = converter.convertByteArrayToDNACode(line.getBytes(StandardCharsets.ISO_8859_1));
                            } catch (Exception ex) {
                                Exceptions.printStackTrace(ex);
                            }
                            c.setSeedSequence(seedSequence);
                            ArrayList<String> sequenceForCluster = getAllSequencesOfOneCluster(c);
                            for (int i = 0; i < sequenceForCluster.size(); i++) {
                                writeSeq.append(">" + c.getSeedName() + "." + i);
                                writeSeq.newLine();
                                writeSeq.append(sequenceForCluster.get(i));
                                writeSeq.newLine();
                            }
                        }
                    }
                    clusterReader.close();

                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            } catch (FileNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            } finally {
                try {
                    if (seedReader != null) {
                        seedReader.close();
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }

            writeSeq.close();
            return allSequence;
        } catch (FileNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Returns all sequences from all cluster witch are listed as names as a fasta file.
     * @param sequenceIds An ArrayList of names of sequences which should be 
     * returned.
     * @return File with all requested sequences.
     */
    public File getCertainSequences(ArrayList<String> sequenceIds) {
        try {
            File newSequenceFile = File.createTempFile("metrans", "sequences" + sequenceIds.size());
            BufferedWriter writeSeq = new BufferedWriter(new FileWriter(newSequenceFile));
            BufferedReader clusterReader;
            BufferedReader seedReader = null;
            String line;

            //Opens the files and read until the seed name is found

            seedReader = new BufferedReader(
                    new FileReader(representativeSequenceFile, StandardCharsets.ISO_8859_1));
            clusterReader = new BufferedReader(
                    new FileReader(clusterFile));

            String name = null;
            
            DNAByteConverter converter = new DNAByteConverter();
            Cluster c = null;
            allCluster = null;
            ClusterFactory cf = Lookup.getDefault().lookup(ClusterFactory.class);
            //Read the representative sequnces file line by line
            while ((line = seedReader.readLine()) != null) {
                // c is null after a header that was not requested, so its sequence line is
                // skipped.
                if (line.startsWith(">")) {
                    String[] lineArray = line.split("\t");
                    name = lineArray[0].substring(1);
                    c = null;
                    if (sequenceIds.contains(name)) {
                        c = cf.createCluster();
                        c.setSeedName(name);
                        //test if the associated seed is at the correct position in the cluster file.
                        String nameLine = clusterReader.readLine();
                        if (nameLine.substring(1).equals(name)) {
                            String clusteredSequences = clusterReader.readLine();

                            if (clusteredSequences.startsWith("s")) {
                                int j = 0;
                                String[] clusteredSequencesInf = clusteredSequences.substring(1).split("s");
                                for (String seqInfo : clusteredSequencesInf) {
                                    String deletionsInfo = seqInfo.substring(seqInfo.indexOf("D:") + 2, seqInfo.indexOf("I:"));
                                    String insertionsInfo = seqInfo.substring(seqInfo.indexOf("I:") + 2, seqInfo.indexOf("M:"));
                                    String mismatchsInfo = seqInfo.substring(seqInfo.indexOf("M:") + 2);
                                    HashMap<Integer, Character> deletions = getDeletions(deletionsInfo);
                                    HashMap<Integer, Integer> insertions = getInsertions(insertionsInfo);
                                    HashMap<Integer, Character> mismatches = getMismatches(mismatchsInfo);

                                    c.addClusteredSequence(deletions, insertions, mismatches);
                                }
                            }
                        }
                    }
                } else if (c != null) {
                        String seedSequence = line;
                        try {
                            seedSequence = converter.convertByteArrayToDNACode(line.getBytes(StandardCharsets.ISO_8859_1));
                        } catch (Exception ex) {
                            Exceptions.printStackTrace(ex);
                        }
                        c.setSeedSequence(seedSequence);
                        ArrayList<String> sequenceForCluster = getAllSequencesOfOneCluster(c);
                        for (int i = 0; i < sequenceForCluster.size(); i++) {
                            writeSeq.append(">" + c.getSeedName() + "." + i);
                            writeSeq.newLine();
                            writeSeq.append(sequenceForCluster.get(i));
                            writeSeq.newLine();
                        }
                }
            }
            clusterReader.close();

            writeSeq.close();
            return newSequenceFile;
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return null;
    }

    /**
     * Generates a list of all sequences from one cluster.
     * @param cluster
     * @return A list of the clustered sequences of cluster.
     */
    public ArrayList<String> getAllSequencesOfOneCluster(Cluster cluster) {
        ArrayList<String> sequences = new ArrayList<String>();
        String representativeSeq = cluster.getRepresentatvieSequence();
        for (ClusterSequence clusterSequence : cluster.getClusterSequences()) {
            String sequence = "";
            int deletionIndex = 0;
            int inseritonsIndex = 0;
            int mismatchIndex = 0;
            char[] deletionChars = clusterSequence.getDeletionCharacter();
            int[] deletionPoss = clusterSequence.getDeletionsPositions();
            int[] insertionLengths = clusterSequence.getInsertionLength();
            int[] insertionPoss = clusterSequence.getInsertionPositions();
            char[] mismatchChars = clusterSequence.getMismatchCharacters();
            int[] mismatchPos = clusterSequence.getMismatchePositions();
            for (int i = 0; i < representativeSeq.length(); i++) {
                // The character stored for a deletion is written at that position in place of the
                // representative base.
                if (deletionPoss.length >= deletionIndex + 1 && deletionPoss[deletionIndex] == i) {
                    sequence += deletionChars[deletionIndex];
                    deletionIndex++;
                } else if (insertionPoss.length >= inseritonsIndex + 1 && insertionPoss[inseritonsIndex] == i) {
                    // An insertion of length n skips n representative positions in total: this one
                    // plus n - 1 more. Example: length 3 at position 4 drops indices 4, 5 and 6.
                    for (int j = 1; j < insertionLengths[inseritonsIndex]; j++) {
                        i++;
                    }
                    inseritonsIndex++;
                } else if (mismatchPos.length >= mismatchIndex + 1 && mismatchPos[mismatchIndex] == i) {
                    sequence += mismatchChars[mismatchIndex];
                    mismatchIndex++;
                } else {
                    sequence += representativeSeq.charAt(i);
                }
            }
            sequences.add(sequence);
        }
        return sequences;
    }

    /**
     * True, if this instance is writing at the moment.
     * @return If this instance is writing at the moment.
     */
    @Override
    public boolean isWriting() {
        return isWriting;
    }
}
