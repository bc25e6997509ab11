/*
 * Orders results highest-first in two ways. Static helpers rank names by their Double value
 * through a TreeMap whose comparator never reports equality, so names with equal values are all
 * kept. As a Runnable, an instance built from per-metatranscriptome result lists first sorts all
 * results together and derives the distinct names in that order. It then moves results out of the
 * input lists into one ordered list, with a parallel list naming each result's metatranscriptome.
 * Callers read both lists through the getters after run.
 */
package de.telvatix.metrans.functionaltaxresultvisualisation;

import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.metatranscriptome.Metatranscriptome;

public class ResultOrderer implements Runnable {

    private HashMap<String, ArrayList<FunctionalResult>> allResults;
    private ArrayList<String> metransNamesToAllorderedResults;
    private ArrayList<FunctionalResult> allResultsOrdered;
    private ArrayList<Metatranscriptome> preOrderedMetatranscriptomes;

    /**
     * Leaves allResults null, so only the two-argument constructor yields an instance that run can
     * process.
     */
    ResultOrderer() {
    }

    public static ArrayList<String> orderTaxonomicResults(ArrayList<TaxonomicResultNode> nodes) {
        HashMap<String, Double> resultsToOrder = new HashMap<>();
        for (TaxonomicResultNode taxonomicResultNode : nodes) {
            // A name that occurs twice keeps the count of the later node.
            resultsToOrder.put(taxonomicResultNode.getName(), taxonomicResultNode.getCount());
        }
        return orderHashMapForEntryHighestFirst(resultsToOrder);
    }

    public static ArrayList<String> orderHashMapForEntryHighestFirst(HashMap<String, Double> resultsToOrder) {
        ArrayList<String> orderedKeys = new ArrayList<>();
        ValueComparator bvc = new ValueComparator(resultsToOrder);
        TreeMap<String, Double> sortedMap = new TreeMap<>(bvc);
        // Example: {a=2, b=5, c=2} yields b first, then a and c in an order set by insertion,
        // since equal values compare as -1.
        sortedMap.putAll(resultsToOrder);
        orderedKeys.addAll(sortedMap.keySet());
        return orderedKeys;
    }

    ResultOrderer(HashMap<String, ArrayList<FunctionalResult>> allResults, ArrayList<Metatranscriptome> preOrderedMetatranscriptomes) {
        this.allResults = allResults;
        this.preOrderedMetatranscriptomes = preOrderedMetatranscriptomes;
    }

    /**
     * Orders allResults from the highest count to the lowest count for all
     * Metatranscriptomes. Returns allOrdered Functional Results, and
     * metransNamesToAllOrederedResults that match to allOrederedResults.
     */
    public void orderFunctionalResults() {

        allResultsOrdered = new ArrayList<FunctionalResult>();
        metransNamesToAllorderedResults = new ArrayList<String>();
        double highestResultCount = 0;
        // allResults must hold at least one entry; next() on an empty key set throws
        // NoSuchElementException.
        String first = allResults.keySet().iterator().next();
        FunctionalResult[] fRHighestOrdered = new FunctionalResult[allResults.get(first).size()];

        ArrayList<FunctionalResult> allFunctionalResults = new ArrayList<>();
        for (Map.Entry<String, ArrayList<FunctionalResult>> entry : allResults.entrySet()) {
            allFunctionalResults.addAll(entry.getValue());
        }
        // Sorting uses FunctionalResult's natural ordering across all metatranscriptomes, and the
        // distinct names below inherit that order.
        Collections.sort(allFunctionalResults);
        ArrayList<String> sortedFuncResultNames = new ArrayList<>();
        for (FunctionalResult functionalResult : allFunctionalResults) {
            if (!sortedFuncResultNames.contains(functionalResult.getName())) {
                sortedFuncResultNames.add(functionalResult.getName());
            }
        }
        allFunctionalResults = null;

        // so fnResNames hat schon die sortierten Namen!
        // jetzt gehe alle Namen durch und sortiere die Ergebnis Liste
        // sodass man fast direkt loslegen kann!
        for (String funcResName : sortedFuncResultNames) {
            // Within one name, results appear in the HashMap's entry order of metatranscriptomes,
            // and each appended result's key goes to the same index of
            // metransNamesToAllorderedResults.
            for (Map.Entry<String, ArrayList<FunctionalResult>> entry : allResults.entrySet()) {
                String metatranscript = entry.getKey();
                ArrayList<FunctionalResult> funcRes = entry.getValue();
                int i = -1;
                boolean foundResult = false;
                for (FunctionalResult funcResOneMet : funcRes) {
                    i++;
                    // Per name and metatranscriptome, only the first matching result not yet taken
                    // is moved; further results with the same name stay in the input list.
                    if (funcResOneMet.getName().equals(funcResName) && !allResultsOrdered.contains(funcResOneMet)) {
                        allResultsOrdered.add(funcResOneMet);
                        metransNamesToAllorderedResults.add(metatranscript);
                        foundResult = true;
                        break;
                    }
                }
                if (foundResult) {
                    // Removal happens after leaving the for-each loop, which avoids a
                    // ConcurrentModificationException; it empties the caller's lists of every
                    // moved result.
                    funcRes.remove(i);
                }
            }
        }
        sortedFuncResultNames = null;
    }

    public ArrayList<String> getMetransNames() {
        return metransNamesToAllorderedResults;
    }

    public void setMetransNames(ArrayList<String> metransNames) {
        this.metransNamesToAllorderedResults = metransNames;
    }

    public ArrayList<FunctionalResult> getOrderedFunctionalResults() {
        return allResultsOrdered;
    }

    public void setOrderedFunctionalResults(ArrayList<FunctionalResult> orderedFunctionalResults) {
        this.allResultsOrdered = orderedFunctionalResults;
    }

    @Override
    public void run() {
        orderFunctionalResults();
    }

    private static class ValueComparator implements Comparator<String> {

        Map<String, Double> base;

        public ValueComparator(Map<String, Double> base) {
            this.base = base;
        }

        // Note: this comparator imposes orderings that are inconsistent with equals.    
        @Override
        public int compare(String a, String b) {
            // Only keys present in base reach this comparison, since the TreeMap is filled from
            // base itself.
            if (base.get(a) >= base.get(b)) {
                return -1;
            } else {
                return 1;
            } // returning 0 would merge keys
        }
    }
}
