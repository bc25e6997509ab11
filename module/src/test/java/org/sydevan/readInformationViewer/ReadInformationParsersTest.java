/*
 * Writes four reads to a FASTA file, builds a data set through the factory found by lookup, saves
 * the reads into it, and then runs each parser on a one-item list of that data set. Each parser is
 * configured with setMetatranscriptomes, then run, and only after that is its series collection
 * read.
 */
package org.sydevan.readInformationViewer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptome.MetatranscriptomeFactory;

/**
 * The three read information parsers over a data set of four reads: two of length 4 (GC 1.0 and
 * 0.5), two of length 6 (GC 0.0 and 0.5).
 */
public class ReadInformationParsersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void parsersGiveThePointsOfTheStoredReads() throws Exception {
        File fasta = tmp.newFile("reads.fas");
        Files.write(fasta.toPath(), Arrays.asList(">a", "GGCC", ">b", "ACGT", ">c", "AATTAA", ">d", "ACGTAC"));
        Metatranscriptome met = Lookup.getDefault().lookup(MetatranscriptomeFactory.class).createMetatranscriptome("set", "", null, "", "",
                "2024-01-01", "10:00:00", 1, tmp.getRoot().getPath() + File.separator + "set", "H2");
        // The data set's directory is created before saveSequences is called on it.
        new File(met.getDirectory()).mkdir();
        met.getSequenceIOController().saveSequences(fasta, true);
        ArrayList<Metatranscriptome> mets = new ArrayList<>(Arrays.asList(met));

        CountPerReadLengthParser count = new CountPerReadLengthParser();
        count.setMetatranscriptomes(mets);
        count.run();
        // There is only one data set, so its series is at index 0.
        XYSeries counts = count.getCountPerReadLength().getSeries(0);
        Assert.assertEquals(2, counts.getItemCount());
        Assert.assertEquals(2, counts.getY(counts.indexOf(4)).intValue());
        Assert.assertEquals(2, counts.getY(counts.indexOf(6)).intValue());

        MeanGCperReadLengthParser meanGc = new MeanGCperReadLengthParser();
        meanGc.setMetatranscriptomes(mets);
        meanGc.run();
        XYSeries means = meanGc.getMeanGCperReadLength().getSeries(0);
        // Length 4 holds reads a (GC 1.0) and b (GC 0.5), so the mean is (1.0 + 0.5) / 2 = 0.75.
        // Length 6 holds c (0.0) and d (0.5), giving 0.25.
        Assert.assertEquals(0.75, means.getY(means.indexOf(4)).doubleValue(), 1e-6);
        Assert.assertEquals(0.25, means.getY(means.indexOf(6)).doubleValue(), 1e-6);

        // GC on x, read length on y
        GCperReadLengthParser gc = new GCperReadLengthParser();
        gc.setMetatranscriptomes(mets);
        gc.run();
        XYSeriesCollection gcSets = gc.getGCperReadLength();
        XYSeries perGc = gcSets.getSeries("set GC per read length");
        Assert.assertEquals(4, perGc.getItemCount()); // one point per read, b and d share GC 0.5
        // The x values are looked up as floats. GC 0.0 belongs only to read c, which has length 6,
        // and GC 1.0 belongs only to read a, which has length 4.
        Assert.assertEquals(6.0, perGc.getY(perGc.indexOf(0.0f)).doubleValue(), 1e-6);
        Assert.assertEquals(4.0, perGc.getY(perGc.indexOf(1.0f)).doubleValue(), 1e-6);
        XYSeries meanPerLength = gcSets.getSeries("set Mean GC per read length");
        // The mean series puts each length's mean GC on x and the length on y, so 0.75 maps back
        // to length 4.
        Assert.assertEquals(4, meanPerLength.getY(meanPerLength.indexOf(0.75f)).intValue());
    }
}
