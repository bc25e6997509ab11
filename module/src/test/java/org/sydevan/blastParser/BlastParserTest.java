/*
 * Tests for BlastParser, each building its own parser with no state shared between tests. The main
 * test copies the classpath resource "pfamPart" into a temporary file, sets an e-value limit and
 * an identity threshold, parses the file and expects exactly 12 read results. The accessor tests
 * check the defaults of a fresh instance and that the setters accept values. The last test parses
 * an empty output file through a SequenceIOController and expects no results.
 */
package org.sydevan.blastParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;

import de.telvatix.metrans.sequencecontroller.SequenceIOController;
import org.sydevan.resultgenerator.ReadResults;
import org.sydevan.resultgenerator.ResultInformationOneRead;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class BlastParserTest {

    public BlastParserTest() {
    }

    @BeforeClass
    public static void setUpClass() throws Exception {
    }

    @AfterClass
    public static void tearDownClass() throws Exception {
    }

    /**
     * Test of parseBlastFileForListOfHitsByQueryName method, of class BlastParser.
     */
    @Test
    public void testParseBlastFileForListOfHitsByQueryName() throws Exception {
        System.out.println("parseBlastFileForListOfHitsByQueryName");
        // The name is resolved relative to this class's package, so the resource must sit beside
        // the test on the classpath; if it is absent, is is null and the reader built below
        // throws.
        InputStream is = this.getClass().getResourceAsStream("pfamPart");
        File f = File.createTempFile("blastTest", "test");
        f.deleteOnExit();
        BufferedReader readBlast = new BufferedReader(new InputStreamReader(is));
        BufferedWriter bw = new BufferedWriter(new FileWriter(f));
        String s;
        // readLine strips line terminators, so each line is rewritten with "\n" and the copy
        // always has Unix line endings.
        while((s = readBlast.readLine()) != null){
            bw.write(s + "\n");
        }
        readBlast.close();
        bw.close();
        // The same two values are both set on the instance and passed directly to the parse call,
        // so the parser receives them by either route.
        Double big_evalue = 10.0D;
        Double identity = 0.0D;
        BlastParser instance = new BlastParser();
        instance.setBiggest_evalue(big_evalue);
        instance.setExpected_identity(identity);
        instance.setBlast_output(f);
        ReadResults result = instance.parseBlastFileForListOfHitsByQueryName(big_evalue, identity, null, null);
        // The expected count of 12 is tied to the contents of the resource; on a mismatch each
        // read name is printed before failing, to show which reads were produced.
        if(result.getResults().size() != 12){
            for(ResultInformationOneRead r : result.getResults()){
                System.out.println(r.getReadName());
            }
            Assert.fail("Test has produced wrong number of readresults " + result.getResults().size());
        }else{
            // On success the database tags are only printed, not asserted.
            System.out.println(result.getDatabaseTags().size());
            System.out.println(result.getDatabaseTags());
        }
    }

    /**
     * Test of getBlast_output method, of class BlastParser.
     */
    @Test
    public void testGetBlast_output() {
        BlastParser instance = new BlastParser();
        // A fresh parser has no output file, so the getter is expected to return null.
        File expResult = null;
        File result = instance.getBlast_output();
        Assert.assertEquals(expResult, result);
    }

    /**
     * Test of setBlast_output method, of class BlastParser.
     */
    @Test
    public void testSetBlast_output() throws Exception {
        File blast_output = File.createTempFile("blastTest", "test");
        blast_output.deleteOnExit();
        BlastParser instance = new BlastParser();
        // This only checks that setting a file does not throw; nothing is read back.
        instance.setBlast_output(blast_output);
    }

    /**
     * Test of getBiggest_evalue method, of class BlastParser.
     */
    @Test
    public void testGetBiggest_evalue() {
        BlastParser instance = new BlastParser();
        Double expResult = null;
        // The e-value limit starts as null, so the constructor sets no default.
        Double result = instance.getBiggest_evalue();
        Assert.assertEquals(expResult, result);
    }

    /**
     * Test of setBiggest_evalue method, of class BlastParser.
     */
    @Test
    public void testSetBiggest_evalue() {
        // Passing null checks that the setter accepts it without throwing.
        Double biggest_evalue = null;
        BlastParser instance = new BlastParser();
        instance.setBiggest_evalue(biggest_evalue);
    }

    /**
     * Test of getExpected_identity method, of class BlastParser.
     */
    @Test
    public void testGetExpected_identity() {
        BlastParser instance = new BlastParser();
        Double expResult = null;
        Double result = instance.getExpected_identity();
        Assert.assertEquals(expResult, result);
    }

    /**
     * Test of setExpected_identity method, of class BlastParser.
     */
    @Test
    public void testSetExpected_identity() {
        Double expected_identity = null;
        BlastParser instance = new BlastParser();
        instance.setExpected_identity(expected_identity);
    }

    /**
     * Test of isAllParams method, of class BlastParser.
     */
    @Test
    public void testIsAllParams() {
        BlastParser instance = new BlastParser();
        // The flag defaults to false on a fresh instance.
        boolean expResult = false;
        boolean result = instance.isAllParams();
        Assert.assertEquals(expResult, result);
    }

    /**
     * Test of setAllParams method, of class BlastParser.
     */
    @Test
    public void testSetAllParams() {
        boolean allscore = false;
        BlastParser instance = new BlastParser();
        instance.setAllParams(allscore);
    }

    /**
     * An empty output (no hits) parses to no read results.
     */
    @Test
    public void emptyBlastOutputParsesToNoReads() throws Exception {
        File empty = File.createTempFile("blastTest", "test");
        empty.deleteOnExit();
        // Files.createFile below throws if the initial sequence file already exists, so this
        // relies on the controller not creating that file itself.
        SequenceIOController seqIO = new SequenceIOController(Files.createTempDirectory("blastTest").toString(), "s");
        Files.createFile(seqIO.getInitialSequenceFile().toPath());
        BlastParser instance = new BlastParser();
        // The empty file is handed over through setBlastOutputReader rather than setBlast_output,
        // and parsePartialBlastFile is the entry point tested here.
        instance.setBlastOutputReader(empty);
        instance.parsePartialBlastFile(seqIO);
        Assert.assertTrue(instance.getReadRes().getResults().isEmpty());
    }

}
