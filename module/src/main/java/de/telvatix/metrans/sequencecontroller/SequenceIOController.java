/*
 * Keeps the reads of one metatranscriptome on disk under a "reads" subdirectory and turns them
 * into temporary FASTA files for other code. saveSequences converts a FASTA input into the initial
 * sequence file and writes GC and read statistics beside it. The stored files hold two-line
 * records: a name line with optional tab-separated tags, then a byte-encoded sequence line. Most
 * methods read and write these records as ISO-8859-1, so each byte maps to exactly one character.
 * Once the cluster file exists, the data set counts as clustered, and most methods then read the
 * representative sequence file and ask the ClusterIO service for cluster data. Tagging methods
 * rewrite the chosen file through a temporary copy that then replaces it, and most export and
 * split methods write new files marked for deletion at exit.
 */
package de.telvatix.metrans.sequencecontroller;

import de.telvatix.metrans.sequenceclusterer.Cluster;
import de.telvatix.metrans.sequenceclusterer.ClusterIO;
import de.telvatix.metrans.sequenceclusterer.ClusterOverview;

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

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;

public class SequenceIOController {

    /**
     * Suffixes appended to the metatranscriptome name, or used alone for the two TSV files, to
     * build the paths set in the constructor.
     */
    private static final String clusteredFileName = "_clst.txt";
    private static final String repSeqFileName = "_rep_seq.bin.txt";
    private static final String gcInformationFileName = "_gc_information.tsv";
    private static final String readInformationFileName = "_read_information.tsv";
    private static final String initialSeqFile = "seq.bin";
    private File clusterFile;
    private File representativeSequenceFile;
    private File savingDir;
    private File initialSequenceFile;
    private ClusterIO clusterIO;
    private File gcInformationFile;
    private File readInformationFile;
    /**
     * Statistics from the last successful conversion in saveSequences. It is null until that
     * method gets past the conversion step.
     */
    SequenceOverviewInformation seqOI;

    /**
     * This is the switch most methods use to choose between the representative file and the
     * initial file. It also turns false again if the cluster file is deleted.
     */
    public boolean isClustered() {
        return clusterFile != null && clusterFile.exists();
    }

    public File getSavingDir() {
        return savingDir;
    }

    public File getClusterFile() {
        return clusterFile;
    }

    public File getInitialSequenceFile() {
        return initialSequenceFile;
    }

    public File getRepresentativeSequenceFile() {
        return representativeSequenceFile;
    }

    public SequenceOverviewInformation getSeqOI() {
        return seqOI;
    }

    /**
     * If the reads directory is missing and cannot be created, the file fields and clusterIO stay
     * null and the data set counts as unclustered. Most other methods then fail on first use.
     */
    public SequenceIOController(String metransSavingDirectory, String metatranscriptomeName) {

        // The reads directory sits directly below the given saving directory, e.g. "<dir>/reads".
        String readSavingDir = metransSavingDirectory + System.getProperty("file.separator") + "reads";
        savingDir = new File(readSavingDir);

        // mkdir creates only the last directory level, so the parent saving directory must already
        // exist.
        if (!savingDir.isDirectory()) {
            if (!savingDir.mkdir()) {
                this.initialSequenceFile = null;
                this.clusterFile = null;
                this.representativeSequenceFile = null;
                return;
            }
        }

        // The cluster and representative files carry the metatranscriptome name as a prefix. The
        // two TSV files below do not, so every data set sharing this reads directory shares them.
        this.clusterFile = new File(savingDir.getAbsolutePath() + System.getProperty("file.separator") + metatranscriptomeName + clusteredFileName);
        this.representativeSequenceFile = new File(savingDir.getAbsolutePath() + System.getProperty("file.separator") + metatranscriptomeName + repSeqFileName);
        this.initialSequenceFile = new File(this.savingDir.getAbsolutePath() + System.getProperty("file.separator") + metatranscriptomeName + "seq.bin");
        readInformationFile = new File(savingDir.getAbsolutePath() + System.getProperty("file.separator") + readInformationFileName);
        gcInformationFile = new File(savingDir.getAbsolutePath() + System.getProperty("file.separator") + gcInformationFileName);
        // ClusterIO is taken from the global lookup and handed both paths. Later cluster calls
        // therefore work on these files without passing them again.
        clusterIO = Lookup.getDefault().lookup(ClusterIO.class);
        clusterIO.setClusterFile(clusterFile);
        clusterIO.setRepresentativeSequenceFile(representativeSequenceFile);

    }

