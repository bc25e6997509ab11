/*
 * Runs the MySQL backend against a database server on localhost, creating projects with backend
 * "mysql" through the registered `MetransProjectFactory`. Before each test, the database
 * `metrans_test` is dropped and created anew, the user `reader` is removed, and the connection
 * options are written to the preferences. The tests then check their results in one of three ways:
 * through a backend setter connected to the project path, through a project opened via its
 * `ProjectOpenedHook` with `TestDialogs` answering the login, or through plain JDBC queries on the
 * tables. Each test has a 60-second timeout.
 */
package org.sydevan.mysqlbackendcontroller;

import de.telvatix.metrans.rdpclassifier.RDPClassifierFactory;
import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.spi.project.ui.ProjectOpenedHook;
import org.openide.filesystems.FileUtil;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.sydevan.backendinterface.BackendInterfaceSetter;
import org.sydevan.backendinterface.DatabaseConnecitonOptionsPanelController;
import org.sydevan.functionalResult.FunctionalResultFactory;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptome.MetatranscriptomeFactory;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.metransProjectApi.MetransProject;
import org.sydevan.metransProjectApi.MetransProjectFactory;
import org.sydevan.project.MetransProjectProvider;
import org.sydevan.project.TestDialogs;
import static org.junit.Assert.*;

/**
 * MySQL projects on the local MariaDB server; the user metrans (password metrans) on localhost may
 * create databases and users.
 */
public class MySQLBackendTest {

