/*
 * Stores a data set in a new H2 project database through the registered services and reads it
 * back, then checks that cluster counts come from each data set's own files. The first test builds
 * a `MetransProject` proxy and picks the H2 `BackendFactory` from the default `Lookup`. It creates
 * the project database, saves a three-read FASTA file through `MetatranscriptomeFactory`, then
 * reconnects a getter to load the data set again. The second test writes cluster and
 * representative files for two data sets in separate folders. Both data sets build their sequence
 * controllers, and only then are the first one's counts read.
 */
package org.sydevan.metatranscriptomeprovider;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.sydevan.backendinterface.BackendFactory;
import org.sydevan.backendinterface.BackendInterfaceGetter;
import org.sydevan.backendinterface.DatabaseConnecitonOptionsPanelController;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptome.MetatranscriptomeFactory;
import org.sydevan.metransProjectApi.MetransProject;

/**
 * A data set stored into a new H2 project database and loaded back, through the registered services.
 */
public class MetatranscriptomeFactoryProviderTest {

    /**
     * JUnit creates a fresh root folder before each test and deletes it afterwards, so the project
     * database and FASTA files never outlive a test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void savedDataSetIsLoadedBackWithItsReads() throws Exception {
        String dir = tmp.getRoot().getPath();
        // The same "sa"/"pw" pair is passed to `setBackend` and `connectToDatabase` further down,
        // so the preferences and the explicit connections agree.
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).put(DatabaseConnecitonOptionsPanelController.USERNAME, "sa");
        DatabaseConnecitonOptionsPanelController.putPassword(DatabaseConnecitonOptionsPanelController.PASSWORD, "pw");
        // stand-in for the project: name and directory only
        Map<String, Object> projectValues = new HashMap<>();
        projectValues.put("getName", "my project");
        projectValues.put("getDirectory", dir);
        // Every interface method answers the map value stored under its own name, so any method
        // other than `getName` and `getDirectory` returns null; a method with a primitive return
        // type would throw on that null.
        MetransProject project = (MetransProject) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MetransProject.class}, (p, m, a) -> projectValues.get(m.getName()));
        // The loop keeps the last factory whose type is "H2"; if none is registered, `h2` stays
        // null and project creation throws a `NullPointerException`.
        BackendFactory h2 = null;
        for (BackendFactory f : Lookup.getDefault().lookupAll(BackendFactory.class)) {
            h2 = f.getBackendType().equals("H2") ? f : h2;
        }
        int projectId = h2.getBackendInterfaceSetter().createNewMetatransProject(project);
        // The test expects the database under the project's name, with its space turned into an
        // underscore ("my project" becomes "my_project").
        String projectURL = dir + File.separator + "my_project";

        File fasta = tmp.newFile("reads.fas");
        // The three reads have GC fractions 1.0 (GGCC), 0.0 (AATT) and 0.5 (ACGT), so 6 of 12
        // bases are G or C.
        Files.write(fasta.toPath(), Arrays.asList(">r1", "GGCC", ">r2", "AATT", ">r3", "ACGT"));
        MetatranscriptomeFactory factory = Lookup.getDefault().lookup(MetatranscriptomeFactory.class);
        Metatranscriptome met = factory.createMetatranscriptome("sample 1", "lab", null, "desc", "none", "2024-01-02",
                "10:11:12", projectId, dir + File.separator + "sample_1", "H2");
        // The data set directory is created before saving, since the save writes the sequence
        // files into it.
        new File(met.getDirectory()).mkdir();
        met.setBackend(projectURL, "sa", "pw");
        factory.saveMetatranscriptome("H2", met, fasta);
        // An id of 0 would mean the data set row was never inserted.
        Assert.assertNotEquals(0, (int) met.getId());

        BackendInterfaceGetter getter = h2.getBackendInterfaceGetter();
        getter.connectToDatabase(projectURL, "sa", "pw");
        ArrayList<Metatranscriptome> loaded = getter.getMetatranscriptomesByProject(projectId);
        Assert.assertEquals(1, loaded.size());
        Metatranscriptome back = loaded.get(0);
        // The stored file name matches the last part of the directory passed at creation, not the
        // display name "sample 1".
        Assert.assertEquals("sample_1", back.getFileName());
        Assert.assertEquals(met.getId(), back.getId());
        Assert.assertEquals(3, back.getRead_count());
        // 6 G/C bases out of 12 gives 50, stored as a percentage rather than the 0.5 fraction used
        // per read.
        Assert.assertEquals(50f, back.getGc(), 1e-4); // percent
        // The loaded data set is pointed at the directory the saved one wrote into, so its
        // sequence controller finds the files from the save.
        back.setDirectory(dir + File.separator + back.getFileName());
        // Each stored name line carries the read's length and GC fraction, tab-separated: r1 is 4
        // bases with fraction 1.0.
        Assert.assertEquals(Arrays.asList(">r1\t4\t1.0", "GGCC", ">r2\t4\t0.0", "AATT", ">r3\t4\t0.5", "ACGT"),
                Files.readAllLines(back.getSequenceIOController().getAllSequences().toPath()));
        // unclustered: every read stands for itself
        Map<String, Integer> one = new HashMap<>();
        one.put("r1", 1);
        one.put("r2", 1);
        one.put("r3", 1);
        Assert.assertEquals(one, back.getClusterCountInformation());
    }

    /**
     * Each data set gets its own folder `m<i>` holding a `reads` subfolder with its representative
     * and cluster files.
     */
    @Test
    public void clusterCountsComeFromTheDataSetsOwnClusterFiles() throws Exception {
        MetatranscriptomeFactory factory = Lookup.getDefault().lookup(MetatranscriptomeFactory.class);
        Metatranscriptome[] mets = new Metatranscriptome[2];
        for (int i = 0; i < 2; i++) {
            // `newFolder("m0", "reads")` creates `tmp/m0/reads`; the data set directory handed
            // over below is its parent, `tmp/m0`.
            File reads = tmp.newFolder("m" + i, "reads");
            // representative c<i> stands for i + 1 reads
            Files.write(new File(reads, "m" + i + "_rep_seq.bin.txt").toPath(), Arrays.asList(">c" + i + "\t4", "AC"));
            // The cluster file holds one "sM:" per read: c0 gets one and c1 gets two, matching the
            // counts the representatives stand for.
            Files.write(new File(reads, "m" + i + "_clst.txt").toPath(), Arrays.asList(">c" + i, i == 0 ? "sM:" : "sM:sM:"));
            mets[i] = factory.createMetatranscriptome("m" + i, null, null, null, null, null, null, 1, reads.getParent(), "H2");
            // The second data set's controller is built after the first one's, which is the order
            // that would let it replace the first one's files in a shared service.
            mets[i].getSequenceIOController();
        }
        // the ClusterIO service is one shared instance; the later data set must not take it over
        Assert.assertEquals(java.util.Collections.singletonMap("c0", 1), mets[0].getClusterCountInformation());
    }
}