    /**
     * Produces a FASTA copy of the representative sequences, falling back to the initial sequences
     * when no non-empty representative file exists yet.
     */
    public File getRepresentativeSequences() throws FileNotFoundException, IOException {
        ProgressHandle ph = ProgressHandleFactory.createHandle("Getting Representative sequences");
        ph.start();
        FileConverter convert = new FileConverter();

        File fileToConvert;

        boolean initial = false;

        // An empty representative file counts as absent here, unlike in
        // getRepresentativeSequencesWithoutTags, which checks only existence.
        if (!this.representativeSequenceFile.exists() || this.representativeSequenceFile.length() == 0) {
            fileToConvert = this.initialSequenceFile;
            initial = true;
        } else {
            fileToConvert = this.representativeSequenceFile;
        }

        // FileConverter decodes the stored binary records into plain FASTA. The copy below only
        // adjusts header lines.
        File reConvertFile = convert.reConvertFile(fileToConvert);

        File tmpFile = File.createTempFile("metrans", "fas");

        BufferedReader read = new BufferedReader(new FileReader(reConvertFile));
        BufferedWriter write = new BufferedWriter(new FileWriter(tmpFile));

        String line = null;
        int i = 0;
        while ((line = read.readLine()) != null) {
            if (line.startsWith(">")) {
                // Headers from the representative file get a trailing tab; headers from the
                // initial file are copied unchanged.
                if (!initial) {
                    line = line + "\t";
                }
                i++;
            }
            write.write(line + "\n");
        }
        read.close();
        write.close();

        // The temporary copy belongs to the caller until the JVM exits, when it is removed.
        tmpFile.deleteOnExit();
        ph.finish();
        return tmpFile;
    }

    /**
     * The returned file always comes from the initial sequence file. The clustered branch calls
     * ClusterIO only for its effect and does not use its return value.
     */
    public File getAllSequences() throws FileNotFoundException, IOException {

        if (isClustered()) {
            clusterIO.getAllSequences();

        }

        FileConverter convert = new FileConverter();

        return convert.reConvertFile(initialSequenceFile);
    }

