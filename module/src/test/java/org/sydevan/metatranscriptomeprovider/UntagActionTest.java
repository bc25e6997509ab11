/*
 * Creates an unclustered data set from a three-read FASTA, tags two of the reads, removes one tag
 * through SequenceIOController and compares the whole read file. Each header line holds the read
 * id, its length, the share of G and C bases (GGCC gives 1.0, AATT 0.0, ACGT 0.5) and then the
 * remaining tags, all separated by tabs.
 */
package org.sydevan.metatranscriptomeprovider;

import de.telvatix.metrans.sequencecontroller.SequenceIOController;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptome.MetatranscriptomeFactory;

/**
 * Untagging the reads of an unclustered data set, where the tags sit in its read file.
 */
public class UntagActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void chosenTagIsRemovedFromTheReads() throws Exception {
        File fasta = tmp.newFile("reads.fas");
        Files.write(fasta.toPath(), Arrays.asList(">r1", "GGCC", ">r2", "AATT", ">r3", "ACGT"));
        Metatranscriptome met = Lookup.getDefault().lookup(MetatranscriptomeFactory.class)
                .createMetatranscriptome("m", null, null, null, null, null, null, 1, tmp.getRoot().getPath(), "H2");
        SequenceIOController seqIO = met.getSequenceIOController();
        seqIO.saveSequences(fasta, false);
        HashMap<String, String> tags = new HashMap<>();
        tags.put("r1", "rRNA");
        // The tabs in the value give r2 three tags in one call.
        tags.put("r2", "rRNA\tSSU1\tSSU"); // SSU is kept beside SSU1
        seqIO.tagSequences(tags);

        // what UntagAction's remover runs with the tags chosen in TagsToUntagPanel
        seqIO.removeTagsFromSequences(new ArrayList<>(Arrays.asList("rRNA")));
        Assert.assertEquals(Arrays.asList(">r1\t4\t1.0", "GGCC", ">r2\t4\t0.0\tSSU1\tSSU", "AATT", ">r3\t4\t0.5", "ACGT"),
                Files.readAllLines(seqIO.getAllSequences().toPath()));
    }
}
