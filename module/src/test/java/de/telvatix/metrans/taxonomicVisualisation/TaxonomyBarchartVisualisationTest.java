/*
 * Drives TaxonomyBarchartVisualisation through the same settings map the result view builds, then
 * reads back the category dataset of its phylum chart. Results come from the result helper of
 * StackedBarChartVisualisationTest: its second argument is the level hit count and the pairs after
 * the level are taxon counts. Data-set names are the row keys and taxa the column keys. The tests
 * cover raw counts, the show-X limit together with normalisation by the hit count, and keeping a
 * chosen taxon's bar in every data set.
 */
package de.telvatix.metrans.taxonomicVisualisation;

import static de.telvatix.metrans.functionaltaxresultvisualisation.StackedBarChartVisualisationTest.result;
import de.telvatix.metrans.resultvisualisation.ResultVisualisation;
import de.telvatix.metrans.taxonomicResult.TaxLevel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import org.jfree.chart.ChartPanel;
import org.jfree.data.category.CategoryDataset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import org.junit.BeforeClass;
import org.junit.Test;
import org.sydevan.functionalResult.FunctionalResult;

public class TaxonomyBarchartVisualisationTest {

    @BeforeClass
    public static void headless() {
        // Set once before all tests, so building the charts needs no display.
        System.setProperty("java.awt.headless", "true");
    }

    @Test
    public void functionalResultsAloneGiveTheCountsPerTaxonAndDataSet() throws Exception {
        HashMap<String, ArrayList<FunctionalResult>> results = new HashMap<>();
        results.put("A ref", new ArrayList<>(Arrays.asList(result(1, 4.0, TaxLevel.PHYLUM_LEVEL, "Proteobacteria", 3.0, "Firmicutes", 1.0))));
        results.put("B ref", new ArrayList<>(Arrays.asList(result(2, 2.0, TaxLevel.PHYLUM_LEVEL, "Proteobacteria", 2.0))));
        // NO_NORMALISATION keeps the raw counts, and a showX of 15 exceeds the number of taxa, so
        // every taxon gets a column.
        CategoryDataset data = chart(results, Arrays.asList("A ref", "B ref"), 15, ResultVisualisation.NO_NORMALISATION);
        assertEquals(3.0, data.getValue("A ref", "Proteobacteria").doubleValue(), 1e-9);
        assertEquals(1.0, data.getValue("A ref", "Firmicutes").doubleValue(), 1e-9);
        assertEquals(2.0, data.getValue("B ref", "Proteobacteria").doubleValue(), 1e-9);
    }

    @Test
    public void theLargestTaxaAreShownNormalisedByTheLevelHitCount() throws Exception {
        HashMap<String, ArrayList<FunctionalResult>> results = new HashMap<>();
        results.put("A ref", new ArrayList<>(Arrays.asList(result(1, 10.0, TaxLevel.PHYLUM_LEVEL, "Proteobacteria", 5.0, "Firmicutes", 3.0, "Chlamydiae", 2.0))));
        // With showX of 2, the smallest taxon, Chlamydiae at 2.0, is dropped and the columns come
        // largest first. Values are divided by the hit count of 10, giving 5/10 = 0.5 and 3/10 =
        // 0.3.
        CategoryDataset data = chart(results, Arrays.asList("A ref"), 2, ResultVisualisation.NORMALISE_BY_LEVEL_HIT_COUNT);
        assertEquals(Arrays.asList("Proteobacteria", "Firmicutes"), data.getColumnKeys());
        assertEquals(0.5, data.getValue("A ref", "Proteobacteria").doubleValue(), 1e-9);
        assertEquals(0.3, data.getValue("A ref", "Firmicutes").doubleValue(), 1e-9);
    }

    @Test
    public void aTaxonThatBeatsTheReferenceGetsABarForEveryDataSet() throws Exception {
        HashMap<String, ArrayList<FunctionalResult>> results = new HashMap<>();
        results.put("A ref", new ArrayList<>(Arrays.asList(result(1, 11.0, TaxLevel.PHYLUM_LEVEL, "Proteobacteria", 10.0, "Firmicutes", 1.0))));
        results.put("B ref", new ArrayList<>(Arrays.asList(result(2, 5.0, TaxLevel.PHYLUM_LEVEL, "Firmicutes", 5.0))));
        CategoryDataset data = chart(results, Arrays.asList("A ref", "B ref"), 15, ResultVisualisation.NORMALISE_BY_LEVEL_HIT_COUNT);
        // B's Firmicutes (5/5) beats A's Proteobacteria (10/11), yet A keeps its Firmicutes bar
        assertNotNull("A's Firmicutes bar", data.getValue("A ref", "Firmicutes"));
        // 1 / 11 is A's Firmicutes count divided by A's hit count.
        assertEquals(1.0 / 11, data.getValue("A ref", "Firmicutes").doubleValue(), 1e-9);
        assertEquals(1.0, data.getValue("B ref", "Firmicutes").doubleValue(), 1e-9);
    }

    // the phylum chart of the given results, as the result view runs it
    private static CategoryDataset chart(HashMap<String, ArrayList<FunctionalResult>> results, java.util.List<String> order,
            int showX, String normalisation) throws Exception {
        // The dataset is read only after run(), which builds the chart from these settings. The
        // cast expects getVisualisation to return a ChartPanel.
        HashMap<String, Object> settings = new HashMap<>();
        settings.put(ResultVisualisation.FUNCTIONAL_RESULTS, results);
        settings.put(ResultVisualisation.METATRANSCRIPTORDER, new ArrayList<>(order));
        settings.put(ResultVisualisation.TAX_LEVEL, new TaxLevel(TaxLevel.PHYLUM_NAME, TaxLevel.PHYLUM_LEVEL));
        settings.put(ResultVisualisation.SHOW_X_RESULTS, showX);
        settings.put(ResultVisualisation.NORMALISATION, normalisation);
        TaxonomyBarchartVisualisation vis = new TaxonomyBarchartVisualisation();
        vis.setSettings(settings);
        vis.run();
        return ((ChartPanel) vis.getVisualisation()).getChart().getCategoryPlot().getDataset();
    }
}
