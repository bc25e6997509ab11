/*
 * Builds chart series of GC content and read length for each metatranscriptome, and runs as a
 * Runnable on its own thread. setMetatranscriptomes must be called before run. run opens each
 * metatranscriptome's sequence files and adds two series to a shared collection: one of the pairs
 * from getGcPerReadLengthInfo, and one of mean GC per read length. Progress is reported once per
 * metatranscriptome, and getGCperReadLength hands out that same collection.
 */
package org.sydevan.readInformationViewer;

import de.telvatix.metrans.sequencecontroller.SequenceIOController;
import de.telvatix.metrans.sequencecontroller.SequenceOverviewFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;

/**
 * A parser to get the GC per read length.
 *
 */
public class GCperReadLengthParser implements Runnable {

    /**
     * Filled by run and returned as the same instance by getGCperReadLength, so a caller holding
     * it sees series added while run progresses.
     */
    XYSeriesCollection dataset = new XYSeriesCollection();
    ArrayList<Metatranscriptome> metatranscriptomes;

    @Override
    public void run() {
        ProgressHandle handle = ProgressHandleFactory.createHandle("Creating GC per read length.");
        // One work unit per metatranscriptome; with an empty list the loop is skipped and the
        // handle finishes at once.
        handle.start(metatranscriptomes.size());
        int workunit = 0;
        for (Metatranscriptome met : metatranscriptomes) {
            try {
                // A new controller for each metatranscriptome reads from its own directory and
                // file name.
                SequenceIOController seqIO = new SequenceIOController(met.getDirectory(), met.getFileName());
                SequenceOverviewFactory seqOFactory = seqIO.getSequenceOverviewFactory();
                ArrayList<Map.Entry<Float, Float>> gcPerReadLengthInfo = seqOFactory.getGcPerReadLengthInfo();
                XYSeries gc_inf = new XYSeries(met.getDisplayName() + " GC per read length");

                for (Map.Entry<Float, Float> entry : gcPerReadLengthInfo) {

                    // XYSeries sorts its points by x by default.
                    gc_inf.add(entry.getKey(), entry.getValue());
                }

                /**
                 * mean GC content added from the map per read length
                 */
                XYSeries mean_gc = new XYSeries(met.getDisplayName() + " Mean GC per read length");
                HashMap<Integer, Float> meanGCContentPerReadLength = seqOFactory.getMeanGCContentPerReadLength();
                for (Integer readLength : meanGCContentPerReadLength.keySet()) {
                    Float mean = meanGCContentPerReadLength.get(readLength);
                    // Mean GC goes on x and read length on y; for example, length 150 with mean
                    // 0.48 becomes the point (0.48, 150).
                    mean_gc.add(mean, readLength);
                }


                this.dataset.addSeries(mean_gc);
                this.dataset.addSeries(gc_inf);
                // Progress advances only for metatranscriptomes read without error; a failed one
                // is logged and skipped, so the handle can finish below its total.
                workunit++;
                handle.progress(workunit);
            } catch (FileNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        handle.finish();
    }

    public XYSeriesCollection getGCperReadLength() {
        return this.dataset;
    }

    public void setMetatranscriptomes(ArrayList<Metatranscriptome> mets) {
        this.metatranscriptomes = mets;
    }
}
