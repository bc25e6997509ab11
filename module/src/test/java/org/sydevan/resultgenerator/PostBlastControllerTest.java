package org.sydevan.resultgenerator;

import java.io.File;
import java.util.ArrayList;

import org.sydevan.fastacmd.DatabaseEntry;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The tests build the controller with the no-argument constructor, so every field starts at the
 * Java default: null for objects and false for booleans. Each test ends in Assert.fail, so none of
 * them pass as written.
 */
public class PostBlastControllerTest {
    
    public PostBlastControllerTest() {
    }

    @BeforeClass
    public static void setUpClass() throws Exception {
    }

    @AfterClass
    public static void tearDownClass() throws Exception {
    }

    /**
     * Test of run method, of class PostBlastController.
     */
    @Test
    public void testRun() {
        // On a fresh instance worked is true, and run at once reads met.getDisplayName with met
        // still null.
        System.out.println("run");
        PostBlastController instance = new PostBlastController();
        instance.run();
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of refineInformationAboutReads method, of class PostBlastController.
     */
    @Test
    public void testRefineInformationAboutReads() {
        DatabaseEntry entr1 = new DatabaseEntry();
        // The description carries a "PF" accession after the tag, which is the text the keyword
        // pattern below is meant to pick out.
        entr1.setDatabaseDescription(">D8BPP0_ECOLX/154-186  PF10417.4;1-cysPrx_C;");
        entr1.setDatabaseTag("D8BPP0_ECOLX/154-186");
        // The sequence length is set from the length of the literal residue string, here 33.
        entr1.setSequenceLength("AAQYVASHPGEVCPAKWKEGEATLAPSLDLVGK".length());
        DatabaseEntry entr2 = new DatabaseEntry();
        entr2.setDatabaseDescription(">C5J8W7_SCHMA/1-217  PF00244.15;14-3-3;");
        entr2.setDatabaseTag("C5J8W7_SCHMA/1-217");
        entr2.setSequenceLength("MVDAMKEVVEMAEELTVEERNLLSVAYKNVIGSRRSSWRVFSAVEQTEGNRGNAEKQACAKKFREVLESELDRVSKDILELIDKYLIKSATKSDSKVFYLKMKGDYFRYMAEFSVDPQRKKAAEESNKAYQEASEIAATQLFPTHPIRLGLALNYSVYFYEIMNDPDEACRLAQAAFDDAIAKLDQLSEESYKDSTLIMQLLRDNLTLWTSDPERDD".length());
        DatabaseEntry[] databaseEntries = new DatabaseEntry[2];
        databaseEntries[0] = entr1;
        databaseEntries[1] = entr2;
        ArrayList<String> keyWords = new ArrayList<String>();
        // In the test pattern, \d* is written with a doubled backslash in Java source. It matches
        // "PF" followed by any run of digits, for example "PF10417" and "PF00244" in the two
        // descriptions.
        keyWords.add("(PF\\d*)");
        
        ReadResults results = new ReadResults();
        
        ArrayList<String> databaseTags = new ArrayList<String>();
        databaseTags.add("D8BPP0_ECOLX/154-186");
        databaseTags.add("C5J8W7_SCHMA/1-217");
        // The shared tag list holds four tags at indices 0 to 3. Only indices 0 and 1 have a
        // matching DatabaseEntry above.
        DatabaseTagInformation dt = new DatabaseTagInformation();
        dt.addDatabaseTag("D8BPP0_ECOLX/154-186");
        dt.addDatabaseTag("C5J8W7_SCHMA/1-217");
        dt.addDatabaseTag("C5J8W7_SCHMA/1-15");
        dt.addDatabaseTag("C5J8W7_SCHMA/1-30");
        results.setDatabaseInformation(dt);
        
        
        ResultInformationOneRead oneRead1 = new ResultInformationOneRead();
        // Read 1 points at index 0 (D8BPP0_ECOLX/154-186) and at index 2 (C5J8W7_SCHMA/1-15). No
        // DatabaseEntry has the tag at index 2.
        oneRead1.addDatabaseTag(0);
        oneRead1.addDatabaseTag(2);
        results.addResultInformationAboutOneRead(oneRead1);
        ResultInformationOneRead oneRead2 = new ResultInformationOneRead();
        // Read 2 points at indices 1 and 2 but is never passed to
        // addResultInformationAboutOneRead, so it is not part of results.
        oneRead2.addDatabaseTag(1);
        oneRead2.addDatabaseTag(2);
        
        PostBlastController instance = new PostBlastController();
        // refineInformationAboutReads reads the instance's own resultInformations and entries.
        // There is no setter for those fields, so results and databaseEntries are not handed on.
        instance.refineInformationAboutReads(keyWords);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of getBlastOutput method, of class PostBlastController.
     */
    @Test
    public void testGetBlastOutput() {
        System.out.println("getBlastOutput");
        PostBlastController instance = new PostBlastController();
        // A fresh instance has no blast output file, so the expected value is null.
        File expResult = null;
        File result = instance.getBlastOutput();
        Assert.assertEquals(expResult, result);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of setBlastOutput method, of class PostBlastController.
     */
    @Test
    public void testSetBlastOutput() {
        System.out.println("setBlastOutput");
        File blastOutput = null;
        PostBlastController instance = new PostBlastController();
        instance.setBlastOutput(blastOutput);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of getResultType method, of class PostBlastController.
     */
    @Test
    public void testGetResultType() {
        System.out.println("getResultType");
        PostBlastController instance = new PostBlastController();
        // The field starts as null, while the expected value here is the empty string.
        String expResult = "";
        String result = instance.getResultType();
        Assert.assertEquals(expResult, result);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of setResultType method, of class PostBlastController.
     */
    @Test
    public void testSetResultType() {
        System.out.println("setResultType");
        String resultType = "";
        PostBlastController instance = new PostBlastController();
        instance.setResultType(resultType);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of getKeyWords method, of class PostBlastController.
     */
    @Test
    public void testGetKeyWords() {
        System.out.println("getKeyWords");
        PostBlastController instance = new PostBlastController();
        // Raw ArrayList types are used here. The compared value is null on a fresh instance.
        ArrayList expResult = null;
        ArrayList result = instance.getKeyWords();
        Assert.assertEquals(expResult, result);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of setKeyWords method, of class PostBlastController.
     */
    @Test
    public void testSetKeyWords() {
        System.out.println("setKeyWords");
        ArrayList<String> keyWords = null;
        PostBlastController instance = new PostBlastController();
        instance.setKeyWords(keyWords);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of getFormat method, of class PostBlastController.
     */
    @Test
    public void testGetFormat() {
        System.out.println("getFormat");
        PostBlastController instance = new PostBlastController();
        // The format field is null on a fresh instance, while the expected value is the empty
        // string.
        String expResult = "";
        String result = instance.getFormat();
        Assert.assertEquals(expResult, result);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of setFormat method, of class PostBlastController.
     */
    @Test
    public void testSetFormat() {
        System.out.println("setFormat");
        String format = "";
        PostBlastController instance = new PostBlastController();
        instance.setFormat(format);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of getEvalue method, of class PostBlastController.
     */
    @Test
    public void testGetEvalue() {
        System.out.println("getEvalue");
        PostBlastController instance = new PostBlastController();
        // evalue is a boxed Double, so its default on a fresh instance is null rather than 0.0.
        Double expResult = null;
        Double result = instance.getEvalue();
        Assert.assertEquals(expResult, result);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of setEvalue method, of class PostBlastController.
     */
    @Test
    public void testSetEvalue() {
        System.out.println("setEvalue");
        Double evalue = null;
        PostBlastController instance = new PostBlastController();
        instance.setEvalue(evalue);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of getIdentity method, of class PostBlastController.
     */
    @Test
    public void testGetIdentity() {
        System.out.println("getIdentity");
        PostBlastController instance = new PostBlastController();
        // identity is also a boxed Double and defaults to null.
        Double expResult = null;
        Double result = instance.getIdentity();
        Assert.assertEquals(expResult, result);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of setIdentity method, of class PostBlastController.
     */
    @Test
    public void testSetIdentity() {
        System.out.println("setIdentity");
        Double identity = null;
        PostBlastController instance = new PostBlastController();
        instance.setIdentity(identity);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of getDatabase method, of class PostBlastController.
     */
    @Test
    public void testGetDatabase() {
        System.out.println("getDatabase");
        PostBlastController instance = new PostBlastController();
        // The database field defaults to null, while the expected value is the empty string.
        String expResult = "";
        String result = instance.getDatabase();
        Assert.assertEquals(expResult, result);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of setDatabase method, of class PostBlastController.
     */
    @Test
    public void testSetDatabase() {
        System.out.println("setDatabase");
        String database = "";
        PostBlastController instance = new PostBlastController();
        instance.setDatabase(database);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of isClusterRun method, of class PostBlastController.
     */
    @Test
    public void testIsClusterRun() {
        System.out.println("isClusterRun");
        PostBlastController instance = new PostBlastController();
        // Primitive boolean fields default to false, which matches the expected value.
        boolean expResult = false;
        boolean result = instance.isClusterRun();
        Assert.assertEquals(expResult, result);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of setClusterRun method, of class PostBlastController.
     */
    @Test
    public void testSetClusterRun() {
        System.out.println("setClusterRun");
        boolean clusterRun = false;
        PostBlastController instance = new PostBlastController();
        instance.setClusterRun(clusterRun);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of isAllParam method, of class PostBlastController.
     */
    @Test
    public void testIsAllParam() {
        System.out.println("isAllParam");
        PostBlastController instance = new PostBlastController();
        // allParam is a primitive boolean and defaults to false.
        boolean expResult = false;
        boolean result = instance.isAllParam();
        Assert.assertEquals(expResult, result);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of setAllParam method, of class PostBlastController.
     */
    @Test
    public void testSetAllParam() {
        System.out.println("setAllParam");
        boolean allParam = false;
        PostBlastController instance = new PostBlastController();
        instance.setAllParam(allParam);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of isPartSequence method, of class PostBlastController.
     */
    @Test
    public void testIsPartSequence() {
        System.out.println("isPartSequence");
        PostBlastController instance = new PostBlastController();
        // partSequence is a primitive boolean and defaults to false.
        boolean expResult = false;
        boolean result = instance.isPartSequence();
        Assert.assertEquals(expResult, result);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of setPartSequence method, of class PostBlastController.
     */
    @Test
    public void testSetPartSequence() {
        System.out.println("setPartSequence");
        boolean partSequence = false;
        PostBlastController instance = new PostBlastController();
        instance.setPartSequence(partSequence);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of getSequenceCount method, of class PostBlastController.
     */
    @Test
    public void testGetSequenceCount() {
        System.out.println("getSequenceCount");
        PostBlastController instance = new PostBlastController();
        // sequenceCount is a boxed Integer, so its default is null rather than 0.
        Integer expResult = null;
        Integer result = instance.getSequenceCount();
        Assert.assertEquals(expResult, result);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of setSequenceCount method, of class PostBlastController.
     */
    @Test
    public void testSetSequenceCount() {
        System.out.println("setSequenceCount");
        Integer sequenceCount = null;
        PostBlastController instance = new PostBlastController();
        instance.setSequenceCount(sequenceCount);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of isBlastX method, of class PostBlastController.
     */
    @Test
    public void testIsBlastX() {
        System.out.println("isBlastX");
        PostBlastController instance = new PostBlastController();
        // blastX is a primitive boolean and defaults to false.
        boolean expResult = false;
        boolean result = instance.isBlastX();
        Assert.assertEquals(expResult, result);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of setBlastX method, of class PostBlastController.
     */
    @Test
    public void testSetBlastX() {
        System.out.println("setBlastX");
        boolean blastX = false;
        PostBlastController instance = new PostBlastController();
        instance.setBlastX(blastX);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of getMet method, of class PostBlastController.
     */
    @Test
    public void testGetMet() {
        System.out.println("getMet");
        PostBlastController instance = new PostBlastController();
        // met defaults to null. run and generateReadCountInf both dereference it.
        Metatranscriptome expResult = null;
        Metatranscriptome result = instance.getMet();
        Assert.assertEquals(expResult, result);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of setMet method, of class PostBlastController.
     */
    @Test
    public void testSetMet() {
        System.out.println("setMet");
        Metatranscriptome met = null;
        PostBlastController instance = new PostBlastController();
        instance.setMet(met);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of getResult method, of class PostBlastController.
     */
    @Test
    public void testGetResult() {
        System.out.println("getResult");
        PostBlastController instance = new PostBlastController();
        // result is only reachable through its getter and setter here. It defaults to null, while
        // the expected value is the empty string.
        String expResult = "";
        String result = instance.getResult();
        Assert.assertEquals(expResult, result);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of setResult method, of class PostBlastController.
     */
    @Test
    public void testSetResult() {
        System.out.println("setResult");
        String result = "";
        PostBlastController instance = new PostBlastController();
        instance.setResult(result);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of getResultDesicion method, of class PostBlastController.
     */
    @Test
    public void testGetResultDesicion() {
        System.out.println("getResultDesicion");
        PostBlastController instance = new PostBlastController();
        // resultDesicion defaults to null. run calls contains on it, so run needs a non-null
        // value.
        String expResult = "";
        String result = instance.getResultDesicion();
        Assert.assertEquals(expResult, result);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }

    /**
     * Test of setResultDesicion method, of class PostBlastController.
     */
    @Test
    public void testSetResultDesicion() {
        System.out.println("setResultDesicion");
        // With an empty decision string, contains returns false for both "tax" and "func".
        String resultDesicion = "";
        PostBlastController instance = new PostBlastController();
        instance.setResultDesicion(resultDesicion);
        // TODO review the generated test code and remove the default call to fail.
        Assert.fail("The test case is a prototype.");
    }
    
}
