package org.sydevan.sequenceclusterprovider;

import de.telvatix.metrans.sequenceclusterer.Cluster;
import de.telvatix.metrans.sequencecontroller.FileConverter;
import de.telvatix.metrans.sequencecontroller.SequenceIOController;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptome.MetatranscriptomeFactory;

/**
 * Clusters twelve reads in three known groups (A: 5 reads, B: 4, C: 3) with each program through
 * its stand-in in stubs/, as ClusterController runs it with the wizard's options.
 */
public class ClusterExecutorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Random random = new Random(3);
    private ClusterExecutor executor;
    private final String a = randomRead(60), b = randomRead(60), c = randomRead(50);
    // the first read of a group is its seed (longest, then first name); a4, b3, c3 equal it
    // (uclust's "=" record); a3 differs at 20 and 35, c2 at 5 (a one-digit "5,A" entry)
    private final List<List<String>> groups = Arrays.asList(
            Arrays.asList(a, mutate(a, 20), mutate(mutate(a, 20), 35), a, a.substring(0, 59)),
            Arrays.asList(b, mutate(b, 40), b, b.substring(1)),
            Arrays.asList(c, mutate(c, 5), c));

    @Test
    public void uclustGivesTheGroupsAndTheirReads() throws Exception {
        HashMap<String, Object> options = options(ClusterController.UCLUST, "uclust");
        ClusterIOProvider io = cluster(options);
        Assert.assertEquals(3, (int) io.getClusterInformation().getClusterCount());
        TreeMap<String, List<String>> found = new TreeMap<>();
        for (Cluster cluster : io.loadeAllCluster()) {
            List<String> reads = io.getAllSequencesOfOneCluster(cluster);
            reads.sort(null);
            found.put(cluster.getRepresentatvieSequence(), reads);
        }
        TreeMap<String, List<String>> expected = new TreeMap<>();
        for (List<String> group : groups) {
            List<String> reads = new ArrayList<>(group);
            reads.sort(null);
            expected.put(group.get(0), reads);
        }
        Assert.assertEquals(expected, found);
        // writing out all reads leaves the clusters loadable
        io.getAllSequences();
        Assert.assertEquals(3, io.loadeAllCluster().size());
    }

    @Test
    public void dnaclustGivesTheGroupsAndTheirCounts() throws Exception {
        // every read in the middle length bucket
        ClusterIOProvider io = dnaclust(10, 100);
        assertGroupsAndCounts(io.loadeAllCluster());
        // the counts of certain clusters, by id
        int[] perCluster = io.getClusterInformation().getReadCountsPerCluster();
        HashMap<String, Integer> certain = io.getReadCountForCertainCluster(new ArrayList<>(Arrays.asList("1", "2")));
        Assert.assertEquals(Arrays.asList(perCluster[1], perCluster[2]), Arrays.asList(certain.get("1"), certain.get("2")));
    }

    @Test
    public void dnaclustKeepsTheClustersOfEveryLengthBucket() throws Exception {
        // C's reads (50 nt) in the smallest bucket, A's and B's (59 and 60 nt) in the middle one
        dnaclust(55, 100);
        assertGroupsAndCounts(executor.getClusters().values());
    }

    @Test
    public void taggingAfterClusteringKeepsTheRepresentatives() throws Exception {
        Metatranscriptome met = Lookup.getDefault().lookup(MetatranscriptomeFactory.class)
                .createMetatranscriptome("m", null, null, null, null, null, null, 1, tmp.getRoot().getPath(), "H2");
        // the data set's controller is built before clustering, as its node builds it
        SequenceIOController seqIO = met.getSequenceIOController();
        seqIO.saveSequences(fasta(), false);
        ClusterIOProvider io = new ClusterIOProvider();
        io.setClusterFile(seqIO.getClusterFile());
        io.setRepresentativeSequenceFile(seqIO.getRepresentativeSequenceFile());
        ClusterExecutor executor = new ClusterExecutor(null, options(ClusterController.UCLUST, "uclust"), io);
        executor.setInput(seqIO.getInitialSequenceFile());
        executor.setClusterFile(seqIO.getClusterFile());
        executor.setRepSeqFile(seqIO.getRepresentativeSequenceFile());
        executor.run();
        HashMap<String, String> tags = new HashMap<>();
        tags.put("0", "3:1");
        Assert.assertTrue(seqIO.tagSequences(tags));
        // the three seeds stay, named by cluster, the first one tagged; its cluster counts 5 reads
        List<String> reps = Files.readAllLines(seqIO.getRepresentativeSequences().toPath());
        Assert.assertEquals(Arrays.asList(">0\t60\t0.46666667\t3:1\t", a, ">1\t60\t0.5833333\t", b, ">2\t50\t0.44\t", c), reps);
        Assert.assertEquals(Integer.valueOf(5), seqIO.getClusterCountForCertainReads(new ArrayList<>(Arrays.asList("0"))).get("0"));
    }

    /**
     * The wizard's options: program, identity and length bounds as text.
     */
    private HashMap<String, Object> options(String program, String standIn) throws Exception {
        NbPreferences.forModule(ClusterController.class).put(ClusterController.PROGRAM_EXECUTABLE,
                new File("../stubs/" + standIn).getCanonicalPath());
        HashMap<String, Object> options = new HashMap<>();
        options.put(ClusterController.PROGRAM_KEY, program);
        options.put(ClusterController.IDENTITY_KEY, "0.95");
        options.put(ClusterController.MIN_LENGTH, "15");
        options.put(ClusterController.MAX_LENGTH, "1000");
        return options;
    }

    /** DNAClust through its stand-in, with the given length borders and no earlier output. */
    private ClusterIOProvider dnaclust(int lowerBorder, int upperBorder) throws Exception {
        HashMap<String, Object> options = options(ClusterController.DNACLUST, "dnaclust");
        options.put(ClusterController.LOWER_BORDER, lowerBorder);
        options.put(ClusterController.UPPER_BORDER, upperBorder);
        options.put(ClusterController.OUTPUT_KEY, "");
        return cluster(options);
    }

    /** One cluster per group, represented by the group's seed and counting the group's reads. */
    private void assertGroupsAndCounts(Collection<Cluster> clusters) {
        TreeMap<String, Integer> found = new TreeMap<>();
        for (Cluster cluster : clusters) {
            found.put(cluster.getRepresentatvieSequence(), cluster.getClusterSequences().size());
        }
        TreeMap<String, Integer> expected = new TreeMap<>();
        for (List<String> group : groups) {
            expected.put(group.get(0), group.size());
        }
        Assert.assertEquals(expected, found);
    }

    private ClusterIOProvider cluster(HashMap<String, Object> options) throws Exception {
        File bin = new FileConverter().convertFastaFile(fasta(), tmp.newFile("readsseq.bin"));
        ClusterIOProvider io = new ClusterIOProvider();
        io.setClusterFile(tmp.newFile("reads_clst.txt"));
        io.setRepresentativeSequenceFile(tmp.newFile("reads_rep_seq.bin.txt"));
        executor = new ClusterExecutor(null, options, io);
        executor.setInput(bin);
        executor.setClusterFile(tmp.getRoot().toPath().resolve("reads_clst.txt").toFile());
        executor.setRepSeqFile(tmp.getRoot().toPath().resolve("reads_rep_seq.bin.txt").toFile());
        executor.setOptions(options);
        executor.run();
        return io;
    }

    private File fasta() throws Exception {
        StringBuilder fasta = new StringBuilder();
        int n = 0;
        for (List<String> group : groups) {
            for (String read : group) {
                fasta.append(String.format(">r%02d\n", n++)).append(read).append('\n');
            }
        }
        File fas = tmp.newFile("reads.fas");
        Files.write(fas.toPath(), fasta.toString().getBytes());
        return fas;
    }

    private String randomRead(int length) {
        StringBuilder read = new StringBuilder();
        for (int i = 0; i < length; i++) {
            read.append("ACGT".charAt(random.nextInt(4)));
        }
        return read.toString();
    }

    private static String mutate(String read, int position) {
        char base = read.charAt(position);
        return read.substring(0, position) + "ACGTA".charAt("ACGT".indexOf(base) + 1) + read.substring(position + 1);
    }
}
