/*
 * Runs BLAST through to stored EC results in a real H2 project. The @Before method points module
 * preferences at the BLAST executables, a qsub script and a one-node NCBI taxonomy, then creates
 * the project, a three-read data set and a two-entry nucleotide database. Tests run
 * BlastToolController locally or through qsub and pass its output file to PostBlastController via
 * runPostProcessing, or they write tabular output by hand. postProcess then checks the stored EC
 * names and the result tag written onto the reads. The split tests run BLAST twice and check that
 * the second output holds only its own two hits.
 */
package org.sydevan.blastTool;

import de.telvatix.metrans.resultvisualisation.SequenceGetter;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.sydevan.backendinterface.BackendFactory;
import org.sydevan.backendinterface.DatabaseConnecitonOptionsPanelController;
import org.sydevan.blastreferences.BlastableDatabase;
import org.sydevan.blastreferences.BlastableDatabaseFactory;
import org.sydevan.blastreferences.MakeblastDB;
import org.sydevan.fastacmd.FastaCMDTool;
import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptome.MetatranscriptomeFactory;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.metransProjectApi.MetransProject;
import org.sydevan.ncbitaxonomy.NCBIInformation;
import org.sydevan.resultgenerator.PostBlastController;

/**
 * BLAST of a three-read data set against a two-entry database built by the factory, locally and
 * through stubs/qsub, and loading of tabular output; the EC numbers of the hits are stored.
 */
