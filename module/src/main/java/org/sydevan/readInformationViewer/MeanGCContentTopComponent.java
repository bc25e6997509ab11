/*
 * Shows, in a NetBeans window, a scatter plot of mean GC content against read length, with one
 * series per metatranscriptome of a project. The project constructor and componentOpened both call
 * getData and then paintChart. getData starts a MeanGCperReadLengthParser on a new thread and
 * keeps the collection that parser fills. paintChart builds a chart over that collection and makes
 * its panel fill this component. The dataset and chartPanel fields are shared between these steps
 * and are replaced on every open, and without a project the component closes itself.
 */
package org.sydevan.readInformationViewer;

import java.awt.BorderLayout;
import java.util.Properties;

import javax.swing.GroupLayout;

import org.sydevan.metransProjectApi.MetransProject;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYDotRenderer;
import org.jfree.data.xy.XYSeriesCollection;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

/**
 * Top component which shows the mean GC content per read length as a scatter plot.
 */
@TopComponent.Description(preferredID = "MeanGCContentTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class MeanGCContentTopComponent extends TopComponent {


    /**
     * getName returns this constant rather than the value passed to setName, so every instance
     * reports the same name while getDisplayName supplies the project-specific title.
     */
    public static String TC_NAME = "meanGC_View";
    
    MetransProject project;
    XYSeriesCollection dataset;
    ChartPanel chartPanel;
    

    /**
     * The no-arg constructor leaves project null and closes the component at once; componentOpened
     * would close it again for the same reason.
     */
    public MeanGCContentTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(MeanGCContentTopComponent.class, "CTL_MeanGCContentTopComponent"));
        setToolTipText(NbBundle.getMessage(MeanGCContentTopComponent.class, "HINT_MeanGCContentTopComponent"));
        this.close();
    }
    
    @Override
    public String getDisplayName() {
        // Falls back to a generic title while no project is set, for example for an instance made
        // by the no-arg constructor.
        if (project != null){
            return  "Mean GC per read length for " + project.getName();
        }
        else{
            return "Mean GC";
        }
        
    }

    public MeanGCContentTopComponent(MetransProject project) {
        initComponents();
        
        this.project = project;
        System.out.println("MeanGCContentTopComponent");
        dataset = null;
        
        // Data is loaded only when the project reports a metatranscriptome list; otherwise no
        // chart exists until componentOpened runs.
        if (this.project.getMetatranscriptomes() != null){
            getData();
            paintChart(dataset);
        }
        this.setVisible(true);
        setName(NbBundle.getMessage(MeanGCContentTopComponent.class, "CTL_MeanGCContentTopComponent"));
        setToolTipText(NbBundle.getMessage(MeanGCContentTopComponent.class, "HINT_MeanGCContentTopComponent"));
 
    }

    /**
     * Starts parsing in a background thread; the returned collection is filled asynchronously.
     */
    private void getData() {
        MeanGCperReadLengthParser parser = new MeanGCperReadLengthParser(project);
        Thread t = new Thread(parser);
        t.start();
        // The collection is taken right after start, so it is the same object the parser adds
        // series to while run is still going; the chart built from it begins with whatever series
        // exist at that moment.
        dataset = parser.getMeanGCperReadLength();
    }
    
    
    
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        setLayout(new BorderLayout());
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public void componentOpened() {
       // Opening needs a project; every open then starts a new parse and replaces the chart panel
       // built before.
       if (project == null){
            close();
            return;
        }
        getData();
        paintChart(dataset);
    }

    @Override
    public void componentClosed() {
       
    }

    void writeProperties(Properties p) {
        p.setProperty("version", "1.0");
    }

    void readProperties(Properties p) {
        p.getProperty("version");
    }

    private void paintChart(XYSeriesCollection dataset) {

        // The three true flags turn on the legend, tooltips and URL generation; the legend shows
        // one entry per metatranscriptome series.
        JFreeChart chart = ChartFactory.createScatterPlot(
                "Mean GC content per read length",
                "Read Length",
                "GC Content",
                dataset,
                PlotOrientation.VERTICAL,
                true,
                true,
                true);

        XYPlot plot = (XYPlot) chart.getPlot();

        // A dot renderer draws each point as a filled 5 by 5 pixel dot with no connecting lines.
        XYDotRenderer renderer = new XYDotRenderer();
        renderer.setDotHeight(5);
        renderer.setDotWidth(5);

        plot.setRenderer(renderer);

        chartPanel = new ChartPanel(chart);

        chartPanel = new ChartPanel(chart);

        //group layout
        GroupLayout chartPanelLayout = new GroupLayout(chartPanel);
        chartPanel.setLayout(chartPanelLayout);
        chartPanelLayout.setHorizontalGroup(
                chartPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 400, Short.MAX_VALUE));
        chartPanelLayout.setVerticalGroup(
                chartPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 300, Short.MAX_VALUE));

        //group layout 
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(chartPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(chartPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));


        chartPanel.setVisible(true);
    }

    /**
     * Returns the project shown in this view.
     * @return the project, or null if none is set
     */
    public MetransProject getProject() {
        return project;
    }
    
    @Override
    public String getName(){
        return TC_NAME;
    }
    
}
