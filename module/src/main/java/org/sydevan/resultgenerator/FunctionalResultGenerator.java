/*
 * Turns per-read blast results into FunctionalResult objects. BlastNormaliser first sums the
 * normalised counts per functional tag, then a result factory is picked from the Lookup, and each
 * tag becomes a result carrying its count and read ids. Results stay in allResults across calls,
 * so a later call merges into the same objects by tag name. With tax set, each result also gets a
 * taxonomic profile built from the lowest common ancestor of each of its reads, weighted the same
 * way as the counts.
 */
package org.sydevan.resultgenerator;

import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.functionalResult.FunctionalResultFactory;
import org.openide.util.Lookup;

/**
 * <p>
 * Class for generating functional results from post-processed blast results.
 * The result type is chosen from the available functional result factories,
 * optionally with a taxonomic profile for each result.
 * </p>
 *
 *
 */
public class FunctionalResultGenerator {

    /**
     * Copied from the normaliser after each call. The normaliser is reused and its total is never
     * reset, so this value grows over all calls made on this generator.
     */
    private int readWithResultCounts = 0;
    /**
     * Results keyed by functional tag name, kept over calls so that counts and read ids from later
     * calls add to existing results.
     */
    private HashMap<String, FunctionalResult> allResults;
    BlastNormaliser norm;

    public FunctionalResultGenerator() {
        this.allResults = new HashMap<String, FunctionalResult>();
        this.norm = new BlastNormaliser();
    }

    /**
     * Returns every result generated so far, not only those touched by this call, in no set order
     * because they come from a HashMap's values.
     */
    public ArrayList<FunctionalResult> generateFunctionalResults(ArrayList<ResultInformationOneRead> readInformation, Double evalue, Double identity, boolean blastX, Integer sequenceCount, HashMap<String, Integer> countForRead, boolean tax, String resultType) throws Exception {
        double before = System.currentTimeMillis();
        // normalise the counts per functional tag and collect the read ids of each tag
        HashMap<String, Double> normalizedCount = this.norm.normalizeForKeyWord(readInformation, countForRead, blastX, sequenceCount);
        this.readWithResultCounts = this.norm.getReadsWithResultCount();
        // The normaliser rebuilds this tag-to-read-ids map on every call, so it holds only this
        // call's reads.
        HashMap<String, ArrayList<String>> sequenceTagsPerFunctionalResult = this.norm.getSequenceTags();
        Collection<? extends FunctionalResultFactory> factories = Lookup.getDefault().lookupAll(FunctionalResultFactory.class);
        // take the factory named in resultType, otherwise fall back to a "functional" one
        FunctionalResultFactory resultFactory = null;
        // A factory whose type occurs anywhere in resultType wins and ends the search. Otherwise
        // the last factory of type "functional" is kept. For example, resultType "abc functional"
        // matches an "abc" or a "functional" factory, whichever the lookup lists first.
        for (FunctionalResultFactory factory : factories) {
            if(resultType.contains(factory.getResultType())){
                  resultFactory = factory;
                  break;
            }
            if(factory.getResultType().equals("functional")){
                resultFactory = factory;
            }
        }

        int allTaxa = 0;
        int readsForResult = 0;
        for(Map.Entry<String, Double> entry : normalizedCount.entrySet()) {
            String functionalResultName = entry.getKey();
            Double count = entry.getValue();
            boolean addResult = true;
            // A tag generated in an earlier call is not rebuilt: this call's normalised count is
            // added to it and this call's read ids are appended.
            if(this.allResults.containsKey(functionalResultName)){
                FunctionalResult resultsAlreadyGenerated = this.allResults.get(functionalResultName);
                if(resultsAlreadyGenerated.getName().equals(functionalResultName)) {
                    addResult = false;
                    resultsAlreadyGenerated.addToCount(count);
                    for(String sequenceId : sequenceTagsPerFunctionalResult.get(functionalResultName)) {
                        resultsAlreadyGenerated.addToSequenceIds(sequenceId);
                    }
                    this.allResults.put(functionalResultName, resultsAlreadyGenerated);
                }
            }
            // A new tag gets a fresh result from the chosen factory, with this call's count and
            // read ids.
            if(addResult) {
                FunctionalResult res = resultFactory.generateFunctionalResult(functionalResultName, count);
                for(String sequenceId : sequenceTagsPerFunctionalResult.get(functionalResultName)) {
                    res.addToSequenceIds(sequenceId);
                }
                this.allResults.put(functionalResultName, res);
            }
        }
        // Each stored result, including those from earlier calls, is matched to this call's reads
        // by read name, scanning the result's whole id list for every read. Only ids that reappear
        // in readInformation contribute.
        if(tax) {
            for(FunctionalResult result : this.allResults.values()) {
                for(ResultInformationOneRead readResult : readInformation) {
                    boolean correctResult = false;
                    for(String resultSequenceIds : result.getSequenceIds()){
                        if(resultSequenceIds.equals(readResult.getReadName())){
                            correctResult = true;
                            break;
                        }
                    }
                    if(correctResult) {
                        TaxonomicResultNode node = readResult.getLca_organism();
                        allTaxa++;
                        // A read missing from countForRead counts as one, as when countForRead
                        // is null.
                        Double readCount = countForRead != null && countForRead.get(readResult.getReadName()) != null ? countForRead.get(readResult.getReadName()).doubleValue() : 1.0;
                        // Weights the read the same way the normaliser does. For example, count 2
                        // and average length 100 give 2/300 ≈ 0.0067 with blastX and 0.02 without.
                        readCount = blastX ? readCount / (readResult.getAverageLength()*3) : readCount / (readResult.getAverageLength());
                        // A missing node, a nameless node or any node not named "unclassified" is
                        // added with the read's weight. The same weight also goes to every
                        // ancestor up the parent chain, so each level's total includes its
                        // descendants.
                        if(node == null || node.getName() == null || !node.getName().equals("unclassified")) {
                            result.addToTaxonomicProfile(node, readCount);
                            if(node != null){
                                TaxonomicResultNode parentNode = node.getParentNode();
                                while(parentNode != null){
                                    result.addToTaxonomicProfile(parentNode, readCount);
                                    parentNode = parentNode.getParentNode();
                                }
                            }
                        } else {
                            // fill the levels below an unclassified node with unclassified entries
                            if(node.getLevel() < 6){
                                // Adds one synthetic unclassified node, with id and parent id -1,
                                // for each level from 6 down to just below the node's own level. A
                                // node at level 3 yields entries at levels 6, 5 and 4, and the
                                // node itself is not added.
                                for(int i = 6; i > node.getLevel(); i--){
                                    TaxonomicResultNode unclassified = new TaxonomicResultNode("unclassified", i);
                                    unclassified.setId(-1);
                                    unclassified.setParent_id(-1);
                                    unclassified.setParentName("unclassified");
                                    result.addToTaxonomicProfile(unclassified, readCount);

                                }
                            }
                        }
                    }
                }
            }
        }
        // Copies the stored results into a new list, which is separate from allResults but shares
        // the same result objects.
        ArrayList<FunctionalResult> returnResults = new ArrayList<FunctionalResult>();
        returnResults.addAll(this.allResults.values());
        // Prints the milliseconds elapsed since the start of this call.
        System.out.println("FunctionalResultGenerator generated func res " + (System.currentTimeMillis()-before));
        return returnResults;
    }

    public int getReadWithResultCounts() {
        return readWithResultCounts;
    }

    public void setReadWithResultCounts(int readWithResultCounts) {
        this.readWithResultCounts = readWithResultCounts;
    }
}
