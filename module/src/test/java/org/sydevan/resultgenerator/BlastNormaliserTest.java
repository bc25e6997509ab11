/*
 * Unit tests for BlastNormaliser and FunctionalResultGenerator that build ResultInformationOneRead
 * objects by hand, set keyword counts, reference lengths and per-read counts, then compare the
 * normalised keyword values or functional results with hand-computed numbers. Each read's
 * findHighestHit is called only after its keyword data is filled in, and before the reads reach
 * the code under test.
 */
package org.sydevan.resultgenerator;

import java.util.ArrayList;
import java.util.HashMap;

import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;
import org.sydevan.functionalResult.FunctionalResult;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class BlastNormaliserTest {

    public BlastNormaliserTest() {
    }

    @BeforeClass
    public static void setUpClass() throws Exception {
    }

    @AfterClass
    public static void tearDownClass() throws Exception {
    }

    /**
     * Test of normalizeForKeyWord method, of class BlastNormaliser.
     */
    @Test
    public void testNormalizeForKeyWord() throws Exception {
        System.out.println("normalizeForKeyWord");

        ArrayList<ResultInformationOneRead> readInfo = new ArrayList<ResultInformationOneRead>();
        ResultInformationOneRead readInf1 = new ResultInformationOneRead();

        readInf1.setReadName("1");
        HashMap<String, Integer> keyWordCount1 = new HashMap<String, Integer>();
        readInf1.setOverallHitCount(7);

        keyWordCount1.put("erster", 3);
        keyWordCount1.put("zweiter", 4);
        readInf1.setKeyWord_Count(keyWordCount1);

        HashMap<String, Integer> keyWordLength1 = new HashMap<String, Integer>();
        keyWordLength1.put("erster", 20);
        keyWordLength1.put("zweiter", 20);
        readInf1.setKeyWord_AllLength(keyWordLength1);


        ResultInformationOneRead readInf2 = new ResultInformationOneRead();
        readInf2.setReadName("2");
        readInf2.setOverallHitCount(14);
        HashMap<String, Integer> keyWordCount2 = new HashMap<String, Integer>();
        keyWordCount2.put("dritter", 10);
        keyWordCount2.put("zweiter", 4);
        readInf2.setKeyWord_Count(keyWordCount2);

        HashMap<String, Integer> keyWordLength2 = new HashMap<String, Integer>();
        keyWordLength2.put("zweiter", 20);
        keyWordLength2.put("dritter", 10);
        readInf2.setKeyWord_AllLength(keyWordLength2);

        ResultInformationOneRead readInf3 = new ResultInformationOneRead();

        readInfo.add(readInf1);
        readInfo.add(readInf2);
        // Both reads get findHighestHit only after their count and length maps are set, so it runs
        // on the filled data before normalising.
        readInf1.findHighestHit();
        readInf2.findHighestHit();
        HashMap<String, Integer> countForRead = new HashMap<String, Integer>();


        // Read "3" has a count but no entry in readInfo, and the expected map has no key fed by
        // its 500.
        countForRead.put("1", 300);
        countForRead.put("2", 200);
        countForRead.put("3", 500);

        // False selects the blastn case, where the expected values are count divided by average
        // length.
        boolean blastX = false;
        Integer overallSequenceCount = 1000;

        BlastNormaliser instance = new BlastNormaliser();

        // The expected map has no "erster", though read 1 carries it with count 3, so only one
        // keyword per read is expected here.
        HashMap<String, Double> expResult = new HashMap<>();
        
        // blastn: count / average length. "zweiter" comes from read 1 only: 300 / 5.
        expResult.put("zweiter", 300.0 / 5);
        // "dritter" comes from read 2 only: 200 / 1.
        expResult.put("dritter", 200.0 / 1);

        HashMap<String, Double> result = instance.normalizeForKeyWord(readInfo, countForRead, blastX, overallSequenceCount);
        // Map equality with Double values, so the quotients must match exactly, for example 300.0
        // / 5 = 60.0 and 200.0 / 1 = 200.0.
        Assert.assertEquals(expResult, result);
    }

    /**
     * A read missing from countForRead counts once in the taxonomic profile, as in the
     * normaliser.
     */
    @Test
    public void readMissingFromCountForReadCountsOnceInTaxonomicProfile() throws Exception {
        ArrayList<ResultInformationOneRead> readInfo = new ArrayList<ResultInformationOneRead>();
        // Rank 5 here is the level queried later through getTaxaCountForLevel(5).
        TaxonomicResultNode organism = new TaxonomicResultNode("Escherichia", 5);
        for (String name : new String[]{"1", "2"}) {
            ResultInformationOneRead read = new ResultInformationOneRead();
            read.setReadName(name);
            read.addKeyWord("zweiter");
            read.addToReferenceSequenceLength("zweiter", 10);
            read.findHighestHit();
            // Both reads share one organism, so their counts add up under a single "Escherichia"
            // entry.
            read.setLca_organism(organism);
            readInfo.add(read);
        }
        // Only read "1" has a count; read "2" counts as one.
        HashMap<String, Integer> countForRead = new HashMap<String, Integer>();
        countForRead.put("1", 30);

        // The fifth argument, 31, equals the 30 for read "1" plus the single count for read "2".
        ArrayList<FunctionalResult> results = new FunctionalResultGenerator().generateFunctionalResults(
                readInfo, 1e-5, 90.0, false, 31, countForRead, true, "functional");
        Assert.assertEquals(1, results.size());
        // Traced: (30 + 1) / 10 = 3.1, where 10 is the reference length given to "zweiter" through
        // addToReferenceSequenceLength.
        Assert.assertEquals(31.0 / 10, results.get(0).getCount(), 1e-9);
        // The level 5 taxonomic count must equal the functional count, 3.1, so the missing read is
        // counted once there too.
        Assert.assertEquals(31.0 / 10, results.get(0).getTaxaCountForLevel(5).get("Escherichia"), 1e-9);
    }
}
