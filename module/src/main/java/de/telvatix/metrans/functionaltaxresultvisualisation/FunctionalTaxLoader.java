/*
 * Loads functional results for a set of metatranscriptomes on whatever thread runs it, reporting
 * progress through a NetBeans progress handle. Callers set the metatranscriptomes, the tool ids
 * and the reference through the setters before run. Run then asks each metatranscriptome for each
 * tool's results under that reference and merges them into one list per metatranscriptome. At the
 * end it fires a "results" property change carrying the map to registered listeners.
 */
package de.telvatix.metrans.functionaltaxresultvisualisation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;

import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;

public class FunctionalTaxLoader implements Runnable {

    ArrayList<Metatranscriptome> metatranscriptomes;
    /**
     * Holds one combined list per metatranscriptome, with an entry only when at least one tool
     * returned a non-null list. The map is created once and never cleared, so running again
     * replaces entries for metatranscriptomes that return results and leaves the others in place.
     */
    private HashMap<Metatranscriptome, ArrayList<FunctionalResult>> results;
    public static final String PROP_RESULTS = "results";

    /**
     * Get the value of results
     *
     * @return the value of results
     */
    public HashMap<Metatranscriptome, ArrayList<FunctionalResult>> getResults() {
        return results;
    }

    /**
     * Set the value of results
     *
     * @param results new value of results
     */
    public void setResults(HashMap<Metatranscriptome, ArrayList<FunctionalResult>> results) {
        HashMap<Metatranscriptome, ArrayList<FunctionalResult>> oldResults = this.results;
        this.results = results;
        // PropertyChangeSupport fires nothing when the old and new values are equal and non-null,
        // so setting the same map again notifies no one.
        propertyChangeSupport.firePropertyChange(PROP_RESULTS, oldResults, results);
    }
    private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    ArrayList<Integer> toolIdsResultToLoad;
    String reference;

    public FunctionalTaxLoader() {
        results = new HashMap<>();
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public void run() {
        ProgressHandle handle = ProgressHandleFactory.createHandle("Loading functional results");
        // The total work units equal the number of tool ids, so the tool list must be set before
        // run.
        handle.start(toolIdsResultToLoad.size());
        int toolsFound = 1;
        for (int i = 0; i < metatranscriptomes.size(); i++) {
            Metatranscriptome met = metatranscriptomes.get(i);
            try {
                ArrayList<FunctionalResult> metResults = null;
                for (Integer toolId : toolIdsResultToLoad) {
                    ArrayList<FunctionalResult> resultOneMet;
                    // A null list means this tool has nothing for this metatranscriptome under
                    // this reference, and it adds nothing.
                    resultOneMet = met.getFunctionalResultsByToolNameAndReference(toolId, reference);
                    if (resultOneMet != null) {
                        // Keyed only by metatranscriptome, so each tool's list is added to the
                        // combined list for the same metatranscriptome.
                        if (metResults == null) {
                            metResults = new ArrayList<>();
                            results.put(met, metResults);
                        }
                        metResults.addAll(resultOneMet);
                        handle.progress(toolsFound);
                    }
                }
            } catch (Exception ex) {
                // A failure for one metatranscriptome is printed and the loop moves on; any lists
                // already merged for it stay in the map.
                Exceptions.printStackTrace(ex);
            }
        }
        // The old value 0 never equals the map, so this event fires on every run, even when the
        // same map instance was sent before.
        propertyChangeSupport.firePropertyChange(PROP_RESULTS, 0, results);
        handle.finish();
    }

    public void setMetatranscriptomes(ArrayList<Metatranscriptome> metatranscriptomes) {
        this.metatranscriptomes = metatranscriptomes;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setToolResultToLoad(ArrayList<Integer> toolResultToLoad) {
        this.toolIdsResultToLoad = toolResultToLoad;
    }

    public String getReference() {
        return reference;
    }

    public ArrayList<Integer> getToolResultToLoad() {
        return toolIdsResultToLoad;
    }

    /**
     * Divides each result's count by the read count of the metatranscriptome.
     */
    private ArrayList<FunctionalResult> normaliseResults(ArrayList<FunctionalResult> funcRes, Metatranscriptome met) {
        Integer readCount = met.getRead_count();
        System.out.println("FunctionalTaxLoader normalise " + readCount);
        for (FunctionalResult res : funcRes) {
            double normRescount = res.getCount() / (double) readCount;
            res.setNormalizedCount(normRescount);
            res.setCount(normRescount);
        }
        return funcRes;
    }
}
