/*
 * Tests LCA on a small taxonomy written as NCBI-style dump files into a temporary folder, whose
 * paths are stored in NbPreferences before each LCA is built. Every test gets its LCA from
 * lcaOverDumps, passes a list of taxon ids to getLCATaxonomicNode and checks the name, level and
 * parent of the node it returns. The rank of Bacteria is set per call, so both top-rank spellings
 * can be checked against the same tree.
 */
package de.telvatix.metrans.lca;

import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.NbPreferences;
import org.sydevan.ncbitaxonomy.NCBIInformation;

/**
 * Lowest common ancestor of the taxa of a read's hits, over tiny NCBI dumps named in the preferences.
 */
public class LCATest {

    /**
     * JUnit gives each test a fresh directory here and removes it afterwards, so dumps written by
     * one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** id, parent, rank, name */
    private static final String[][] TAXA = {
        {"1", "1", "no rank", "root"}, {"131567", "1", "no rank", "cellular organisms"},
        {"2", "131567", "TOP", "Bacteria"}, {"1224", "2", "phylum", "Pseudomonadota"},
        {"1236", "1224", "class", "Gammaproteobacteria"}, {"91347", "1236", "order", "Enterobacterales"},
        {"543", "91347", "family", "Enterobacteriaceae"}, {"561", "543", "genus", "Escherichia"},
        {"562", "561", "species", "Escherichia coli"}, {"620", "543", "genus", "Shigella"},
        {"623", "620", "species", "Shigella flexneri"}, {"1239", "2", "phylum", "Bacillota"},
        {"91061", "1239", "class", "Bacilli"}, {"1385", "91061", "order", "Bacillales"},
        {"186817", "1385", "family", "Bacillaceae"}, {"1386", "186817", "genus", "Bacillus"},
        {"1423", "1386", "species", "Bacillus subtilis"}};

    /**
     * The LCA is constructed only after all three preference entries point at the newly written
     * files.
     */
    private LCA lcaOverDumps(String topRank) throws Exception {
        ArrayList<String> nodes = new ArrayList<>(), names = new ArrayList<>();
        for (String[] t : TAXA) {
            // A nodes.dmp row holds id, parent, rank, an empty field and 0, joined by tab-pipe-tab
            // separators. Only Bacteria carries the placeholder TOP, so only its rank changes, and
            // root is its own parent.
            nodes.add(t[0] + "\t|\t" + t[1] + "\t|\t" + t[2].replace("TOP", topRank) + "\t|\t\t|\t0\t|");
            names.add(t[0] + "\t|\t" + t[3] + "\t|\t\t|\tscientific name\t|");
        }
        File dir = tmp.newFolder();
        File n = new File(dir, "nodes.dmp"), s = new File(dir, "names.dmp"), m = new File(dir, "merged.dmp");
        Files.write(n.toPath(), nodes);
        Files.write(s.toPath(), names);
        // Old id 12 is recorded as merged into 623, so queries may use 12.
        Files.write(m.toPath(), Arrays.asList("12\t|\t623\t|"));
        NbPreferences.forModule(NCBIInformation.class).put(NCBIInformation.NODES, n.getPath());
        NbPreferences.forModule(NCBIInformation.class).put(NCBIInformation.NAMES, s.getPath());
        NbPreferences.forModule(NCBIInformation.class).put(NCBIInformation.MERGED, m.getPath());
        return new LCA();
    }

    @Test
    public void readHitsInTwoGeneraMeetInTheirFamily() throws Exception {
        // 12 is merged into Shigella flexneri
        TaxonomicResultNode node = lcaOverDumps("superkingdom").getLCATaxonomicNode(new ArrayList<>(Arrays.asList(562, 12)));
        // 562 climbs 561 to 543, and 12 resolves to 623, then 620 to 543, so the paths first meet
        // at Enterobacteriaceae.
        Assert.assertEquals("Enterobacteriaceae", node.getName());
        // Levels count down from the top rank at 0: phylum 1, class 2, order 3, family 4.
        Assert.assertEquals(4, node.getLevel());
        Assert.assertEquals(Integer.valueOf(91347), node.getParent_id());
        Assert.assertEquals("Enterobacterales", node.getParentName());
    }

    @Test
    public void aPairComputedBeforeIsTakenFromTheCache() throws Exception {
        // One LCA serves both calls, so the second call can find the pair computed by the first.
        LCA lca = lcaOverDumps("superkingdom");
        for (int i = 0; i < 2; i++) {
            Assert.assertEquals("Bacteria", lca.getLCATaxonomicNode(new ArrayList<>(Arrays.asList(562, 1423))).getName());
        }
        // lcas is static, and the repeated pair adds no second entry.
        Assert.assertEquals(1, LCA.lcas.size());
    }

    @Test
    public void bothTopRankSpellingsAreLevelZero() throws Exception {
        // Fresh dumps are written for each spelling, and 562 and 1423 share no ancestor below
        // Bacteria.
        for (String rank : new String[]{"superkingdom", "domain"}) {
            TaxonomicResultNode node = lcaOverDumps(rank).getLCATaxonomicNode(new ArrayList<>(Arrays.asList(562, 1423)));
            Assert.assertEquals(rank, "Bacteria", node.getName());
            Assert.assertEquals(rank, 0, node.getLevel());
        }
    }
}
