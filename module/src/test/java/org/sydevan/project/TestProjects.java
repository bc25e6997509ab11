/*
 * Builds, through the registered services, a new H2 project named "test" under `folder/p` and
 * stores one data set "sample" made from the given FASTA lines. The returned data set is already
 * connected to the project database with user "metrans" and password "secret".
 */
package org.sydevan.project;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.sydevan.backendinterface.DatabaseConnecitonOptionsPanelController;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptome.MetatranscriptomeFactory;
import org.sydevan.metransProjectApi.MetransProject;
import org.sydevan.metransProjectApi.MetransProjectFactory;

/**
 * A new H2 project in a folder, with one stored data set, made through the registered services.
 */
public class TestProjects {

    /**
     * Each argument is written as one line of `folder/reads.fas`, so headers and sequences must
     * alternate as in a FASTA file; the folder must already exist.
     */
    public static Metatranscriptome createDataSet(File folder, String... fastaLines) throws Exception {
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).put(DatabaseConnecitonOptionsPanelController.USERNAME, "metrans");
        DatabaseConnecitonOptionsPanelController.putPassword(DatabaseConnecitonOptionsPanelController.PASSWORD, "secret");
        File dir = new File(folder, "p");
        MetransProject project = Lookup.getDefault().lookup(MetransProjectFactory.class)
                .createMetransProject("test", "", "Ann", "", dir.getPath(), "H2");
        File fasta = new File(folder, "reads.fas");
        Files.write(fasta.toPath(), Arrays.asList(fastaLines));
        MetatranscriptomeFactory factory = Lookup.getDefault().lookup(MetatranscriptomeFactory.class);
        Metatranscriptome met = factory.createMetatranscriptome("sample", "", null, "", "", "2024-01-02", "10:11:12",
                project.getId(), new File(dir, "sample").getPath(), "H2");
        // The data set directory must exist before saving, since the save writes the sequence
        // files into it.
        new File(met.getDirectory()).mkdir();
        // The database path is the project folder plus the project name "test", the same
        // credentials that were put into the preferences.
        met.setBackend(new File(dir, "test").getPath(), "metrans", "secret");
        factory.saveMetatranscriptome("H2", met, fasta);
        return met;
    }
}
