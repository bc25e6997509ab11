/*
 * Runs RDPClassifierTool end to end on the first three reads of a sample FASTA installed with the
 * classifier, with the run dialog answered through TestDialogs. It then checks that exactly one
 * run is registered and that the stored profile counts all three reads under Bacteria. It also
 * checks that the reads classified below the domain carry the run's id as a tag in the data set's
 * read file. The 120-second timeout bounds the external classifier run.
 */
package de.telvatix.metrans.rdpclassifier;

import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import java.awt.Component;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JCheckBox;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.NotifyDescriptor;
import org.openide.util.Lookup;
import org.sydevan.backendinterface.BackendFactory;
import org.sydevan.backendinterface.BackendInterfaceGetter;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.project.TestDialogs;
import org.sydevan.project.TestProjects;

/**
 * One run of Debian's RDP classifier jar (with the small model .ci/run trains) on three 16S reads.
 */
public class RDPClassifierToolTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 120000)
    public void classifierRunIsStoredAndTagsTheReads() throws Exception {
        List<String> sample = Files.readAllLines(Paths.get("/usr/share/doc/rdp-classifier/examples/samplefiles/Native_1_4_A_trimmed.fasta"));
        // subList(0, 6) takes the first six lines, which give three reads when read as header and
        // sequence pairs.
        Metatranscriptome met = TestProjects.createDataSet(tmp.getRoot(), sample.subList(0, 6).toArray(new String[0]));
        // the run dialog: classify all reads
        TestDialogs.answer = descriptor -> {
            for (Component c : ((RunRDPDialogPanel) descriptor.getMessage()).getComponents()) {
                if (c instanceof JCheckBox) {
                    ((JCheckBox) c).setSelected(true);
                }
            }
            return NotifyDescriptor.OK_OPTION;
        };
        RDPClassifierTool tool = new RDPClassifierTool();
        tool.setMet(met);
        tool.run();

        ArrayList<MetatranscriptomeTool> runs = met.getRunTools();
        Assert.assertEquals(1, runs.size());
        Assert.assertTrue(runs.get(0) instanceof RDPClassifierTool);
        BackendInterfaceGetter getter = Lookup.getDefault().lookup(BackendFactory.class).getBackendInterfaceGetter();
        getter.connectToDatabase(tmp.getRoot() + "/p/test", "metrans", "secret");
        TaxonomicProfileResult stored = getter.getTaxonomicResult(met.getId(), runs.get(0).getId());
        Assert.assertEquals(3.0, stored.getProfile().get(stored.getCertainResultNode("Bacteria", TaxonomicProfileResult.SUPERKINGDOM_LEVEL)), 1e-9);
        // the two reads classified below the domain carry the run's tag
        List<String> reads = Files.readAllLines(met.getSequenceIOController().getInitialSequenceFile().toPath(), StandardCharsets.ISO_8859_1);
        Assert.assertTrue(reads.get(2), reads.get(2).contains("\t" + runs.get(0).getId() + ":"));
        Assert.assertTrue(reads.get(4), reads.get(4).contains("\t" + runs.get(0).getId() + ":"));
    }
}
