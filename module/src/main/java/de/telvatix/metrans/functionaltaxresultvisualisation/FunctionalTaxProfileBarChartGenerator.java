/*
 * Builds a horizontal stacked bar chart in which each functional result name is a bar split into
 * taxon segments plus an "Unassigned" segment. The taxon list is gathered from every transcript's
 * taxon map. A matrix with one row per taxon, an extra last row and one column per functional
 * result is then filled with taxon share times functional count. The matrix becomes a JFreeChart
 * category dataset whose series take colours from taxColors and whose title is replaced by the
 * taxonomic level.
 */
package de.telvatix.metrans.functionaltaxresultvisualisation;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DatasetUtilities;

public class FunctionalTaxProfileBarChartGenerator {

    public static JFreeChart createImageForNode(String taxonomicLevel, HashMap<String, Double> funcCount, HashMap<String, HashMap<String, Double>> taxonomicCountForTranscript, HashMap<String, Color> taxColors) {
        int allResultCount = funcCount.size();
        System.out.println("allResults " + allResultCount);
        Iterator transcriptNamesIt = taxonomicCountForTranscript.keySet().iterator();
        // GENERATE list wich taxonomic informations have been used
        ArrayList<String> taxNames = new ArrayList<>();
        ArrayList<String> transcriptNames = new ArrayList<>();
        while (transcriptNamesIt.hasNext()) {
            String transcriptName = (String) transcriptNamesIt.next();
            transcriptNames.add(transcriptName);
            HashMap<String, Double> taxa = taxonomicCountForTranscript.get(transcriptName);
            taxa = taxa == null ? new HashMap<>() : taxa;
            Iterator taxaNamesIt = taxa.keySet().iterator();
            while (taxaNamesIt.hasNext()) {
                String taxName = (String) taxaNamesIt.next();
                if (!taxNames.contains(taxName)) {
                    taxNames.add(taxName);
                }
            }
        }
        int differentTaxaAmount = taxNames.size();
        double data[][] = new double[differentTaxaAmount + 1][allResultCount];
        // Columns follow the key iteration order of funcCount, and each key is also looked up as a
        // transcript name in taxonomicCountForTranscript.
        Iterator funcResultIterator = funcCount.keySet().iterator();
        String functionalResultNames[] = new String[allResultCount];
        for (int i = 0; i < allResultCount; i++) {
            String resultName = (String) funcResultIterator.next();
            functionalResultNames[i] = resultName;
            Double functionalResult = funcCount.get(resultName);
            HashMap<String, Double> taxa = taxonomicCountForTranscript.get(resultName);
            double transcriptSum = 0;
            if (taxa != null) {
                for (Iterator<Map.Entry<String, Double>> it = taxa.entrySet().iterator(); it.hasNext();) {
                    Map.Entry<String, Double> ent = it.next();
                    transcriptSum += ent.getValue();
                }
            }

            for (int j = 0; j < taxNames.size(); j++) {
                String taxName = taxNames.get(j);
                // A taxon missing from this transcript, or mapped to null, contributes 0.0.
                Double taxaCount = taxa != null && taxName != null && taxa.containsKey(taxName) ? taxa.get(taxName) : 0.0;
                taxaCount = taxaCount == null ? 0.0 : taxaCount;
                // Example: a functional count of 10 and a taxon share of 0.3 give a segment of
                // 3.0.
                double conv = taxaCount * functionalResult;
                data[j][i] = conv;
            }
            // The unassigned share goes into the extra last row at index taxNames.size().
            if (transcriptSum < 1.0) {
                data[taxNames.size()][i] = (1.0 - transcriptSum) * functionalResult;
            }
        }
        String[] taxaNames = new String[taxNames.size() + 1];
        taxNames.toArray(taxaNames);
        taxaNames[taxNames.size()] = "Unassigned";
        // Row keys become the series (taxa) and column keys become the categories (functional
        // results).
        CategoryDataset dataset = DatasetUtilities.createCategoryDataset(taxaNames, functionalResultNames, data);
        JFreeChart chart = ChartFactory.createStackedBarChart("PFAM Family", "Taxonomic classification", "Read count normalized by read amount and sequence length.", dataset, PlotOrientation.HORIZONTAL, true, true, false);
        CategoryPlot plot = chart.getCategoryPlot();
        for (int t = 0; t < taxaNames.length; t++) {
            String taxName = taxaNames[t];
            Color c = taxColors.get(taxName);
            // Series index t matches row t of the matrix, so colours line up with taxaNames.
            plot.getRenderer().setSeriesPaint(t, c);
            plot.setBackgroundPaint(new java.awt.Color(255, 255, 255, 0));
        }
        // This title replaces the one passed to createStackedBarChart.
        chart.setTitle(taxonomicLevel);
        chart.setBackgroundPaint(new Color(255, 255, 255, 255));
        return chart;
    }
}
