/*
 * Runs the adder's saving step on a FASTA and a FASTQ data set in an H2 project and reads the
 * stored reads back. The test puts the credentials into preferences and creates a project in a
 * temporary folder. Each file goes to save, which creates a Metatranscriptome and runs the nested
 * SequenceSaver through reflection. The H2 backend found through Lookup then lists the project's
 * data sets, and their sequences are compared with the input, where the second FASTQ read must
 * come back quality-trimmed.
 */
package de.telvatix.metrans.metatranscriptomeadder;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
import org.sydevan.metransProjectApi.MetransProjectFactory;

/**
 * A FASTA and a FASTQ data set stored into an H2 project the way the adder's Finish does it.
 */
public class MetatranscriptomeAdderTest {

    static {
        // This is set in a static initializer, so it is in place before any test code runs.
        System.setProperty("java.awt.headless", "true");
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fastaAndTrimmedFastqReadsAreStoredInTheProject() throws Exception {
        // The same sa/pw pair is given to the project and to connectToDatabase below.
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).put(DatabaseConnecitonOptionsPanelController.USERNAME, "sa");
        DatabaseConnecitonOptionsPanelController.putPassword(DatabaseConnecitonOptionsPanelController.PASSWORD, "pw");
        File dir = tmp.newFolder("p");
        MetransProject project = Lookup.getDefault().lookup(MetransProjectFactory.class)
                .createMetransProject("proj", "lake", "Ann", "test", dir.getPath(), "H2");
        project.setProjectURL(dir + File.separator + "proj");
        project.setUsername("sa");
        project.setPassword("pw");

        // r1 has 40 bases and r2 has 45, with the last five bases under the Q2 tail.
        String r1 = "ACGTACGTACGTACGTACGTACGTACGTACGTACGTACGT", r2 = r1 + "GGCCA";
        File fasta = tmp.newFile("a.fas");
        Files.write(fasta.toPath(), Arrays.asList(">f1", "ACGT", ">f2", "GGCCAA"));
        // Phred+33 quality lines starting with '@' (Q31) and '+' (Q10); r2 ends in Q2 ('#')
        File fastq = tmp.newFile("q.fastq");
        // The reads are only read correctly if each line is taken by its place in the four-line
        // record, not by its first character. 'I' is Q40.
        Files.write(fastq.toPath(), Arrays.asList("@r1", r1, "+", "@" + "I".repeat(39),
                "@r2", r2, "+", "+" + "I".repeat(39) + "#####"));
        save(project, "set a", fasta, "fasta", null, null);
        // FASTA passes no threshold or window, and FASTQ uses a mean quality of 20 over windows of
        // 4.
        save(project, "set.q", fastq, "fastq", 20, 4);

        BackendInterfaceGetter getter = null;
        for (BackendFactory f : Lookup.getDefault().lookupAll(BackendFactory.class)) {
            // The loop keeps the last factory whose type is H2 and leaves getter unchanged for the
            // others.
            getter = f.getBackendType().equals("H2") ? f.getBackendInterfaceGetter() : getter;
        }
        getter.connectToDatabase(project.getProjectURL(), "sa", "pw");
        ArrayList<Metatranscriptome> stored = getter.getMetatranscriptomesByProject(project.getId());
        Assert.assertEquals(2, stored.size());
        // the sliding window cuts r2 where the Q2 tail pulls the window mean under 20
        Assert.assertEquals(Arrays.asList(">f1", "ACGT", ">f2", "GGCCAA"), readBack(stored.get(0), dir));
        // On r2, the window at index 38 averages (40+40+2+2)/4 = 21, while the one at 39 averages
        // 11.5, so indices 0 to 38 remain.
        Assert.assertEquals(Arrays.asList(">r1", r1, ">r2", r2.substring(0, 39)), readBack(stored.get(1), dir));
        Assert.assertEquals(2, stored.get(1).getRead_count());
    }

    /** MetatranscriptomeAdder's Finish path for one data set: its data set, then its SequenceSaver. */
    private void save(MetransProject project, String name, File reads, String format, Integer q, Integer window) throws Exception {
        // "set a" becomes set_a and "set.q" becomes set_q.
        String fileName = name.replace(" ", "_").replace(".", "_");
        Metatranscriptome met = Lookup.getDefault().lookup(MetatranscriptomeFactory.class).createMetatranscriptome(name, null, null,
                null, null, null, null, project.getId(), project.getDirectory() + File.separator + fileName, "H2");
        Class<?> saverClass = Class.forName(MetatranscriptomeAdder.class.getName() + "$SequenceSaver");
        // The leading MetatranscriptomeAdder argument is the enclosing instance that a non-static
        // inner class constructor takes.
        Constructor<?> saverConstructor = saverClass.getDeclaredConstructors()[0];
        saverConstructor.setAccessible(true);
        Runnable saver = (Runnable) saverConstructor.newInstance(new MetatranscriptomeAdder(), reads,
                new File(met.getDirectory()), fileName, met, format, q, window);
        // The saver's project field is set directly, before run, because nothing in the
        // constructor call supplies it.
        Field saverProject = saverClass.getDeclaredField("project");
        saverProject.setAccessible(true);
        saverProject.set(saver, project);
        saver.run();
    }

    private List<String> readBack(Metatranscriptome met, File dir) throws Exception {
        // The directory is pointed at the test's folder plus the file name, so the sequences are
        // read from the files the saver wrote.
        met.setDirectory(dir + File.separator + met.getFileName());
        List<String> lines = Files.readAllLines(met.getSequenceIOController().getAllSequences().toPath());
        // Only the text before the first tab is kept.
        lines.replaceAll(line -> line.split("\t")[0]);
        return lines;
    }
}
