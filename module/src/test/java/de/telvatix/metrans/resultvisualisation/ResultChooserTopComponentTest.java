/*
 * Drives the result chooser window over real H2 projects and then replays its choices. dataSets
 * builds a project and its data sets through the platform Lookup, and each test stores functional
 * and taxonomic runs on them. Each test then ticks rows in the chooser's JTable, presses its "Show
 * results" button, and feeds the chosen runs to ResultGetter or KeggResultGetter to compare what
 * comes back. bean supplies interface objects backed by a name-to-value map, so tool runs and the
 * project need no concrete class; run builds those tool runs through StoringTool. find walks the
 * Swing tree to reach the table and button, and headless mode is set once before any window is
 * built.
 */
package de.telvatix.metrans.resultvisualisation;

import de.telvatix.metrans.keggresultvisualisation.KeggResultGetter;
import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import javax.swing.JButton;
import javax.swing.JTable;
import static org.junit.Assert.*;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.openide.util.lookup.ServiceProvider;
import org.sydevan.backendinterface.BackendFactory;
import org.sydevan.backendinterface.DatabaseConnecitonOptionsPanelController;
import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.functionalResult.FunctionalResultFactory;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptome.MetatranscriptomeFactory;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolFactory;
import org.sydevan.metransProjectApi.MetransProject;

public class ResultChooserTopComponentTest {

