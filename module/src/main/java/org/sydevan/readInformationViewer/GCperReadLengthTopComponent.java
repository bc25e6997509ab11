/*
 * Shows a dot chart of GC content and read length for a project's metatranscriptomes or for a
 * given list. The constructors that take input call getData, which starts GCperReadLengthParser on
 * a new thread and keeps the collection the parser fills. paintChart then lays a ChartPanel over
 * the whole component. getName returns TC_NAME so that GCperReadLengthNode can find open views of
 * this kind, and getProject lets it reuse one for the same project.
 */
package org.sydevan.readInformationViewer;

import java.util.ArrayList;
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
import org.jfree.chart.renderer.xy.XYDotRenderer;
import org.jfree.data.xy.XYSeriesCollection;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * TopComponent which displays the GC content of all reads per read length.
 *
 */
@TopComponent.Description(
        preferredID = "GCperReadLengthTopComponent",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class GCperReadLengthTopComponent extends TopComponent {

    /**
     * Null for views opened from a list, so GCperReadLengthNode never reuses them for a project.
     */
    private MetransProject project;
    private XYSeriesCollection dataset;
    private ChartPanel chartPanel;
    /**
     * Returned by getName; GCperReadLengthNode compares the names of open components against it.
     */
    public static String TC_NAME = "gcperReadLengthTC";
    private ArrayList<Metatranscriptome> metas;

    /**
     * Sets no input, so componentOpened closes this view.
     */
    public GCperReadLengthTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(GCperReadLengthTopComponent.class, "CTL_GCperReadLengthTopComponent"));
        setToolTipText(NbBundle.getMessage(GCperReadLengthTopComponent.class, "HINT_GCperReadLengthTopComponent"));
    }

    /**
     * Data is loaded and charted here only when the project has metatranscriptomes; otherwise the
     * empty layout from initComponents stays.
     */
    public GCperReadLengthTopComponent(MetransProject actionProject) {
        initComponents();
        this.project = actionProject;
        this.dataset = null;
        if (project.getMetatranscriptomes() != null) {
            this.metas = project.getMetatranscriptomes();
            getData();
            paintChart(dataset);
        }
        setVisible(true);
        // getName is overridden to return TC_NAME, so the name set here is not what getName
        // reports.
        setName(NbBundle.getMessage(CountPerReadLengthViewTopComponent.class, "CTL_CountPerReadLengthViewTopComponent"));
        setToolTipText(NbBundle.getMessage(CountPerReadLengthViewTopComponent.class, "HINT_CountPerReadLengthViewTopComponent"));
    }

    /**
     * Charts the given list right away, with no project.
     */
    public GCperReadLengthTopComponent(ArrayList<Metatranscriptome> met) {
        initComponents();
        this.dataset = null;
        this.metas = met;
        getData();
        paintChart(dataset);
        setVisible(true);
        setName(NbBundle.getMessage(CountPerReadLengthViewTopComponent.class, "CTL_CountPerReadLengthViewTopComponent"));
        setToolTipText(NbBundle.getMessage(CountPerReadLengthViewTopComponent.class, "HINT_CountPerReadLengthViewTopComponent"));
    }

    /**
     * The returned collection is the one the parser fills from its own thread, so series are added
     * to it while run progresses.
     */
    private void getData() {
        GCperReadLengthParser parser = new GCperReadLengthParser();
        parser.setMetatranscriptomes(metas);
        Thread t = new Thread(parser);
        t.start();
        this.dataset = parser.getGCperReadLength();
    }

    private void paintChart(XYSeriesCollection dataset) {
        NumberAxis domainAxis = new NumberAxis("Length");
        domainAxis.setAutoRangeIncludesZero(false);
        NumberAxis rangeAxis = new NumberAxis("GC");
        rangeAxis.setAutoRangeIncludesZero(false);
        // The parser puts GC on x and the read length on y; horizontal orientation draws x
        // vertically, so the read length appears on the horizontal axis.
        JFreeChart chart = ChartFactory.createScatterPlot("GC per Read Length", "GC Content", "Read Length", dataset, PlotOrientation.HORIZONTAL, true, true, true);
        XYPlot plot = (XYPlot) chart.getPlot();
        // XYDotRenderer draws each point as a 5 by 5 pixel dot instead of the default shapes.
        XYDotRenderer renderer = new XYDotRenderer();
        renderer.setDotHeight(5);
        renderer.setDotWidth(5);
        plot.setRenderer(renderer);
        chartPanel = new ChartPanel(chart);
        GroupLayout chartPanelLayout = new GroupLayout(chartPanel);
        chartPanel.setLayout(chartPanelLayout);
        chartPanelLayout.setHorizontalGroup(
                chartPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 400, Short.MAX_VALUE));
        chartPanelLayout.setVerticalGroup(
                chartPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 300, Short.MAX_VALUE));
        // Replaces the layout from initComponents so the chart panel fills this component at any
        // size.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(chartPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(chartPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
    }

    /**
     * Empty 400 by 300 layout until paintChart installs the chart.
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
     * Closes at once when the view was built without a project or a list; data loading happens in
     * the constructors, not here.
     */
    @Override
    public void componentOpened() {
        if (project == null && metas == null) {
            close();
        }

    }

    @Override
    public void componentClosed() {
    }

    void writeProperties(Properties p) {
        p.setProperty("version", "1.0");
    }

    void readProperties(Properties p) {
        String version = p.getProperty("version");
    }

    @Override
    public String getName() {
        return TC_NAME;
    }

    /**
     * Uses the project's name first, then the first metatranscriptome's name, and returns an empty
     * string otherwise.
     */
    @Override
    public String getDisplayName() {
        if (project != null) {
            return "GC per read length " + project.getName();

        }
        if (metas != null) {
            return "GC per read lenght " + metas.get(0).getDisplayName();
        }
        return "";
    }

    /**
     * Lets GCperReadLengthNode match an open view to a project; returns null for views built from
     * a list.
     */
    public MetransProject getProject() {
        return this.project;
    }
}
