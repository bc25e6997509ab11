/*
 * Builds a horizontal stacked bar chart with JFreeChart from per-transcript functional results.
 * Each bar is one transcript/function pair, and its segments split that pair's normalised count
 * across the taxa assigned on the chosen taxonomic level. Callers hand a settings map to
 * setSettings and then call run. run picks the normalisation and level, collects the taxon names,
 * builds the chart through visualiseStackedBarChart and wraps it in a ChartPanel. The results,
 * normalisers and uniqueTaxNames are shared fields, so run must follow setSettings. Normalised
 * counts are written back into the FunctionalResult objects taken from the settings map.
 */
package de.telvatix.metrans.functionaltaxresultvisualisation;

import de.telvatix.metrans.keggresultvisualisation.TaxGraphicGenerator;
import de.telvatix.metrans.resultvisualisation.ResultVisualisation;
import de.telvatix.metrans.taxonomicResult.TaxLevel;

import java.awt.Color;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

import org.sydevan.functionalResult.FunctionalResult;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DatasetUtilities;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;

/**
 * This class uses jFreeChart to display the resulttable as a stacked bar chart.
 *
 */
public class StackedBarChartVisualisation implements ResultVisualisation {

    /**
     * Maps each transcript name to its functional results; every chart step reads it, and the
     * normalisation step writes counts into the results it holds.
     */
    HashMap<String,ArrayList<FunctionalResult>> resultsForEachTranscript;
    TaxLevel levelToShow;
    
    /**
     * {@code PROP_VISUALISATIONPANEL} is an JavaBeans property which, when
     * changed, will fire a {@code PropertyChangeEvent}
     *
     * @see #getVisualisationPanel()
     * @see #setVisualisationPanel(JPanel)
     */
    public static final String PROP_VISUALISATIONPANEL = "visualisationPanel";
    /**
     * Field holding the ChartPanel created by {@link #run()}.
     *
     * @see #PROP_VISUALISATIONPANEL
     * @see #getVisualisation()
     */
    private ChartPanel visualisationPanel;
    private JPanel panel;
    private String title;
    private HashMap<String, Object> settings;
    private ArrayList<String> uniqueTaxNames;
    private HashMap<String, HashMap<String, Double>[]> allTaxaCountsForAllTranscripts;
    private HashMap<String, Double> funcCountForTranscript = new HashMap<String, Double>();
    private TaxGraphicGenerator tgg;
    /**
     * Transcript names in the order their bars appear under each function in the chart; every name
     * must also be a key of resultsForEachTranscript.
     */
    private ArrayList<String> preorderedTranscripts;
    /**
     * Per transcript, a map from a normalisation key to its divisor. The chart code adds a
     * "normalise_by_level_hit_count" entry to each inner map, so an inner map must already exist
     * for each transcript in the result map.
     */
    private HashMap<String, HashMap<String, Double>> normaliserForEachTranscript;
    /**
     * Key into each normaliser map; set in run and read in the chart code.
     */
    private String normalisation;


    /**
     * Returns the GroupLayout panel built in run, not the ChartPanel that getVisualisation
     * returns.
     */
    public JPanel getVisualisationPanel() {
        return this.panel;
    }

    public void setVisualisationPanel(JPanel visualisationPanel) {
        ChartPanel oldVisualisationPanel = this.visualisationPanel;
        this.panel = visualisationPanel;
        propertyChangeSupport.firePropertyChange(PROP_VISUALISATIONPANEL, oldVisualisationPanel, visualisationPanel);
    }

    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Add PropertyChangeListener.
     *
     * @param listener
     */
    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Remove PropertyChangeListener.
     *
     * @param listener
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Used by the factory; all state arrives later through setSettings.
     */
    public StackedBarChartVisualisation() {
    }

    /**
     * @param levelToShow taxonomy level to display
     * @param resultsForEachTranscript the functional results of each transcript
     * @param preorderedTranscripts the transcripts in display order
     * @param title the chart title (not used)
     */
    StackedBarChartVisualisation(TaxLevel levelToShow, HashMap<String,ArrayList<FunctionalResult>> resultsForEachTranscript, ArrayList<String> preorderedTranscripts, String title) {
        // This form sets neither settings nor the normalisers, so setSettings is still needed
        // before run.
        this.resultsForEachTranscript = resultsForEachTranscript;
        this.levelToShow = levelToShow;
        this.preorderedTranscripts = preorderedTranscripts;
    }