public class BlastToolControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Metatranscriptome met;
    private BlastableDatabase db;

    @Before
    public void dataSetAndDatabase() throws Exception {
        // Executable paths go into each tool's module preferences before any tool is created; the
        // qsub path is resolved against the working directory into an absolute file.
        NbPreferences.forModule(MakeblastDB.class).put(MakeblastDB.EXECUTABLE_KEY, "/usr/bin/makeblastdb");
        NbPreferences.forModule(FastaCMDTool.class).put("fastacmd", "/usr/bin/fastacmd");
        NbPreferences.forModule(BlastTool.class).put(BlastTool.BLASTN_KEY, "/usr/bin/blastn");
        NbPreferences.forModule(QSubExecutor.class).put(QSubExecutor.QSUBPATH, new File("../stubs/qsub").getAbsolutePath());
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).put(DatabaseConnecitonOptionsPanelController.USERNAME, "sa");
        DatabaseConnecitonOptionsPanelController.putPassword(DatabaseConnecitonOptionsPanelController.PASSWORD, "pw");
        String dir = tmp.getRoot().getPath();
        // a one-node NCBI taxonomy, which the post-processing loads
        String[][] dumps = {{NCBIInformation.NODES, "1\t|\t1\t|\tno rank\t|"},
            {NCBIInformation.NAMES, "1\t|\troot\t|\t\t|\tscientific name\t|"}, {NCBIInformation.MERGED, "2\t|\t1\t|"}};
        for (String[] dump : dumps) {
            File f = tmp.newFile(dump[0] + ".dmp");
            Files.write(f.toPath(), Arrays.asList(dump[1]));
            // The dump paths stay reachable through these preference keys, which
            // savedSequencesOfAFunctionHoldNoReadOfATaxonWithItsId uses to rewrite the same files.
            NbPreferences.forModule(NCBIInformation.class).put(dump[0], f.getPath());
        }
        // Only getName and getDirectory answer; every other method of the project returns null.
        MetransProject project = (MetransProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{MetransProject.class},
                (p, m, a) -> m.getName().equals("getName") ? "p" : m.getName().equals("getDirectory") ? dir : null);
        BackendFactory h2 = null;
        for (BackendFactory f : Lookup.getDefault().lookupAll(BackendFactory.class)) {
            // The last H2 backend found wins; without one h2 stays null and the next line throws
            // NullPointerException.
            h2 = f.getBackendType().equals("H2") ? f : h2;
        }
        // The project id returned here ties the data set to this project.
        int projectId = h2.getBackendInterfaceSetter().createNewMetatransProject(project);
        MetatranscriptomeFactory factory = Lookup.getDefault().lookup(MetatranscriptomeFactory.class);
        met = factory.createMetatranscriptome("s", null, null, null, null, null, null, projectId, dir + "/s", "H2");
        new File(met.getDirectory()).mkdir();
        // dir + "/p" is the project database, matching the proxy's name "p" and directory.
        met.setBackend(dir + "/p", "sa", "pw");
        String gene1 = "ATGGCTAGCTAGGATCGATCGATCGGCTAGCTAGCTAGGCTAGCTAGCATCGATCGACTGACTGACTAGCTAGCTAGCATCGATCGATCG";
        String gene2 = "TTGACCGGTAAACCGTTTGGCCAAGGTTCCAAGGTTACCGGTACCGGTTTAAACCGGTTCCAAGGTTGGCCAATTGGCCAAGGTTGGAACC";
        File reads = tmp.newFile("reads.fas");
        // r1 is 60 bases of gene1 from index 10 and r2 60 bases of gene2 from index 12, so each
        // matches one database entry; r3 is a repeat found in neither gene.
        Files.write(reads.toPath(), Arrays.asList(">r1", gene1.substring(10, 70), ">r2", gene2.substring(12, 72), ">r3", "ACACACACACACGTGTGTGTGTGT"));
        factory.saveMetatranscriptome("H2", met, reads);
        File ref = tmp.newFile("ref.fa");
        // Each header ends in an EC number in parentheses, which the key word pattern in
        // runPostProcessing picks out.
        Files.write(ref.toPath(), Arrays.asList(">sp|P00001|ADH_ECOLI Alcohol dehydrogenase (EC:1.1.1.1)", gene1,
                ">sp|P00002|HXK_ECOLI Hexokinase (EC:2.7.1.1)", gene2));
        // A "blastN" database named "tiny" is built from ref.fa into its own folder.
        db = new BlastableDatabaseFactory().createNewDatabase(ref.getPath(), "blastN", "tiny", tmp.newFolder("db"));
    }

    @Test
    public void localBlastStoresTheEcNumbersOfTheHits() throws Exception {
        postProcess(new BlastToolController().runBlast(db, false, 1e-5, BlastTool.BLASTN_KEY, null, 2, met));
    }

    @Test
    public void qsubBlastStoresTheEcNumbersOfTheHits() throws Exception {
        // one job: the tasks still find their seq1.tmp
        postProcess(new BlastToolController().runBlast(db, true, 1e-5, BlastTool.BLASTN_KEY, null, 1, met));
    }

    @Test
    public void secondBlastOnTwoCpusMergesItsOwnOutput() throws Exception {
        // 28 KB: the split sees a piece's size on disk, 16 KB behind what it wrote, and gives two pieces
        List<String> lines = Files.readAllLines(new File(tmp.getRoot(), "reads.fas").toPath());
        // 900 more copies of r3's repeat make the file 903 reads, none of them new hits.
        for (int i = 0; i < 900; i++) {
            lines.addAll(Arrays.asList(">f" + i, "ACACACACACACGTGTGTGTGTGT"));
        }
        File reads = tmp.newFile("many.fas");
        Files.write(reads.toPath(), lines);
        BlastToolController first = new BlastToolController();
        // too strict for r1 and r2 (e-values about 1e-30)
        first.runBlast(db, false, 1e-40, BlastTool.BLASTN_KEY, reads, 2, met);
        // Sends the first controller the FINSISHED_PROCESSING event directly, so it runs its
        // end-of-post-processing handling before the second controller splits the same file.
        first.propertyChange(new PropertyChangeEvent(this, PostBlastController.FINSISHED_PROCESSING, 1, 0));
        File second = new BlastToolController().runBlast(db, false, 1e-5, BlastTool.BLASTN_KEY, reads, 2, met);
        // Two lines means exactly the r1 and r2 hits of the second run.
        Assert.assertEquals(2, Files.readAllLines(second.toPath()).size());
    }

    @Test
    public void secondSplitWhileTheFirstPiecesRemainGivesItsOwnOutput() throws Exception {
        File reads = new File(tmp.getRoot(), "reads.fas");
        // too strict for r1 and r2; its seq1.tmp is not cleaned up before the second run
        new BlastToolController().runBlast(db, false, 1e-40, BlastTool.BLASTN_KEY, reads, 2, met);
        File second = new BlastToolController().runBlast(db, false, 1e-5, BlastTool.BLASTN_KEY, reads, 2, met);
        Assert.assertEquals(2, Files.readAllLines(second.toPath()).size());
    }

    @Test
    public void sameControllerSplitsAgainAfterPostProcessingDeletedThePieces() throws Exception {
        File reads = new File(tmp.getRoot(), "reads.fas");
        BlastToolController btc = new BlastToolController();
        // The same controller splits and runs again after the event, with the looser e-value.
        btc.runBlast(db, false, 1e-40, BlastTool.BLASTN_KEY, reads, 2, met);
        btc.propertyChange(new PropertyChangeEvent(this, PostBlastController.FINSISHED_PROCESSING, 1, 0));
        File second = btc.runBlast(db, false, 1e-5, BlastTool.BLASTN_KEY, reads, 2, met);
        Assert.assertEquals(2, Files.readAllLines(second.toPath()).size());
    }

    @Test
    public void loadedTabularOutputIsStored() throws Exception {
        File out = tmp.newFile("out.tab");
        // Standard 12-column tabular rows: query, subject, identity, length, mismatches, gaps,
        // query span, subject span, e-value, bit score; r1's subject span 11 to 70 is where it was
        // cut from gene1. r2 at 98.333% still passes the 0.9 identity threshold.
        Files.write(out.toPath(), Arrays.asList("r1\tP00001\t100.000\t60\t0\t0\t1\t60\t11\t70\t1e-28\t111",
                "r2\tP00002\t98.333\t60\t1\t0\t1\t60\t13\t72\t1e-26\t105"));
        postProcess(out);
    }

    @Test
    public void savedSequencesOfAFunctionHoldNoReadOfATaxonWithItsId() throws Exception {
        // both hits are E. coli, taxonomic result 1 of the run, as one of its two functions is
        String[][] dumps = {{NCBIInformation.NODES, "1\t|\t1\t|\tno rank\t|", "83333\t|\t1\t|\tspecies\t|\t\t|"},
            {NCBIInformation.NAMES, "1\t|\troot\t|\t\t|\tscientific name\t|", "83333\t|\tEscherichia coli\t|\t\t|\tscientific name\t|"}};
        // Rewrites the nodes and names files found through the preferences so taxon 83333 sits
        // below the root; the merged file is left as written in @Before.
        for (String[] dump : dumps) {
            Files.write(new File(NbPreferences.forModule(NCBIInformation.class).get(dump[0], null)).toPath(), Arrays.asList(dump[1], dump[2]));
        }
        File ref = tmp.newFile("swiss.fa");
        Files.write(ref.toPath(), Arrays.asList(">ADH_ECOLI Alcohol dehydrogenase (EC:1.1.1.1)", "ACGT".repeat(20),
                ">HXK_ECOLI Hexokinase (EC:2.7.1.1)", "TTGCA".repeat(16)));
        // A second database named "swissprot", whose entries are named ADH_ECOLI and HXK_ECOLI as
        // in the tabular rows below.
        BlastableDatabase swissProt = new BlastableDatabaseFactory().createNewDatabase(ref.getPath(), "blastN", "swissprot", tmp.newFolder("swiss"));
        File out = tmp.newFile("out.tab");
        Files.write(out.toPath(), Arrays.asList("r1\tADH_ECOLI\t100.000\t60\t0\t0\t1\t60\t11\t70\t1e-28\t111",
                "r2\tHXK_ECOLI\t98.333\t60\t1\t0\t1\t60\t13\t72\t1e-26\t105"));
        runPostProcessing(out, swissProt, "functional_taxonomic");
        // The first stored tool run is the one post-processing just created.
        int toolId = met.getRunTools().get(0).getId();
        List<FunctionalResult> results = met.getFunctionalResultsByToolNameAndReference(toolId, null);
        Assert.assertEquals(2, results.size());
        for (FunctionalResult result : results) {
            File saved = tmp.newFile();
            // The getter takes one list of "runId:resultId" tags per data set, the same tag format
            // postProcess finds on the reads.
            new SequenceGetter(new ArrayList<>(Arrays.asList(new ArrayList<>(Arrays.asList(toolId + ":" + result.getId())))),
                    new ArrayList<>(Arrays.asList(met)), saved).run();
            // r1 hit the dehydrogenase, r2 the hexokinase
            List<String> lines = Files.readAllLines(saved.toPath());
            // Two lines are one header and its sequence, so each function yields exactly one read.
            Assert.assertEquals(2, lines.size());
            Assert.assertTrue(lines.get(0).startsWith(result.getName().equals("EC:1.1.1.1") ? ">r1\t" : ">r2\t"));
        }
    }

    /** Post-processing as the run and load actions set it up. */
    private void runPostProcessing(File blastOut, BlastableDatabase database, String resultDecision) {
        PostBlastController pbc = new PostBlastController();
        // Overlap 0.0, identity 0.9 and e-value 1e-5 decide which hits count; the result type is
        // the database's name.
        pbc.setSequenceOverlap(0.0);
        pbc.setIdentity(0.9);
        pbc.setEvalue(1e-5);
        pbc.setBlastOutput(blastOut);
        pbc.setMet(met);
        pbc.setResultType(database.getName());
        pbc.setDatabase(database.getDatabasePath());
        pbc.setKeyWords(new ArrayList<>(Arrays.asList("(EC:\\d(?:\\.\\d*)*)")));
        pbc.setResultDesicion(resultDecision);
        // run is called directly, so everything is stored by the time it returns and the caller
        // can query the data set.
        pbc.run();
    }

    /** Post-processing of a functional run; then the stored results. */
    private void postProcess(File blastOut) throws Exception {
        runPostProcessing(blastOut, db, "functional");
        // The BLAST run is expected as the first tool run, named "blast".
        MetatranscriptomeTool run = met.getRunTools().get(0);
        Assert.assertEquals("blast", run.getName());
        // TreeMap sorts the names, so the check below ignores storage order.
        TreeMap<String, Integer> ids = new TreeMap<>();
        for (FunctionalResult result : met.getFunctionalResultsByToolNameAndReference(run.getId(), null)) {
            ids.put(result.getName(), result.getId());
        }
        Assert.assertEquals(Arrays.asList("EC:1.1.1.1", "EC:2.7.1.1"), new ArrayList<>(ids.keySet()));
        // the reads carry the tag of their result; r3 has no hit
        List<String> reads = Files.readAllLines(met.getSequenceIOController().getAllSequences().toPath());
        Assert.assertTrue(reads.get(0).endsWith("\t" + run.getId() + ":" + ids.get("EC:1.1.1.1")));
        Assert.assertEquals(">r3\t24\t0.5", reads.get(4));
    }
}
