/*
 * Reads a FASTQ file line by line, adds up the quality values at each read position, and shows the
 * mean per position as a JFreeChart line chart inside a plain message dialog. Positions are
 * counted from the start of each quality line, so a short read adds only to the positions it
 * covers.
 */
package de.telvatix.metrans.metatranscriptomeadder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;

/**
 * Plots the mean Phred+33 quality per read position of a FASTQ file, to help choosing the
 * quality cut-off and the sliding window.
 */
public class QualityPlotter {

    private final File fastqFile;

    public QualityPlotter(File fastqFile) {
        this.fastqFile = fastqFile;
    }

    public void showQualityPlot() {
        // This check also rejects a missing path and a directory, and shows a hint instead.
        if (!fastqFile.isFile()) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message("Choose a FASTQ file first."));
            return;
        }
        // Entry i holds {sum of quality values, number of reads} for read position i + 1. The list
        // grows whenever a longer quality line appears.
        ArrayList<long[]> sumAndCount = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(fastqFile))) {
            int lineNumber = 0;
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // every fourth line of a record holds the qualities
                if (lineNumber++ % 4 != 3) {
                    continue;
                }
                for (int i = 0; i < line.length(); i++) {
                    if (sumAndCount.size() <= i) {
                        sumAndCount.add(new long[2]);
                    }
                    // Phred+33 decoding: the character 'I' (code 73) gives 73 - 33 = 40.
                    sumAndCount.get(i)[0] += line.charAt(i) - 33;
                    sumAndCount.get(i)[1]++;
                }
            }
        } catch (IOException ex) {
            // On a read error the stack trace is reported and no chart is shown.
            Exceptions.printStackTrace(ex);
            return;
        }
        // An empty file, or one with fewer than four lines, gives an empty series and therefore an
        // empty chart.
        XYSeries series = new XYSeries("mean quality");
        for (int i = 0; i < sumAndCount.size(); i++) {
            // X is the 1-based position. For example, entry {80, 2} gives a mean of 40.0. The
            // count is never 0, because an entry is created only when a character at its position
            // is counted.
            series.add(i + 1, (double) sumAndCount.get(i)[0] / sumAndCount.get(i)[1]);
        }
        ChartPanel chart = new ChartPanel(ChartFactory.createXYLineChart(fastqFile.getName(), "position in read",
                "mean quality (Phred)", new XYSeriesCollection(series), PlotOrientation.VERTICAL, false, true, false));
        // The chart is shown as the message itself, in a modal notification.
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(chart, NotifyDescriptor.PLAIN_MESSAGE));
    }
}
