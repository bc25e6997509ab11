/*
 * Builds, for each metatranscriptome of a project, one scatter series of mean GC content by read
 * length and collects all of them into a single chart dataset. run is meant to execute on its own
 * thread and appends series to the dataset field as it goes. getMeanGCperReadLength hands out that
 * same object, so callers see series appear while run proceeds. The metatranscriptome list must be
 * set, by the project constructor or setMetatranscriptomes, before run starts.
 */
package org.sydevan.readInformationViewer;

import de.telvatix.metrans.sequencecontroller.SequenceIOController;
import de.telvatix.metrans.sequencecontroller.SequenceOverviewFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metransProjectApi.MetransProject;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;

/**
 *
 * Parses metatranscriptomes, fetches the mean GC per read length and
 * populates a jfreechart XYSeriesCollection for displaying it
 * in a scatter plot in Mean GC view.
 */
public class MeanGCperReadLengthParser implements Runnable {

    public MeanGCperReadLengthParser() {
    }

    /**
     * Created once per parser and never replaced, so the reference returned by
     * getMeanGCperReadLength stays the one run fills.
     */
    XYSeriesCollection dataset = new XYSeriesCollection();
    ArrayList<Metatranscriptome> metatranscriptomes;
    
    MeanGCperReadLengthParser(MetransProject project) {   
        metatranscriptomes = project.getMetatranscriptomes();
    }

    @Override
    public void run() {
        // The progress handle runs without work units and is finished after the loop over all
        // metatranscriptomes.
        ProgressHandle handle = ProgressHandleFactory.createHandle("Creating mean GC per read length");
        handle.start();


        int workunit = 0;

        for (Metatranscriptome met : metatranscriptomes) {

            try {
                int metCount = 0;
                metCount++;
                SequenceIOController seqIO = met.getSequenceIOController();
                SequenceOverviewFactory seqOFactory = seqIO.getSequenceOverviewFactory();

                // Each map entry is a read length with its mean GC value; an entry 150 -> 0.48
                // becomes the point (150, 0.48).
                HashMap<Integer, Float> meanGCContentPerReadLength = seqOFactory.getMeanGCContentPerReadLength();

                // The series key is the display name shown in the chart legend; the series sorts
                // its points by x, so the map's iteration order does not matter.
                XYSeries gc_inf = new XYSeries(met.getDisplayName());

                Set<Map.Entry<Integer, Float>> set = meanGCContentPerReadLength.entrySet();
                for (Map.Entry<Integer, Float> entry : set) {
                    gc_inf.add(entry.getKey(), entry.getValue());
                }

                dataset.addSeries(gc_inf);

            } catch (FileNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        handle.finish();
    }
    
    public XYSeriesCollection getMeanGCperReadLength(){
        return dataset;
    }

    void setMetatranscriptomes(ArrayList<Metatranscriptome> metatranscriptomes) {
        this.metatranscriptomes = metatranscriptomes;
    }
    
}