    static {
        // Set in a static block, so it already holds when the first test touches AWT or the login
        // dialog code.
        System.setProperty("java.awt.headless", "true");
    }
    /**
     * `USER` doubles as the password in every connection the tests open.
     */
    private static final String DB = "metrans_test", USER = "metrans";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void emptyDatabaseInTheOptions() throws Exception {
        // The connection names no database, so it can drop and recreate `metrans_test` itself.
        try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost/", USER, USER)) {
            c.createStatement().executeUpdate("DROP DATABASE IF EXISTS " + DB);
            c.createStatement().executeUpdate("CREATE DATABASE " + DB);
            // Removing `reader` lets the two tests that add this user create it anew each time.
            c.createStatement().executeUpdate("DROP USER IF EXISTS reader");
        }
        // Every project in a test is created in the database named here, which is why the first
        // test can put two projects into the same one.
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).put(DatabaseConnecitonOptionsPanelController.USERNAME, USER);
        DatabaseConnecitonOptionsPanelController.putPassword(DatabaseConnecitonOptionsPanelController.PASSWORD, USER);
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).put(DatabaseConnecitonOptionsPanelController.HOST, "localhost");
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).put(DatabaseConnecitonOptionsPanelController.DATABASE, DB);
    }

    private MetransProject create(File dir, String name) throws Exception {
        return Lookup.getDefault().lookup(MetransProjectFactory.class).createMetransProject(name, "lake", "Ann", "test", dir.getPath(), "mysql");
    }

    /**
     * A new setter is connected to the project path `dir/my_project`, the project name with its
     * space replaced by an underscore, using the admin user.
     */
    private BackendInterfaceSetter connectedSetter(File dir) throws Exception {
        BackendInterfaceSetter setter = new MySQLBackendFactory().getBackendInterfaceSetter();
        setter.connectToDatabase(new File(dir, "my_project").getPath(), USER, USER);
        return setter;
    }

    @Test(timeout = 60000)
    public void reopenedProjectHasItsDataSetToolRunAndTaxa() throws Exception {
        File dir = new File(tmp.getRoot(), "p");
        // This project is created first, so an id lookup that simply took the first project row
        // would return the wrong one and fail the id check after opening.
        create(new File(tmp.getRoot(), "other"), "other project"); // a second project in the same database
        MetransProject created = create(dir, "my project");
        File fasta = tmp.newFile("reads.fas");
        Files.write(fasta.toPath(), Arrays.asList(">r1", "GGCC", ">r2", "AATT"));
        MetatranscriptomeFactory metFactory = Lookup.getDefault().lookup(MetatranscriptomeFactory.class);
        Metatranscriptome met = metFactory.createMetatranscriptome("sample1", "lab", null, "", "", "2024-01-02", "10:11:12",
                created.getId(), new File(dir, "sample1").getPath(), "mysql");
        new File(met.getDirectory()).mkdir();
        met.setBackend(new File(dir, "my_project").getPath(), USER, USER);
        metFactory.saveMetatranscriptome("mysql", met, fasta);
        // a run without second and third option is found again, not stored twice
        MetatranscriptomeTool tool = new RDPClassifierFactory().createNewMetatranscriptomeTool();
        // Adding the same tool run again with identical arguments must return the stored run's id
        // instead of inserting a second row.
        int run = met.addToolRun(tool, "2024-01-03", true, 2);
        assertEquals(run, met.addToolRun(tool, "2024-01-03", true, 2));
        // A single taxon, Bacteria at rank superkingdom with count 2.0, is stored under the tool
        // run.
        TaxonomicResultNode bacteria = new TaxonomicResultNode("Bacteria", 0);
        bacteria.setRank_name("superkingdom");
        TaxonomicProfileResult profile = new TaxonomicProfileResult();
        profile.addToTaxonomicProfile(bacteria, 2.0);
        assertNotNull(met.saveTaxonomicalResults(profile, tool, "taxonomic"));

        // The login dialog shown while opening the project is answered with the admin user.
        TestDialogs.answer = TestDialogs.login(USER, USER);
        MetransProjectProvider project = (MetransProjectProvider) ProjectManager.getDefault().findProject(FileUtil.toFileObject(dir));
        // `projectOpened` is not public on `ProjectOpenedHook`, so it is made accessible and
        // invoked by reflection.
        Method opened = ProjectOpenedHook.class.getDeclaredMethod("projectOpened");
        opened.setAccessible(true);
        opened.invoke(project.getLookup().lookup(ProjectOpenedHook.class));
        assertEquals(created.getId(), project.getId());
        assertEquals(1, project.getMetatranscriptomes().size());
        Metatranscriptome back = project.getMetatranscriptomes().get(0);
        assertEquals("mysql", back.getBackendName());
        assertEquals(2, back.getRead_count());
        // `get()` throws if no reloaded tool has the stored run's id.
        MetatranscriptomeTool runBack = back.getRunTools().stream().filter(t -> t.getId() == run).findFirst().get();
        assertEquals("Small subunitDB", runBack.getReference());
        assertEquals("taxonomic", runBack.getResultType());
        // The profile holds one taxon only, so the first entry of its values and keys is that
        // taxon.
        Map<TaxonomicResultNode, Double> taxa = project.getBackendGetter().getTaxonomicResult(back.getId(), run).getProfile();
        assertEquals(Double.valueOf(2.0), taxa.values().iterator().next());
        assertEquals("Bacteria", taxa.keySet().iterator().next().getName());
        // functional results of the run, as the result views load them
        FunctionalResultFactory results = Lookup.getDefault().lookup(FunctionalResultFactory.class);
        // The reloaded data set stores one functional result, K00001 with count 2.0, under the
        // same tool.
        back.saveFunctionalResults(new ArrayList<>(Arrays.asList(results.generateFunctionalResult("K00001", 2.0))), tool, "kegg functional", false, 2);
        // A null reference reads the results by run id alone, as the result views do.
        assertEquals("K00001", back.getFunctionalResultsByToolNameAndReference(run, null).get(0).getName());
    }

    @Test(timeout = 60000)
    public void addedUserReadsTheProjectDatabase() throws Exception {
        File dir = new File(tmp.getRoot(), "p");
        create(dir, "my project");
        BackendInterfaceSetter setter = connectedSetter(dir);
        // The apostrophe in the password must survive into the created account, because the JDBC
        // login below uses the password exactly as given.
        setter.addUser("reader", "it's".toCharArray());
        try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost/" + DB, "reader", "it's")) {
            // Reading a project row shows both that `reader` can log into `metrans_test` and that
            // it may select from the project table.
            assertTrue(c.createStatement().executeQuery("SELECT name FROM metatrans_project").next());
        }
    }

    @Test(timeout = 60000)
    public void projectOpensAsTheLoginsUser() throws Exception {
        File dir = new File(tmp.getRoot(), "p");
        MetransProject created = create(dir, "my project");
        BackendInterfaceSetter setter = connectedSetter(dir);
        setter.addUser("reader", "it's".toCharArray());
        TestDialogs.answer = TestDialogs.login("reader", "it's");
        MetransProjectProvider project = (MetransProjectProvider) ProjectManager.getDefault().findProject(FileUtil.toFileObject(dir));
        Method opened = ProjectOpenedHook.class.getDeclaredMethod("projectOpened");
        opened.setAccessible(true);
        opened.invoke(project.getLookup().lookup(ProjectOpenedHook.class));
        assertEquals(created.getId(), project.getId());
        try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost/", USER, USER)) {
            // The count is taken while the opened project's connections are still open; this
            // query's own connection runs as `metrans` and is not counted.
            ResultSet users = c.createStatement().executeQuery("SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE USER = 'reader'");
            users.next();
            assertEquals(2, users.getInt(1)); // the project's getter and setter
        }
    }

    @Test(timeout = 60000)
    public void endTimeIsStoredOnItsToolRun() throws Exception {
        File dir = new File(tmp.getRoot(), "p");
        MetransProject created = create(dir, "my project");
        BackendInterfaceSetter setter = connectedSetter(dir);
        MetatranscriptomeTool tool = new RDPClassifierFactory().createNewMetatranscriptomeTool();
        // The returned run id is set on the tool, since `addEndTimeToToolRun` identifies the row
        // by the tool's id.
        tool.setId(setter.addToolRun(tool, "2024-01-03", true, 2, created.getId()));
        assertTrue(setter.addEndTimeToToolRun(tool, "2024-01-04"));
        try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost/" + DB, USER, USER)) {
            ResultSet run = c.createStatement().executeQuery("SELECT end_time FROM tool_run WHERE id = " + tool.getId());
            assertTrue(run.next());
            assertEquals("2024-01-04", run.getString(1));
        }
    }

    @Test(timeout = 60000)
    public void deletedTaxonomicResultLeavesNeitherItsRowNorItsCounts() throws Exception {
        // Creating a project first builds the tables that the direct inserts below write into.
        create(new File(tmp.getRoot(), "p"), "my project");
        try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost/" + DB, USER, USER)) {
            // The taxonomic result with id 7 and its count row are inserted by plain SQL, so only
            // the delete itself goes through the backend.
            c.createStatement().executeUpdate("INSERT INTO taxonomic_result (id, tax_name, rank_name, tool_id) VALUES (7, 'Bacteria', 'superkingdom', 1)");
            c.createStatement().executeUpdate("INSERT INTO result_count (result_type, result_id, normalized_count) VALUES ('taxonomic_result', 7, 2.0)");
            // The set backend is configured directly with URL, user and password instead of
            // through `connectToDatabase`.
            MySQLSetBackend backend = new MySQLSetBackend();
            backend.setDatabaseConnector("jdbc:mysql://localhost/" + DB);
            backend.setUsername(USER);
            backend.setPassword(USER.toCharArray());
            backend.deleteTaxonomicResult(7);
            // Both counts are added together, so the single 0 checked below proves that both the
            // result row and its count row are gone.
            ResultSet left = c.createStatement().executeQuery("SELECT (SELECT COUNT(*) FROM taxonomic_result WHERE id = 7)"
                    + " + (SELECT COUNT(*) FROM result_count WHERE result_id = 7)");
            left.next();
            assertEquals(0, left.getInt(1));
        }
    }
}
