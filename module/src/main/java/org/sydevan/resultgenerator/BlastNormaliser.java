package org.sydevan.resultgenerator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 *
 * <p>
 * Class for normalising the results of Blast. Basic idea is to normalise the
 * read count by the average alignment length of each read so that the length
 * does not influence the results. The normalised counts are summed up per
 * functional tag.
 * </p>
 *
 *
 */
public class BlastNormaliser {

    /**
     * Filled on each normalizeForKeyWord call and returned by getSequenceTags; null until the
     * first call.
     */
    private HashMap<String, ArrayList<String>> databseEntryToSequencesIds;
    /**
     * Accumulates across calls and is never reset by normalizeForKeyWord; setReadsWithResultCount
     * is the only way to reset it.
     */
    private int readsWithResultCount = 0;

    public BlastNormaliser() {
        readsWithResultCount = 0;
    }

    /**
     *
     * @return a list of all read ids belonging to a functional tag
     */
    public HashMap<String, ArrayList<String>> getSequenceTags() {
        return this.databseEntryToSequencesIds;
    }

    /**
     * <p>
     * For normalisation each sequence is weighted with its count from
     * countForRead (1 if it has none) and divided by its average length.
     * </p>
     *
     * @param readInfo the results of the blast search
     * @param countForRead a hashtable containing a mapping between read name
     * and the count of that read
     * @param blastX set to true if the blast search is a blastx search, else a
     * blastn
     * @param overallSequenceCount the total sequence count of reads that go
     * into the blast search
     * @return a hashmap from functional tag to read counts
     * @throws Exception
     */
    public HashMap<String, Double> normalizeForKeyWord(ArrayList<ResultInformationOneRead> readInfo, HashMap<String, Integer> countForRead, boolean blastX, Integer overallSequenceCount) throws Exception {
        // A fresh map per call, so getSequenceTags only reflects the most recent input.
        databseEntryToSequencesIds = new HashMap<>();
        HashMap<String, Double> keyWordsToNormalizedCount = new HashMap<>();
        HashMap<String, ArrayList<String>> keyWordToSequneceNames = new HashMap<String, ArrayList<String>>();
        for (ResultInformationOneRead inf : readInfo) {
            // Reads missing from countForRead, or all reads when it is null (unclustered data),
            // count once.
            Double readCount = 1.0;
            if (countForRead != null && countForRead.containsKey(inf.getReadName())) {
                readCount = countForRead.get(inf.getReadName()).doubleValue();
            }
            // The double count is added to an int field, so a fraction is truncated on each
            // addition.
            readsWithResultCount += readCount;
            if (keyWordsToNormalizedCount.containsKey(inf.getHighestKeyWord())) {
                double normCount = keyWordsToNormalizedCount.get(inf.getHighestKeyWord());
                // With blastx the average length is multiplied by 3; otherwise it is used as is.
                // Example: count 4, length 50 gives about 0.0267 for blastx and 0.08 otherwise. A
                // zero length gives Infinity.
                normCount += blastX ? readCount / (inf.getAverageLength() * 3) : readCount / (inf.getAverageLength());
                keyWordsToNormalizedCount.put(inf.getHighestKeyWord(), normCount);
            } else {
                double normCount = blastX ? readCount / (inf.getAverageLength() * 3) : readCount / (inf.getAverageLength());
                keyWordsToNormalizedCount.put(inf.getHighestKeyWord(), normCount);
            }
            // Collected per call, but only databseEntryToSequencesIds leaves this method. A read
            // with duplicate entries is listed once per entry.
            ArrayList<String> sequenceNames = keyWordToSequneceNames.containsKey(inf.getHighestKeyWord()) ? keyWordToSequneceNames.get(inf.getHighestKeyWord()) : new ArrayList<String>();
            sequenceNames.add(inf.getReadName());
            keyWordToSequneceNames.put(inf.getHighestKeyWord(), sequenceNames);

            if (this.databseEntryToSequencesIds.containsKey(inf.getHighestKeyWord())) {
                this.databseEntryToSequencesIds.get(inf.getHighestKeyWord()).add(inf.getReadName());
            } else {
                ArrayList<String> sequenceIds = new ArrayList<String>();
                sequenceIds.add(inf.getReadName());
                this.databseEntryToSequencesIds.put(inf.getHighestKeyWord(), sequenceIds);
            }
        }
        // Keys are the highest keyword of each read, and a null keyword becomes a key like any
        // other.
        return keyWordsToNormalizedCount;
    }

    public int getReadsWithResultCount() {
        return readsWithResultCount;
    }

    public void setReadsWithResultCount(int readsWithResultCount) {
        this.readsWithResultCount = readsWithResultCount;
    }

}