    /**
     * Each test gets a fresh directory, so every H2 project and read file starts empty and is
     * deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** An object of the interface: setX stores, getX answers the stored or given value. */
    static <T> T bean(Class<T> type, Object... values) {
        // values alternates names and answers: bean(X.class, "getName", "p") makes getName()
        // answer "p"; an odd-length array throws ArrayIndexOutOfBoundsException at values[i + 1].
        HashMap<String, Object> byName = new HashMap<>();
        for (int i = 0; i < values.length; i += 2) {
            byName.put((String) values[i], values[i + 1]);
        }
        // The proxy implements just the one interface through that interface's own class loader,
        // and every call on it goes through the lambda below with the called method and its
        // arguments.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (self, m, args) -> {
            String name = m.getName();
            switch (name) {
                // Identity-based equals and hashCode keep proxies usable as HashMap keys and in
                // list comparisons; falling through to the map would return null, which cannot be
                // unboxed to boolean or int.
                case "equals": return self == args[0];
                case "hashCode": return System.identityHashCode(self);
            }
            // A setter stores its argument under the matching getter name, so setReference("kegg")
            // makes later getReference() calls answer "kegg"; the setter itself gets whatever its
            // own name maps to, normally null.
            if (name.startsWith("set")) {
                byName.put("get" + name.substring(3), args[0]);
            }
            // Any other method, including a getter never given a value, answers null; a getter
            // with a primitive return type would then throw NullPointerException on unboxing.
            return byName.get(name);
        }));
    }

    /** The tool that stored the test runs; its runs come back through this factory. */
    @ServiceProvider(service = MetatranscriptomeToolFactory.class)
    public static class StoringTool implements MetatranscriptomeToolFactory {

        @Override
        public MetatranscriptomeTool createNewMetatranscriptomeTool() {
            // The new run carries only its name; reference and result type are set afterwards by
            // run.
            return bean(MetatranscriptomeTool.class, "getName", getToolName());
        }

        @Override
        public String getToolName() {
            return "chooser test tool";
        }
    }

    /**
     * Every call makes a separate tool object, so the runs stored on one data set never share
     * reference or type values.
     */
    static MetatranscriptomeTool run(String reference, String resultType) {
        MetatranscriptomeTool tool = new StoringTool().createNewMetatranscriptomeTool();
        tool.setReference(reference);
        tool.setResultType(resultType);
        return tool;
    }

    /**
     * Depth-first search in child order, returning the first component of the type and, when
     * buttonText is not null, the first whose text equals it; buttonText must only be combined
     * with JButton types, since the cast would otherwise throw ClassCastException. Returns null
     * when nothing matches.
     */
    static <T extends Component> T find(Container c, Class<T> type, String buttonText) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (buttonText == null || buttonText.equals(((JButton) child).getText()))) {
                return type.cast(child);
            }
            // Descends into each child container before moving on to the next sibling, so a match
            // deep in an earlier panel wins over a later shallow one.
            T found = child instanceof Container ? find((Container) child, type, buttonText) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @BeforeClass
    public static void headless() {
        // Headless mode must be set before AWT starts its toolkit, hence once before any test; the
        // chooser can then be built and clicked without a display.
        System.setProperty("java.awt.headless", "true");
    }

    /** Data sets of the given names in a new H2 project, each holding reads r1 and r2. */
    private ArrayList<Metatranscriptome> dataSets(String... names) throws Exception {
        String dir = tmp.getRoot().getPath();
        // This username and password are the same pair passed to setBackend below for every data
        // set.
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).put(DatabaseConnecitonOptionsPanelController.USERNAME, "sa");
        DatabaseConnecitonOptionsPanelController.putPassword(DatabaseConnecitonOptionsPanelController.PASSWORD, "pw");
        // The project database path is the temporary folder plus "p", the same name and directory
        // the proxied project reports.
        String url = dir + File.separator + "p";
        MetransProject project = bean(MetransProject.class, "getName", "p", "getDirectory", dir);
        // Every registered backend is asked, and only one of type "H2" creates the project; with
        // none on the classpath no project is made.
        for (BackendFactory backend : Lookup.getDefault().lookupAll(BackendFactory.class)) {
            if (backend.getBackendType().equals("H2")) {
                backend.getBackendInterfaceSetter().createNewMetatransProject(project);
            }
        }
        // A single two-read FASTA file is saved into every data set, so each one holds r1 and r2.
        File fasta = tmp.newFile("reads.fas");
        Files.write(fasta.toPath(), Arrays.asList(">r1", "ACGT", ">r2", "GGCC"));
        MetatranscriptomeFactory factory = Lookup.getDefault().lookup(MetatranscriptomeFactory.class);
        ArrayList<Metatranscriptome> mets = new ArrayList<>();
        for (String name : names) {
            // Each data set gets its own subdirectory named after it, created on disk before its
            // reads are saved there.
            Metatranscriptome met = factory.createMetatranscriptome(name, null, null, null, null, "2024-01-02", "10:00:00", 1, dir + File.separator + name, "H2");
            new File(met.getDirectory()).mkdir();
            met.setBackend(url, "sa", "pw");
            factory.saveMetatranscriptome("H2", met, fasta);
            mets.add(met);
        }
        return mets;
    }

    @Test
    public void chosenRunsOfTwoDataSetsDeliverTheirResults() throws Exception {
        FunctionalResultFactory results = Lookup.getDefault().lookup(FunctionalResultFactory.class);
        ArrayList<Metatranscriptome> mets = dataSets("A", "B");
        for (Metatranscriptome met : mets) {
            String name = met.getDisplayName();
            // A gets 2.0 and B gets 3.0 for the same KO id, so the delivered functional results
            // can be told apart by data set.
            met.saveFunctionalResults(new ArrayList<>(Arrays.asList(results.generateFunctionalResult("K00001", name.equals("A") ? 2.0 : 3.0))),
                    run("kegg", "kegg functional"), "kegg functional", false, 2);
            TaxonomicProfileResult profile = new TaxonomicProfileResult();
            // One level-1 taxon with count 5.0 per data set, Proteobacteria for A and Firmicutes
            // for B.
            profile.addToTaxonomicProfile(new TaxonomicResultNode(name.equals("A") ? "Proteobacteria" : "Firmicutes", 1), 5.0);
            met.saveTaxonomicalResults(profile, run("rdp", "taxonomic"), "taxonomic");
        }

        // Two data sets with one functional and one taxonomic run each give the four rows asserted
        // next.
        ResultChooserTopComponent chooser = new ResultChooserTopComponent(mets, "taxon");
        JTable table = find(chooser, JTable.class, null);
        assertEquals(4, table.getRowCount());
        for (int row = 0; row < 4; row++) {
            // Column 4 takes the Boolean that marks a row as chosen; all four rows are ticked.
            table.setValueAt(true, row, 4);
        }
        boolean[] fired = new boolean[1];
        // The one-element array lets the lambda change the flag, and |= keeps it true once a TOOLS
        // change has arrived, whatever other properties fire after it.
        chooser.addPropertyChangeListener(e -> fired[0] |= e.getPropertyName().equals(ResultChooserTopComponent.TOOLS));
        find(chooser, JButton.class, "Show results").doClick();
        assertTrue(fired[0]);
        // The choices come back one entry per ticked row in table order, A's two runs before B's.
        assertEquals(Arrays.asList(mets.get(0), mets.get(0), mets.get(1), mets.get(1)), chooser.getChosenMetatranscriptomes());
        assertNotNull(chooser.getVisualisation());

        // as TaxonomicVisualisationController starts them: the name tells functional runs
        ArrayList<String> delivered = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // getChosenToolNames, getChosenRunTools and getChosenMetatranscriptomes are read at
            // the same index, so they are treated as parallel lists over the chosen rows.
            String name = chooser.getChosenToolNames().get(i);
            ResultGetter getter = new ResultGetter(chooser.getChosenRunTools().get(i), chooser.getChosenMetatranscriptomes().get(i),
                    name.contains("functional") ? ResultGetter.FUNCTIONAL_RESULTS : ResultGetter.TAXONOMICAL_RESULTS, name, 0.0, 0.0, 0.0);
            getter.addPropertyChangeListener(e -> {
                // The event name tells the two kinds apart: "functionalResults" means a functional
                // getter, and any other event is read as a taxonomic one.
                if (e.getPropertyName().equals("functionalResults")) {
                    FunctionalResult result = getter.getFunctionalResults().get(0);
                    delivered.add(getter.getMeta().getDisplayName() + " " + getter.getReference() + " " + result.getName() + " " + result.getCount());
                } else {
                    // Level 1 is the level the taxon was stored at, and the profile's name is
                    // expected to be the data set's display name.
                    TaxonomicResultNode taxon = getter.getTaxonomicResultProfile().getResultsNodeArrayOfCertainLevel(1).get(0);
                    delivered.add(getter.getTaxonomicResultProfile().getName() + " " + taxon.getName() + " " + taxon.getCount());
                }
            });
            // Calling run directly, not on a thread, keeps delivery on the test thread so the list
            // can be checked right after the loop.
            getter.run();
        }
        // Sorting removes any dependence on row order; each string starts with the data set name,
        // and "kegg" sorts before "rdp".
        delivered.sort(null);
        // For example, A's functional run yields data set "A", reference "kegg", result K00001 and
        // count 2.0.
        assertEquals(Arrays.asList("A kegg K00001 2.0", "A rdp Proteobacteria 5.0", "B kegg K00001 3.0", "B rdp Firmicutes 5.0"), delivered);
    }

    @Test
    public void keggChooserOffersTheKeggRunWhoseKoResultsLieOnTheirMaps() throws Exception {
        Metatranscriptome met = dataSets("A").get(0);
        FunctionalResultFactory results = Lookup.getDefault().lookup(FunctionalResultFactory.class);
        ArrayList<FunctionalResult> kos = new ArrayList<>();
        // Three KO ids with count 1.0 each, all stored under one run.
        for (String ko : new String[]{"K00001", "K00134", "K00844"}) {
            kos.add(results.generateFunctionalResult(ko, 1.0));
        }
        // stored as PostBlastController stores a BLAST against a KEGG database: the decision is the type
        met.saveFunctionalResults(kos, run(tmp.getRoot() + "/kegg/kegg_genes", "functional"), "functional", false, 2);
        met.saveFunctionalResults(new ArrayList<>(Arrays.asList(results.generateFunctionalResult("EC:1.1.1.1", 1.0))),
                run("swissprot", "functional"), "functional", false, 2);

        ResultChooserTopComponent chooser = new ResultChooserTopComponent(new ArrayList<>(Arrays.asList(met)), "kegg");
        JTable table = find(chooser, JTable.class, null);
        // Only the KEGG-referenced run is offered in "kegg" mode; the swissprot run with its EC
        // result gives no row.
        assertEquals(1, table.getRowCount());
        table.setValueAt(true, 0, 4);
        find(chooser, JButton.class, "Show results").doClick();
        // The three thresholds are passed as null here, unlike the zeros in the taxon test.
        ResultGetter getter = new ResultGetter(chooser.getChosenRunTools().get(0), met, ResultGetter.FUNCTIONAL_RESULTS, chooser.getChosenToolNames().get(0), null, null, null);
        getter.run();
        HashMap<Metatranscriptome, ArrayList<FunctionalResult>> perDataSet = new HashMap<>();
        perDataSet.put(met, getter.getFunctionalResults());
        KeggResultGetter kegg = new KeggResultGetter();
        kegg.setFunctionalResultsPerMetatranscriptome(perDataSet);
        for (int load = 0; load < 2; load++) { // a second load in the same window reads map.list again
            kegg.loadDataForMaps();
            // Map 00010 collects all three KO results and map 00071 one, and both counts must hold
            // on the repeated load as well.
            assertEquals(3, kegg.getFunctionalResultPerMap().get("00010").size());
            assertEquals(1, kegg.getFunctionalResultPerMap().get("00071").size());
        }
    }
}
