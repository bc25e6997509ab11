/*
 * Shows a scatter chart of how many reads have each read length, for a project's
 * metatranscriptomes or for a given list of them. On opening, getData runs
 * CountPerReadLengthParser on a separate thread, waits for it, and keeps its series collection in
 * dataset. When there is exactly one metatranscriptome, getData also adds a fitted
 * normal-distribution series and a series of marker points at the two full-width-half-maximum
 * borders. paintChart then replaces the layout with a new ChartPanel. The component listens to the
 * global selection of Metatranscriptome objects, and resultChanged redraws the chart with only the
 * series keyed by the selected display names; componentClosed removes that listener.
 */
package org.sydevan.readInformationViewer;

import de.telvatix.metrans.statistics.DistributionCalculator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Properties;

import javax.swing.GroupLayout;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metransProjectApi.MetransProject;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.UnknownKeyException;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.windows.TopComponent;

/**
 * TopComponent which displays the read count per read length.
 *
 */
@TopComponent.Description(
        preferredID = "CountPerReadLengthViewTopComponent",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class CountPerReadLengthViewTopComponent extends TopComponent implements LookupListener {

    /**
     * Listener handle for the selection of Metatranscriptome instances; set in
     * componentOpened and detached in componentClosed.
     */
    private Lookup.Result rmResult = null;
    /**
     * getName returns this constant rather than the localized name set in the constructors, so
     * every instance reports the same name.
     */
    public static String TC_NAME = "countPerReadLength";
    private MetransProject project;
    /**
     * Metatranscriptomes whose data is charted; getData and getDisplayName read it, and
     * componentOpened uses null to tell that no input was given.
     */
    private ArrayList<Metatranscriptome> metas;
    /**
     * Series built by the last getData call; resultChanged picks series out of it by key. It stays
     * null until componentOpened runs getData.
     */
    private XYSeriesCollection dataset;
    /**
     * Panel of the current chart; each paintChart call replaces it.
     */
    private ChartPanel chartPanel;

    /**
     * Sets no project and no list, so componentOpened finds both null and closes the view.
     */
    public CountPerReadLengthViewTopComponent() {
        close();
        setName(NbBundle.getMessage(CountPerReadLengthViewTopComponent.class, "CTL_CountPerReadLengthViewTopComponent"));
        setToolTipText(NbBundle.getMessage(CountPerReadLengthViewTopComponent.class, "HINT_CountPerReadLengthViewTopComponent"));
    }

    /**
     * Takes the project's metatranscriptomes only when the project has any; the data itself is
     * loaded later, in componentOpened.
     */
    CountPerReadLengthViewTopComponent(MetransProject actionProject) {
        initComponents();
        this.project = actionProject;
        if (project.getMetatranscriptomes() != null) {
            this.metas = project.getMetatranscriptomes();
        }
        dataset = null;
        setVisible(true);
        setName(NbBundle.getMessage(CountPerReadLengthViewTopComponent.class, "CTL_CountPerReadLengthViewTopComponent"));
        setToolTipText(NbBundle.getMessage(CountPerReadLengthViewTopComponent.class, "HINT_CountPerReadLengthViewTopComponent"));

    }

    /**
     * Charts the given list directly, with no project, so getDisplayName falls back to the first
     * entry's name.
     */
    CountPerReadLengthViewTopComponent(ArrayList<Metatranscriptome> metas) {
        initComponents();
        this.metas = metas;
        dataset = null;
        setVisible(true);
        setName(NbBundle.getMessage(CountPerReadLengthViewTopComponent.class, "CTL_CountPerReadLengthViewTopComponent"));
        setToolTipText(NbBundle.getMessage(CountPerReadLengthViewTopComponent.class, "HINT_CountPerReadLengthViewTopComponent"));

    }

    /**
     * Starts the parser on its own thread and waits for it to finish before taking its collection,
     * so the chart is built over a filled collection.
     */
    private void getData() {
        System.out.println("CountPerReadLengthViewTopComponent getData()");
        CountPerReadLengthParser parser = new CountPerReadLengthParser();
        parser.setMetatranscriptomes(metas);
        Thread t = new Thread(parser);
        t.start();
        try {
            t.join();
        } catch (InterruptedException ex) {
            // Restores the interrupt flag; the collection is then taken from the parser right
            // away.
            Thread.currentThread().interrupt();
        }
        // The parser thread has finished, so the returned collection holds all its series.
        dataset = parser.getCountPerReadLength();
        // With exactly one metatranscriptome, its raw counts per length drive a fitted normal
        // curve and two full-width-half-maximum markers; with several, only the parser's series
        // are shown.
        if (metas.size() == 1) {
            try {
                int[] countsPerLength = metas.get(0).getSequenceIOController().getSequenceOverviewFactory().getCountPerReadLength();
                double arithmeticMean = DistributionCalculator.getArithmeticMeanForVariableCount(countsPerLength);
                // The variance is estimated around the mean just computed, so the mean must be
                // calculated first.
                double variance = DistributionCalculator.getEstimatedVarianceForVariableCounts(countsPerLength, arithmeticMean);
                double[] normalDistributionForVariables = DistributionCalculator.getNormalDistributionForVariables(countsPerLength, arithmeticMean, variance);
                XYSeries normalDistSeries = new XYSeries("Normal Distribution of given points for " + metas.get(0).getDisplayName());
                // The array index i is used as the read length on x, one point per entry.
                for (int i = 0; i < normalDistributionForVariables.length; i++) {
                    normalDistSeries.add(i, normalDistributionForVariables[i]);
                }
                dataset.addSeries(normalDistSeries);
                XYSeries fullWidthHalfMaxium = new XYSeries("full width half maximum");
                double lowerBorder = DistributionCalculator.getLowerFullWidthAtHalfMaximumWithoutFurtherAssumptions(countsPerLength);
                System.out.println("CountPerReadLength lower " + lowerBorder);
                // The largest count sets the height of the border markers; for an empty array it
                // stays 0 and the marker loops add no points.
                int highestCount = 0;
                for (int count : countsPerLength) {
                    if (count > highestCount) {
                        highestCount = count;
                    }
                }
                System.out.println("CountPerReadLength highestCount " + highestCount);
                // Stacks points at x = lowerBorder for y = 0, 100, 200 and so on below
                // highestCount, which draws a vertical column of dots; for example, highestCount
                // 250 gives y values 0, 100 and 200.
                for (int i = 0; i < highestCount; i = i + 100) {
                    fullWidthHalfMaxium.add(lowerBorder, i);
                }
                System.out.println("CountPerReadLength addedAllLower");
                double upperBorder = DistributionCalculator.getUpperFullWidthAtHalfMaximumWithoutFurtherAssumptions(countsPerLength);
                System.out.println("CountPerREadLength upper " + upperBorder);
                // Same column of dots at the upper border, added to the same series as the lower
                // one.
                for (int i = 0; i < highestCount; i = i + 100) {
                    fullWidthHalfMaxium.add(upperBorder, i);
                }
                dataset.addSeries(fullWidthHalfMaxium);

            } catch (IOException ex) {
                // A read failure leaves the chart with the parser's series plus any extra series
                // added before the failure.
                Exceptions.printStackTrace(ex);
            }



        }
    }

    /**
     * Empty 400 by 300 layout until paintChart installs one that holds the chart.
     */
    private void initComponents() {

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 400, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 300, Short.MAX_VALUE));
    }

    /**
     * Loads and draws the chart when opened, then subscribes to the selection of Metatranscriptome
     * objects in the global action context.
     */
    @Override
    public void componentOpened() {
        /*
         * not allowed to open without
         * passing Metatranscriptome
         */
        if (project == null && metas == null) {
            close();
        }

        if (metas != null) {
            getData();
            paintChart(dataset);
        }
        if (project != null && project.getMetatranscriptomes() != null) {
            getData();
            paintChart(dataset);

        }
        // Keeping the result in rmResult lets componentClosed remove the same listener later.
        rmResult = Utilities.actionsGlobalContext().lookupResult(Metatranscriptome.class);
        rmResult.addLookupListener(this);
    }

    /**
     * Replaces the component's layout with one that holds a new ChartPanel built from the given
     * data.
     */
    private void paintChart(XYSeriesCollection data) {
        NumberAxis domainAxis = new NumberAxis("length");
        domainAxis.setAutoRangeIncludesZero(false);
        NumberAxis rangeAxis = new NumberAxis("Count");
        rangeAxis.setAutoRangeIncludesZero(true);
        domainAxis.setAutoRangeIncludesZero(true);
        rangeAxis.setAutoRange(true);
        // Legend, tooltips and URLs are on; each series in data becomes a set of scatter points.
        JFreeChart chart = ChartFactory.createScatterPlot("Number of reads per read length", "Read Length", "Number of Reads", data, PlotOrientation.VERTICAL, true, true, true);
        XYPlot plot = (XYPlot) chart.getPlot();
        chartPanel = new ChartPanel(chart);
        GroupLayout chartPanelLayout = new GroupLayout(chartPanel);
        chartPanel.setLayout(chartPanelLayout);
        chartPanelLayout.setHorizontalGroup(
                chartPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 400, Short.MAX_VALUE));
        chartPanelLayout.setVerticalGroup(
                chartPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 300, Short.MAX_VALUE));
        // A new GroupLayout on this component lets the chart panel grow to fill it at any size.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(chartPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(chartPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        chartPanel.setVisible(true);
    }

    /**
     * The null check covers a close that happens before componentOpened registered the listener.
     */
    @Override
    public void componentClosed() {
        if (rmResult != null) {
            rmResult.removeLookupListener(this);
        }
    }

    /**
     * Stores only a format version.
     */
    void writeProperties(Properties p) {
        p.setProperty("version", "1.0");
    }

    void readProperties(Properties p) {
        String version = p.getProperty("version");
    }

    /**
     * Builds a collection from the series in dataset whose keys equal the selected display names.
     * For example, with two selected and only one matching key, the chart shows that one series;
     * with no match at all, it shows the whole dataset.
     */
    @Override
    public void resultChanged(LookupEvent ev) {
        System.out.println("CPR result changged ");

        Metatranscriptome context = Utilities.actionsGlobalContext().lookup(Metatranscriptome.class);
        Lookup.Result<Metatranscriptome> r = (Lookup.Result) ev.getSource();
        XYSeriesCollection newData = new XYSeriesCollection();
        // This local list shadows the field, so the field keeps the input the view was opened
        // with.
        ArrayList<Metatranscriptome> metas = new ArrayList<>();
        int i = 0;
        Collection<? extends Metatranscriptome> c = r.allInstances();
        if (c.isEmpty()) {
            System.out.println("No Selection from metatranscriptoems");
        } else {
            for (Metatranscriptome meta : c) {
                i++;
                metas.add(meta);
                XYSeries series = null;
                try {
                    // getSeries looks the series up by key and throws UnknownKeyException for a
                    // name with no series, which the empty catch skips.
                    series = dataset.getSeries(meta.getDisplayName());
                    newData.addSeries(series);

                } catch (UnknownKeyException e) {
                }

            }

        }

        // The chart is rebuilt from the chosen data sets; with none of them chosen, from all.
        this.removeAll();
        paintChart(newData.getSeriesCount() > 0 ? newData : dataset);
        chartPanel.setToolTipText("now a new panel it seems");


        // Repaints so the freshly laid-out panel is drawn.
        chartPanel.repaint();
        this.repaint();
    }

    public void repaintPlot(ArrayList<Metatranscriptome> metas) {
    }

    /**
     * Changes the project used by getDisplayName; data is loaded only in componentOpened.
     */
    public void setProject(MetransProject project) {
        this.project = project;
    }

    public MetransProject getProject() {
        return this.project;
    }

    @Override
    public String getName() {
        return TC_NAME;
    }

    /**
     * Uses the project's name first, then the first metatranscriptome's name, and returns an empty
     * string when neither is set.
     */
    @Override
    public String getDisplayName() {
        if (project != null) {
            return "Count per read length for " + project.getName();
        } else if (metas != null) {
            return "Count per read length for " + metas.get(0).getDisplayName();
        }
        return "";
    }
}
