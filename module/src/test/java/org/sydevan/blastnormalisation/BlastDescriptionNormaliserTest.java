/*
 * Builds two reads by hand, each with one keyword and its reference sequence length, and passes
 * them to BlastDescriptionNormaliser.generateResults. It checks that there is one FunctionalResult
 * per keyword and reads each one's normalized count.
 */
package org.sydevan.blastnormalisation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Assert;
import org.junit.Test;
import org.sydevan.functionalResult.FunctionalResult;

/**
 * Results from keyword counts of hand-built reads.
 */
public class BlastDescriptionNormaliserTest {

    @Test
    public void everyKeywordGetsItsOwnResult() {
        ResultInformationOneRead kinaseRead = new ResultInformationOneRead();
        kinaseRead.addKeyWord("kinase");
        kinaseRead.addToReferenceSequenceLengt("kinase", 200);
        ResultInformationOneRead ligaseRead = new ResultInformationOneRead();
        ligaseRead.addKeyWord("ligase");
        ligaseRead.addToReferenceSequenceLengt("ligase", 100);

        // The normalized counts are collected by result name, so a keyword producing two results
        // would show up as a wrong size.
        HashMap<String, Double> counts = new HashMap<String, Double>();
        for (FunctionalResult result : new BlastDescriptionNormaliser().generateResults(new ArrayList<ResultInformationOneRead>(Arrays.asList(kinaseRead, ligaseRead)))) {
            counts.put(result.getName(), result.getNormalizedCount());
        }
        // one read over the average reference length of its keyword
        Assert.assertEquals(2, counts.size());
        // Worked: one kinase read over reference length 200 gives 1/200 = 0.005, and one ligase
        // read over 100 gives 0.01.
        Assert.assertEquals(1.0 / 200, counts.get("kinase"), 1e-12);
        Assert.assertEquals(1.0 / 100, counts.get("ligase"), 1e-12);
    }
}
