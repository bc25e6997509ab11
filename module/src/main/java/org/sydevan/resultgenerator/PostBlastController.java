/*
 * Post-processes a BLAST output file for one metatranscriptome chunk by chunk. run() configures a
 * BlastParser, registers this object as its listener and starts partial parsing. Each
 * PARTIAL_PARSED or FINISHED_PARSE event then drives propertyChange through fastacmd lookups,
 * optional LCA assignment, keyword refinement and functional result generation. The current
 * chunk's reads and tag information live in resultInformations, while databaseEntryInformation and
 * the generator keep data across chunks. On FINISHED_PARSE the results are saved to the
 * metatranscriptome, its sequences are tagged with functional and taxonomic ids, the large
 * structures are released and worked is cleared.
 */
package org.sydevan.resultgenerator;

import de.telvatix.metrans.lca.LCA;
import de.telvatix.metrans.sequencecontroller.SequenceIOController;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sydevan.blastParser.BlastParser;
import org.sydevan.blastreferences.NameToDisplayNameMapper;
import org.sydevan.blastreferences.TaxIdMapper;
import org.sydevan.fastacmd.DatabaseEntriesOverview;
import org.sydevan.fastacmd.FastaCMDController;
import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;

public class PostBlastController implements Runnable, MetatranscriptomeTool, PropertyChangeListener {

    /**
     * Gates run(): processing only starts while this is true. It is cleared after the final chunk
     * has been handled, or when saving returns no functional results.
     */
    public boolean worked = true;
    /**
     * The completed postprocessing of results
     */
    public static String FINSISHED_PROCESSING = "PostBlastController.FinishedProcessing";
    private File blastOutput;
    private String resultType;
    private ArrayList<String> keyWords;
    private String format;
    private Double evalue;
    private Double identity;
    private String database;
    private boolean clusterRun;
    private boolean allParam;
    private boolean partSequence;
    private Integer sequenceCount;
    private boolean blastX;
    private Metatranscriptome met;
    private String result;
    private String resultDesicion;
    /**
     * Holds the reads of the chunk being processed; propertyChange replaces it with an empty
     * instance after each partial chunk and sets it to null after the last.
     */
    private ReadResults resultInformations = new ReadResults();
    private Double sequenceOverlap;
    /**
     * Parser whose chunk events call back into propertyChange; the reads of each chunk are pulled
     * from it with getReadRes().
     */
    private BlastParser bp = new BlastParser();
    /**
     * Output of the latest generateResults call; saveResults replaces it with the list returned by
     * the metatranscriptome, and it becomes null once the run ends.
     */
    ArrayList<FunctionalResult> functionalResults = null;
    private ProgressHandle handle;
    private FunctionalResultGenerator generator = new FunctionalResultGenerator();
    /**
     * Collects fastacmd descriptions and lengths per database tag across chunks;
     * refineInformationAboutReads also rewrites its descriptions in place.
     */
    private DatabaseEntriesOverview databaseEntryInformation = new DatabaseEntriesOverview();
    private boolean finishedParsing = false;
    private int[] sequenceLengths = null;
    /**
     * Start index of the LCA loop; nothing in this class changes it from 0, so every read of the
     * current chunk gets an LCA node.
     */
    private int lastResultIndex = 0;
    private LCA lcaFinder;

    /**
     * Number of fastacmd workers; if left null it becomes 5 at the first chunk.
     */
    private Integer cpuCountToUse;
    private Integer id;
    long before = System.currentTimeMillis();

    public PostBlastController() {
        before = System.currentTimeMillis();
    }
    /**
     * Prefix used by getName() and getDisplayName().
     */
    private String toolName = "blast";

    /**
     * Only stores the parameters; the LCA finder and progress handle are created in run(), and the
     * tax id mapper on the first LCA pass.
     */
    public PostBlastController(File blastOuput, String result_type, Metatranscriptome met, ArrayList<String> keyWords, String format, Double evalue, Double identity, String database, boolean clusterRun, boolean allParam, boolean partSequence, Integer sequenceCount, boolean blastX, String resultDesicion, Double sequenceOverlap) {

        this.blastOutput = blastOuput;
        this.resultType = result_type;
        this.keyWords = keyWords;
        this.format = format;
        this.evalue = evalue;
        this.identity = identity;
        this.database = database;
        this.clusterRun = clusterRun;
        this.allParam = allParam;
        this.partSequence = partSequence;
        this.sequenceCount = sequenceCount;
        this.blastX = blastX;
        this.met = met;
        this.resultDesicion = resultDesicion;
        this.sequenceOverlap = sequenceOverlap;

    }

