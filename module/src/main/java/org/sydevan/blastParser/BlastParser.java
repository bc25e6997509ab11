/*
 * Filters tab-separated BLAST tabular output into per-read sets of database tags. A line gives the
 * query name in column 0, the subject tag in column 1, percent identity in column 2, query start
 * and end in columns 6 and 7, and the evalue in column 10. Consecutive lines of one query form a
 * read, and a tag is kept when the evalue, identity and coverage thresholds pass, either all of
 * them or any one, depending on allParams. parseBlastFileForListOfHitsByQueryName handles a whole
 * file in one pass. The chunked path needs setBlastOutputReader or setBlast_output first, then
 * parsePartialBlastFile, which fills readRes per batch and signals PARTIAL_PARSED for each batch
 * and FINISHED_PARSE at the end.
 */
package org.sydevan.blastParser;

import de.telvatix.metrans.sequencecontroller.SequenceIOController;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.sydevan.blastreferences.BlastableDatabase;
import org.sydevan.resultgenerator.DatabaseTagInformation;
import org.sydevan.resultgenerator.ReadResults;
import org.sydevan.resultgenerator.ResultInformationOneRead;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;

public class BlastParser implements Runnable {

    private File blastOutput;
    /**
     * Highest evalue a hit may have; defaults to 10 when no value is given.
     */
    private Double biggest_evalue;
    /**
     * Minimum identity as a fraction from 0 to 1; blast's percent identity is divided by 100
     * before the comparison. Defaults to 0.
     */
    protected Double expected_identity;
    /**
     * Minimum share of the query length that the alignment must cover; it is compared with a
     * strict greater-than.
     */
    protected Double sequenceOverlap;
    /**
     * Results of the current batch. parsePartialBlastFile replaces this with a new object after
     * each PARTIAL_PARSED event, so a listener must read it through getReadRes during the event.
     */
    private ReadResults readRes;
    private int[] sequenceLengths;
    /**
     * Number of newline bytes in the output file, counted by setBlastOutputReader or
     * setBlast_output; a final line with no newline is not counted. It sizes the progress bar and
     * the 5 percent batch threshold.
     */
    private Integer blastOutAllLineCount;
    private SequenceIOController seqIO;
    /**
     * Property names for the events. Both are fired with old value 0 and new value 1, which
     * differ, so PropertyChangeSupport always delivers them.
     */
    public static String PARTIAL_PARSED = "blast.parser.partialParsed";
    public static String FINISHED_PARSE = "blast.parser.finishedParse";
    /**
     * Tag table shared by every batch of one partial parse, so a tag keeps the same index across
     * all batches.
     */
    DatabaseTagInformation overallTagInfo;
    private BlastableDatabase blastDatabase;
    /**
     * Replaced by a fresh handle each time parsePartialBlastFile starts.
     */
    ProgressHandle handle = ProgressHandleFactory.createHandle("Postprocessing Blast ");
    boolean canceled = false;
    private HashMap<String, ArrayList<String>> sequenceNames_databaseTags;

    public HashMap<String, ArrayList<String>> getSequenceNames_databaseTags() {
        return sequenceNames_databaseTags;
    }

    public void setSequenceNames_databaseTags(HashMap<String, ArrayList<String>> sequenceNames_databaseTags) {
        this.sequenceNames_databaseTags = sequenceNames_databaseTags;
    }

    public Double getSequenceOverlap() {
        return sequenceOverlap;
    }

    public void setSequenceOverlap(Double sequenceOverlap) {
        this.sequenceOverlap = sequenceOverlap;
    }

    public BlastParser() {
    }

    public BlastParser(File blast_output, Double biggest_evalue, Double expected_identity) throws FileNotFoundException {
        if (!blast_output.canRead()) {
            throw new FileNotFoundException();
        }
        this.blastOutput = blast_output;
        if (expected_identity != null) {
            this.setExpected_identity(expected_identity);
        } else {
            this.setExpected_identity(0.0);
        }
        if (biggest_evalue != null) {
            this.biggest_evalue = biggest_evalue;
        } else {
            this.biggest_evalue = 10.0;
        }
        // The overlap starts at 0.0 here; setSequenceOverlap supplies any other value.
        this.sequenceOverlap = sequenceOverlap != null ? sequenceOverlap : 0.0;
    }

