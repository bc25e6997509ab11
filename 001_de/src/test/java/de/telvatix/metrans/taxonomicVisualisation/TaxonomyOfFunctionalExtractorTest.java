package de.telvatix.metrans.taxonomicVisualisation;

import static de.telvatix.metrans.functionaltaxresultvisualisation.StackedBarChartVisualisationTest.result;
import de.telvatix.metrans.taxonomicResult.TaxLevel;
import java.util.ArrayList;
import java.util.Arrays;
import static org.junit.Assert.assertEquals;
import org.junit.Test;
import org.sydevan.functionalResult.FunctionalResult;

public class TaxonomyOfFunctionalExtractorTest {

    @Test
    public void aSecondExtractionOfTheSameResultsKeepsBothResultsUnderTheirSharedTaxon() throws Exception {
        ArrayList<FunctionalResult> results = new ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            results.add(result(id, 1.0, TaxLevel.SUPERKINGDOM_LEVEL, "Bacteria", 1.0));
            // one taxon row for both results, as the backends give it
            results.get(id - 1).getTaxonomicProfile().getProfile().keySet().iterator().next().setId(6);
        }
        new TaxonomyOfFunctionalExtractor(results, "A ref").run(); // the view's controller
        TaxonomyOfFunctionalExtractor second = new TaxonomyOfFunctionalExtractor(results, "A ref"); // the radial tree
        second.run();
        assertEquals(Arrays.asList(1, 2), second.getOverallResultTree().getResultsNodeArrayOfCertainLevel(TaxLevel.SUPERKINGDOM_LEVEL).get(0).getFunctionalResultIds());
    }
}
