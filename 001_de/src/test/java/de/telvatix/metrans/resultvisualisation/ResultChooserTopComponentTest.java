package de.telvatix.metrans.resultvisualisation;

import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;
import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.Function;
import javax.swing.JButton;
import javax.swing.JTable;
import org.junit.AfterClass;
import static org.junit.Assert.*;
import org.junit.BeforeClass;
import org.junit.Test;
import org.netbeans.api.project.Project;
import org.netbeans.api.project.ui.OpenProjects;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ServiceProvider;
import org.sydevan.backendinterface.BackendFactory;
import org.sydevan.backendinterface.BackendInterfaceGetter;
import org.sydevan.backendinterface.BackendInterfaceSetter;
import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.metransProjectApi.MetransProject;

public class ResultChooserTopComponentTest {

    static final HashMap<Integer, TaxonomicProfileResult> STORED_PROFILES = new HashMap<>();

    /** The backend of the test project: answers taxonomic profiles by tool run id. */
    @ServiceProvider(service = BackendFactory.class)
    public static class StoredProfiles implements BackendFactory {

        @Override
        public BackendInterfaceGetter getBackendInterfaceGetter() {
            return answering(BackendInterfaceGetter.class, "getTaxonomicResult", (Function<Object[], Object>) a -> STORED_PROFILES.get((Integer) a[1]));
        }

        @Override
        public BackendInterfaceSetter getBackendInterfaceSetter() {
            return null;
        }

        @Override
        public String getBackendType() {
            return "stored";
        }
    }

    /** An object of the interface that answers the named methods (value, or function of the arguments), else null. */
    static <T> T answering(Class<T> type, Object... answers) {
        HashMap<Object, Object> byName = new HashMap<>();
        for (int i = 0; i < answers.length; i += 2) {
            byName.put(answers[i], answers[i + 1]);
        }
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (self, m, args) -> {
            switch (m.getName()) {
                case "equals": return self == args[0];
                case "hashCode": return System.identityHashCode(self);
                case "getLookup": return Lookups.singleton(self);
            }
            Object answer = byName.get(m.getName());
            if (answer == null && m.getReturnType().isPrimitive()) {
                return m.getReturnType() == boolean.class ? (Object) false : (Object) 0;
            }
            return answer instanceof Function ? ((Function<Object[], Object>) answer).apply(args) : answer;
        }));
    }

    static MetatranscriptomeTool run(int id, String name, String reference, String resultType) {
        return answering(MetatranscriptomeTool.class, "getId", id, "getName", name, "getReference", reference, "getResultType", resultType);
    }

    static TaxonomicProfileResult profile(String taxon, double count) throws Exception {
        TaxonomicProfileResult profile = new TaxonomicProfileResult();
        TaxonomicResultNode node = new TaxonomicResultNode(taxon, 1);
        node.setId(7);
        profile.addToTaxonomicProfile(node, count);
        return profile;
    }

    /** The first component of the type (a button: of the text) in the window. */
    static <T extends Component> T find(Container c, Class<T> type, String buttonText) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (buttonText == null || buttonText.equals(((JButton) child).getText()))) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find((Container) child, type, buttonText) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static MetransProject project;

    @BeforeClass
    public static void headless() {
        System.setProperty("java.awt.headless", "true");
    }

    @AfterClass
    public static void closeProject() {
        OpenProjects.getDefault().close(new Project[]{project});
    }

    @Test
    public void chosenRunsOfTwoDataSetsDeliverTheirResults() throws Exception {
        HashMap<Integer, ArrayList<FunctionalResult>> storedResults = new HashMap<>();
        storedResults.put(1, new ArrayList<>());
        storedResults.put(3, new ArrayList<>());
        STORED_PROFILES.put(2, profile("Proteobacteria", 3.0));
        STORED_PROFILES.put(4, profile("Firmicutes", 5.0));
        Function<Object[], Object> results = a -> storedResults.get((Integer) a[0]);
        Metatranscriptome a = answering(Metatranscriptome.class, "getDisplayName", "A", "getId", 1, "getFunctionalResultsByToolNameAndReference", results,
                "getRunTools", new ArrayList<>(Arrays.asList(run(1, "blast", "kegg", "kegg functional"), run(2, "RDP-Classifier:0", "rdp", "taxonomic"), run(5, "cluster", null, "cluster"))));
        Metatranscriptome b = answering(Metatranscriptome.class, "getDisplayName", "B", "getId", 2, "getFunctionalResultsByToolNameAndReference", results,
                "getRunTools", new ArrayList<>(Arrays.asList(run(3, "blast", "kegg", "kegg functional"), run(4, "RDP-Classifier:0", "rdp", "taxonomic"))));
        project = answering(MetransProject.class, "getBackendName", "stored", "getMetatranscriptomes", new ArrayList<>(Arrays.asList(a, b)));
        OpenProjects.getDefault().open(new Project[]{project}, false);

        ResultChooserTopComponent chooser = new ResultChooserTopComponent(new ArrayList<>(Arrays.asList(a, b)), "taxon");
        JTable table = find(chooser, JTable.class, null);
        assertEquals("the cluster run has no results", 4, table.getRowCount());
        for (int row = 0; row < 4; row++) {
            table.setValueAt(true, row, 4);
        }
        boolean[] fired = new boolean[1];
        chooser.addPropertyChangeListener(e -> fired[0] |= e.getPropertyName().equals(ResultChooserTopComponent.TOOLS));
        find(chooser, JButton.class, "Show results").doClick();
        assertTrue(fired[0]);
        assertEquals(Arrays.asList(a, a, b, b), chooser.getChosenMetatranscriptomes());
        assertEquals(Arrays.asList(1, 2, 3, 4), chooser.getChosenRunTools());
        assertNotNull(chooser.getVisualisation());

        // as TaxonomicVisualisationController starts them: the name tells functional runs
        for (int i = 0; i < 4; i++) {
            String name = chooser.getChosenToolNames().get(i);
            ResultGetter getter = new ResultGetter(chooser.getChosenRunTools().get(i), chooser.getChosenMetatranscriptomes().get(i),
                    name.contains("functional") ? ResultGetter.FUNCTIONAL_RESULTS : ResultGetter.TAXONOMICAL_RESULTS, name, 0.0, 0.0, 0.0);
            String[] event = new String[1];
            getter.addPropertyChangeListener(e -> event[0] = e.getPropertyName());
            getter.run();
            if (i % 2 == 0) {
                assertEquals("functionalResults", event[0]);
                assertSame(storedResults.get(i + 1), getter.getFunctionalResults());
                assertEquals("kegg", getter.getReference());
            } else {
                assertEquals("taxonomicResultProfile", event[0]);
                TaxonomicResultNode taxon = getter.getTaxonomicResultProfile().getResultsNodeArrayOfCertainLevel(1).get(0);
                assertEquals(i == 1 ? "Proteobacteria" : "Firmicutes", taxon.getName());
                assertEquals(i == 1 ? 3.0 : 5.0, taxon.getCount(), 0);
                assertEquals((i == 1 ? "A" : "B") + " rdp", getter.getTaxonomicResultProfile().getName());
            }
        }
    }
}
