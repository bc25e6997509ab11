package de.telvatix.metrans.statistics;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;
import org.rosuda.REngine.REXP;
import org.rosuda.REngine.REXPInteger;
import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.Rserve.RConnection;
import org.rosuda.REngine.Rserve.RserveException;

/**
 *
 *
 * Class that computes rarefaction points with the R package vegan
 *
 *
 */
public class Rarefactioncreator implements Runnable {

    private double[][] rarefactionPoints;
    public static final String PROP_RAREFACTIONPOINTS = "rarefactionPoints";
    private ArrayList<Integer> countsPerBatch;
    int dataPoints;

    /**
     * Creates a new rarefaction computation for the given counts
     */
    public Rarefactioncreator(ArrayList<Integer> countsPerBatchi, int dataPoint) {
        this.countsPerBatch = countsPerBatchi;
        this.dataPoints = dataPoint;
    }

    @Override
    public void run() {
        // Any failure is swallowed, so listeners get no event and rarefactionPoints stays
        // unchanged.
        try {
            rarefactionPoints = getRareFaction(countsPerBatch, dataPoints);
            propertyChangeSupport.firePropertyChange(PROP_RAREFACTIONPOINTS, 0, rarefactionPoints);
        } catch (Exception ex) {
        }
    }

    /**
     * Computes the rarefaction curve with the rarefy function of the R package
     * vegan via Rserve.
     *
     *
     * @return pairs of rarefied value and sample size, or null on failure
     */
    public double[][] getRareFaction(ArrayList<Integer> countsPerBatch, int dataPoints) {
        ProgressHandle handle = ProgressHandleFactory.createHandle("Computing Rarefaction");
        handle.start();
        REXP eval = null;
        try {

            RConnection rConnection = RServeController.getrConnection();
            System.out.println("getRareFaction gor rConnection " + (rConnection != null && rConnection.isConnected()));

            if (rConnection == null) {
                handle.finish();
                return null;
            }


            eval = rConnection.eval("library(vegan)");
            System.out.println("got library ");
            // Replaced below by one row per point that rarefy returns; stays 0 when R gives no
            // vector.
            double[][] rareTMP = new double[dataPoints + 1][2];
            int[] batchCounts = new int[countsPerBatch.size()];
            Double sequenceCount = 0d;
            int i = 0;
            int singleCluster = 0;
            for (Integer count : countsPerBatch) {
                batchCounts[i] = count;
                if (count == 1) {
                    singleCluster++;
                }
                sequenceCount = count + sequenceCount;
                i++;
            }

            int[] dataPointsToCompute = new int[dataPoints + 1];
            // The step is total/dataPoints rounded down plus one, so at most dataPoints points
            // fit; 1000 sequences over 10 points give a step of 101 and samples 0, 101, ..., 808,
            // and then the total, 1000.
            // A dataPoints of 0 makes the division Infinity and the cast clamps the step to
            // Integer.MAX_VALUE.
            int incrementer = (int) (sequenceCount / dataPoints) + 1;

            System.out.println("increment " + incrementer);
            int j = 0;
            int k = 0;
            // The steps stop one step short of the total, which is the last sample; only the k
            // filled slots are sent to rarefy.
            while (j < sequenceCount - incrementer) {
                dataPointsToCompute[k] = j;
                j = j + incrementer;
                k++;
            }
            dataPointsToCompute[k++] = sequenceCount.intValue();

            REXPInteger rexpClusterCount = new REXPInteger(batchCounts);
            REXPInteger rexpDataPoints = new REXPInteger(Arrays.copyOf(dataPointsToCompute, k));
            rConnection.assign("clusterCount", rexpClusterCount);
            rConnection.assign("dataPoints", rexpDataPoints);
            System.out.println("now computing rarefy");

            REXP rarefyResult = rConnection.eval("rarefy(clusterCount,dataPoints)");

            if (rarefyResult.isVector()) {
                double[] rareFy = rarefyResult.asDoubles();
                rareTMP = new double[rareFy.length][2];

                for (int j1 = 0; j1 < rareFy.length; j1++) {
                    // Column 0 is the rarefied value, column 1 the sample size.
                    rareTMP[j1][0] = rareFy[j1];
                    rareTMP[j1][1] = dataPointsToCompute[j1];

                }
            } else {
                System.out.println("not a vector");
            }
            // Shutdown stops the Rserve server itself, so the next call must start it again.
            rConnection.shutdown();
            rConnection.close();
            RServeController.disConnect();
            handle.finish();
            System.out.println("Rarefactioncreator return " + rareTMP.length);
            return rareTMP;

        } catch (REXPMismatchException ex) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message("REXPMismatchException There is a problem with the connection to Rserve", NotifyDescriptor.ERROR_MESSAGE));

            handle.finish();
            RServeController.disConnect();
            Exceptions.printStackTrace(ex);
        } catch (RserveException ex) {

            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message("RserveException There is a problem with the connection to Rserve", NotifyDescriptor.PLAIN_MESSAGE));
            handle.finish();
            System.out.println("eval " + (eval != null ? eval.toDebugString() : null));
            RServeController.disConnect();
            Exceptions.printStackTrace(ex);
        }
        return null;


    }

    /**
     * Computes the sample sizes for the rarefaction curve. The approximation
     * itself is not computed; the returned array is left filled with zeros.
     *
     *
     */
    public double[][] getRarefactionUsingStirlingApproximation(ArrayList<Integer> countsPerBatch, int dataPoints) {
        // Mirrors the sample spacing of getRareFaction; the computed points and batchCounts are
        // not used in the result.
        double[][] rareTMP = new double[dataPoints + 1][2];
        int[] batchCounts = new int[countsPerBatch.size()];
        Double sequenceCount = 0d;
        int i = 0;
        int singleCluster = 0;
        for (Integer count : countsPerBatch) {
            batchCounts[i] = count;
            if (count == 1) {
                singleCluster++;
            }
            sequenceCount = count + sequenceCount;
            i++;
        }

        int[] dataPointsToCompute = new int[dataPoints + 1];
        int incrementer = (int) (sequenceCount / dataPoints) + 1;

        System.out.println("increment " + incrementer);
        int j = 0;
        int k = 0;
        while (j < sequenceCount - incrementer) {
            dataPointsToCompute[k] = j;
            j = j + incrementer;
            k++;
        }
        return rareTMP;
    }

    /**
     * Get the value of rarefactionPoints
     *
     * @return the value of rarefactionPoints
     */
    public double[][] getRarefactionPoints() {
        return rarefactionPoints;
    }

    /**
     * Set the value of rarefactionPoints
     *
     * @param rarefactionPoints new value of rarefactionPoints
     */
    public void setRarefactionPoints(double[][] rarefactionPoints) {
        double[][] oldRarefactionPoints = this.rarefactionPoints;
        this.rarefactionPoints = rarefactionPoints;
        propertyChangeSupport.firePropertyChange(PROP_RAREFACTIONPOINTS, oldRarefactionPoints, rarefactionPoints);
    }
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Add PropertyChangeListener.
     *
     * @param listener
     */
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
}
