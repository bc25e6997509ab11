package org.sydevan.clusterviewer;

import de.telvatix.metrans.sequenceclusterer.ClusterOverview;
import de.telvatix.metrans.sequencecontroller.SequenceIOController;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.sydevan.metatranscriptome.Metatranscriptome;

/**
 * Loads the cluster overview of a data set in the background (as RNAFilterViewTopComponent's
 * ResultLoader does); when done, true enters its lookup and "Cluster" is fired.
 */
public class ClusterLoader implements Runnable, Lookup.Provider {

    private final Metatranscriptome met;
    private final InstanceContent content = new InstanceContent();
    private final Lookup lkp = new AbstractLookup(content);
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
    private ClusterOverview cluster;

    public ClusterLoader(Metatranscriptome met) {
        this.met = met;
    }

    @Override
    public void run() {
        ProgressHandle handle = ProgressHandleFactory.createHandle("Loading clusters of " + met.getDisplayName());
        handle.start();
        try {
            // a new controller sees a clustering run after the data set's own was built
            cluster = new SequenceIOController(met.getDirectory(), met.getFileName()).loadClusterInformation();
            // The Boolean enters the lookup only after a successful load, so lookup listeners can
            // take its arrival as completion. After an IOException it never appears.
            content.add(true);
            // The event fires on the thread running run(), not on the event thread. Listeners
            // added later miss it and must read getCluster().
            pcs.firePropertyChange("Cluster", null, cluster);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        // The handle is finished after a failed load too, so the progress bar does not stay open
        // after an IOException.
        handle.finish();
    }

    /**
     * Null until loaded.
     */
    public ClusterOverview getCluster() {
        return cluster;
    }

    @Override
    public Lookup getLookup() {
        return lkp;
    }

    /**
     * Listeners are called synchronously on the loading thread.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        pcs.addPropertyChangeListener(listener);
    }
}