    /**
     * When unclustered the tags stand in the initial file, so its tagged reads are returned.
     */
    public File getAllSequencesForCertainTags(ArrayList<String> tags) {
        BufferedWriter write = null;

        try {
            // Every call writes to the same file name in the reads directory, so a second call
            // overwrites the first result.
            File toWrite = new File(savingDir + System.getProperty("file.separator") + "taggged.fas");
            toWrite.deleteOnExit();
            write = new BufferedWriter(new FileWriter(toWrite));
            // The writer is already open at this point, and the finally block closes it before the
            // unclustered result is returned.
            if (!isClustered()) {
                return getRepresentativeSequenceForTaggedSequences(tags);
            }
            // Only clusters whose representative record carries one of the tags are loaded. Their
            // member sequences then come from ClusterIO.
            ArrayList<Cluster> clusterWithTags = getClusterWithTags(tags);

            // Names are numbered within each cluster. For example, a cluster with seed "17", tags
            // "A" and "B" and two members yields ">17.0\tA\tB" and ">17.1\tA\tB".
            for (Cluster cluster : clusterWithTags) {
                ArrayList<String> sequencesForCluster = getSequencesForCluster(cluster);
                int i = 0;
                for (String sequence : sequencesForCluster) {
                    String nameLine = ">" + cluster.getSeedName() + "." + i;
                    for (String string : cluster.getSequenceTags()) {
                        nameLine = nameLine + "\t" + string;
                    }
                    i++;
                    write.write(nameLine);
                    write.newLine();
                    write.write(sequence);
                    write.newLine();

                }
            }

            // The finally block closes the writer a second time. For a BufferedWriter, a close
            // after the first has no effect.
            write.close();
            return toWrite;
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return null;
        } finally {
            try {
                write.close();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

    }

    /**
     * Writes the decoded records whose name line has none of the given tags. Name lines without
     * any tab always pass.
     */
    public File getRepresentativeSequencesWithoutTags(ArrayList<String> tags) throws IOException {

        // This shares the file name "untagged.fas_tmp" with getUntaggedSequences, so calling
        // either method overwrites the other's result.
        File untaggedSeqFile = new File(this.savingDir + System.getProperty("file.separator") + "untagged.fas_tmp");

        untaggedSeqFile.createNewFile();

        untaggedSeqFile.deleteOnExit();
        BufferedReader read;

        if (representativeSequenceFile.exists()) {

            read = new BufferedReader(new FileReader(representativeSequenceFile, StandardCharsets.ISO_8859_1));
        } else {
            read = new BufferedReader(new FileReader(this.initialSequenceFile, StandardCharsets.ISO_8859_1));
        }

        BufferedWriter write = new BufferedWriter(new FileWriter(untaggedSeqFile));
        String nameLine = null;
        String seqLine = null;
        DNAByteConverter convert = new DNAByteConverter();
        while ((nameLine = read.readLine()) != null) {
            // Records are strictly two lines, so the second read takes the encoded sequence that
            // belongs to this name line.
            seqLine = read.readLine();

            boolean foundTag = false;

            if (nameLine.contains("\t")) {
                String[] nameLineArray = nameLine.split("\t");

                // Every field is compared by exact equality, including the read name in the first
                // field. For example, excluding "A" drops ">r1\tA\tB" but keeps ">r1\tAB".
                for (String tagsNotToGet : tags) {
                    for (String possTag : nameLineArray) {
                        if (possTag.equals(tagsNotToGet)) {
                            foundTag = true;
                            break;
                        }
                    }
                }
            }

            if (foundTag == false) {
                write.write(nameLine + "\n");
                // Sequence lines are stored encoded, so they are turned back into bytes with the
                // same charset and decoded into DNA letters for the output.
                write.write(convert.convertByteArrayToDNACode(seqLine.getBytes(StandardCharsets.ISO_8859_1)) + "\n");
            }

        }
        write.close();

        return untaggedSeqFile;

    }

    /**
     * Splits a FASTA file into roughly fileCount parts of similar byte size. A count of one or
     * less returns the input file itself without copying it.
     */
    public File[] getSequencesInXfiles(int fileCount, File fastaFile) throws FileNotFoundException, IOException {
        if (fileCount <= 1) {
            return new File[]{fastaFile};
        }

        File[] sequenceFiles = new File[fileCount];

        File fastaInput = fastaFile;
        BufferedReader readSequences = new BufferedReader(new FileReader(fastaInput));
        // Parts are named "seq1.tmp", "seq2.tmp" and so on, in the reads directory or in a
        // numbered subdirectory chosen below.
        File seqOut = new File(savingDir + System.getProperty("file.separator") + "seq1.tmp");
        File newDir = savingDir;
        // If "seq1.tmp" already exists, later parts go into the first free numbered subdirectory,
        // e.g. "reads/1", so they do not overwrite an earlier split. The first part is then
        // "seq1.tmp" in that subdirectory.
        if (seqOut.exists()) {
            int newDirs = 1;
            newDir = new File(savingDir + System.getProperty("file.separator") + newDirs);

            while (newDir.exists()) {
                newDirs++;
                newDir = new File(savingDir + System.getProperty("file.separator") + newDirs);
            }
            newDir.mkdir();
            seqOut = new File(newDir.getAbsolutePath() + System.getProperty("file.separator") + "seq1.tmp");

        }

        seqOut.deleteOnExit();

        // Target size per part, using integer division. For example, a 1000-byte input and
        // fileCount 4 give 250 bytes.
        long newFilesize = fastaInput.length() / fileCount;
        String line = null;

        // createNewFile returns false when the file already exists, and the method then gives up
        // with null.
        boolean createNewFile = seqOut.createNewFile();
        if (!createNewFile) {
            return null;
        }
        int i = 0;
        BufferedWriter outPut = new BufferedWriter(new FileWriter(seqOut));

        System.out.println("New file size " + newFilesize);

        while ((line = readSequences.readLine()) != null) {
            outPut.write(line + "\n");
            // File.length() sees only what the BufferedWriter has flushed so far, so a part can
            // grow past the target by up to the writer's buffer before the check fires.
            if (seqOut.length() > newFilesize) {
                // A part is cut only right after a non-header line. This keeps each header in the
                // same part as the line that follows it.
                if (!line.startsWith(">")) {
                    sequenceFiles[i] = seqOut;
                    i++;
                    outPut.close();

                    // The next part number is i + 1 because i now counts the finished parts. After
                    // the first cut, for example, the new part is "seq2.tmp".
                    seqOut = new File(newDir.getAbsolutePath() + System.getProperty("file.separator") + "seq" + (i + 1) + ".tmp");

                    // A leftover file with the same name is removed first, so that createNewFile
                    // below can succeed.
                    if (seqOut.exists()) {
                        seqOut.delete();
                    }

                    seqOut.deleteOnExit();
                    if (seqOut.length() >= fastaFile.length()) {
                        break;
                    }

                    boolean createNewFile1 = seqOut.createNewFile();
                    if (!createNewFile1) {
                        return null;
                    }

                    outPut = new BufferedWriter(new FileWriter(seqOut));
                }
            }

        }
        readSequences.close();
        outPut.close();
        // The part still open when the input ends becomes the last entry.
        sequenceFiles[i] = seqOut;

        // Parts that do not exist or are empty are counted so that the returned array can be
        // shortened to the usable parts.
        int arraySize = 0;

        for (int j = 0; j < sequenceFiles.length; j++) {
            if (sequenceFiles[j] != null && sequenceFiles[j].exists() && sequenceFiles[j].length() > 0) {
                arraySize++;
            }
        }
        if (arraySize != sequenceFiles.length) {

            File[] newSeqFile = new File[arraySize];
            for (int j = 0; j < arraySize; j++) {
                if (sequenceFiles[j].exists() && sequenceFiles[j].length() > 0) {
                    newSeqFile[j] = sequenceFiles[j];
                } else {
                    j--;
                }
            }
            return newSeqFile;
        }
        return sequenceFiles;
    }

    /**
     * Writes the decoded records counted as untagged. Unlike
     * getRepresentativeSequencesWithoutTags, the result does not depend on a tag list.
     */
    public File getUntaggedSequences() throws FileNotFoundException, IOException {

        File untaggedSeqFile = new File(savingDir + System.getProperty("file.separator") + "untagged.fas_tmp");
        untaggedSeqFile.createNewFile();

        untaggedSeqFile.deleteOnExit();
        BufferedReader read;

        // The representative file is chosen whenever it exists, even if it is empty. An empty file
        // gives an empty result.
        if (representativeSequenceFile.exists()) {
            read = new BufferedReader(new FileReader(representativeSequenceFile, StandardCharsets.ISO_8859_1));
        } else {
            read = new BufferedReader(new FileReader(this.initialSequenceFile, StandardCharsets.ISO_8859_1));
        }

        BufferedWriter write = new BufferedWriter(new FileWriter(untaggedSeqFile));

        String nameLine = null;
        String seqLine = null;

        DNAByteConverter convert = new DNAByteConverter();
        while ((nameLine = read.readLine()) != null) {
            seqLine = read.readLine();

            boolean untagged = false;

            // A name line without any tab is untagged.
            if (!nameLine.contains("\t")) {
                untagged = true;
            } else {
                String[] lineArray = nameLine.split("\t");
                try {

                    // The parse serves only as a check that the second field is a number. For
                    // example, ">r1\t0.5\tx" gives three fields and counts as untagged, while
                    // ">r1\t0.5\tx\ty" gives four and counts as tagged.
                    Double.valueOf(Double.parseDouble(lineArray[1]));
                    if (lineArray.length > 3) {
                        untagged = false;
                    } else {
                        untagged = true;
                    }

                } catch (Exception ex) {
                    // A non-numeric second field, as in ">r1\tTAG", lands here and counts as
                    // tagged. So does a line like ">r1\t", whose split yields one field because
                    // the trailing empty string is dropped.
                    untagged = false;
                }

            }

            if (untagged) {
                write.write(nameLine + "\n");
                write.write(convert.convertByteArrayToDNACode(seqLine.getBytes(StandardCharsets.ISO_8859_1)) + "\n");
            }
        }

        write.close();

        read.close();

        return untaggedSeqFile;

    }

    /**
     * Splits a FASTA file into parts of a given number of lines or sequences, using the same
     * "seqN.tmp" naming and directory choice as getSequencesInXfiles.
     */
    public File[] getFilesWithXSequences(File allSequenceFile, int numberOfSequencesForEachFile) throws IOException {
        ArrayList<File> smallSequenceFiles = new ArrayList<File>();

        File fastaInput = allSequenceFile;
        BufferedReader readSequences = new BufferedReader(new FileReader(fastaInput));
        File seqOut = new File(savingDir + System.getProperty("file.separator") + "seq1.tmp");
        // Parts left by an earlier call stay: as in getSequencesInXfiles, this split then goes into
        // the first numbered subdirectory without a "seq1.tmp".
        File partDir = savingDir;
        // For example, if "reads/seq1.tmp" and "reads/1/seq1.tmp" both exist, the parts go into
        // "reads/2".
        for (int dirs = 1; seqOut.exists(); dirs++) {
            partDir = new File(savingDir + System.getProperty("file.separator") + dirs);
            seqOut = new File(partDir.getAbsolutePath() + System.getProperty("file.separator") + "seq1.tmp");
        }
        // When no earlier split exists, partDir is the reads directory itself, and mkdir leaves it
        // unchanged.
        partDir.mkdir();

        seqOut.deleteOnExit();
        String line = null;
        boolean createNewFile = seqOut.createNewFile();
        if (!createNewFile) {
            return null;
        }
        int i = 0;
        BufferedWriter outPut = new BufferedWriter(new FileWriter(seqOut));
        int sequenceCount = 0;
        while ((line = readSequences.readLine()) != null) {

            outPut.write(line + "\n");
            // A cut happens after the line just written, so that line stays in the finished part.
            if (sequenceCount >= numberOfSequencesForEachFile) {

                smallSequenceFiles.add(seqOut);
                i++;
                outPut.close();

                // The following part is numbered one past the count of finished parts, in the same
                // directory as the first part.
                seqOut = new File(partDir.getAbsolutePath() + System.getProperty("file.separator") + "seq" + (i + 1) + ".tmp");
                seqOut.deleteOnExit();
                if (seqOut.length() >= allSequenceFile.length()) {
                    break;
                }

                boolean createNewFile1 = seqOut.createNewFile();
                if (!createNewFile1) {
                    return null;
                }

                outPut = new BufferedWriter(new FileWriter(seqOut));
            }

        }
        readSequences.close();
        outPut.close();

        // The part still open when the input ends is always added, so a successful call returns at
        // least one file.
        smallSequenceFiles.add(seqOut);

        int arraySize = 0;
        // toArray fills the presized array, so the result has exactly as many entries as parts
        // were written.
        File[] files = new File[smallSequenceFiles.size()];

        return smallSequenceFiles.toArray(files);

    }

    /**
     * Reads plain FASTA, not the encoded store, and returns one total length per record in file
     * order.
     */
    public int[] getSequenceLength(File sequenceFile) throws IOException {
        BufferedReader read = new BufferedReader(new FileReader(sequenceFile));

        String line = null;

        ArrayList<Integer> sequenceLengths = new ArrayList<Integer>();
        boolean afterFirstLine = false;
        Integer sequenceLength = 0;
        String sequenceName = null;

        while ((line = read.readLine()) != null) {
            if (line.startsWith(">")) {
                // A record's length is stored only when the next header arrives. The first header
                // has no earlier record to close.
                if (afterFirstLine) {
                    sequenceLengths.add(sequenceLength);
                    sequenceLength = 0;

                } else {
                    afterFirstLine = true;
                }
                if (line.contains("\t")) {
                    sequenceName = line.substring(1, line.indexOf("\t"));
                } else {
                    sequenceName = line.substring(1);
                }

            } else {
                // Sequence lines are summed, so a record spread over several lines counts as one.
                // For example, ">a", "ACG", "TT", ">b", "GGGG" gives [5, 4].
                sequenceLength = line.length() + sequenceLength;
            }

        }

        // The last record has no following header, so it is added here. An empty file therefore
        // yields a single length of 0.
        sequenceLengths.add(sequenceLength);
        read.close();
        int[] lengthToReturn = new int[sequenceLengths.size()];
        for (int i = 0; i < sequenceLengths.size(); i++) {
            lengthToReturn[i] = sequenceLengths.get(i);
        }
        sequenceLengths = null;
        return lengthToReturn;
    }

    /**
     * Writes decoded records that carry any of the given tags, reading the representative file
     * when clustered and the initial file otherwise.
     */
    public File getRepresentativeSequenceForTaggedSequences(ArrayList<String> tags) throws FileNotFoundException, IOException {
        File untaggedSeqFile = new File(this.savingDir + System.getProperty("file.separator") + "tagged.fas_tmp");
        int tagcount = 0;
        // This looks for a free name: "tagged.fas_tmp", then "tagged.fas0_tmp", "tagged.fas1_tmp"
        // and so on. Earlier results are therefore kept while the JVM runs.
        while (untaggedSeqFile.exists()) {
            untaggedSeqFile = new File(this.savingDir + System.getProperty("file.separator") + "tagged.fas" + tagcount + "_tmp");
            tagcount++;
        }
        untaggedSeqFile.createNewFile();

        untaggedSeqFile.deleteOnExit();

        BufferedReader read = new BufferedReader(new FileReader(isClustered() ? representativeSequenceFile : initialSequenceFile, StandardCharsets.ISO_8859_1));

        BufferedWriter write = new BufferedWriter(new FileWriter(untaggedSeqFile));

        String nameLine = null;
        String seqLine = null;

        DNAByteConverter convert = new DNAByteConverter();
        while ((nameLine = read.readLine()) != null) {
            seqLine = read.readLine();

            if (nameLine.contains("\t")) {
                String[] tagLine = nameLine.split("\t");
                // A record matches when one of its tab-separated fields, including the name,
                // equals a requested tag exactly.
                for (String possTag : tagLine) {
                    for (String tag : tags) {
                        if (possTag.equals(tag)) {
                            write.write(nameLine);
                            write.newLine();
                            write.write(convert.convertByteArrayToDNACode(seqLine.getBytes(StandardCharsets.ISO_8859_1)));
                            write.newLine();
                            break;
                        }

                    }
                }
            }

        }

        write.close();

        return untaggedSeqFile;
    }

    /**
     * Returns true only if the conversion succeeded and both statistics files were written. Any
     * exception is reported and turned into false.
     */
    public boolean saveSequences(File fastaFile, boolean generateReadInformation) throws Exception {

        ProgressHandle ph = ProgressHandleFactory.createHandle("Saving sequences");
        ph.start();

        try {
            FileConverter fc = new FileConverter();

            if (!initialSequenceFile.exists()) {
                initialSequenceFile.createNewFile();
            }

            // The converter writes the binary records into the initial file and collects
            // statistics along the way. A null result means nothing usable was written.
            File binFile = fc.convertFastaFile(fastaFile, initialSequenceFile);
            if (binFile == null) {
                return false;
            }
            // The converter's statistics are copied into a new overview object, which replaces the
            // one from any earlier call.
            this.seqOI = new SequenceOverviewInformation();

            seqOI.setFixed_gc_per_mean_read_length(fc.getFixedGCPerMeanReadLength());
            seqOI.setGCContent(fc.getGc_content());
            seqOI.setMeanGC(fc.getMeanGCContent());
            seqOI.setMean_gc_per_fixed_read_length(fc.getMeanGCPerFixedReadLength());
            seqOI.setReadCount(fc.getReadCount());
            seqOI.setReadNCoutn(fc.getReads_with_n());
            seqOI.setGc_per_read_count(fc.getGc_per_read_count());
            System.out.println("setReadCountPerREadLength " + fc.getReadCountPerReadLength().length);
            seqOI.setLength_read_count(fc.getReadCountPerReadLength());

            // The flag passed here is computed from the current cluster file, which may already
            // exist when reads are saved again.
            SequenceOverviewFactory seqFac = new SequenceOverviewFactory(gcInformationFile, readInformationFile, seqOI, isClustered());

            // Both save steps run even if the first fails. The result combines them afterwards.
            boolean saveInformationAboutGCContent = seqFac.saveInformationAboutGCContent();
            boolean saveInformationAboutReads = seqFac.saveInformationAboutReads();
            ph.finish();
            return (saveInformationAboutGCContent && saveInformationAboutReads);
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
            ph.finish();
            return false;
        }

    }

    /**
     * Adds tags to records by read name, writing into the representative file or, without a
     * non-empty one, into the initial file. The method returns whether the rewritten copy replaced
     * that file.
     */
    public boolean tagSequences(HashMap<String, String> sequenceTags) throws FileNotFoundException, IOException {

        boolean initial = false;

        // The same test as in getRepresentativeSequences, so tags go into the file that method
        // would read.
        if (!representativeSequenceFile.exists() || representativeSequenceFile.length() == 0) {
            initial = true;
        }

        String tagFileName = this.savingDir + System.getProperty("file.separator") + "taggedRepSeq_tmp";
        File taggedRepSeqs = new File(tagFileName);
        BufferedReader repSeqOld;
        if (!initial) {
            repSeqOld = new BufferedReader(new FileReader(representativeSequenceFile, StandardCharsets.ISO_8859_1));
        } else {
            repSeqOld = new BufferedReader(new FileReader(initialSequenceFile, StandardCharsets.ISO_8859_1));
        }

        // The first free name is used: "taggedRepSeq_tmp", then "taggedRepSeq_tmp1",
        // "taggedRepSeq_tmp2" and so on.
        boolean createNewFile = taggedRepSeqs.createNewFile();
        int i = 1;
        while (!createNewFile) {
            String tagTMP = tagFileName + i;
            taggedRepSeqs = new File(tagTMP);

            createNewFile = taggedRepSeqs.createNewFile();
            i++;
        }

        FileOutputStream taggedWrite = new FileOutputStream(taggedRepSeqs);
        int foundKeyCount = 0;
        int numberOfTaggedSequences = sequenceTags.size();

        String nameLine = null;

        while ((nameLine = repSeqOld.readLine()) != null) {
            // The read name is the first field without its leading ">". For example, ">r5\tA"
            // gives the key "r5".
            String[] taggedArray = nameLine.split("\t");
            String readName = taggedArray[0].substring(1);
            String seqLine = repSeqOld.readLine();
            String newTag = null;
            if (sequenceTags.containsKey(readName)) {

                newTag = sequenceTags.get(readName.toString());

                // One map value can carry several tags separated by tabs. Each of them is checked
                // and added on its own.
                if (newTag.contains("\t")) {

                    String[] newTagArray = newTag.split("\t");
                    for (String tag : newTagArray) {
                        // A tag already present as a whole tab-separated field is not added again.
                        if (!(nameLine + "\t").contains("\t" + tag + "\t")) {
                            nameLine = nameLine + "\t" + tag;

                        }
                    }
                } else {

                    // The appended tab lets the last field match too. For example, ">r5\tA" plus a
                    // tab contains "\tA\t", so tagging r5 with "A" again leaves the line
                    // unchanged.
                    if (!(nameLine + "\t").contains("\t" + newTag + "\t")) {
                        nameLine = nameLine + "\t" + newTag;

                    }
                }

            }

            // Encoding the lines back as ISO-8859-1 restores exactly the bytes that were read, so
            // encoded sequence lines pass through unchanged.
            taggedWrite.write((nameLine + "\n").getBytes(StandardCharsets.ISO_8859_1));
            taggedWrite.write((seqLine + "\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        System.out.println("Tagging done " + sequenceTags.size());
        sequenceTags = null;
        repSeqOld.close();
        taggedWrite.close();

        boolean renameTo;
        // The old file is deleted before the rename because renameTo may fail when the target
        // exists. If the rename still fails, the tagged data stays only in the temporary file.
        if (initial) {
            this.initialSequenceFile.delete();
            renameTo = taggedRepSeqs.renameTo(this.initialSequenceFile);
        } else {
            this.representativeSequenceFile.delete();
            renameTo = taggedRepSeqs.renameTo(this.representativeSequenceFile);
        }

        return renameTo;
    }

    /**
     * Rewrites the representative file, or the initial file when unclustered (where tagSequences
     * puts the tags then), with every listed tag removed, matching exact fields only.
     */
    public void removeTagsFromSequences(ArrayList<String> tagList) throws FileNotFoundException, IOException {

        File taggedFile = isClustered() ? representativeSequenceFile : initialSequenceFile;

        // The working copy lives beside the tagged file with "_untagged_tmp" appended. A leftover
        // from an earlier run is overwritten by the new FileOutputStream.
        File newTags = new File(taggedFile.getAbsolutePath() + "_untagged_tmp");
        FileOutputStream newTagsWrite = new FileOutputStream(newTags);
        BufferedReader readPreSeq = new BufferedReader(new FileReader(taggedFile, StandardCharsets.ISO_8859_1));

        String nameLine = null;

        String taggedSeqLine = null;
        String newNameLine = null;

        while ((nameLine = readPreSeq.readLine()) != null) {
            String[] taggedArray = nameLine.split("\t");
            taggedSeqLine = readPreSeq.readLine();
            // The first field, the read name, is always kept. Only the fields after it are
            // checked.
            newNameLine = taggedArray[0];
            boolean firstTag = true;
            for (int i = 1; i < taggedArray.length; i++) {
                String tag = taggedArray[i];
                boolean tagOkay = true;
                // For example, removing "B" from ">r1\tA\tB\tA" keeps the first "A" and drops the
                // repeated one, which gives ">r1\tA".
                for (String tagToRemove : tagList) {
                    if (tag.equals(tagToRemove)) {
                        tagOkay = false;
                    }
                }
                if (tagOkay) {
                    // The first kept tag is always appended. Later tags are skipped when they
                    // already stand in the line as a whole field, which drops repeats.
                    if (firstTag) {
                        newNameLine = newNameLine.concat("\t" + tag);
                    } else {
                        if (!(newNameLine + "\t").contains("\t" + tag + "\t")) {
                            newNameLine = newNameLine.concat("\t" + tag);
                        }
                    }

                    firstTag = false;
                }

            }

            newTagsWrite.write((newNameLine + "\n").getBytes(StandardCharsets.ISO_8859_1));
            newTagsWrite.write((taggedSeqLine + "\n").getBytes(StandardCharsets.ISO_8859_1));

        }

        newTagsWrite.close();
        readPreSeq.close();

        // The original is deleted before the rename so that the copy can take its name.
        taggedFile.delete();
        newTags.renameTo(taggedFile);
    }

    /**
     * Splits clustered data: clusters with one member move to a separate FASTA file, and the
     * representative and cluster files are rewritten with the remaining clusters only.
     */
    public void removeClusterWithSingleReads() throws Exception {
        File newSequenceFile = new File(representativeSequenceFile.getAbsolutePath() + "_nonSingle");
        newSequenceFile.deleteOnExit();
        File newClusterFile = new File(clusterFile.getAbsolutePath() + "_nonSingle");

        BufferedWriter writeSeq = new BufferedWriter(new FileWriter(newSequenceFile, StandardCharsets.ISO_8859_1));
        BufferedWriter writeCluster = new BufferedWriter(new FileWriter(newClusterFile));
        BufferedReader readRepSeq = new BufferedReader(new FileReader(representativeSequenceFile, StandardCharsets.ISO_8859_1));
        BufferedReader readClusterFile = new BufferedReader(new FileReader(clusterFile));
        // Single clusters go to "<representative file>_singleCluster.fas", which is kept on disk,
        // unlike the other working copies.
        File singleClusterFile = new File(representativeSequenceFile.getAbsolutePath() + "_singleCluster.fas");
        singleClusterFile.createNewFile();
        BufferedWriter write = new BufferedWriter(new FileWriter(singleClusterFile, StandardCharsets.ISO_8859_1));
        String line;
        int nonSingleCluster = 0;

        while ((line = readRepSeq.readLine()) != null) {
            if (line.startsWith(">")) {
                String nameLine = line;
                String seqLine = readRepSeq.readLine();

                // The cluster file is read in step with the representative file, two lines per
                // record. This pairing relies on both files listing the clusters in the same
                // order.
                String clusterName = readClusterFile.readLine();
                String clusterInfo = readClusterFile.readLine();
                // After the first character, the info line is split on "s". One piece counts as a
                // single cluster; for example, "#a" gives one piece and "#asb" gives two.
                String[] split = clusterInfo.substring(1).split("s");

                if (split.length != 1) {
                    nonSingleCluster++;
                    writeSeq.write(nameLine + "\n");
                    writeSeq.write(seqLine + "\n");

                    writeCluster.write(clusterName + "\n");
                    writeCluster.write(clusterInfo + "\n");
                } else {
                    write.write(nameLine + "\n");
                    write.write(seqLine + "\n");
                }
            }
        }
        System.out.println("NonSingleCluster " + nonSingleCluster);
        writeCluster.close();
        writeSeq.close();
        write.close();
        readClusterFile.close();
        readRepSeq.close();
        // Both originals are deleted and replaced by the filtered copies. The rename results are
        // printed, not returned.
        clusterFile.delete();
        representativeSequenceFile.delete();
        boolean renameTo = newClusterFile.renameTo(clusterFile);
        boolean renameTo1 = newSequenceFile.renameTo(representativeSequenceFile);

        System.out.println("Renameto " + renameTo + " rename1 " + renameTo1);
    }

    /**
     * Looks up decoded lengths for the named records. Only the keys of the map are used, and its
     * values are ignored.
     */
    public HashMap<String, Integer> getCertainSequenceLengthsOfRepresentativeSequences(HashMap<String, Integer> sequenceNamesAsKeys) throws IOException {
        System.out.println("SequenceIOController GetSequenceLengths " + sequenceNamesAsKeys.size());

        HashMap<String, Integer> sequenceLengths = new HashMap<String, Integer>();
        File seqFile = isClustered() ? this.representativeSequenceFile : initialSequenceFile;

        DNAByteConverter byteConverter = new DNAByteConverter();
        String line = null;
        BufferedReader readSeq = new BufferedReader(new FileReader(seqFile, StandardCharsets.ISO_8859_1));
        String readSeqName = null;
        while ((line = readSeq.readLine()) != null) {
            if (line.startsWith(">")) {
                // The name is the header up to the first tab, without ">". Only when the name
                // matches is the next line consumed here as its sequence.
                readSeqName = line.contains("\t") ? line.substring(1, line.indexOf("\t")) : line.substring(1);

                if (sequenceNamesAsKeys.containsKey(readSeqName)) {
                    sequenceLengths.put(readSeqName, byteConverter.convertByteArrayToDNACode(readSeq.readLine().getBytes(StandardCharsets.ISO_8859_1)).length());

                }

            }

            // Scanning stops once every requested name has a length. If some names never appear,
            // the whole file is read, and the result simply lacks them.
            if (sequenceLengths.size() == sequenceNamesAsKeys.size()) {
                break;
            }
        }
        readSeq.close();

        return sequenceLengths;
    }

    /**
     * Builds a factory for the statistics files, passing the representative file when clustered
     * and the initial file otherwise.
     */
    public SequenceOverviewFactory getSequenceOverviewFactory() {
        File reads = this.initialSequenceFile;
        if (isClustered()) {
            reads = this.representativeSequenceFile;
        }

        return new SequenceOverviewFactory(gcInformationFile, readInformationFile, reads, isClustered());
    }

    /**
     * Both cluster loaders return null for unclustered data, so callers must check the result
     * before using it.
     */
    public ArrayList<Cluster> loadAllCluster() throws FileNotFoundException, IOException {
        return isClustered() ? clusterIO.loadeAllCluster() : null;
    }

    public ClusterOverview loadClusterInformation() throws FileNotFoundException, IOException {
        return isClustered() ? clusterIO.getClusterInformation() : null;
    }

    /**
     * Maps each sequence id to the read count of its cluster.
     */
    public HashMap<String, Integer> getClusterCountForCertainReads(ArrayList<String> sequenceIds) throws Exception {
        if (isClustered()) {
            return clusterIO.getReadCountForCertainCluster(sequenceIds);
        } else {
            // Without clustering, every read is its own cluster of one, so each id maps to 1.
            HashMap<String, Integer> fakeClusterCounts = new HashMap<String, Integer>();
            for (String string : sequenceIds) {
                fakeClusterCounts.put(string, 1);
            }
            return fakeClusterCounts;
        }

    }

    /**
     * Returns the member sequences of the cluster from ClusterIO, or null for unclustered data.
     */
    public ArrayList<String> getSequencesForCluster(Cluster c) {
        if (this.isClustered()) {
            return clusterIO.getAllSequencesOfOneCluster(c);
        }
        return null;
    }

    /**
     * Finds the ids of records carrying any of the tags and loads their clusters. It returns null
     * when unclustered.
     */
    public ArrayList<Cluster> getClusterWithTags(ArrayList<String> tags) throws IOException {
        if (isClustered()) {
            ArrayList<String> sequenceIdsForCertainTags = getSequenceIdsForCertainTags(tags);
            ArrayList<Integer> sequenceIds = new ArrayList<Integer>();
            for (String idString : sequenceIdsForCertainTags) {

                // Sequence names must be decimal integers here, because Integer.parseInt throws
                // NumberFormatException for any other name.
                sequenceIds.add(Integer.parseInt(idString));
            }

            return clusterIO.loadCertainCluster(sequenceIds);

        }
        return null;

    }

    /**
     * Collects the read names, without ">", of records with any exactly matching tag, from the
     * same file that the tagging methods write.
     */
    private ArrayList<String> getSequenceIdsForCertainTags(ArrayList<String> tags) throws IOException {
        File fileToRead = isClustered() ? representativeSequenceFile : initialSequenceFile;
        BufferedReader read = new BufferedReader(new FileReader(fileToRead));
        String nameLine = null;
        String sequenceLine;
        ArrayList<String> sequenceIdsWithTags = new ArrayList<String>();
        while ((nameLine = read.readLine()) != null) {
            sequenceLine = read.readLine();

            // Name lines without a tab carry no tags and are skipped, along with their sequence
            // lines, which are read but not used.
            if (nameLine.contains("\t")) {
                String[] split = nameLine.split("\t");

                for (String tag : split) {

                    for (String possTag : tags) {
                        if (possTag.equals(tag)) {
                            sequenceIdsWithTags.add(nameLine.split("\t")[0].substring(1));
                            break;
                        }
                    }

                }
            }
        }

        return sequenceIdsWithTags;
    }

}
