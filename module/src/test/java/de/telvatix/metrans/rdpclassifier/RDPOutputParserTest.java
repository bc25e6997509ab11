/*
 * Feeds RDPOutputParser fixed-rank and all-rank classifier output through a StringReader and
 * checks the TaxonomicProfileResult it builds. Each line holds a read id, an empty field, then
 * triples of name, rank and bootstrap value, and a read stops descending at the first value below
 * the cut-off. Reads in the cluster-count map weigh as much as their cluster size, and reads
 * missing from it count once. The setters are all called before run().
 */
package de.telvatix.metrans.rdpclassifier;

import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import org.junit.Assert;
import org.junit.Test;

/**
 * Fixrank output of three reads; r1 stands for a cluster of three reads. Allrank output also
 * names the root rank.
 */
public class RDPOutputParserTest {

    @Test
    public void fixrankOutputBecomesAProfileWithEachReadOnce() throws Exception {
        // With a cut-off of 0.8, r1 reaches class (0.95) and stops at order (0.5), and r2 stops
        // after phylum because its class value is 0.6. r3 fails already at domain (0.7) and is
        // dropped.
        String out = "r1\t\tBacteria\tdomain\t1.0\t\"Proteobacteria\"\tphylum\t0.97\tAlphaproteobacteria\tclass\t0.95\tRhodospirillales\torder\t0.5\tAcetobacteraceae\tfamily\t0.4\tStella\tgenus\t0.3\n"
                + "r2\t\tBacteria\tdomain\t1.0\t\"Proteobacteria\"\tphylum\t0.98\tDeltaproteobacteria\tclass\t0.6\tDesulfobacterales\torder\t0.25\tDesulfobacteraceae\tfamily\t0.25\tDesulfosarcina\tgenus\t0.22\n"
                + "r3\t\tBacteria\tdomain\t0.7\t\"Firmicutes\"\tphylum\t0.6\tBacilli\tclass\t0.5\tBacillales\torder\t0.4\tBacillaceae\tfamily\t0.3\tBacillus\tgenus\t0.2\n";
        HashMap<String, Integer> clusterCounts = new HashMap<>();
        clusterCounts.put("r1", 3);
        RDPOutputParser parser = new RDPOutputParser();
        parser.setClusterCountInfo(clusterCounts);
        parser.setBootstrapCutOff(0.8);
        parser.setStream(new BufferedReader(new StringReader(out)));
        parser.run();
        TaxonomicProfileResult profile = parser.getProfile();

        TaxonomicResultNode bacteria = profile.getCertainResultNode("Bacteria", TaxonomicProfileResult.SUPERKINGDOM_LEVEL);
        // Bacteria counts r1 as its cluster of 3 plus r2 once, 3 + 1 = 4.0, yet lists each read id
        // only once.
        Assert.assertEquals(4.0, profile.getProfile().get(bacteria), 1e-9);
        Assert.assertEquals(Arrays.asList("r1", "r2"), bacteria.getSequenceIds());
        // The profile also holds a root node at the superkingdom level with the same total, 4.0.
        Assert.assertEquals(4.0, profile.getProfile().get(profile.getCertainResultNode("root", TaxonomicProfileResult.SUPERKINGDOM_LEVEL)), 1e-9);
        // The output quotes Proteobacteria, but the lookup by the plain name finds it, so the
        // quotes do not end up in the node name.
        TaxonomicResultNode proteo = profile.getCertainResultNode("Proteobacteria", TaxonomicProfileResult.PPHYLUM_LEVEL);
        Assert.assertEquals(4.0, profile.getProfile().get(proteo), 1e-9);
        TaxonomicResultNode alpha = profile.getCertainResultNode("Alphaproteobacteria", TaxonomicProfileResult.CLASS_LEVEL);
        // Only r1 reaches class, so Alphaproteobacteria carries r1's cluster weight of 3.0.
        Assert.assertEquals(3.0, profile.getProfile().get(alpha), 1e-9);
        Assert.assertEquals(Arrays.asList("r1"), alpha.getSequenceIds());
        // below the cut-off: no deeper rank, and r3 nowhere
        Assert.assertNull(profile.getCertainResultNode("Deltaproteobacteria", TaxonomicProfileResult.CLASS_LEVEL));
        Assert.assertNull(profile.getCertainResultNode("Firmicutes", TaxonomicProfileResult.PPHYLUM_LEVEL));
    }

    @Test
    public void rootrankOfAllrankOutputIsSkipped() throws Exception {
        // All-rank output puts a Root/rootrank triple before the domain triple.
        String out = "r1\t\tRoot\trootrank\t1.0\tBacteria\tdomain\t1.0\t\"Proteobacteria\"\tphylum\t0.97\n";
        RDPOutputParser parser = new RDPOutputParser();
        parser.setClusterCountInfo(new HashMap<>());
        parser.setBootstrapCutOff(0.8);
        parser.setStream(new BufferedReader(new StringReader(out)));
        parser.run();
        TaxonomicProfileResult profile = parser.getProfile();

        // as without the triple: root counts the read once, and "Root" is no domain
        Assert.assertEquals(1.0, profile.getProfile().get(profile.getCertainResultNode("root", TaxonomicProfileResult.SUPERKINGDOM_LEVEL)), 1e-9);
        Assert.assertNull(profile.getCertainResultNode("Root", TaxonomicProfileResult.SUPERKINGDOM_LEVEL));
        // root, Bacteria and Proteobacteria only
        Assert.assertEquals(3, profile.getProfile().size());
    }
}
