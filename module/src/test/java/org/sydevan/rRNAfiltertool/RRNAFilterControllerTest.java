/*
 * Runs the rRNA filter on a data set stored in an H2 project, once with blastn and once with
 * blastx. Two random stop-free 300-nt sequences serve as SSU and LSU references. The reads are one
 * forward and one reverse-complement cut from each reference plus two unrelated random reads. The
 * preferences hold the reference paths and BLAST programs, and the controller's private tool is
 * configured and run synchronously. The stored read headers are then read back with the tags of
 * the filter's run.
 */
package org.sydevan.rRNAfiltertool;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.sydevan.backendinterface.BackendFactory;
import org.sydevan.backendinterface.DatabaseConnecitonOptionsPanelController;
import org.sydevan.blastTool.BlastTool;
import org.sydevan.blastreferences.MakeblastDB;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptome.MetatranscriptomeFactory;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.metransProjectApi.MetransProject;

/**
 * The rRNA filter on a stored data set (H2 project): blastn (the wizard's default), or blastx
 * against the transeq-translated references, tags exactly the reads cut from the SSU and LSU
 * references, and the filter's tool run is stored.
 */
public class RRNAFilterControllerTest {

    /**
     * JUnit gives each test a fresh root folder, so the two runs never share a project database.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Random DNA; with codons true, stop-free in frame 1. */
    private static String dna(Random r, int codons, boolean stopFree) {
        // Codons are drawn three bases at a time and appended whole, so the result is exactly
        // `codons * 3` long: 100 codons give 300 nt.
        StringBuilder s = new StringBuilder();
        while (s.length() < codons * 3) {
            String c = "" + "ACGT".charAt(r.nextInt(4)) + "ACGT".charAt(r.nextInt(4)) + "ACGT".charAt(r.nextInt(4));
            if (!stopFree || !Arrays.asList("TAA", "TAG", "TGA").contains(c)) {
                s.append(c);
            }
        }
        return s.toString();
    }

