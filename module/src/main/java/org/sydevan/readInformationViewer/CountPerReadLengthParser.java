package org.sydevan.readInformationViewer;

import java.io.IOException;
import java.util.ArrayList;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;

/**
 * Parses metatranscriptomes and fills one series per metatranscriptome with the number of reads
 * per read length, for the count per read length view.
 */
public class CountPerReadLengthParser implements Runnable {

    /**
     * Filled by run. Read it only after run has returned, or some series may be missing.
     */
    XYSeriesCollection dataset = new XYSeriesCollection();
    ArrayList<Metatranscriptome> metatranscriptomes;

    @Override
    public void run() {
        ProgressHandle handle = ProgressHandleFactory.createHandle("Creating count per read length");
        handle.start();
        // metatranscriptomes must be set before run is called.
        for (Metatranscriptome met : metatranscriptomes) {
            try {
                // index is the read length, the value the number of reads with that length
                int[] countPerLength = met.getSequenceIOController().getSequenceOverviewFactory().getCountPerReadLength();
                XYSeries counts = new XYSeries(met.getDisplayName());
                for (int length = 0; length < countPerLength.length; length++) {
                    // Lengths with no reads are left out of the plot, e.g. counts [0, 0, 5, 3]
                    // give the points (2, 5) and (3, 3).
                    if (countPerLength[length] > 0) {
                        counts.add(length, countPerLength[length]);
                    }
                }
                dataset.addSeries(counts);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        handle.finish();
    }

    public XYSeriesCollection getCountPerReadLength() {
        return dataset;
    }

    public void setMetatranscriptomes(ArrayList<Metatranscriptome> mets) {
        this.metatranscriptomes = mets;
    }
}