    @Override
    public void run() {
        // Picks the last registered NameToDisplayNameMapper whose result type equals resultType
        // exactly.
        NameToDisplayNameMapper nameMapper = null;
        Collection<? extends NameToDisplayNameMapper> lookupAll = Lookup.getDefault().lookupAll(NameToDisplayNameMapper.class);
        for (NameToDisplayNameMapper nameToDisplayNameMapper : lookupAll) {
            if (nameToDisplayNameMapper.getResultType().equals(resultType)) {
                nameMapper = nameToDisplayNameMapper;
            }
        }

        // A controller whose previous run ended, so that worked is false, skips all processing
        // here.
        if (worked) {

            handle = ProgressHandleFactory.createHandle("Loading blast output " + met.getDisplayName());
            handle.start();

            handle.setDisplayName("parsing BLAST " + met.getDisplayName());

            SequenceIOController seqIO = met.getSequenceIOController();

            // The LCA finder is built at most once while it is set; the FINISHED_PARSE branch
            // nulls it, so a later run rebuilds it. If construction throws, the error is reported
            // and processing goes on with lcaFinder still null.
            if (lcaFinder == null) {
                try {
                    lcaFinder = new LCA();
                } catch (FileNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }

            // The parser must be fully configured, with this listener attached, before
            // parsePartialBlastFile starts, because the chunk events it fires drive all of the
            // post-processing.
            try {
                bp.setBiggest_evalue(evalue);
                bp.setBlast_output(blastOutput);
                bp.setExpected_identity(identity);
                bp.setAllParams(allParam);
                bp.setSequenceOverlap(sequenceOverlap);
                bp.addPropertyChangeListener(this);
                bp.parsePartialBlastFile(seqIO);

            } catch (FileNotFoundException ex) {
                // On a missing or unreadable output file the handle is finished and run returns
                // without firing FINSISHED_PROCESSING.
                System.out.println("PostBlastController: fileNotFound parseBlastFileForListOfHitsByQueryName");

                handle.finish();
                Exceptions.printStackTrace(ex);
                return;
            } catch (IOException ex) {
                System.out.println("PostBlastController: IOException parse");
                handle.finish();
                Exceptions.printStackTrace(ex);
                return;
            }


            // The old and new values differ, so PropertyChangeSupport does not suppress the event
            // as a non-change.
            propertyChangeSupport.firePropertyChange(FINSISHED_PROCESSING, 1, 0);

        }
    }

    /**
     * Both branches refine before they generate, because refinement puts the keywords and LCA
     * nodes on each read before the reads reach the generator.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Each partial chunk is refined and turned into results, then the read buffer is reset so
        // memory stays bounded; the generator keeps the results of earlier chunks, so each call
        // returns those of every chunk so far.
        if (evt.getPropertyName().equals(BlastParser.PARTIAL_PARSED)) {

            runFastaCMDAndRefineInformationAfterParsing();
            handle.setDisplayName("Postprocessing blast");
            generateResults();
            resultInformations = new ReadResults();

            System.out.println("PostBlastController partialBlastParsingFinished " + resultInformations.getResults().size());


        } else if (evt.getPropertyName().equals(BlastParser.FINISHED_PARSE)) {

            // The last chunk goes through the same refine and generate steps as the partial ones;
            // saving then happens once, for the results the generator has gathered.
            runFastaCMDAndRefineInformationAfterParsing();
            generateResults();

            System.out.println("PostBlastController finished ev resultsToSave " + functionalResults.size());

            saveResults();

            System.out.println("Resuls generated " + functionalResults.size());
            // Drops the LCA finder, fastacmd entries, results and tax id mapper so they can be
            // collected once the run is over.
            lcaFinder = null;
            databaseEntryInformation = null;
            functionalResults = null;
            resultInformations = null;
            thisMapper = null;

            worked = false;
        }
    }

    /**
     * This is the pipeline of the postprocessing. First fastacmd will be called.
     * Than the informations of each read will get refined. If lca is requested,
     * it will be calculated.
     */
    private void runFastaCMDAndRefineInformationAfterParsing() {

        // Must come first: a fresh ReadResults has no tag information, and getDatabaseTags below
        // dereferences the DatabaseTagInformation this call takes over from the parser.
        resultInformations.addToReadResults(bp.getReadRes());

        List<String> uniqueDatabaseTags = resultInformations.getDatabaseTags();

        try {

            if (cpuCountToUse == null) {
                cpuCountToUse = 5;
            }

            handle.setDisplayName("Running fastacmd " + uniqueDatabaseTags.size() + " cpu size " + cpuCountToUse);

            // fastacmd looks up every unique tag of this chunk in the configured database; the
            // descriptions and lengths it returns are added to those of earlier chunks.
            databaseEntryInformation.addToAllEntries((FastaCMDController.runFastaCMDOnXCPUs(uniqueDatabaseTags, database, cpuCountToUse)));

        } catch (Exception ex) {
            // A fastacmd failure finishes the handle but does not stop the steps below.
            System.out.println("Exception from database handle finish");
            handle.finish();
            Exceptions.printStackTrace(ex);
        }

        handle.setDisplayName("Refine Information");

        try {
            // LCA runs only when the decision asks for both taxonomic and functional output. It
            // must run before refinement, because refineInformationAboutReads clears each read's
            // database tags, which generateLCAforEachRead needs.
            if (resultDesicion.contains("tax") && (resultDesicion.contains("func"))) {
                generateLCAforEachRead(resultType);
            }
        } catch (Exception ex) {
            System.out.println("Exception from lca");
            handle.finish();
            Exceptions.printStackTrace(ex);
        }

        // databaseEntryInformation is set to null only by the FINISHED_PARSE cleanup.
        if (databaseEntryInformation != null) {
            refineInformationAboutReads(keyWords);
        }
    }

    /**
     * Builds functional results from the current chunk's reads through the generator. It does this
     * only when the decision contains "func"; for any other decision it does nothing.
     */
    private void generateResults() {

        handle.setDisplayName("Generating results - Geting read count of cluster ");

        if (resultDesicion.contains("func")) {
            // After these two calls sequenceCount holds the metatranscriptome's read count,
            // whether or not this is a cluster run.
            setSequenceCount(met.getRead_count());
            setSequenceCount((!clusterRun) ? sequenceCount : met.getRead_count());



            // Cleared first, so a generator that throws leaves null rather than the previous
            // chunk's list.
            functionalResults = null;

            HashMap<String, Integer> countForRead = null;

            try {
                handle.setDisplayName("Getting cluster count for " + met.getDisplayName());
                // Only clustered sequence sets get per-read cluster counts; otherwise null is
                // passed to the generator.
                if (met.getSequenceIOController().isClustered()) {
                    countForRead = generateReadCountInf();
                }

            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }

            try {
                handle.setDisplayName("Generating results");
                // The flag passed to the generator is true when the decision also asks for
                // taxonomic output: for example "taxfunc" passes true and "func" passes false.
                if (resultDesicion.contains("tax")) {
                    functionalResults = generator.generateFunctionalResults(resultInformations.getResults(), evalue, identity, blastX, sequenceCount, countForRead, true, resultType);
                } else {
                    functionalResults = generator.generateFunctionalResults(resultInformations.getResults(), evalue, identity, blastX, sequenceCount, countForRead, false, resultType);
                }

                // Refreshed after every chunk; the value from the last chunk is what
                // saveFunctionalResults receives.
                readWithResultCount = generator.getReadWithResultCounts();
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }


        }

    }
    /**
     * Count of reads with a result, as last reported by the generator.
     */
    private Integer readWithResultCount = 0;

    /**
     * Saves the generated results through the metatranscriptome, then tags every sequence id in
     * them with its functional result id and, where a taxonomic profile exists, its taxonomic node
     * id. Any exception finishes the handle, clears keyWords and returns.
     */
    private void saveResults() {

        try {


            handle.setDisplayName("Saving results");
            String toolName = "blast_" + resultType + resultDesicion;
            // From here on resultType holds the decision string, so both the saved result type and
            // getDisplayName() show the decision.
            resultType = resultDesicion;

            // The list returned by the metatranscriptome replaces the generated one, and the tool
            // ids and result ids used in the tags below come from it.
            functionalResults = met.saveFunctionalResults(functionalResults, this, resultType, partSequence, readWithResultCount);

            // tag the sequences with their functional and taxonomic results
            if (functionalResults != null) {
                SequenceIOController sIO = met.getSequenceIOController();
                String tag;
                int tagCount = 0;

                HashMap<String, String> taxonomicSequenceTags = new HashMap<String, String>();


                HashMap<String, String> functionalSequenceTags = new HashMap<String, String>();

                for (FunctionalResult functionalResult : functionalResults) {

                    // Functional tags take the form "toolId:resultId", for example "3:17"; taxonomic
                    // tags "toolId:t" + taxonomic result id, for example "3:t17", as the two ids overlap.
                    tag = functionalResult.getToolId() + ":" + functionalResult.getId();

                    // A sequence id found in several results keeps the tag of the last one,
                    // because HashMap.put overwrites; the same holds for the taxonomic map.
                    for (String sequenceId : functionalResult.getSequenceIds()) {
                        functionalSequenceTags.put(sequenceId, tag);
                        tagCount++;
                    }

                    // Results of a functional-only decision have no taxonomic profile.
                    if (functionalResult.getTaxonomicProfile() == null) {
                        continue;
                    }
                    for (Map.Entry<TaxonomicResultNode, Double> taxa : functionalResult.getTaxonomicProfile().getProfile().entrySet()) {

                        TaxonomicResultNode taxonomicResultNode = taxa.getKey();
                        
                        // Taxonomic nodes without sequence ids add no tags.
                        if ((taxonomicResultNode.getSequenceIds() != null) && (!taxonomicResultNode.getSequenceIds().isEmpty())) {
                            for (String taxSeqId : taxonomicResultNode.getSequenceIds()) {
                                taxonomicSequenceTags.put(taxSeqId, functionalResult.getToolId() + ":t" + taxonomicResultNode.getId());
                            }
                        }
                    }

                }

                System.out.println("PostBlastController tag Sequences functional " + functionalSequenceTags.size());
                // Functional tags are applied before taxonomic ones, each in one batch.
                sIO.tagSequences(functionalSequenceTags);

                System.out.println("PostBlastController tagSequences taxxonomical " + taxonomicSequenceTags.size());
                sIO.tagSequences(taxonomicSequenceTags);

                System.out.println("PostBlastController saving  work ");
                handle.finish();
            } else {
                System.out.println(" no functional Results to save ");
                // A null return from the save marks the run as not worked.
                worked = false;
                handle.finish();
                return;
            }


        } catch (Exception exp) {
            Exceptions.printStackTrace(exp);

            handle.finish();


            // The failure path finishes the handle, drops the keyword patterns and calls
            // finalize(), reporting anything it throws.
            keyWords = null;

            try {
                finalize();
            } catch (Throwable ex) {
                Exceptions.printStackTrace(ex);
            }


            return;
        }

    }

    /**
     * Turns each read's database hits into keywords. For each hit, the fastacmd description is
     * trimmed, mapped through a name mapper when one applies, and matched against the keyWords
     * patterns in order. The first capturing group of the first matching pattern becomes the
     * keyword; otherwise the whole description is used. Reference lengths are recorded per
     * keyword, the best hit is chosen, and the read's tag indices are dropped.
     */
    public void refineInformationAboutReads(ArrayList<String> keyWords) {
               
        int printed = 0;
        int foundKey = 0;
        // Each read stores indices into this chunk's unique tag list; they are resolved to tag
        // strings below.
        ArrayList<String> databaseTags = resultInformations.getDatabaseTags();
        System.out.println("Refinfe Information before " + resultInformations.getResults().size());
        int findHighestHit = 0;
         // Unlike in run(), a mapper is chosen here when resultType contains its result type; the
         // last such mapper wins.
         NameToDisplayNameMapper nameMapper = null;
        Collection<? extends NameToDisplayNameMapper> lookupAll = Lookup.getDefault().lookupAll(NameToDisplayNameMapper.class);
        for (NameToDisplayNameMapper nameToDisplayNameMapper : lookupAll) {
            if (resultType.contains(nameToDisplayNameMapper.getResultType())) {
                nameMapper = nameToDisplayNameMapper;
            }

        }
        for (ResultInformationOneRead readInf : resultInformations.getResults()) {

            ArrayList<String> sequence_hits = new ArrayList<String>();
            for (Integer index : readInf.getDatabaseTags()) {
                sequence_hits.add(databaseTags.get(index));
            }

            for (String sequence_hit : sequence_hits) {

                boolean foundOneKey = false;
                String key = null;
                // Patterns are compiled anew for every hit. When keyWords is empty this loop body
                // never runs, and the fallback branch below takes the description without trimming
                // or mapping.
                for (String pattern : keyWords) {
                    Pattern p = Pattern.compile(pattern);

                    if (databaseEntryInformation.getDatabaseTagToDescription().get(sequence_hit) == null) {
                        System.out.println("No description for tag " + sequence_hit);
                        continue;
                    }
                    
                    // Keeps the text before a second '>' of a concatenated description, without the
                    // blank before it; the search for '>' starts after the first character.
                    if(databaseEntryInformation.getDatabaseTagToDescription().get(sequence_hit).indexOf(">", 1) > 0){
                        databaseEntryInformation.getDatabaseTagToDescription().put(sequence_hit, 
                                databaseEntryInformation.getDatabaseTagToDescription().get(sequence_hit).
                                substring(0, databaseEntryInformation.getDatabaseTagToDescription().get(sequence_hit).
                                indexOf(">", 1)).stripTrailing());
                    }
                    
                    
                    // The mapped name is written back into the shared description map. Later
                    // patterns and later reads with the same tag therefore see the mapped text,
                    // and the mapper is applied to it again each time.
                    if (nameMapper != null) {
                        databaseEntryInformation.getDatabaseTagToDescription().put(sequence_hit, nameMapper.getNameForDatabaseTag(databaseEntryInformation.getDatabaseTagToDescription().get(sequence_hit)));
                    }
                    Matcher m = p.matcher(databaseEntryInformation.getDatabaseTagToDescription().get(sequence_hit));

                    // Only a pattern with a capturing group can produce a key. For example,
                    // pattern "\[(.*)\]" on description "abc [xyz]" gives the key "xyz". The key
                    // then replaces the description for this tag, so the next read hitting the
                    // same tag is matched against "xyz".
                    if (m.find() && (m.groupCount() > 0)) {
                        foundOneKey = true;
                        key = m.group(1);
                        foundKey++;
                        
                        databaseEntryInformation.getDatabaseTagToDescription().put(sequence_hit, key);
                        
                        break;

                    } else if (m.groupCount() == 0) {
                    }
                }

                if (foundOneKey) {
                    readInf.addKeyWord(key);
                    if(key.contains(">")){
                        System.out.println("PostBlastController found key " + key + "  " + sequence_hit);
                    }
                    // The length is looked up under the tag but recorded against the keyword, so
                    // several hits can add lengths to one keyword.
                    readInf.addToReferenceSequenceLength(key, databaseEntryInformation.getDatabaseTagToLength().get(sequence_hit));
                } else if((databaseEntryInformation.getDatabaseTagToDescription().get(sequence_hit) != null) && (databaseEntryInformation.getDatabaseTagToLength().get(sequence_hit) != null)){
                    if(databaseEntryInformation.getDatabaseTagToDescription().get(sequence_hit).contains(">")){
                         System.out.println("PostBlastController no key des " + databaseEntryInformation.getDatabaseTagToDescription().get(sequence_hit));
                    }
                    readInf.addKeyWord(databaseEntryInformation.getDatabaseTagToDescription().get(sequence_hit));
                    // Only the first ten fallback keywords per call are logged.
                    if(printed < 10){
                        System.out.println("PostBlastController addKeyWord "+databaseEntryInformation.getDatabaseTagToDescription().get(sequence_hit));
                        printed++;
                    }

                    readInf.addToReferenceSequenceLength(databaseEntryInformation.getDatabaseTagToDescription().get(sequence_hit), databaseEntryInformation.getDatabaseTagToLength().get(sequence_hit));
                }
            }

            // findHighestHit runs after all hits of the read have been added. Dropping the tag
            // indices afterwards is why LCA must run before this method.
            readInf.findHighestHit();
            findHighestHit += 1;

            // after refinement the informations about the database tags are not important
            readInf.setDatabaseTags(null);
        }

        System.gc();
        System.out.println(" PostBlastController FindHighestHit " + findHighestHit);

    }

    /**
     * Tax id mapper cached across chunks by generateLCAforEachRead and cleared at FINISHED_PARSE.
     */
    TaxIdMapper thisMapper = null;

    /**
     * Gives each read of the current chunk the LCA taxonomic node of the tax ids its database hits
     * map to, and adds the read name to that node's sequence ids. Each read's tax id list is also
     * written as one line to a temporary file that is removed on exit. No read is assigned a node
     * when no mapper matches resultType.
     */
    private void generateLCAforEachRead(String resultType) throws Exception {

        File taxTest = File.createTempFile("metrans", "taxTest");
        taxTest.deleteOnExit();

        // createTempFile has just created the file, so this is true and the tax id lines are
        // written.
        boolean test = taxTest.exists();

        BufferedWriter taxtest = new BufferedWriter(new FileWriter(taxTest));
        // The mapper is chosen once and cached; the last mapper whose database name is contained
        // in resultType wins; if none matches there is nothing to map and the loop below is skipped.
        if (thisMapper == null) {
            Collection<? extends TaxIdMapper> taxIdMapper = Lookup.getDefault().lookupAll(TaxIdMapper.class);
            for (TaxIdMapper choseMapper : taxIdMapper) {
                if (resultType.toLowerCase().contains(choseMapper.getDatabase().toLowerCase())) {
                    System.out.println("PostBlastController " + resultType.toLowerCase() + "  choseMapper " + choseMapper.getDatabase().toLowerCase());
                    thisMapper = choseMapper;
                }
            }
        }
        // Tallies of reads assigned the root node (id 1) and of reads whose tags map to no tax id.
        int rootNodes = 0;
        int noIds = 0;
        int noTaxNode = 0;


        ArrayList<String> alltags = resultInformations.getDatabaseTags();

        //calculate for each read the lca node
        handle.setDisplayName("Generating LCA for " + (resultInformations.getResults().size() - lastResultIndex) + " sequences.");

        // Checking for a mapper in the loop condition skips every read when no mapper matched.
        for (int i = lastResultIndex; thisMapper != null && i < resultInformations.getResults().size(); i++) {

            TaxonomicResultNode resNode = null;

            ArrayList<String> databaseTags = new ArrayList<String>();
            for (Integer index : resultInformations.getResults().get(i).getDatabaseTags()) {
                databaseTags.add(alltags.get(index));
            }

            ArrayList<Integer> tax_ids = thisMapper.getTaxIDs(databaseTags);
            if (tax_ids.isEmpty()) {
                noIds++;
            }


            if (test) {
                taxtest.write(Arrays.toString(tax_ids.toArray()));
                taxtest.write("\n");

            }

            // A read with no tax ids, counted in noIds, still gets whatever node the LCA finder
            // returns for an empty list.
            resNode = lcaFinder.getLCATaxonomicNode(tax_ids);

            resNode.addToSequenceIds(resultInformations.getResults().get(i).getReadName());
            if (resNode.getId() == null) {
            }
            // Root assignments are counted only for nodes not named "unclassified" whose id is 1.
            if (!resNode.getName().equals("unclassified")) {
                if (resNode.getId() == 1) {
                    rootNodes++;
                }
            }

            resultInformations.getResults().get(i).setLca_organism(resNode);

        }
        taxtest.close();

    }

    /**
     * Per-read cluster counts come directly from the metatranscriptome; generateResults calls this
     * only for clustered sequence sets.
     */
    private HashMap<String, Integer> generateReadCountInf() throws Exception {


        return met.getClusterCountInformation();

    }

    public File getBlastOutput() {
        return blastOutput;
    }

    public void setBlastOutput(File blastOutput) {
        this.blastOutput = blastOutput;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public ArrayList<String> getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(ArrayList<String> keyWords) {
        this.keyWords = keyWords;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public Double getEvalue() {
        return evalue;
    }

    public void setEvalue(Double evalue) {
        this.evalue = evalue;
    }

    public Double getSequenceOverlap() {
        return sequenceOverlap;
    }

    public void setSequenceOverlap(Double sequenceOverlap) {
        this.sequenceOverlap = sequenceOverlap;
    }

    public Double getIdentity() {
        return identity;
    }

    public void setIdentity(Double identity) {
        this.identity = identity;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }

    public boolean isClusterRun() {
        return clusterRun;
    }

    public void setClusterRun(boolean clusterRun) {
        this.clusterRun = clusterRun;
    }

    public boolean isAllParam() {
        return allParam;
    }

    public void setAllParam(boolean allParam) {
        this.allParam = allParam;
    }

    public boolean isPartSequence() {
        return partSequence;
    }

    public void setPartSequence(boolean partSequence) {
        this.partSequence = partSequence;
    }

    public Integer getSequenceCount() {
        return sequenceCount;
    }

    public void setSequenceCount(Integer sequenceCount) {
        this.sequenceCount = sequenceCount;
    }

    public boolean isBlastX() {
        return blastX;
    }

    public void setBlastX(boolean blastX) {
        this.blastX = blastX;
    }

    public Metatranscriptome getMet() {
        return met;
    }

    public void setMet(Metatranscriptome met) {
        this.met = met;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getResultDesicion() {
        return resultDesicion;
    }

    public void setResultDesicion(String resultDesicion) {
        this.resultDesicion = resultDesicion;
    }

    public Integer getCpuCountToUse() {
        return cpuCountToUse;
    }

    public void setCpuCountToUse(Integer cpuCountToUse) {
        this.cpuCountToUse = cpuCountToUse;
    }
    private String displayName;
    private String comment;
    private Integer filterId;

    /**
     * Built from the current settings rather than the stored displayName. For example "blast func
     * db 0.001 90.0 0.5"; after saveResults, the second word is the decision string.
     */
    public String getDisplayName() {
        return toolName + " " + resultType + " " + database + " " + evalue + " " + identity + " " + sequenceOverlap;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns "blast", or with a filter id such as 4, "blast:4".
     */
    @Override
    public String getName() {
        if (filterId != null) {
            return toolName + ":" + filterId;
        } else {
            return toolName;
        }
    }

    /**
     * Accepts an options map without storing anything.
     */
    public void setOptions(HashMap<String, Object> stringoptions) {
    }

    /**
     * Reports finished on every call, regardless of worked.
     */
    public boolean getFinished() {
        return true;
    }

    public String getReference() {
        return database;
    }

    public void setReference(String reference) {
        this.database = reference;
    }

    /**
     * The three generic options map to e-value, identity and sequence overlap, in that order; the
     * matching setters below write the same fields.
     */
    public Double getFirstOption() {
        return evalue;
    }

    public Double getSecondOption() {
        return identity;
    }

    public Double getThirdOption() {
        return sequenceOverlap;
    }

    public String getFirstOptionName() {
        return "Evalue";
    }

    public String getSecondOptionName() {
        return "Identity";
    }

    public String getThirdOptionName() {
        return "Sequence overlap";
    }

    public void setFirstOption(Double value) {
        this.evalue = value;
    }

    public void setSecondOption(Double value) {
        this.identity = value;
    }

    public void setThirdOption(Double value) {
        this.sequenceOverlap = value;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Integer getFilterId() {
        return filterId;
    }

    public void setFilterId(Integer filterId) {
        this.filterId = filterId;
    }
    /**
     * Listeners registered here receive FINSISHED_PROCESSING from run().
     */
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Both option-map methods throw UnsupportedOperationException on every call.
     */
    public HashMap<String, Object> obtainAllOptions() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setAllOptions(HashMap<String, Object> allOptions) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
