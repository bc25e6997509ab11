/*
 * A JUnit test that builds functional results with taxonomic profiles for two data sets and runs
 * StackedBarChartVisualisation on them, using level-hit-count normalisation at order level. It
 * then reads back the chart's category dataset. It checks each bar's height per taxon and its
 * order.
 */
package de.telvatix.metrans.functionaltaxresultvisualisation;

import de.telvatix.metrans.functionalresultprovider.FunctionalResultFactoryProvider;
import de.telvatix.metrans.resultvisualisation.ResultVisualisation;
import de.telvatix.metrans.taxonomicResult.TaxLevel;
import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import org.jfree.chart.ChartPanel;
import org.jfree.data.category.CategoryDataset;
import static org.junit.Assert.assertEquals;
import org.junit.BeforeClass;
import org.junit.Test;
import org.sydevan.functionalResult.FunctionalResult;

public class StackedBarChartVisualisationTest {

    @BeforeClass
    public static void headless() {
        // Set before any chart is built so the test can create the chart panel without a display.
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * A functional result with counts of taxa (name, count pairs) on one level.
     */
    public static FunctionalResult result(int id, double count, int level, Object... taxa) throws Exception {
        FunctionalResult result = new FunctionalResultFactoryProvider().generateFunctionalResult("EC:1.1.1.1", count);
        result.setId(id);
        TaxonomicProfileResult profile = new TaxonomicProfileResult();
        // taxa alternates a String name and a Double count, so its length must be even and the
        // counts boxed Doubles, or the casts throw. Each node id is 10 times the result id plus
        // the pair's index; for example, result 1's second taxon gets 12.
        for (int i = 0; i < taxa.length; i += 2) {
            TaxonomicResultNode node = new TaxonomicResultNode((String) taxa[i], level);
            node.setId(10 * id + i);
            profile.addToTaxonomicProfile(node, (Double) taxa[i + 1]);
        }
        result.setTaxonomicProfileResult(profile);
        return result;
    }

    @Test
    public void eachBarIsSplitByTaxonAndNormalisedByTheLevelHitCount() throws Exception {
        HashMap<String, ArrayList<FunctionalResult>> results = new HashMap<>();
        results.put("A ref", new ArrayList<>(Arrays.asList(result(1, 8.0, TaxLevel.ORDER_LEVEL, "Enterobacterales", 3.0, "Bacillales", 1.0), result(3, 1.0, TaxLevel.ORDER_LEVEL))));
        results.get("A ref").get(1).setName("EC:2.2.2.2"); // B lacks it
        results.put("B ref", new ArrayList<>(Arrays.asList(result(2, 4.0, TaxLevel.ORDER_LEVEL, "Enterobacterales", 2.0))));
        HashMap<String, HashMap<String, Double>> normalisers = new HashMap<>();
        normalisers.put("A ref", new HashMap<>());
        normalisers.put("B ref", new HashMap<>());
        HashMap<String, Object> settings = new HashMap<>();
        settings.put(ResultVisualisation.FUNCTIONAL_RESULTS, results);
        settings.put(ResultVisualisation.METATRANSCRIPTORDER, new ArrayList<>(Arrays.asList("A ref", "B ref")));
        settings.put(ResultVisualisation.TAX_LEVEL, new TaxLevel(TaxLevel.ORDER_NAME, TaxLevel.ORDER_LEVEL));
        settings.put(ResultVisualisation.NORMALISATION_PER_TRANSCRIPT, normalisers);
        settings.put(ResultVisualisation.NORMALISATION, ResultVisualisation.NORMALISE_BY_LEVEL_HIT_COUNT);
        StackedBarChartVisualisation vis = new StackedBarChartVisualisation();
        vis.setSettings(settings);
        // run is called on this thread, so the dataset is complete when it is read back.
        vis.run();
        CategoryDataset data = ((ChartPanel) vis.getVisualisation()).getChart().getCategoryPlot().getDataset();
        // count / level hit count, split by the taxon shares, shown x 1e9
        assertEquals(1.5e9, data.getValue("Enterobacterales", "A ref - EC:1.1.1.1").doubleValue(), 1);
        assertEquals(0.5e9, data.getValue("Bacillales", "A ref - EC:1.1.1.1").doubleValue(), 1);
        // For B the single taxon count is 2, so 4 / 2 = 2 goes wholly to Enterobacterales.
        assertEquals(2e9, data.getValue("Enterobacterales", "B ref - EC:1.1.1.1").doubleValue(), 1);
        // Bacillales is absent from B's profile yet reads back as 0, so every taxon row holds a
        // value for every bar. The column order below groups bars by function, then by data set in
        // METATRANSCRIPTORDER order.
        assertEquals(0, data.getValue("Bacillales", "B ref - EC:1.1.1.1").doubleValue(), 1);
        // one bar per data set and function, B's a zero row
        assertEquals(Arrays.asList("A ref - EC:1.1.1.1", "B ref - EC:1.1.1.1", "A ref - EC:2.2.2.2", "B ref - EC:2.2.2.2"), data.getColumnKeys());
    }
}
