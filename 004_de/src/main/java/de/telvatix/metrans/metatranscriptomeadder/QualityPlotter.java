package de.telvatix.metrans.metatranscriptomeadder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;

/**
 * Plots the mean Phred+33 quality per read position of a FASTQ file, to help choose the q value
 * cut-off and the sliding window.
 */
public class QualityPlotter {

    private File fastQFile;

    public QualityPlotter(File fastQFile) {
        this.fastQFile = fastQFile;
    }

    public void showQualityPlot() {
        // The panel starts with new File(""), which is no file.
        if (!fastQFile.isFile()) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message("Select a FASTQ file first."));
            return;
        }
        try {
            ArrayList<long[]> sumAndCount = new ArrayList<long[]>();
            BufferedReader read = new BufferedReader(new FileReader(fastQFile));
            String line;
            int lineCount = 0;
            while ((line = read.readLine()) != null) {
                // A FASTQ record is 4 lines; the 4th is the quality line.
                if (lineCount++ % 4 == 3) {
                    for (int i = 0; i < line.length(); i++) {
                        if (sumAndCount.size() <= i) {
                            sumAndCount.add(new long[2]);
                        }
                        sumAndCount.get(i)[0] += line.charAt(i) - 33;
                        sumAndCount.get(i)[1]++;
                    }
                }
            }
            read.close();
            XYSeries meanQ = new XYSeries("Mean quality");
            for (int i = 0; i < sumAndCount.size(); i++) {
                meanQ.add(i + 1, (double) sumAndCount.get(i)[0] / sumAndCount.get(i)[1]);
            }
            JFreeChart chart = ChartFactory.createXYLineChart("Quality per position of " + fastQFile.getName(), "Position in read",
                    "Mean quality (Phred)", new XYSeriesCollection(meanQ), PlotOrientation.VERTICAL, true, true, false);
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(new ChartPanel(chart), NotifyDescriptor.PLAIN_MESSAGE));
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