    //when blastOut is partially read in, this method helps to parse it
    @Override
    public void run() {
        try {
            // Lets a thread run the chunked parse with the seqIO field; IO errors are printed, not
            // rethrown.
            parsePartialBlastFile(seqIO);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Parses the whole blast output and returns high scoring pairs.
     * @param big_evalue
     * @param identity
     * @param sequenceOverlap not used; the overlap stored in this parser is applied
     * @param querySequenceLength
     * @return
     * @throws FileNotFoundException
     * @throws IOException
     */
    public ReadResults parseBlastFileForListOfHitsByQueryName(Double big_evalue, Double identity, Double sequenceOverlap, HashMap<String, Integer> querySequenceLength) throws FileNotFoundException, IOException {
        //create Selected hits
        ReadResults results = new ReadResults();
        // A missing or empty file gives null rather than an empty result.
        if (blastOutput == null || blastOutput.length() == 0) {
            return null;
        }
        DatabaseTagInformation tagInfo = new DatabaseTagInformation();
        String line, last_seq = "blubb";
        BufferedReader out = blastOutput != null && blastOutput.length() > 0
                ? new BufferedReader(new FileReader(this.getBlast_output())) : null;
        if (out == null) {
            return null;
        }
        //create the object, which holds information about one read.
        ResultInformationOneRead readResult = new ResultInformationOneRead();

        // Given thresholds replace the stored ones and stay in the fields for later calls; null
        // keeps the stored value.
        biggest_evalue = big_evalue != null ? big_evalue : this.biggest_evalue;
        expected_identity = identity != null ? identity : this.expected_identity;
        boolean first = true;

        Double sequenceLength = null;
        Integer alignLength = 0;
        while ((line = out.readLine()) != null) {
            String[] linearray = line.split("\t");
            Double evalue = Double.parseDouble(linearray[10]),
                    pident = Double.parseDouble(linearray[2]);
            int qstart = Integer.parseInt(linearray[6]),
                    qend = Integer.parseInt(linearray[7]);
            // The alignment length on the query is the distance between start and end in either
            // order: 10 and 110 give 100, and so do 110 and 10.
            alignLength = qstart < qend ? qend - qstart : qstart - qend;
            // On a new query name, the finished read is kept only if at least one tag passed the
            // filter, so a read whose hits all failed is dropped. This relies on the output
            // listing each query's lines together.
            if (!last_seq.equals(linearray[0]) && readResult.getReadName() != null) {
                //add ResultOfOneRead to ReadResults
                if (!readResult.getDatabaseTags().isEmpty()) {
                    results.addResultInformationAboutOneRead(readResult);
                }

                //create new object for this read.
                readResult = new ResultInformationOneRead();
                first = true;
            }
            readResult.setReadName(linearray[0]);
            Integer queryLength = querySequenceLength == null ? null : querySequenceLength.get(linearray[0]);
            // A query with no known length, or a null map, uses length 0. The coverage ratio then
            // becomes infinity for any nonzero alignment, which passes, or NaN for a zero-length
            // alignment, which fails.
            sequenceLength = queryLength == null ? 0 : queryLength + 0.0;
            sequenceLength = sequenceLength == null ? 0.0 : sequenceLength + 0.0;
            //The new read line has the same identifier as the old
            if (last_seq.equals(linearray[0]) || first) {
                first = false;
                String databaseTag = linearray[1];
                // With allParams, all three thresholds must hold; otherwise any single one is
                // enough. pident is divided by 100 to match the 0 to 1 identity scale.
                if (allParams) {
                    // Example: evalue 1e-20, pident 97 and an alignment of 100 on a 200-long query
                    // give 0.97 and 0.5. With thresholds 1e-5, 0.9 and 0.3 all three pass, so the
                    // tag is added.
                    if (evalue <= biggest_evalue && pident / 100 >= expected_identity
                            && alignLength.doubleValue() / sequenceLength > this.sequenceOverlap) {
                        // The read stores only the index that tagInfo returns for the tag, not the
                        // tag text.
                        int index = tagInfo.addDatabaseTag(databaseTag);
                        readResult.addDatabaseTag(index);
                    }
                } else {
                    //only one of the three values of the blast has to be okay.
                    if (evalue <= biggest_evalue || pident / 100 >= expected_identity
                            || alignLength.doubleValue() / sequenceLength > this.sequenceOverlap) {
                        int index = tagInfo.addDatabaseTag(databaseTag);
                        readResult.addDatabaseTag(index);
                    }
                }
            }
            last_seq = linearray[0];
        }
        out.close();
        // The last read has no following name change to flush it, so it is added here.
        if (!readResult.getDatabaseTags().isEmpty()) {
            results.addResultInformationAboutOneRead(readResult);
        }
        // cleanUp runs once all tags are in, before the table is attached to the results.
        tagInfo.cleanUp();
        results.setDatabaseInformation(tagInfo);
        System.out.println("BlastParser resultSize " + results.getResults().size());
        return results;
    } // end of parseBlastFileForListOfHitsByQueryName(method)
    /**
     * Running count of lines read in the chunked parse; it is kept as a field and reset to 0 when
     * the parse ends.
     */
    int lineNumber = 0;

    /**
     * Parses the blastOut in blocks and saves it into the readresult object.
     * @param seqIO
     * @throws IOException
     */
    public void parsePartialBlastFile(SequenceIOController seqIO) throws IOException {
        if (!canceled) {
            handle = ProgressHandleFactory.createHandle("Parse blast output ");
            // blastOutAllLineCount is unboxed here, so one of the setters that count lines must
            // have run first.
            handle.start(blastOutAllLineCount);

            this.seqIO = seqIO;

            readRes = new ReadResults();
            String line, last_seq = "blubb";

            System.out.println("BlastPArser parsePartial " + this.expected_identity);
            System.out.println("BlastParser parsePartial e " + this.biggest_evalue);
            System.out.println("BlastParser parsepart o " + this.sequenceOverlap);

            ArrayList<String> allLines = new ArrayList<String>();
            HashMap<String, Integer> sequenceNameAsKeys = new HashMap<String, Integer>();

            overallTagInfo = new DatabaseTagInformation();
            int partialReadLines = 0;
            //has to have atleast 5% of the file before first writing
            double fivePercentOfFile = blastOutAllLineCount * (0.05);

            while ((line = this.partialOutReader.readLine()) != null) {
                // Each line must contain a tab after the query name; otherwise indexOf returns -1
                // and substring throws.
                String seqName = line.substring(0, line.indexOf("\t"));
                lineNumber++;
                partialReadLines++;
                // Batches are cut only where a new query name starts, before that name's line is
                // added, so all lines of one read land in the same batch.
                if (!seqName.equals(last_seq)) {

                    // Fraction of the maximum heap in use. A batch is flushed only when this
                    // exceeds 0.4 and more than 5 percent of the file has been read since the last
                    // flush.
                    double usedPercent = (double) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / Runtime.getRuntime().maxMemory();
                    if (usedPercent > 0.4 && partialReadLines > fivePercentOfFile) {
                        System.out.println("BlastParser read Lines " + lineNumber + " new Reads " + sequenceNameAsKeys.size());

                        // Lengths are fetched only for the names in this batch, then turned into
                        // results in readRes under the shared tag table.
                        HashMap<String, Integer> querySequenceLengths = seqIO.getCertainSequenceLengthsOfRepresentativeSequences(sequenceNameAsKeys);
                        generateReadResultsFromBlastOut(allLines, querySequenceLengths);
                        allLines = new ArrayList<String>();
                        querySequenceLengths = null;
                        sequenceNameAsKeys = new HashMap<String, Integer>();
                        System.gc();
                        readRes.setDatabaseInformation(overallTagInfo);

                        // Listeners must take readRes during this call, because the next lines
                        // replace it.
                        this.propertyChangeSupport.firePropertyChange(PARTIAL_PARSED, 0, 1);
                        readRes = new ReadResults();

                        partialReadLines = 0;

                    }
                    // Records the line number where each name first appears in this batch; the
                    // map's keys decide which lengths are looked up.
                    sequenceNameAsKeys.put(seqName, lineNumber);
                }
                allLines.add(line);
                last_seq = seqName;
            }
            handle.finish();

            // Whatever remains after the loop, possibly nothing, becomes the final batch.
            HashMap<String, Integer> querySequenceLengths = seqIO.getCertainSequenceLengthsOfRepresentativeSequences(sequenceNameAsKeys);
            generateReadResultsFromBlastOut(allLines, querySequenceLengths);
            allLines = null;
            querySequenceLengths = null;
            System.gc();
            //combine tags with their indexes...
            this.overallTagInfo.cleanUp();

            readRes.setDatabaseInformation(this.overallTagInfo);

            // Fired after cleanUp, so the last readRes carries the finished tag table.
            this.propertyChangeSupport.firePropertyChange(FINISHED_PARSE, 0, 1);
            lineNumber = 0;
        }
    }

    /**
     * Turns one batch of lines into reads in readRes, with the same grouping and threshold tests
     * as the whole-file parse, adding tags to the shared overallTagInfo.
     */
    private void generateReadResultsFromBlastOut(ArrayList<String> partialBlastOut, HashMap<String, Integer> querySequenceLength) {
        //create the object, which holds information about one read.
        ResultInformationOneRead readResult = new ResultInformationOneRead();

        boolean first = true;

        int sequenceLength = 0;
        Integer alignLength = 0;
        String last_seq = "blubb";
        for (String line : partialBlastOut) {
            String[] lineArray = line.split("\t");
            Double evalue = Double.parseDouble(lineArray[10]),
                    pident = Double.parseDouble(lineArray[2]);
            int qstart = Integer.parseInt(lineArray[6]),
                    qend = Integer.parseInt(lineArray[7]);
            String readName = lineArray[0];
            alignLength = qstart < qend ? qend - qstart : qstart - qend;
            if (!last_seq.equals(readName) && readResult.getReadName() != null) {
                //add ResultOfOneRead to ReadResults
                if (!readResult.getDatabaseTags().isEmpty()) {
                    this.readRes.addResultInformationAboutOneRead(readResult);
                }
                readResult = new ResultInformationOneRead();
                first = true;
            }
            readResult.setReadName(readName);
            try {
                // A name missing from the map yields null, whose unboxing throws and is caught as
                // length 0; the ratio then becomes infinity or NaN, as in the whole-file parse.
                sequenceLength = querySequenceLength == null ? 0 : querySequenceLength.get(readName);
            } catch (Exception ex) {
                sequenceLength = 0;
            }
            //The new read line has the same identifier as the old
            if (last_seq.equals(lineArray[0]) || first) {
                first = false;
                String db = lineArray[1];
                //add tag information from blast_output line
                if (allParams) {
                    if (evalue <= biggest_evalue && pident / 100 >= expected_identity
                            && alignLength / (double) sequenceLength > sequenceOverlap) {
                        int index = this.overallTagInfo.addDatabaseTag(db);

                        readResult.addDatabaseTag(index);
                    }
                } else {
                    if (evalue <= biggest_evalue || pident / 100 >= expected_identity
                            || alignLength / (double) sequenceLength > sequenceOverlap) {
                        int index = this.overallTagInfo.addDatabaseTag(db);
                        readResult.addDatabaseTag(index);
                    }
                }
            }
            last_seq = lineArray[0];
        }
        if (!readResult.getDatabaseTags().isEmpty()) {
            this.readRes.addResultInformationAboutOneRead(readResult);
        }
        System.out.println("BlastParserGEneratedReadResults " + this.readRes.getResults().size());
    }
    BufferedReader partialOutReader;

    public void setBlastOutputReader(File blastOutput) throws FileNotFoundException, IOException {
        if (blastOutput == null) {
            // A null file ends the parse at once with a FINISHED_PARSE event and no results.
            this.propertyChangeSupport.firePropertyChange(FINISHED_PARSE, 0, 1);
            return;
        }
        // Counts newline bytes in 1 KB blocks, which gives the line count without holding the file
        // in memory.
        InputStream is = new BufferedInputStream(new FileInputStream(blastOutput));
        byte[] c = new byte[1024];
        int count = 0;
        int readChars = 0;
        boolean empty = true;
        while ((readChars = is.read(c)) != -1) {
            empty = false;
            for (int i = 0; i < readChars; ++i) {
                if (c[i] == '\n') {
                    ++count;
                }
            }
        }
        is.close();
        blastOutAllLineCount = count;
        if (blastOutput == null) {
            this.propertyChangeSupport.firePropertyChange(FINISHED_PARSE, 0, 1);
        }
        this.blastOutput = blastOutput;

        // An empty file gets a reader too, so its parse finishes with no results.
        this.partialOutReader = blastOutput != null
                ? new BufferedReader(
                new FileReader(blastOutput)) : null;

    }

    /**
     * Get the value of blast_output
     *
     * @return the value of blast_output
     */
    public File getBlast_output() {
        return blastOutput;
    }

    /**
     * Set the value of blast_output
     *
     * @param blast_output new value of blast_output
     */
    public void setBlast_output(File blast_output) throws FileNotFoundException, IOException {
        // Counts lines the same way as setBlastOutputReader and opens the reader that
        // parsePartialBlastFile uses.
        this.blastOutput = blast_output;
        InputStream is = new BufferedInputStream(new FileInputStream(blast_output));
        long start = System.currentTimeMillis();
        byte[] c = new byte[1024];
        int count = 0;
        int readChars = 0;
        boolean empty = true;
        while ((readChars = is.read(c)) != -1) {
            empty = false;
            for (int i = 0; i < readChars; ++i) {
                if (c[i] == '\n') {
                    ++count;
                }
            }
        }
        is.close();
        blastOutAllLineCount = count;
        this.partialOutReader = new BufferedReader(
                new FileReader(blast_output));
    }

    /**
     * Get the value of biggest_evalue
     *
     * @return the value of biggest_evalue
     */
    public Double getBiggest_evalue() {
        return biggest_evalue;
    }

    /**
     * Set the value of biggest_evalue
     *
     * @param biggest_evalue new value of biggest_evalue
     */
    public final void setBiggest_evalue(Double biggest_evalue) {
        // null falls back to 10, the same default as the constructor.
        this.biggest_evalue = biggest_evalue != null ? biggest_evalue : 10;
    }

    /**
     * Get the value of expected_identity
     *
     * @return the value of expected_identity
     */
    public Double getExpected_identity() {
        return expected_identity;
    }

    /**
     * Set the value of expected_identity
     *
     * @param expected_identity new value of expected_identity
     */
    public final void setExpected_identity(Double expected_identity) {
        // null falls back to 0, which lets every identity pass.
        this.expected_identity = expected_identity != null ? expected_identity : 0;
    }

    /**
     * Gets if the user has decided to use every parameter.
     * @return
     */
    public boolean isAllParams() {
        return allParams;
    }

    public void setAllParams(boolean allscore) {
        // true requires every threshold to pass before a tag is kept; false accepts a tag when any
        // one passes.
        this.allParams = allscore;
    }
    private boolean allParams;

    /**
     * Listeners are called on the thread that fires the event, which is the thread running the
     * parse.
     */
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Get the value of readRes
     *
     * @return the value of readRes
     */
    public ReadResults getReadRes() {
        return readRes;
    }

    /**
     * Set the value of readRes
     *
     * @param readRes new value of readRes
     */
    public void setReadRes(ReadResults readRes) {
        this.readRes = readRes;
    }

    public int[] getSequenceLengths() {
        return sequenceLengths;
    }

    public void setSequenceLengths(int[] sequenceLengths) {
        this.sequenceLengths = sequenceLengths;
    }

    public BlastableDatabase getBlastDatabase() {
        return blastDatabase;
    }

    public void setBlastDatabase(BlastableDatabase blastDatabase) {
        this.blastDatabase = blastDatabase;
    }
}
