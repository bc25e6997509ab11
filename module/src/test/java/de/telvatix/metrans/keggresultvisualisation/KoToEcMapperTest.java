/*
 * Checks that KoToEcMapper turns KEGG ortholog results into EC-number results, then feeds the
 * mapped list through KeggResultGetter to see how many results land on each pathway map. The
 * second test gives two data sets the same ortholog and checks that the per-map, per-data-set
 * lookup keeps their results apart. Both tests take their factories from the global Lookup, so
 * registered implementations must be present when the tests run.
 */
package de.telvatix.metrans.keggresultvisualisation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import static org.junit.Assert.assertEquals;
import org.junit.Test;
import org.openide.util.Lookup;
import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.functionalResult.FunctionalResultFactory;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptome.MetatranscriptomeFactory;

public class KoToEcMapperTest {

    @Test
    public void keggOrthologsBecomeEcResultsThatMatchTheirMap() throws Exception {
        FunctionalResultFactory factory = Lookup.getDefault().lookup(FunctionalResultFactory.class);
        ArrayList<FunctionalResult> results = new ArrayList<>();
        results.add(factory.generateFunctionalResult("K00001", 2.0));
        results.add(factory.generateFunctionalResult("K00844", 1.0));
        // two EC numbers: stays a KO
        results.add(factory.generateFunctionalResult("K00121", 5.0));
        // The assertions read the output by index, so they expect input order: 0 is K00001, 1 is
        // K00844 and 2 is K00121, which is left unmapped.
        ArrayList<FunctionalResult> mapped = new KoToEcMapper().changeFunctionalResults(results);
        assertEquals("EC:1.1.1.1", mapped.get(0).getName());
        assertEquals("alcohol dehydrogenase;", mapped.get(0).getDisplayName());
        assertEquals("EC:2.7.1.1", mapped.get(1).getName());
        assertEquals("K00121", mapped.get(2).getName());
        KeggResultGetter getter = new KeggResultGetter();
        HashMap<Metatranscriptome, ArrayList<FunctionalResult>> perDataSet = new HashMap<>();
        // A null key stands in as the data set here, because this test checks only the grouping
        // per map and not per data set.
        perDataSet.put(null, mapped);
        getter.setFunctionalResultsPerMetatranscriptome(perDataSet);
        // loadDataForMaps must run after the results are set, because it fills the per-map lists
        // that getFunctionalResultPerMap returns, keyed by the bare map number.
        getter.loadDataForMaps();
        assertEquals(2, getter.getFunctionalResultPerMap().get("00010").size());
        assertEquals(1, getter.getFunctionalResultPerMap().get("00071").size());
    }

    @Test
    public void eachDataSetKeepsOnlyItsOwnResultsOnAMap() throws Exception {
        FunctionalResultFactory factory = Lookup.getDefault().lookup(FunctionalResultFactory.class);
        MetatranscriptomeFactory metFactory = Lookup.getDefault().lookup(MetatranscriptomeFactory.class);
        HashMap<Metatranscriptome, ArrayList<FunctionalResult>> perDataSet = new HashMap<>();
        perDataSet.put(metFactory.createMetatranscriptome("A", null, null, null, null, null, null, null, null, null),
                new ArrayList<>(Arrays.asList(factory.generateFunctionalResult("K00001", 2.0))));
        perDataSet.put(metFactory.createMetatranscriptome("B", null, null, null, null, null, null, null, null, null),
                new ArrayList<>(Arrays.asList(factory.generateFunctionalResult("K00001", 3.0))));
        KeggResultGetter getter = new KeggResultGetter();
        getter.setFunctionalResultsPerMetatranscriptome(perDataSet);
        getter.loadDataForMaps();
        // both data sets hit K00001 on map 00010, yet A's list holds only A's result
        ArrayList<FunctionalResult> ofA = getter.getResultsForOneMapForAllTranscripts("00010").get("A");
        assertEquals(1, ofA.size());
        // The count tells the two results apart: A's is 2.0 and B's is 3.0.
        assertEquals(2.0, ofA.get(0).getCount(), 1e-9);
    }
}
