/*
 * Draws per-node images for pathway maps. The first method turns per-transcript functional counts
 * and per-transcript taxon counts into a JFreeChart stacked bar chart. The chart has one bar per
 * transcript, split into one coloured segment per taxon, and is rendered as a 100x200 image with
 * transparent backgrounds and no legend. The second method only allocates a blank RGB image whose
 * width grows with the number of transcripts. Neither method keeps state between calls.
 */
package de.telvatix.metrans.keggresultvisualisation;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.DatasetUtilities;

/**
 * Creates images with bars stacked on top of each other. It is used to visualize path maps in MetaTrans
 *
 */
public class TaxGraphicGenerator {

    public BufferedImage createImageForNode(HashMap<String, Double> funcCountForTranscript, HashMap<String, HashMap<String, Double>> taxonomicCountForTranscript, HashMap<String, Color> taxColors, Integer imageHeight) {
        // Every key of funcCountForTranscript must also be a key of taxonomicCountForTranscript;
        // otherwise the taxa lookup below returns null.
        int metatranscriptNumber = funcCountForTranscript.size();
        System.out.println("TranscriptNumber " + metatranscriptNumber);
        Iterator transcriptNamesIt = taxonomicCountForTranscript.keySet().iterator();
        ArrayList<String> taxNames = new ArrayList<String>();
        ArrayList<String> transcriptNames = new ArrayList<String>();
        //All different taxa names
        while (transcriptNamesIt.hasNext()) {
            String transcriptName = (String) transcriptNamesIt.next();
            // Taxa are gathered in first-seen order across all transcripts, and that order fixes
            // both the data rows and the series colour indices.
            transcriptNames.add(transcriptName);

            HashMap<String, Double> taxa = taxonomicCountForTranscript.get(transcriptName);
            Iterator taxaNamesIt = taxa.keySet().iterator();
            while (taxaNamesIt.hasNext()) {
                String taxName = (String) taxaNamesIt.next();
                if (!taxNames.contains(taxName)) {
                    taxNames.add(taxName);
                }
            }
        }
        int differentTaxaAmount = taxNames.size();
        // Rows are taxa (chart series) and columns are transcripts (bars).
        double[][] data = new double[differentTaxaAmount][metatranscriptNumber];
        // Columns follow the key order of funcCountForTranscript.
        Iterator transcriptIterator = funcCountForTranscript.keySet().iterator();

        String[] transNames = new String[metatranscriptNumber];
        for (int i = 0; i <= metatranscriptNumber - 1; i++) {

            String transcriptName = (String) transcriptIterator.next();
            transNames[i] = transcriptName; //store transcript id
            Double functionalResult = funcCountForTranscript.get(transcriptName); //get functional result for the enzyme
            HashMap<String, Double> taxa = taxonomicCountForTranscript.get(transcriptName); //get taxa for the transcript
            int transcriptCount = taxa.size();
            // Splits the functional count over the number of taxon entries of the transcript, not
            // over the sum of their counts. For example, 10 with taxa {A: 2, B: 3} gives 5, so A
            // gets 10 and B gets 15. A transcript with an empty taxon map divides by zero here.
            Double convertionValue = functionalResult / transcriptCount;
            for (int j = 0; j < taxNames.size(); j++) {
                String taxName = taxNames.get(j);

                Double taxaCount = taxa.get(taxName);

                // A taxon absent for this transcript adds 0 to its bar.
                taxaCount = taxaCount == null ? 0 : taxaCount;

                data[j][i] = taxaCount * convertionValue;
            }
        }

        String[] taxaNames = new String[taxNames.size()];
        taxNames.toArray(taxaNames);
        System.out.println("tax names " + Arrays.toString(taxaNames));
        System.out.println("trans names " + Arrays.toString(transNames));
        System.out.println("data length " + data.length);
        CategoryDataset dataset = DatasetUtilities.createCategoryDataset(taxaNames, transNames, data);



        JFreeChart chart = ChartFactory.createStackedBarChart(
                "",// chart title
                "", // domain axis label
                "",// range axis label
                dataset,// data
                PlotOrientation.VERTICAL // orientation
                , true, // include legend
                true,// tooltips
                false);// urls


        CategoryPlot plot = chart.getCategoryPlot();



        // Series index t is the taxon's position in taxaNames, so each taxon takes its colour from
        // taxColors by name.
        for (int t = 0; t < taxaNames.length; t++) {
            String taxName = taxaNames[t];
            Color c = taxColors.get(taxName);
            plot.getRenderer().setSeriesPaint(t, c);
            plot.clearAnnotations();
            plot.setBackgroundPaint(new Color(255, 255, 255, 0));
        }
        chart.clearSubtitles();
        // Alpha 0 makes the chart background fully transparent.
        chart.setBackgroundPaint(new Color(255, 255, 255, 0));
        chart.clearSubtitles();
        chart.removeLegend();
        return chart.createBufferedImage(100, 200);
    }

    /**
     * Creates an empty image whose width depends on the number of transcripts.
     */
    public BufferedImage createImageForNode(ArrayList<HashMap<String, Double>> countForEachTaxaForEachTranscript, ArrayList<Double> functionalResultCounts, ArrayList<String> transcriptNames, Integer imageHeight, HashMap<String, Color> colorForTaxName, HashMap<String, Color> colorForTranscripts) {
        //Number of transcripts tells the width of the picture
        System.out.println("TaxGraphicGenerator createImageForNode transcripts " + functionalResultCounts.size());
        double maxD = Double.valueOf(imageHeight);


        Integer barWidth = 20;
        int param = 100;
        int barZero = 24;
        // Width is 20 pixels per transcript plus 100, so 3 transcripts give an image 160 pixels
        // wide and imageHeight high, all black as a new RGB image.
        return new BufferedImage(functionalResultCounts.size() * barWidth + 1 * param, imageHeight, BufferedImage.TYPE_INT_RGB);
    }
}
