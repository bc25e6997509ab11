/*
 * Checks the H2 backend on a data set made by TestProjects.createDataSet. One test stores
 * functional results that carry taxonomic profiles and reads them back. Another reconnects a
 * getter after disconnecting it and reads the data set's name. A third records a tool run's end
 * time through H2BackendSetter and confirms it with a direct JDBC query.
 */
package org.sydevan.h2;

import de.telvatix.metrans.rdpclassifier.RDPClassifierFactory;
import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.functionalResult.FunctionalResultFactory;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.project.TestProjects;

public class H2BackendGetterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void eachFunctionalResultGetsExactlyItsOwnTaxa() throws Exception {
        Metatranscriptome met = TestProjects.createDataSet(tmp.getRoot(), ">r1", "ACGT", ">r2", "GGCC");
        FunctionalResultFactory factory = Lookup.getDefault().lookup(FunctionalResultFactory.class);
        // three results sharing the taxa Bacteria and Eukaryota
        Object[][] stored = {{"G3P", "Bacteria", 1.0, "Eukaryota", 2.0}, {"HXK1", "Bacteria", 3.0}, {"ENO", "Eukaryota", 4.0}};
        ArrayList<FunctionalResult> results = new ArrayList<>();
        for (Object[] one : stored) {
            FunctionalResult result = factory.generateFunctionalResult((String) one[0], 1.0);
            TaxonomicProfileResult profile = new TaxonomicProfileResult();
            for (int i = 1; i < one.length; i += 2) {
                // Every taxon is stored at level 0.
                profile.addToTaxonomicProfile(new TaxonomicResultNode((String) one[i], 0), (Double) one[i + 1]);
            }
            result.setTaxonomicProfileResult(profile);
            results.add(result);
        }
        // The saved results come back with their tool id, and the first one's gives the run to
        // query.
        int run = met.saveFunctionalResults(results, new RDPClassifierFactory().createNewMetatranscriptomeTool(), "functional", false, 2).get(0).getToolId();

        TreeMap<String, String> taxaOfResult = new TreeMap<>();
        for (FunctionalResult result : met.getFunctionalResultsByToolNameAndReference(run, null)) {
            TreeMap<String, Double> taxa = new TreeMap<>();
            // Taxa are flattened to name and count in a TreeMap, so the string below is in sorted
            // order.
            for (Map.Entry<TaxonomicResultNode, Double> taxon : result.getTaxonomicProfile().getProfile().entrySet()) {
                taxa.put(taxon.getKey().getName(), taxon.getValue());
            }
            taxaOfResult.put(result.getName(), taxa.toString());
        }
        // Worked: G3P stored Bacteria 1.0 and Eukaryota 2.0 and comes back with root 3.0 = 1.0 +
        // 2.0; HXK1 and ENO get only their own taxon plus root, never a shared one from another
        // result.
        assertEquals("{ENO={Eukaryota=4.0, root=4.0}, G3P={Bacteria=1.0, Eukaryota=2.0, root=3.0}, HXK1={Bacteria=3.0, root=3.0}}",
                taxaOfResult.toString());
    }

    @Test
    public void reconnectingAfterDisconnectQueriesTheStoredData() throws Exception {
        Metatranscriptome met = TestProjects.createDataSet(tmp.getRoot(), ">r1", "ACGT", ">r2", "GGCC");
        // The data set's project database lies at p/test below the folder and is opened as user
        // metrans with password secret.
        String url = new File(tmp.getRoot(), "p/test").getPath();
        H2BackendGetter getter = new H2BackendGetter();
        getter.connectToDatabase(url, "metrans", "secret");
        getter.disconnect();
        // a project opened again connects the same getter again
        assertEquals(1, getter.connectToDatabase(url, "metrans", "secret"));
        // "sample" is the data set name read back over the renewed connection.
        assertEquals("sample", getter.getMetatranscriptomeName(met.getId()));
    }

    @Test
    public void endTimeIsStoredOnItsToolRun() throws Exception {
        Metatranscriptome met = TestProjects.createDataSet(tmp.getRoot(), ">r1", "ACGT");
        MetatranscriptomeTool tool = new RDPClassifierFactory().createNewMetatranscriptomeTool();
        // The id from addToolRun is put on the tool so the setter can find its tool_run row.
        tool.setId(met.addToolRun(tool, "2024-01-03", true, 1));
        H2BackendSetter setter = new H2BackendSetter();
        setter.connectToDatabase(new File(tmp.getRoot(), "p/test").getPath(), "metrans", "secret");
        assertTrue(setter.addEndTimeToToolRun(tool, "2024-01-04"));
        setter.disconnect();
        // A separate JDBC connection reads end_time back from the tool_run row with that id, as a
        // string.
        try (Connection c = DriverManager.getConnection("jdbc:h2:" + new File(tmp.getRoot(), "p/test").getPath(), "metrans", "secret")) {
            ResultSet run = c.createStatement().executeQuery("SELECT end_time FROM tool_run WHERE id = " + tool.getId());
            assertTrue(run.next());
            assertEquals("2024-01-04", run.getString(1));
        }
    }
}
