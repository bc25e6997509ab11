/*
 * Checks that TaxonomyOfFunctionalExtractor builds a TaxonomicResultTree from the taxonomic
 * profiles of functional results, and checks the merging of several such trees. The first test
 * runs two extractions over the same result objects and expects the shared superkingdom node to
 * list both result ids. The second test extracts one named tree per data set, merges them under a
 * new root and checks the per-data-set counts for each merged taxon id.
 */
package de.telvatix.metrans.taxonomicVisualisation;

import static de.telvatix.metrans.functionaltaxresultvisualisation.StackedBarChartVisualisationTest.result;
import de.telvatix.metrans.taxonomicResult.TaxLevel;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultTree;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import static org.junit.Assert.assertEquals;
import org.junit.Test;
import org.sydevan.functionalResult.FunctionalResult;

public class TaxonomyOfFunctionalExtractorTest {

    @Test
    public void aSecondExtractionOfTheSameResultsKeepsBothResultsUnderTheirSharedTaxon() throws Exception {
        ArrayList<FunctionalResult> results = new ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            // Each result carries a single Bacteria taxon at count 1.0, and the result ids are 1
            // and 2.
            results.add(result(id, 1.0, TaxLevel.SUPERKINGDOM_LEVEL, "Bacteria", 1.0));
            // one taxon row for both results, as the backends give it
            results.get(id - 1).getTaxonomicProfile().getProfile().keySet().iterator().next().setId(6);
        }
        // The first run's tree is discarded. The point is that a second run over the same result
        // objects must still give ids 1 and 2 in that order.
        new TaxonomyOfFunctionalExtractor(results, "A ref").run(); // the view's controller
        TaxonomyOfFunctionalExtractor second = new TaxonomyOfFunctionalExtractor(results, "A ref"); // the radial tree
        second.run();
        assertEquals(Arrays.asList(1, 2), second.getOverallResultTree().getResultsNodeArrayOfCertainLevel(TaxLevel.SUPERKINGDOM_LEVEL).get(0).getFunctionalResultIds());
    }

    @Test
    public void mergedTreesKeepEachDataSetsCountsUnderTheMergedTaxa() throws Exception {
        HashMap<String, TaxonomicResultTree> profiles = new LinkedHashMap<>();
        profiles.put("A ref", profile("A ref", result(1, 1.0, TaxLevel.SUPERKINGDOM_LEVEL, "Bacteria", 1.0)));
        // B's result holds Archaea at 5.0 and Bacteria at 2.0, under a total of 7.0.
        profiles.put("B ref", profile("B ref", result(2, 7.0, TaxLevel.SUPERKINGDOM_LEVEL, "Archaea", 5.0, "Bacteria", 2.0)));
        TaxonomicResultTree merged = new TaxonomicResultTree(new TaxonomicResultNode("root", TaxonomicResultTree.ROOT_LEVEL));
        // The counts come out keyed by merged node id and then by tree name, so each tree must be
        // named before merging.
        merged.mergeTrees(profiles, null);
        HashMap<Integer, HashMap<String, Double>> counts = merged.getCountsForNodesAfterMergen();
        // Bacteria gathers A's 1.0 and B's 2.0 under one merged id. Archaea holds only B's 5.0 and
        // has no entry for A.
        assertEquals(Map.of("A ref", 1.0, "B ref", 2.0), counts.get(idOf(merged, "Bacteria")));
        assertEquals(Map.of("B ref", 5.0), counts.get(idOf(merged, "Archaea")));
    }

    // the extracted tree of one result, named by its data set as the tree view names it
    private static TaxonomicResultTree profile(String name, FunctionalResult result) {
        TaxonomyOfFunctionalExtractor extractor = new TaxonomyOfFunctionalExtractor(new ArrayList<>(Arrays.asList(result)), name);
        extractor.run();
        // The name set here becomes the data-set key in the merged counts.
        extractor.getOverallResultTree().setName(name);
        return extractor.getOverallResultTree();
    }

    // the id of the tree's node with that name
    private static Integer idOf(TaxonomicResultTree tree, String name) {
        for (TaxonomicResultNode node : tree.getAllTreeNodes()) {
            if (node.getName().equals(name)) {
                return node.getId();
            }
        }
        return null;
    }
}
