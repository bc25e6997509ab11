/*
 * Collects the keyword hits for one read, together with the summed reference sequence lengths per
 * keyword, database tag indices and an LCA taxonomic node. addKeyWord counts hits per keyword and
 * overall, while addToReferenceSequenceLength sums lengths separately, so callers should supply
 * both for each keyword. Once all hits are added, findHighestHit picks one keyword and its average
 * length. When more than one keyword is present (or none), it also nulls the maps and tag list, so
 * later adds fail and their getters return null.
 */
package org.sydevan.resultgenerator;

import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public class ResultInformationOneRead {

    private String readName;
    private ArrayList<Integer> databaseTagIndices = new ArrayList<>();
    private HashMap<String, Integer> keyWord_Count = new HashMap<>();
    private HashMap<String, Integer> keyWord_AllLength = new HashMap<>();
    /**
     * Raised by addKeyWord and replaceable through setOverallHitCount; findHighestHit compares
     * each keyword's count against half of this value.
     */
    private Integer overallHitCount;
    private TaxonomicResultNode lca_organism;
    private String highestKeyword;
    private Double averageLength;

    /**
     * overallHitCount starts at 0 because getOverallHitCount unboxes it into an int.
     */
    public ResultInformationOneRead() {
        keyWord_AllLength = new HashMap<>();
        keyWord_Count = new HashMap<>();
        databaseTagIndices = new ArrayList<>();
        overallHitCount = 0;
    }

    public int getOverallHitCount() {
        return this.overallHitCount;
    }

    public HashMap<String, Integer> getKeyWordCount() {
        return keyWord_Count;
    }

    /**
     * Both branches raise overallHitCount by one, so it equals the sum of all keyword counts
     * unless a setter replaces either value.
     */
    public void addKeyWord(String keyWord) {
        if (keyWord_Count.containsKey(keyWord)) {
            keyWord_Count.put(keyWord, keyWord_Count.get(keyWord) + 1);
            overallHitCount++;
        } else {
            keyWord_Count.put(keyWord, 1);
            overallHitCount++;
        }
    }

    public void setOverallHitCount(Integer overallHitCount) {
        this.overallHitCount = overallHitCount;
    }

    /**
     * The length is summed without touching the hit counts, so the average in findHighestHit is
     * total length divided by hits only if lengths are added once per counted hit.
     */
    public void addToReferenceSequenceLength(String keyWord, Integer sequence_length) {
        if (keyWord_AllLength.containsKey(keyWord)) {
            keyWord_AllLength.put(keyWord, getKeyWord_AllLength().get(keyWord) + sequence_length);
        } else {
            keyWord_AllLength.put(keyWord, sequence_length);
        }
    }

    /**
     * @return the readName
     */
    public String getReadName() {
        return readName;
    }

    /**
     * @param readName the readName to set
     */
    public void setReadName(String readName) {
        this.readName = readName;
    }

    /**
     * @return the databaseTags
     */
    public ArrayList<Integer> getDatabaseTags() {
        return databaseTagIndices;
    }

    /**
     * @param databaseTagsIndices the databaseTags to set
     */
    public void setDatabaseTags(ArrayList<Integer> databaseTagsIndices) {
        this.databaseTagIndices = databaseTagsIndices;
    }

    /**
     * @param keyWord_Count the keyWord_Count to set
     */
    public void setKeyWord_Count(HashMap<String, Integer> keyWord_Count) {
        this.keyWord_Count = keyWord_Count;
    }

    /**
     * @return the keyWord_AllLength
     */
    public HashMap<String, Integer> getKeyWord_AllLength() {
        return keyWord_AllLength;
    }

    /**
     * @param keyWord_AllLength the keyWord_AllLength to set
     */
    public void setKeyWord_AllLength(HashMap<String, Integer> keyWord_AllLength) {
        this.keyWord_AllLength = keyWord_AllLength;
    }

    public void addDatabaseTag(Integer tagIndex) {
        databaseTagIndices.add(tagIndex);
    }

    /**
     * Replaces every matching index, not just the first. Objects.equals compares the Integer
     * values rather than object identity, so boxed values outside the small cached range still
     * match.
     */
    public void changeDatabaseTagReference(Integer oldReference, Integer newReference) {
        for (int i = 0; i < databaseTagIndices.size(); i++) {
            if (Objects.equals(databaseTagIndices.get(i), oldReference)) {
                databaseTagIndices.set(i, newReference);
            }
        }
    }

    public TaxonomicResultNode getLca_organism() {
        return lca_organism;
    }

    public void setLca_organism(TaxonomicResultNode lca_organism) {
        this.lca_organism = lca_organism;
    }

    /**
     * Call this function only when no more hits are to be added.
     */
    void findHighestHit() {
        //If only one keyword is present in all these hits
        if (keyWord_Count.size() == 1) {
            // The map holds exactly one entry here, so the loop runs once; for example, 300 total
            // length over 3 hits gives 100.0.
            for (Map.Entry<String, Integer> entry : keyWord_Count.entrySet()) {
                String keyWord = entry.getKey();
                Integer keyCount = entry.getValue();
                this.highestKeyword = keyWord;
                this.averageLength = (double) keyWord_AllLength.get(keyWord) / (double) keyCount;
            }
        } else {
            //If there are multiple keywords present...first check if any one makes up at least half of the overall keywords obtained
            Iterator<String> it = keyWord_Count.keySet().iterator();
            boolean foundKeyWord = false;
            while (it.hasNext()) {
                String keyWord = it.next();
                Double count_one_key = (double) keyWord_Count.get(keyWord);
                // A keyword needs at least half of the overall hits. With 5 hits the bound is 2.5,
                // so 3 are needed; with 4 hits, 2 suffice. On a tie, the first keyword in HashMap
                // iteration order wins.
                if (count_one_key >= ((double) overallHitCount / (double) 2)) {
                    this.averageLength = (double) keyWord_AllLength.get(keyWord) / count_one_key;
                    this.highestKeyword = keyWord;
                    foundKeyWord = true;
                    break;
                }
            }

            //If no key word with at least half of the hits is found...take the one with the most hits
            if (!foundKeyWord) {
                // Uses a strict greater-than, so among equal maximum counts the first one iterated
                // is kept.
                String possHighestKey = "";
                Double highestCount = 0d;
                for (Map.Entry<String, Integer> entry : keyWord_Count.entrySet()) {
                    String key = entry.getKey();
                    Integer count = entry.getValue();
                    if (count > highestCount) {
                        possHighestKey = key;
                        highestCount = (double) count;
                    }

                }
                this.highestKeyword = possHighestKey;
                try {
                    // If the chosen keyword has no summed length, unboxing fails and the catch
                    // sets the average to 1.0 and logs the read.
                    this.averageLength = (double) keyWord_AllLength.get(this.highestKeyword) / highestCount;
                } catch (Exception ex) {
                    this.averageLength = 1d;
                    System.out.println("ResultInformationOneRead ex in highestKeyword " + this.highestKeyword + " " + highestCount + " " + readName);
                }
            }

            // Cleared only in this branch; a read with a single keyword keeps its maps and tag
            // list after findHighestHit.
            keyWord_AllLength = null;
            keyWord_Count = null;
            databaseTagIndices = null;
        }

        //just check to make sure there is no bug
        if (this.averageLength == null || this.highestKeyword == null) {
            System.out.println("ResultInformationOneRead There is something wrong here " + readName);
        }

    }

    /**
     * Null until findHighestHit has run.
     */
    public String getHighestKeyWord() {
        return highestKeyword;
    }

    public Double getAverageLength() {
        return averageLength;
    }
}
