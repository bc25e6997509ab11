/*
 * Creates an H2 project through the registered `MetransProjectFactory` and stores a data set in it
 * before the project is opened. It then finds the folder through `ProjectManager`, opens it with a
 * `TestDialogs` login answer, and checks the opened project's id, password and overview node
 * children. Last, it checks that the user manager panel is filled with the kept username, and
 * closes the project.
 */
package org.sydevan.project;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileUtil;
import org.openide.nodes.Node;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.sydevan.backendinterface.DatabaseConnecitonOptionsPanelController;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptome.MetatranscriptomeFactory;
import org.sydevan.metransProjectApi.MetransProject;
import org.sydevan.metransProjectApi.MetransProjectFactory;
import static org.junit.Assert.*;

public class MetransProjectFactoryProviderTest {

    static {
        // Set in a static block, so it holds before any AWT class or the login dialog code is
        // loaded.
        System.setProperty("java.awt.headless", "true");
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 60000)
    public void createdH2ProjectOpensWithItsCredentialsAndDataSets() throws Exception {
        // the login dialog is answered with the credentials the project was created with
        TestDialogs.answer = TestDialogs.login("metrans", "secret");
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).put(DatabaseConnecitonOptionsPanelController.USERNAME, "metrans");
        DatabaseConnecitonOptionsPanelController.putPassword(DatabaseConnecitonOptionsPanelController.PASSWORD, "secret");
        File dir = new File(tmp.getRoot(), "p");
        MetransProject created = Lookup.getDefault().lookup(MetransProjectFactory.class)
                .createMetransProject("my project", "lake", "Ann", "test", dir.getPath(), "H2");
        // H2 keeps its database in a `.mv.db` file named after the project, with the space
        // replaced by an underscore.
        assertTrue(new File(dir, "my_project.mv.db").isFile());
        // a data set stored in it before the project is opened
        File fasta = tmp.newFile("reads.fas");
        Files.write(fasta.toPath(), Arrays.asList(">r1", "GGCC", ">r2", "AATT"));
        MetatranscriptomeFactory metFactory = Lookup.getDefault().lookup(MetatranscriptomeFactory.class);
        Metatranscriptome met = metFactory.createMetatranscriptome("sample1", "lab", null, "", "", "2024-01-02", "10:11:12",
                created.getId(), new File(dir, "sample1").getPath(), "H2");
        new File(met.getDirectory()).mkdir();
        met.setBackend(new File(dir, "my_project").getPath(), "metrans", "secret");
        metFactory.saveMetatranscriptome("H2", met, fasta);

        // The project is looked up from the folder as a `FileObject`, the way the IDE finds it.
        MetransProjectProvider project = (MetransProjectProvider) ProjectManager.getDefault().findProject(FileUtil.toFileObject(dir));
        assertEquals("my project", project.getName());
        assertEquals("H2", project.getBackendName());
        // Called directly here, unlike the reflective call in the MySQL test; the backend setter
        // only exists after this step.
        project.getLookup().lookup(ProjectOpenedHookProvider.class).projectOpened();
        assertNotNull(project.getBackendSetter());
        assertEquals(created.getId(), project.getId());
        // The password is the one the login answer gave while opening.
        assertEquals("secret", project.getPassword());
        // `getNodes(true)` waits until the children are computed, so the stored data set is
        // present as the first node.
        Node dataSet = new MetatransOverviewNode(project).getChildren().getNodes(true)[0];
        assertEquals("sample1", dataSet.getDisplayName());
        // The node's lookup holds the very project instance that was opened, not a copy.
        assertSame(project, dataSet.getLookup().lookup(MetransProject.class));
        assertEquals(2, dataSet.getLookup().lookup(Metatranscriptome.class).getRead_count());
        // the login dialog of the next opening is filled with what this one kept
        assertEquals("metrans", new UserManagerPanel(project.getProjectURL()).getUsername());
        project.getLookup().lookup(ProjectOpenedHookProvider.class).projectClosed();
    }
}
