/*
 * Sends FASTA reads through FileConverter and back, and checks the GC and length it adds to each
 * header. It also checks DNAByteConverter's byte packing and SequenceIOController's splitting of a
 * read file. Every input is written into a per-test temporary folder.
 */
package de.telvatix.metrans.sequencecontroller;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The binary read file every data set is stored in: reads go in as FASTA and come back unchanged.
 */
public class FileConverterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fastaRoundTripsThroughTheBinaryReadFile() throws Exception {
        File fasta = tmp.newFile("reads.fas");
        // r4's pairs are stored as bytes of 0x80 and above
        List<String> lines = Arrays.asList(">r1", "ACGTACGTGGCC", ">r2", "TTTAANNGC", ">r3", "GGGGCCCCAAW", ">r4", "MKRYBDHVAC");
        Files.write(fasta.toPath(), lines);
        File bin = tmp.newFile("reads.bin");

        FileConverter converter = new FileConverter();
        converter.convertFastaFile(fasta, bin);
        // The four header lines give a read count of 4.
        Assert.assertEquals(4, converter.getRead_count());

        // headers come back as "name<TAB>length<TAB>gc"
        List<String> back = Files.readAllLines(converter.reConvertFile(bin).toPath());
        // Worked GC values: r1 has 8 G or C among 12 bases, 8/12 = 0.6666667 as a float; r4 has
        // only its final C counted, 1/10 = 0.1.
        Assert.assertEquals(Arrays.asList(">r1\t12\t0.6666667", "ACGTACGTGGCC", ">r2\t9\t0.22222222", "TTTAANNGC",
                ">r3\t11\t0.72727275", "GGGGCCCCAAW", ">r4\t10\t0.1", "MKRYBDHVAC"), back);

        // a file stored again is read again
        Files.write(fasta.toPath(), Arrays.asList(">r5", "GATTACA"));
        // Converting into the same binary file replaces its contents, so only r5 comes back, with
        // 2 of 7 bases G or C, 0.2857143.
        converter.convertFastaFile(fasta, bin);
        Assert.assertEquals(Arrays.asList(">r5\t7\t0.2857143", "GATTACA"), Files.readAllLines(converter.reConvertFile(bin).toPath()));
    }

    @Test
    public void readWithAnUnknownBaseIsRefused() throws Exception {
        File fasta = tmp.newFile("bad.fas");
        Files.write(fasta.toPath(), Arrays.asList(">r1", "ACGT", ">r2", "ACXT"));
        File bin = tmp.newFile("bad.bin");
        FileConverter converter = new FileConverter();
        // X is not a base letter, so r2 is refused while r1 stays in the file.
        converter.convertFastaFile(fasta, bin);
        // the conversion stops at r2's line; r1 was written before it
        Assert.assertEquals(Arrays.asList(">r1\t4\t0.5", "ACGT"), Files.readAllLines(converter.reConvertFile(bin).toPath()));
    }

    @Test
    public void aSecondSplitKeepsTheFirstSplitsParts() throws Exception {
        File fasta = tmp.newFile("all.fas");
        List<String> lines = Arrays.asList(">r1", "ACGT", ">r2", "GGCC");
        Files.write(fasta.toPath(), lines);
        SequenceIOController seqIO = new SequenceIOController(tmp.getRoot().getPath(), "m");
        // A limit of 10 reads exceeds the two in the file, so each split puts both reads into its
        // first piece.
        File[] first = seqIO.getFilesWithXSequences(fasta, 10);
        File[] second = seqIO.getFilesWithXSequences(fasta, 10);
        // The second split must write to a different file and leave the first split's piece intact
        // with both reads.
        Assert.assertNotEquals(first[0], second[0]);
        Assert.assertEquals(lines, Files.readAllLines(first[0].toPath()));
        Assert.assertEquals(lines, Files.readAllLines(second[0].toPath()));
    }

    @Test
    public void oddLengthReadKeepsItsLengthAndGc() {
        DNAByteConverter converter = new DNAByteConverter();
        // Five bases fit in 3 bytes, two per byte with half of the last byte unused; lower-case
        // input comes back upper case, and GC is 3 of 5 = 0.6.
        byte[] coded = converter.convertDNAtoByteArray("acgtg", true);
        Assert.assertEquals(3, coded.length);
        Assert.assertEquals("ACGTG", converter.convertByteArrayToDNACode(coded));
        Assert.assertEquals(0.6f, converter.getMeanGCOfLastConvertedRead(), 1e-6);
    }
}