    /**
     * Colours come from uniqueTaxNames, so getUniqueTaxNames must have filled it first, as run
     * does.
     */
    public JFreeChart visualiseStackedBarChart() throws IOException, Exception {
        HashMap<String, Color> colorCreator = colorCreator(uniqueTaxNames);
        return createStackedBarChartOutOfFunctionalResult(colorCreator);
    }

    /**
     * This method retrieves all taxa names that are classified in one of the transcripts.
     * @param taxLevel level on which the classifications should be filtered
     * @return list of the unique taxa names
     */
    private ArrayList<String> getUniqueTaxNames(int taxLevel) {
        // Resets the shared field on each call so names from an earlier level are dropped. Names
        // keep first-seen order, and the contains check skips duplicates.
        uniqueTaxNames = new ArrayList<String>();
        if (resultsForEachTranscript != null) {
            // Iterate over each entry in the resultsForEachTranscript HashMap.
            for (Iterator<Map.Entry<String, ArrayList<FunctionalResult>>> it = resultsForEachTranscript.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, ArrayList<FunctionalResult>> entry = it.next();
                // Add tax names of each FunctionalResults taxonomic result to the uniqueTaxNames list.
                for (FunctionalResult result : entry.getValue()) {
                    // A result whose counts cannot be read is reported and skipped, so its taxa
                    // stay out of the list.
                    try {
                        HashMap<String, Double> taxaCountForLevel = result.getTaxaCountForLevel(taxLevel);
                        for (Iterator it1 = taxaCountForLevel.keySet().iterator(); it1.hasNext();) {
                            String taxName = (String) it1.next();
                            if (!uniqueTaxNames.contains(taxName)) {
                                uniqueTaxNames.add(taxName);
                            }
                        }
                    } catch (Exception ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
            }
        }
        return uniqueTaxNames;
    }

    @Override
    public String toString() {
        return "Stacked bar chart";
    }

    /**
     * create a hashMap with a color for each tax name
     *
     * @param taxaNames the uniqueTaxNames on one taxonomy level
     * @return HashMap with a RGB color for each tax name
     */
    public HashMap<String, Color> colorCreator(ArrayList<String> taxaNames) {
        // Each call draws fresh random channel values in the range 0 to 254, so most taxa change
        // colour between calls. Only the three names tested below get fixed values that stay the
        // same on every run.
        HashMap<String, Color> colorForTaxa = new HashMap<String, Color>();
        Random random = new Random();
        for (String tax : taxaNames) {
            Integer r = random.nextInt(255);
            Integer b = random.nextInt(255);
            Integer g = random.nextInt(255);
            if (tax.equals("unclassified")) {
                r = 255;
                b = 0;
                g = 255;
            }
            if (tax.equals("Proteobacteria")) {
                r = 200;
                b = 200;
                g = 255;
            }
            if (tax.equals("Gammaproteobacteria")) {
                r = 200;
                b = 100;
                g = 255;
            }
            colorForTaxa.put(tax, new Color(r, b, g));
        }
        return colorForTaxa;
    }

    /**
     * Creates the stacked bar chart out of the functional results.
     *
     * @param taxColors color for each tax name
     * @return the chart
     */
    public JFreeChart createStackedBarChartOutOfFunctionalResult(HashMap<String,Color> taxColors) throws Exception {
        
        // An empty title still leaves a leading space in the chart title built from it below.
        if (title == null) {
            title = "";
        }
        // Apply normalisation.
        for (Map.Entry<String, ArrayList<FunctionalResult>> entry : resultsForEachTranscript.entrySet()) {
            String taxResult = entry.getKey();
            ArrayList<FunctionalResult> functionalResult = entry.getValue();
            // the level hit count: the taxon counts of the shown results on the shown level
            double levelHitCount = 0;
            for (FunctionalResult functionalResult1 : functionalResult) {
                for (Double taxCount : functionalResult1.getTaxaCountForLevel(levelToShow.getLevel()).values()) {
                    levelHitCount += taxCount;
                }
            }
            // Stores the sum under a fixed key so it can be chosen as the normalisation. Example:
            // results whose taxon counts on the level sum to 3 and 5 give 8, and with that key a
            // result of count 4 then gets 0.5.
            normaliserForEachTranscript.get(taxResult).put("normalise_by_level_hit_count", levelHitCount);
            for (FunctionalResult functionalResult1 : functionalResult) {
                // The divisor is looked up by the key chosen in run; if that key is missing for a
                // transcript, unboxing the null divisor throws.
                functionalResult1.setNormalizedCount((functionalResult1.getCount()) / normaliserForEachTranscript.get(taxResult).get(normalisation));
            }
        }
        
        // Retrieve highes result count.
        double highestResultCount = 0;
        // The strict comparison keeps the first transcript found on ties, and HashMap iteration
        // order decides which one that is. If no count is above zero, this stays null and no chart
        // is built.
        String transcriptNameWithHighesResult = null;
        
        for (Iterator<Map.Entry<String, ArrayList<FunctionalResult>>> it = resultsForEachTranscript.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, ArrayList<FunctionalResult>> entry = it.next();
            for (FunctionalResult oneResult : entry.getValue()) {
                oneResult.setNormalizedCount(oneResult.getNormalizedCount());
                if (highestResultCount < oneResult.getNormalizedCount()) {
                    transcriptNameWithHighesResult = entry.getKey();
                    highestResultCount = oneResult.getNormalizedCount();
                }
            }
        }
        
        // No selected result gives no chart.
        if (transcriptNameWithHighesResult == null) {
            return null;
        }
        // Order the result list by count.
        FunctionalResult[] fRHighestOrdered = new FunctionalResult[resultsForEachTranscript.get(transcriptNameWithHighesResult).size()];
        // Sorts a copy in an array, so the transcript's own list keeps its order.
        resultsForEachTranscript.get(transcriptNameWithHighesResult).toArray(fRHighestOrdered);

        // Bubble sort into descending normalised count, repeated until a pass makes no swap; equal
        // counts keep their relative order. Example: 0.2, 0.5, 0.1 becomes 0.5, 0.2, 0.1 in the
        // first pass, and a second pass with no swaps ends the loop.
        boolean unsorted = true;
        boolean swapped;
        while (unsorted) {
            swapped = false;
            for (int i = 0; i < fRHighestOrdered.length - 1; i++) {
                FunctionalResult fRi = fRHighestOrdered[i];
                FunctionalResult fRj = fRHighestOrdered[i + 1];
                if (fRi.getNormalizedCount() < fRj.getNormalizedCount()) {
                    fRHighestOrdered[i] = fRj;
                    fRHighestOrdered[i + 1] = fRi;
                    swapped = true;
                }
            }
            unsorted = swapped;
        }

        // Retrieve a list of functional result names.
        ArrayList<String> functionalResultNames = new ArrayList<String>();
        // The three lists are parallel: index i of names, counts and taxon maps all describe the
        // same bar.
        ArrayList<Double> functionalResultCount = new ArrayList<Double>();
        ArrayList<HashMap<String, Double>> taxCountToAdd = new ArrayList<HashMap<String, Double>>();

        // The top transcript's functions drive this loop. Bars are therefore grouped by function
        // in that transcript's count order, with one bar per transcript in preorderedTranscripts
        // order under each function.
        for (FunctionalResult orderedResult : fRHighestOrdered) {
            String orderedName = (orderedResult.getDisplayName() == null ? orderedResult.getName() : orderedResult.getDisplayName());
            for (String transcript : preorderedTranscripts) {
                boolean resultFound = false;
                // A transcript name missing from the result map gives null here, and the loop
                // below then throws.
                ArrayList<FunctionalResult> get = resultsForEachTranscript.get(transcript);
                for (FunctionalResult result : get) {
                    String newName = (result.getDisplayName() == null ? result.getName() : result.getDisplayName());
                    // A transcript holding several results with the same name adds one bar for
                    // each of them.
                    if (newName.equals(orderedName)) {
                        functionalResultNames.add(transcript + " - " + newName);
                        functionalResultCount.add(result.getNormalizedCount());
                        taxCountToAdd.add(result.getTaxaCountForLevel(levelToShow.getLevel()));
                        resultFound = true;
                    }
                }
                // a transcript without the function gets a zero row
                if (!resultFound) {
                    functionalResultNames.add(transcript + " - " + orderedName);
                    functionalResultCount.add(0.0);
                    taxCountToAdd.add(new HashMap<String, Double>());
                    
                }
            }
        }

        // Pairs not yet listed are appended after the grouped bars in map iteration order, so
        // functions the top transcript lacks come last.
        for (Iterator<Map.Entry<String, ArrayList<FunctionalResult>>> it = resultsForEachTranscript.entrySet().iterator(); it.hasNext();) {
            Map.Entry<String, ArrayList<FunctionalResult>> funcRes = it.next();
            for (FunctionalResult result : funcRes.getValue()) {
                String name = (result.getDisplayName() == null ? result.getName() : result.getDisplayName());
                // Functions the top transcript lacks are added here, named "transcript - name" as
                // the rows above.
                if (!functionalResultNames.contains(funcRes.getKey() + " - " + name)) {
                    functionalResultNames.add(funcRes.getKey() + " - " + name);
                    functionalResultCount.add(result.getNormalizedCount());
                    taxCountToAdd.add(result.getTaxaCountForLevel(levelToShow.getLevel()));
                }
            }
        }

        // Create a dataset for data and a list of the taxonomic results names.
        double[][] data = new double[taxColors.size()][functionalResultNames.size()];
        ArrayList<String> allTaxNames = new ArrayList<String>();
        // orderTaxNames fixes the series order, largest single-bar taxon count first. That order
        // sets which row of data each taxon fills and which series index receives its colour
        // below.
        ArrayList<String> orderTaxNames = orderTaxNames(taxCountToAdd);
        allTaxNames = orderTaxNames;
        for (int i = 0; i < functionalResultCount.size(); i++) {
            // Get the name of the transcript and the related normlaised number of functional results.
            String resultName = functionalResultNames.get(i);
            // The normalised count is multiplied by one billion before it is split among the taxa.
            Double resultCount = functionalResultCount.get(i) * 1000000000;
            // Retrieve the counts for all taxonomic results for the current functional result.
            HashMap<String, Double> taxCounts = taxCountToAdd.get(i);

            // Get count of all taxonomic results for the current functional result.
            double allTaxCount = 0;
            for (Iterator<Map.Entry<String, Double>> it = taxCounts.entrySet().iterator(); it.hasNext();) {
                Map.Entry<String, Double> entry = it.next();
                allTaxCount += entry.getValue();
            }

            for (int j = 0; j < allTaxNames.size(); j++) {
                double taxCount = (taxCounts.containsKey(allTaxNames.get(j)) ? taxCounts.get(allTaxNames.get(j)) : 0);
                // Each taxon gets its share of the bar. Example: a count of 0.002 scales to
                // 2,000,000; taxa A=3 and B=1 give allTaxCount 4, so A gets 1,500,000 and B
                // 500,000, and the stack adds up to the full bar.
                double barHeight = (taxCount / allTaxCount) * resultCount;

                data[j][i] = barHeight;
            }

        }
        String[] taxNameArray = new String[taxColors.size()];
        taxNameArray = allTaxNames.toArray(taxNameArray);
        String[] resultNameArray = new String[functionalResultNames.size()];
        resultNameArray = functionalResultNames.toArray(resultNameArray);

        // Rows of data become the series (taxa) and columns the categories (bars), so data[j][i]
        // is the segment of taxon j in bar i.
        CategoryDataset dataset = DatasetUtilities.createCategoryDataset(taxNameArray, resultNameArray, data);
        
        // Create the chart.
        final JFreeChart chart = ChartFactory.createStackedBarChart(
                title + " " + levelToShow.getName(),  // chart title
                "Taxonomic classification",               // domain axis label
                "Read count normalized by read amount and sequence length.", // range axis label
                dataset, PlotOrientation.HORIZONTAL, // orientation
                true, // include legend
                true,
                false);

        CategoryPlot plot = chart.getCategoryPlot();
        // Sets the domain axis label to a 20 pt font and lets long "transcript - function"
        // category labels wrap over up to five lines.
        plot.getDomainAxis().setLabelFont(plot.getDomainAxis().getLabelFont().deriveFont(new Float(20)));
        plot.getDomainAxis().setMaximumCategoryLabelLines(5);

        // The legend reuses the enlarged axis label font.
        chart.getLegend().setItemFont(plot.getDomainAxis().getLabelFont().deriveFont(new Float(20)));

        // Replaces the renderer the factory made, so the series paints below are set on this new
        // renderer.
        StackedBarRenderer renderer = new StackedBarRenderer();
        plot.setRenderer(renderer);

        System.out.println("StackedBarChart maximal bar width " + renderer.getMaximumBarWidth());
        System.out.println("StackedBarChart min bar width " + renderer.getMinimumBarLength());
        // Series index t is the taxon's position in taxNameArray, which is how each segment takes
        // the colour colorCreator picked for its taxon.
        for (int t = 0; t < taxNameArray.length; t++) {
            String taxName = taxNameArray[t];
            Color c;
            c = taxColors.get(taxName);
            plot.getRenderer().setSeriesPaint(t, c);
            // A fully transparent plot background lets the opaque white chart background set below
            // show through.
            plot.setBackgroundPaint(new Color(255, 255, 255, 0));
        }

        chart.setTitle(title + " " + levelToShow.getName());
        chart.setBackgroundPaint(new Color(255, 255, 255, 255));
        return chart;
    }

    @Override
    public String getName() {
        return "StackedBarChart visualisation";
    }

    @Override
    public void setSettings(HashMap<String, Object> hashMap) {
        settings = hashMap;
        // Keeps the caller's map by reference, so addSetting writes into it. The generic casts are
        // unchecked, so a map with the wrong element types only fails when its entries are read.
        normaliserForEachTranscript = (HashMap<String, HashMap<String, Double>>) hashMap.get("normalisation_per_transcript");
        resultsForEachTranscript = (HashMap<String, ArrayList<FunctionalResult>>) hashMap.get("functionalResultVisualisation");
        levelToShow = ((TaxLevel) hashMap.get("result_taxLevel"));
        preorderedTranscripts = (ArrayList<String>) hashMap.get("metatranscriptOrderResultVisualisation");
        title = (String) hashMap.get("resultVisTitle");
    }

    @Override
    public JPanel getVisualisation() {
        return visualisationPanel;
    }

    @Override
    public void run() {
        
        // A missing key falls back to read-count normalisation; whichever key is chosen must exist
        // in every transcript's normaliser map.
        normalisation = (String) settings.get("normalisation");
        if (normalisation == null) {
            normalisation = "normalise_by_read_count";
        }
        // The level is read again here and falls back to the class level when the setting is
        // absent.
        if (settings.containsKey("result_taxLevel")) {
            levelToShow = ((TaxLevel) settings.get("result_taxLevel"));
        } else {
            levelToShow = new TaxLevel(TaxLevel.CLASS_NAME, TaxLevel.CLASS_LEVEL);
        }
        try {

            final ProgressHandle progress;
            progress = ProgressHandleFactory.createHandle("Creating Visualisation");
            // The handle is finished on both the success and the failure path below.
            progress.start();

            JPanel show = new JPanel();
            uniqueTaxNames = getUniqueTaxNames(levelToShow.getLevel());
            try {
                // Counts results over all transcripts, not bars.
                int height = 0;
                for (Iterator<Map.Entry<String, ArrayList<FunctionalResult>>> it = resultsForEachTranscript.entrySet().iterator(); it.hasNext();) {
                    Map.Entry<String, ArrayList<FunctionalResult>> entry = it.next();
                    height += entry.getValue().size();
                }

                int chartWidth = 2000;

                int tmpWidth = 2000;
                // The height grows with the total number of results (10 px each) and the number of
                // taxa (4 px each). maximumDrawHeight below is never less than
                // minimumDrawHeight.
                int tmpHeight = (height*10) + uniqueTaxNames.size()*4;

                int minimumDrawWidth = 1000;
                int minimumDrawHeight = 1000;

                int maximumDrawWidth = 2000;
                // Example: 20 results and 5 taxa give a height of 220, so the maximum draw height
                // is raised to the 1000 minimum.
                int maximumDrawHeight = Math.max(tmpHeight-200, minimumDrawHeight);
                // The flags draw without an off-screen buffer and enable the properties, copy,
                // save, print, zoom and tooltip features.
                visualisationPanel = new ChartPanel(visualiseStackedBarChart(),
                        tmpWidth, tmpHeight, minimumDrawWidth, minimumDrawHeight, maximumDrawWidth, maximumDrawHeight,
                        false, true, true, true, true, true, true);

                visualisationPanel.setSize(tmpWidth, (tmpHeight * 10));

                visualisationPanel.setVisible(true);
                // The size grows by 150 px per result plus 300; for example, 20 results give 3300.
                visualisationPanel.setMinimumSize(new Dimension(1500, height * 150 + 300));
                visualisationPanel.setPreferredSize(new Dimension(1500, height * 150 + 300));
                // Listeners receive the ChartPanel through the event fired below; this panel only
                // carries the empty GroupLayout.
                this.panel = show;
                GroupLayout visualClusterviewLayout = new GroupLayout(this.panel);
                this.panel.setLayout(visualClusterviewLayout);

                this.panel.setMaximumSize(new Dimension(10, 10));

                visualClusterviewLayout.setHorizontalGroup(
                        visualClusterviewLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 455, Short.MAX_VALUE));

                visualClusterviewLayout.setVerticalGroup(
                        visualClusterviewLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGap(0, 108, Short.MAX_VALUE));
                // The old value 0 never equals the new panel, so PropertyChangeSupport always
                // delivers this event.
                propertyChangeSupport.firePropertyChange("resultVis", 0, this.visualisationPanel);

                progress.finish();
            } catch (Exception ex) {
                // If the chart step throws, the error is printed and visualisationPanel keeps its
                // previous value.
                Exceptions.printStackTrace(ex);
                progress.finish();
            }

            
        } catch (final NegativeArraySizeException polygonException) {
            
        }
    }

    /**
     * Collects each taxon name from the bars in first-seen order and records the largest count the
     * name has in any single bar. It then bubble-sorts the names into descending order of that
     * maximum. Example: A with a maximum of 5 and B with a maximum of 9 gives B, A.
     */
    private ArrayList<String> orderTaxNames(ArrayList<HashMap<String, Double>> taxCountToAdd) {
        
        ArrayList<String> orderedTaxNames = new ArrayList<String>();
        
        boolean notOrdered = true;
        HashMap<String, Double> highestTaxas = new HashMap<String, Double>();
        ArrayList<String> allTaxNames = new ArrayList<String>();
        for (HashMap<String,Double> taxCount : taxCountToAdd) {
            for (Iterator<String> it = taxCount.keySet().iterator(); it.hasNext();) {
                String name = it.next();
                if(!allTaxNames.contains(name)) {
                    allTaxNames.add(name);
                }
                if(highestTaxas.containsKey(name)) {
                    // Keeps the larger of the stored maximum and this bar's count.
                    Double count = (taxCount.get(name) > highestTaxas.get(name)) ? taxCount.get(name):highestTaxas.get(name);
                    highestTaxas.put(name, count);
                } else {
                    highestTaxas.put(name, taxCount.get(name));
                }
            }
        }
        
        int c = 0;
        String[] taxNameArray = new String[allTaxNames.size()];
        taxNameArray = allTaxNames.toArray(taxNameArray);
        while (notOrdered) {
            boolean flipped = false;
            for (int i = 0; i < taxNameArray.length-1; i++) {    
                String taxNamei = taxNameArray[i];
                String taxNamej = taxNameArray[i+1];
                if(highestTaxas.containsKey(taxNamei) && highestTaxas.containsKey(taxNamej)) {
                    if(highestTaxas.get(taxNamei) < highestTaxas.get(taxNamej)) {
                        taxNameArray[i] = taxNamej;
                        taxNameArray[i+1] = taxNamei;
                        flipped = true;
                    }
                }
            }
            notOrdered = flipped;
        }
        
        orderedTaxNames.addAll(Arrays.asList(taxNameArray));
        
        return orderedTaxNames;
    }

    @Override
    public void addSetting(String key, Object value) {
        // Writes into the map given to setSettings, so it throws if setSettings has not been
        // called.
        settings.put(key, value);
    }

    @Override
    public HashMap<String, Object> getSettings() {
        return settings;
    }

    @Override
    public String getResultVisualisationType() {
        return "functionalResultVisualisation";
    }

    @Override
    public void finishVisualisation() {
        
    }

    @Override
    public Object getViualisedResults() {
        return allTaxaCountsForAllTranscripts;
    }
    
    @Override
    public boolean isTaxLevelDependend() {
        return true;
    }

}