    private static String reverseComplement(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = s.length() - 1; i >= 0; i--) {
            // Maps A to T, C to G, G to C and T to A by position in the two strings; any other
            // character gives index -1 and throws.
            b.append("TGCA".charAt("ACGT".indexOf(s.charAt(i))));
        }
        return b.toString();
    }

    @Test
    public void blastnByDefaultTagsTheSsuAndLsuReads() throws Exception {
        // The forward cuts s1 and l1 and the reverse-complement cuts s2 and l2 must be tagged with
        // suffix `_N` (`_X` under blastx), while the random reads r1 and r2 stay untagged.
        Assert.assertEquals(Arrays.asList(">s1 ssu_N", ">l1 lsu_N", ">r1", ">s2 ssu_N", ">l2 lsu_N", ">r2"), filter(false));
    }

    @Test
    public void blastxTagsTheSsuAndLsuReads() throws Exception {
        Assert.assertEquals(Arrays.asList(">s1 ssu_X", ">l1 lsu_X", ">r1", ">s2 ssu_X", ">l2 lsu_X", ">r2"), filter(true));
    }

    /** Runs the filter on reads cut from the references and unrelated ones; the read names with their tags. */
    private List<String> filter(boolean blastX) throws Exception {
        String dir = tmp.getRoot().getPath();
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).put(DatabaseConnecitonOptionsPanelController.USERNAME, "sa");
        DatabaseConnecitonOptionsPanelController.putPassword(DatabaseConnecitonOptionsPanelController.PASSWORD, "pw");
        // The proxy answers "rrna" for `getName`, the temp root for `getDirectory` and null for
        // everything else.
        MetransProject project = (MetransProject) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{MetransProject.class},
                (p, m, a) -> m.getName().equals("getName") ? "rrna" : m.getName().equals("getDirectory") ? dir : null);
        // The last factory of type "H2" is kept; with none registered, `h2` stays null and project
        // creation throws.
        BackendFactory h2 = null;
        for (BackendFactory f : Lookup.getDefault().lookupAll(BackendFactory.class)) {
            h2 = f.getBackendType().equals("H2") ? f : h2;
        }
        int projectId = h2.getBackendInterfaceSetter().createNewMetatransProject(project);

        // The fixed seed gives the same references and reads on every run.
        Random r = new Random(11);
        String ssu = dna(r, 100, true), lsu = dna(r, 100, true);
        File ssuFile = tmp.newFile("ssu.fa"), lsuFile = tmp.newFile("lsu.fa");
        Files.write(ssuFile.toPath(), Arrays.asList(">ssu1", ssu));
        Files.write(lsuFile.toPath(), Arrays.asList(">lsu1", lsu));
        File reads = tmp.newFile("reads.fas");
        // Each cut is 90 nt and lies inside the 300-nt reference (the last one ends at 290); the
        // random reads are 90 nt and may contain stop codons.
        Files.write(reads.toPath(), Arrays.asList(">s1", ssu.substring(30, 120), ">l1", lsu.substring(60, 150), ">r1", dna(r, 30, false),
                ">s2", reverseComplement(ssu.substring(150, 240)), ">l2", reverseComplement(lsu.substring(200, 290)), ">r2", dna(r, 30, false)));
        MetatranscriptomeFactory factory = Lookup.getDefault().lookup(MetatranscriptomeFactory.class);
        Metatranscriptome met = factory.createMetatranscriptome("sample", null, null, null, null, null, null, projectId, dir + "/sample", "H2");
        new File(met.getDirectory()).mkdir();
        // The database path is the temp root plus the project name "rrna".
        met.setBackend(dir + "/rrna", "sa", "pw");
        factory.saveMetatranscriptome("H2", met, reads);

        // the references and programs as the wizard and the Options pages store them
        NbPreferences.forModule(RRNAFilterTool.class).put("lsu", lsuFile.getPath());
        NbPreferences.forModule(RRNAFilterTool.class).put("ssu", ssuFile.getPath());
        // Empty paths are stored for the Rfam and tRNA references, so only the SSU and LSU files
        // carry sequences.
        NbPreferences.forModule(RRNAFilterTool.class).put("rfam", "");
        NbPreferences.forModule(RRNAFilterTool.class).put("tRNA", "");
        // Absolute paths, so the test needs the BLAST programs installed at `/usr/bin`.
        NbPreferences.forModule(MakeblastDB.class).put(MakeblastDB.EXECUTABLE_KEY, "/usr/bin/makeblastdb");
        NbPreferences.forModule(BlastTool.class).put(BlastTool.BLASTX_KEY, "/usr/bin/blastx");
        NbPreferences.forModule(BlastTool.class).put(BlastTool.BLASTN_KEY, "/usr/bin/blastn");

        // startFiltering without its wizard dialog: the controller's tool, set up as it does
        RRNAFilterController controller = new RRNAFilterController(met);
        // The tool lives in the private field `rft`, read by reflection so it can be set up
        // without the wizard dialog.
        Field f = RRNAFilterController.class.getDeclaredField("rft");
        f.setAccessible(true);
        RRNAFilterTool rft = (RRNAFilterTool) f.get(controller);
        rft.setBlastXChoice(blastX);
        rft.setCpuNumber(1);
        rft.setMet(met);
        rft.addPropertyChangeListener(controller);
        rft.setFirstOption(0.0001);
        rft.setSecondOption(0.9);
        rft.setThirdOption(0.5);
        // `call()` runs the whole filter in this thread and must report success.
        Assert.assertTrue(rft.call());

        ArrayList<MetatranscriptomeTool> runs = met.getRunTools();
        Assert.assertEquals(1, runs.size());
        Assert.assertTrue(runs.get(0) instanceof RRNAFilterTool);
        // Tags written by the filter begin with its run id and a colon, which tells them apart
        // from any other tag.
        String id = runs.get(0).getId() + ":";
        // the stored reads: name lines and coded sequence lines
        List<String> lines = Files.readAllLines(met.getSequenceIOController().getInitialSequenceFile().toPath(), StandardCharsets.ISO_8859_1);
        List<String> headers = new ArrayList<>();
        // Name lines sit at even indices. The name is the text before the first tab, and the last
        // tab field is appended after a space when it starts with the run prefix: for run 5,
        // ">s1\t…\t5:ssu_N" becomes ">s1 ssu_N".
        for (int i = 0; i < lines.size(); i += 2) {
            String line = lines.get(i), last = line.substring(line.lastIndexOf('\t') + 1);
            headers.add(line.substring(0, line.indexOf('\t')) + (last.startsWith(id) ? " " + last.substring(id.length()) : ""));
        }
        return headers;
    }
}
