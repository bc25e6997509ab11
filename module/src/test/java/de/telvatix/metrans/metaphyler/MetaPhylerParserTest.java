/*
 * Writes minimal NCBI nodes, names and merged dumps to a temporary folder and points the
 * NCBIInformation preferences at them. It then runs MetaPhylerParser over a three-read
 * classify.tab for a data set created by TestProjects. The stored result is read back from the
 * project database to check read counts per rank and the parent link of each stored taxon. The
 * preferences are set before the parser runs, so the taxonomy it looks up comes from these files.
 */
package de.telvatix.metrans.metaphyler;

import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.sydevan.backendinterface.BackendFactory;
import org.sydevan.backendinterface.BackendInterfaceGetter;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.ncbitaxonomy.NCBIInformation;
import org.sydevan.project.TestProjects;

/**
 * A MetaPhyler classify.tab of three reads over tiny NCBI dumps.
 */
public class MetaPhylerParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void classificationIsCountedPerLevelAndStored() throws Exception {
        // merged.dmp stays empty, so no taxid is merged.
        File n = tmp.newFile("nodes.dmp"), s = tmp.newFile("names.dmp"), m = tmp.newFile("merged.dmp");
        // Each row is taxid, parent taxid, rank and scientific name. Escherichia and Salmonella
        // share the family, so the family and every rank above it gather all three reads.
        String[][] taxa = {{"1", "1", "no rank", "root"}, {"2", "1", "superkingdom", "Bacteria"},
            {"1224", "2", "phylum", "Proteobacteria"}, {"1236", "1224", "class", "Gammaproteobacteria"},
            {"91347", "1236", "order", "Enterobacterales"}, {"543", "91347", "family", "Enterobacteriaceae"},
            {"561", "543", "genus", "Escherichia"}, {"590", "543", "genus", "Salmonella"}};
        for (String[] t : taxa) {
            // Each line uses the dump layout with tab-pipe-tab separators. APPEND adds one line
            // per taxon to the files the TemporaryFolder created empty.
            Files.write(n.toPath(), Arrays.asList(t[0] + "\t|\t" + t[1] + "\t|\t" + t[2] + "\t|\t\t|\t0\t|"), java.nio.file.StandardOpenOption.APPEND);
            Files.write(s.toPath(), Arrays.asList(t[0] + "\t|\t" + t[3] + "\t|\t\t|\tscientific name\t|"), java.nio.file.StandardOpenOption.APPEND);
        }
        NbPreferences.forModule(NCBIInformation.class).put(NCBIInformation.NODES, n.getPath());
        NbPreferences.forModule(NCBIInformation.class).put(NCBIInformation.NAMES, s.getPath());
        NbPreferences.forModule(NCBIInformation.class).put(NCBIInformation.MERGED, m.getPath());
        // The read ids r1 to r3 are the ones named in the tab file below.
        Metatranscriptome met = TestProjects.createDataSet(tmp.getRoot(), ">r1", "ACGT", ">r2", "GGCC", ">r3", "AATT");
        File tab = tmp.newFile("out.classify.tab");
        String lineage = "\tEnterobacteriaceae\tEnterobacterales\tGammaproteobacteria\tProteobacteria";
        // The genus is in the sixth column, followed by family, order, class and phylum. The tab
        // file stops at phylum.
        Files.write(tab.toPath(), Arrays.asList("r1\tdnaG\tgi|1\t92.5\t1\tEscherichia" + lineage,
                "r2\tdnaG\tgi|2\t90.0\t1\tEscherichia" + lineage, "r3\trplB\tgi|3\t88.0\t1\tSalmonella" + lineage));

        MetaPhylerParser parser = new MetaPhylerParser();
        parser.setMet(met);
        parser.setMetaPhylerOutput(tab);
        parser.run();

        // The parser registers itself as the data set's first run tool, and its id is what keys
        // the stored result.
        MetatranscriptomeTool run = met.getRunTools().get(0);
        Assert.assertTrue(run instanceof MetaPhylerParser);
        BackendInterfaceGetter getter = Lookup.getDefault().lookup(BackendFactory.class).getBackendInterfaceGetter();
        // Connects to the project database that TestProjects created under the temporary root.
        getter.connectToDatabase(tmp.getRoot() + "/p/test", "metrans", "secret");
        TaxonomicProfileResult stored = getter.getTaxonomicResult(met.getId(), run.getId());
        // Escherichia has r1 and r2, so 2.0, and Salmonella has r3, so 1.0. The family and the
        // phylum count all three reads, so 3.0.
        Assert.assertEquals(2.0, stored.getProfile().get(stored.getCertainResultNode("Escherichia", TaxonomicProfileResult.GENUS_LEVEL)), 1e-9);
        Assert.assertEquals(1.0, stored.getProfile().get(stored.getCertainResultNode("Salmonella", TaxonomicProfileResult.GENUS_LEVEL)), 1e-9);
        Assert.assertEquals(3.0, stored.getProfile().get(stored.getCertainResultNode("Enterobacteriaceae", TaxonomicProfileResult.FAMILY_LEVEL)), 1e-9);
        Assert.assertEquals(3.0, stored.getProfile().get(stored.getCertainResultNode("Proteobacteria", TaxonomicProfileResult.PPHYLUM_LEVEL)), 1e-9);
        // the stored rows link each taxon to its parent, up to the added superkingdom
        Assert.assertEquals("Enterobacteriaceae", stored.getCertainResultNode("Escherichia", TaxonomicProfileResult.GENUS_LEVEL).getParentName());
        // Bacteria is not in the tab lineage, which ends at phylum. It comes from nodes.dmp, where
        // the parent of 1224 is 2.
        Assert.assertEquals("Bacteria", stored.getCertainResultNode("Proteobacteria", TaxonomicProfileResult.PPHYLUM_LEVEL).getParentName());
    }
}
