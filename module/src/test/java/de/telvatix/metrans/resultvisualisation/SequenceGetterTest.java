package de.telvatix.metrans.resultvisualisation;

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
 * Functional results > save sequences: the reads tagged with the chosen results of an unclustered
 * data set, where the tags sit in its read file; r1 holds code bytes >= 0x80 (MK, RY).
 */
public class SequenceGetterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void chosenResultsGiveTheirTaggedReads() throws Exception {
        File fasta = tmp.newFile("reads.fas");
        // r1 is 8 long and has G, C, G, C among its bases, so GC is 0.5; r2 has none, so 0.0.
        Files.write(fasta.toPath(), Arrays.asList(">r1", "GCMKRYGC", ">r2", "AATT", ">r3", "ACGT", ">r4", "TTTT"));
        Metatranscriptome met = Lookup.getDefault().lookup(MetatranscriptomeFactory.class)
                .createMetatranscriptome("m", null, null, null, null, null, null, 1, tmp.getRoot().getPath(), "H2");
        SequenceIOController seqIO = met.getSequenceIOController();
        seqIO.saveSequences(fasta, false);
        // two runs tag as PostBlastController does, "toolId:resultId"; 3:1 is a part of 3:12 and 13:1
        HashMap<String, String> tags = new HashMap<>();
        tags.put("r2", "3:12");
        tags.put("r3", "13:1");
        seqIO.tagSequences(tags);
        tags.clear();
        tags.put("r1", "3:1");
        tags.put("r2", "3:1");
        tags.put("r3", "3:2");
        // A second tagging appends, so r2 ends up with 3:12 then 3:1.
        seqIO.tagSequences(tags);

        File saved = tmp.newFile("saved.fas");
        // One inner list of chosen result tags per data set, in the order of the data set list.
        new SequenceGetter(new ArrayList<>(Arrays.asList(new ArrayList<>(Arrays.asList("3:1")))),
                new ArrayList<>(Arrays.asList(met)), saved).run();
        // Tags match whole. r3's 13:1 and 3:2 leave it out, r2 is in only through its own 3:1, and
        // untagged r4 is left out.
        Assert.assertEquals(Arrays.asList(">r1\t8\t0.5\t3:1", "GCMKRYGC", ">r2\t4\t0.0\t3:12\t3:1", "AATT"),
                Files.readAllLines(saved.toPath()));
    }
}
