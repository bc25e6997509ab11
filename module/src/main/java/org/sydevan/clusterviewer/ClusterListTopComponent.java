/*
 * Shows the clustering results of one Metatranscriptome in a window with three parts: a summary
 * label, a table of counts per sequence tag, and a rarefaction scatter chart. Loading runs on
 * background threads. getCluster starts a ClusterLoader, and the loader's "Cluster" event stores
 * the ClusterOverview in the cluster field and fills all three views. getData then starts a
 * Rarefactioncreator, whose points event becomes the chart. The remove button starts a
 * ClusterRemover, and its "SingleCluster" event starts a new loader, which repeats the same path.
 * propertyChange re-posts every background event onto the Swing event thread before touching the
 * shared fields.
 */
package org.sydevan.clusterviewer;

import de.telvatix.metrans.sequenceclusterer.ClusterOverview;
import de.telvatix.metrans.statistics.Rarefactioncreator;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYDotRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.awt.Mnemonics;
import org.openide.explorer.ExplorerManager;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;

@TopComponent.Description( preferredID = "ClusterListTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class ClusterListTopComponent extends TopComponent implements ExplorerManager.Provider, ActionListener, PropertyChangeListener {

    /**
     * Overview from the latest completed load. It is null until the first "Cluster" event arrives,
     * and it is set back to null by the remove button and on close. While it is null,
     * actionPerformed ignores radio button clicks.
     */
    private ClusterOverview cluster;
    /**
     * Loader whose "Cluster" event is currently expected. propertyChange calls getCluster on
     * whatever loader this field holds, so each new load replaces it before its thread starts.
     */
    private ClusterLoader cl;
    /**
     * Lookup of the loader and the Boolean result taken from it. Both are set in getCluster; the
     * result is read there once through allItems.
     */
    private Lookup cLLookup;
    private Lookup.Result<Boolean> clusterLoaded;
    
    /**
     * Replaced by a new ChartPanel on every paintChart call.
     */
    private ChartPanel chartPanel;
    /**
     * Rebuilt for every rarefaction event and holds only the series for the mode being drawn.
     */
    private XYSeriesCollection dataset;
    /**
     * Cached rarefaction series, one per radio mode. A later event for the same mode appends its
     * points to the cached series rather than starting a new one.
     */
    private XYSeries allCluster;
    private XYSeries noSingleCluster;

   

    public Metatranscriptome getMet() {
        return met;
    }
    private int singleCluster = 0;
    private final ExplorerManager mgr = new ExplorerManager();
    /**
     * Set only by the one-argument constructor, so it stays null when the no-argument constructor
     * is used.
     */
    private Metatranscriptome met;
    private JRadioButton allClusterButton;
    private ButtonGroup buttonGroup1;
    private JTextField datapoints;
    private JButton jButton1;
    private JLabel jLabel1;
    private JMenu jMenu1;
    private JMenu jMenu2;
    private JMenu jMenu3;
    private JMenu jMenu4;
    private JMenu jMenu5;
    private JMenu jMenu6;
    private JMenuBar jMenuBar1;
    private JMenuBar jMenuBar2;
    private JMenuBar jMenuBar3;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    private JSplitPane jSplitPane1;
    private JSplitPane jSplitPane3;
    private JRadioButton noSingleClusterButton;
    private JLabel percentageLabel;
    private JScrollPane rarefactionScrollPane;
    private JScrollPane rarefactionScrollPane1;
    private JTable tagTable;
    /**
     * Latest rarefaction worker. propertyChange reads the points from whichever worker this field
     * holds when the event is handled.
     */
    private Rarefactioncreator rf;

    /**
     * Builds the form and sets the name and tooltip from the bundle. No metatranscriptome is
     * attached.
     */
    public ClusterListTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(ClusterListTopComponent.class, "CTL_ClusterListTopComponent"));
        setToolTipText(NbBundle.getMessage(ClusterListTopComponent.class, "HINT_ClusterListTopComponent"));


    }

    /**
     * met is assigned before initComponents, so later code can use it. The second setName call
     * replaces the name built from met's display name, so the tab shows the bundle text.
     */
    public ClusterListTopComponent(Metatranscriptome met) {
        this.met = met;
        initComponents();
        setName("Cluster window " + met.getDisplayName());
        jScrollPane2.setBackground(Color.black);
        rarefactionScrollPane1.setBackground(Color.red);
        System.out.println("ClusterListTC colour change");
        percentageLabel.setText("Cluster overview for: " + met.getDisplayName());
        setName(NbBundle.getMessage(ClusterListTopComponent.class, "CTL_ClusterListTopComponent"));
        setToolTipText(NbBundle.getMessage(ClusterListTopComponent.class, "HINT_ClusterListTopComponent"));

        // Grouping the two radios makes them mutually exclusive. Selecting noSingleClusterButton
        // makes the first rarefaction leave out clusters that hold one read.
        buttonGroup1.add(allClusterButton);
        buttonGroup1.add(noSingleClusterButton);
        noSingleClusterButton.setSelected(true);
        // Both radios go to actionPerformed, which recomputes the rarefaction for the mode now
        // selected.
        noSingleClusterButton.addActionListener(this);
        allClusterButton.addActionListener(this);

    
    }

    /**
     * Supplies the component's own ExplorerManager, created once with the instance.
     */
    @Override
    public ExplorerManager getExplorerManager() {
        return mgr;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jMenuBar1 = new JMenuBar();
        jMenu1 = new JMenu();
        jMenu2 = new JMenu();
        jMenuBar2 = new JMenuBar();
        jMenu3 = new JMenu();
        jMenu4 = new JMenu();
        jMenuBar3 = new JMenuBar();
        jMenu5 = new JMenu();
        jMenu6 = new JMenu();
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        jSplitPane3 = new JSplitPane();
        jPanel2 = new JPanel();
        allClusterButton = new JRadioButton();
        datapoints = new JTextField();
        jLabel1 = new JLabel();
        percentageLabel = new JLabel();
        noSingleClusterButton = new JRadioButton();
        jButton1 = new JButton();
        jSplitPane1 = new JSplitPane();
        jScrollPane2 = new JScrollPane();
        rarefactionScrollPane = new JScrollPane();
        rarefactionScrollPane1 = new JScrollPane();
        jScrollPane3 = new JScrollPane();
        tagTable = new JTable();

        Mnemonics.setLocalizedText(jMenu1, NbBundle.getMessage(ClusterListTopComponent.class, "ClusterListTopComponent.jMenu1.text")); // NOI18N
        jMenuBar1.add(jMenu1);

        Mnemonics.setLocalizedText(jMenu2, NbBundle.getMessage(ClusterListTopComponent.class, "ClusterListTopComponent.jMenu2.text")); // NOI18N
        jMenuBar1.add(jMenu2);

        Mnemonics.setLocalizedText(jMenu3, NbBundle.getMessage(ClusterListTopComponent.class, "ClusterListTopComponent.jMenu3.text")); // NOI18N
        jMenuBar2.add(jMenu3);

        Mnemonics.setLocalizedText(jMenu4, NbBundle.getMessage(ClusterListTopComponent.class, "ClusterListTopComponent.jMenu4.text")); // NOI18N
        jMenuBar2.add(jMenu4);

        Mnemonics.setLocalizedText(jMenu5, NbBundle.getMessage(ClusterListTopComponent.class, "ClusterListTopComponent.jMenu5.text")); // NOI18N
        jMenuBar3.add(jMenu5);

        Mnemonics.setLocalizedText(jMenu6, NbBundle.getMessage(ClusterListTopComponent.class, "ClusterListTopComponent.jMenu6.text")); // NOI18N
        jMenuBar3.add(jMenu6);

        // The vertical split places the control panel on top. Below it sits a second vertical
        // split with the chart area above and the tag table below.
        jSplitPane3.setOrientation(JSplitPane.VERTICAL_SPLIT);

        Mnemonics.setLocalizedText(allClusterButton, NbBundle.getMessage(ClusterListTopComponent.class, "ClusterListTopComponent.allClusterButton.text")); // NOI18N

        datapoints.setText(NbBundle.getMessage(ClusterListTopComponent.class, "ClusterListTopComponent.datapoints.text")); // NOI18N
        datapoints.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                datapointsActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(ClusterListTopComponent.class, "ClusterListTopComponent.jLabel1.text")); // NOI18N

        Mnemonics.setLocalizedText(percentageLabel, NbBundle.getMessage(ClusterListTopComponent.class, "ClusterListTopComponent.percentageLabel.text")); // NOI18N

        Mnemonics.setLocalizedText(noSingleClusterButton, NbBundle.getMessage(ClusterListTopComponent.class, "ClusterListTopComponent.noSingleClusterButton.text")); // NOI18N

        Mnemonics.setLocalizedText(jButton1, NbBundle.getMessage(ClusterListTopComponent.class, "ClusterListTopComponent.jButton1.text")); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // Top row: the summary label, stretched, followed by the remove button. Second row: the
        // two radios, jLabel1, and the 43-pixel datapoints field.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(allClusterButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(noSingleClusterButton)
                        .addGap(18, 18, 18)
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(datapoints, GroupLayout.PREFERRED_SIZE, 43, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 149, Short.MAX_VALUE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(percentageLabel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButton1)))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(percentageLabel, GroupLayout.PREFERRED_SIZE, 112, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton1))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(allClusterButton)
                    .addComponent(noSingleClusterButton)
                    .addComponent(jLabel1)
                    .addComponent(datapoints, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );

        jSplitPane3.setLeftComponent(jPanel2);

        jSplitPane1.setOrientation(JSplitPane.VERTICAL_SPLIT);

        // rarefactionScrollPane1 is only the initial view. paintChart later replaces
        // rarefactionScrollPane's viewport with the chart.
        rarefactionScrollPane.setViewportView(rarefactionScrollPane1);

        jScrollPane2.setViewportView(rarefactionScrollPane);

        jSplitPane1.setLeftComponent(jScrollPane2);

        // Empty placeholder model. computeSequencesPerTagAndAddToTable installs the real model
        // once a cluster is loaded.
        tagTable.setModel(new DefaultTableModel(
            new Object[][] {

            },
            new String [] {

            }
        ));
        jScrollPane3.setViewportView(tagTable);

        jSplitPane1.setRightComponent(jScrollPane3);

        jSplitPane3.setBottomComponent(jSplitPane1);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane3, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 873, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane3, GroupLayout.DEFAULT_SIZE, 497, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    private void datapointsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_datapointsActionPerformed
    }//GEN-LAST:event_datapointsActionPerformed

    /**
     * Clearing cluster makes radio clicks do nothing while removal and reload run. The remover
     * runs on its own thread, and its "SingleCluster" event starts a fresh ClusterLoader in
     * propertyChange.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        cluster = null;
        ClusterRemover cr = new ClusterRemover(met);
        cr.addPropertyChangeListener(this);
        Thread removerThread = new Thread(cr);
        removerThread.start();
    }//GEN-LAST:event_jButton1ActionPerformed

  
    /**
     * Closes the window when no metatranscriptome is attached, then starts the asynchronous load.
     * The views are filled later, when the "Cluster" event arrives.
     */
    @Override
    public void componentOpened() {
        if (met == null) {
            close();
        }

        loadCluster(met);
    }

    /**
     * Drops the reference to the loaded overview when the window closes.
     */
    @Override
    public void componentClosed() {

        cluster = null;
        try {
            finalize();
        } catch (Throwable ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Stores only a version key. readProperties restores nothing.
     */
    void writeProperties(Properties p) {
        p.setProperty("version", "1.0");
    }

    void readProperties(Properties p) {
    }

    /**
     * The listener is registered before the loader thread starts, so the "Cluster" event cannot
     * fire unobserved. The returned value is read right after start, while the loader may still be
     * running. loadCluster ignores it and takes the overview from the event instead.
     */
    private ClusterOverview getCluster(Metatranscriptome met) throws Exception {
        
        cl = new ClusterLoader(met);
        cLLookup = cl.getLookup();
        cl.addPropertyChangeListener(this);
        clusterLoaded = cLLookup.lookupResult(Boolean.class);
        clusterLoaded.allItems();
        Thread t = new Thread(cl);
        t.start();
        
        return cl.getCluster();
    }

    
    /**
     * Builds the per-tag table. For each cluster i, readCountsPerCluster[i] is its read count and
     * sequenceTagIndexesPerCluster.get(i) lists indexes into possibleSequenceTags. Counts are
     * gathered in maps keyed by the shortened tag label and written as one row per label. Any
     * exception is reported and leaves the old table in place.
     */
    private void computeSequencesPerTagAndAddToTable() {
        try {
            int[] readCountsPerCluster = cluster.getReadCountsPerCluster();
            String[] possibleSequenceTags = cluster.getPossibleSequenceTags();
            ArrayList<int[]> sequenceTagIndexesPerCluster = cluster.getSequenceTagIndexesPerCluster();
            String[] possSequenceTags = new String[possibleSequenceTags.length];
            // Labels containing a colon keep only the text before the first colon, so "7:abc"
            // becomes "7"; other labels stay as they are. Labels that share a prefix therefore end
            // up under one map key and one table row.
            for (int i = 0; i < possibleSequenceTags.length; i++) {

                if (possibleSequenceTags[i].contains(":")) {
                    String origTag = possibleSequenceTags[i].substring(possibleSequenceTags[i].indexOf(":") + 1);
                    try {
                        // keep only the part of the label before the colon
                        possSequenceTags[i] = possibleSequenceTags[i].substring(0, possibleSequenceTags[i].indexOf(":"));
                        
                       
                    } catch (NumberFormatException ex) {
                        possSequenceTags[i] = possibleSequenceTags[i].substring(possibleSequenceTags[i].indexOf(":") + 1);
                    }


                } else {

                    possSequenceTags[i] = possibleSequenceTags[i];

                }
            }
            // From here on both names refer to the shortened labels, so lookups through either
            // array give the same key.
            possibleSequenceTags = possSequenceTags;




            int[] sequenceCountsPerTagIndex = new int[possibleSequenceTags.length];
            int[] clusterCountsPerTagIndex = new int[possibleSequenceTags.length];
            int[] singleClusterCounts = new int[possibleSequenceTags.length];

            HashMap<String, Integer> readCountsPerTag = new HashMap<String, Integer>();
            HashMap<String, Integer> clusterCountPerTag = new HashMap<String, Integer>();
            HashMap<String, Integer> singleClusterCountPerTag = new HashMap<String, Integer>();

            for (int i = 0; i < sequenceCountsPerTagIndex.length; i++) {
                sequenceCountsPerTagIndex[i] = 0;
                clusterCountsPerTagIndex[i] = 0;
                singleClusterCounts[i] = 0;
            }
            // now we add the sequence count and the sequence tag index count up
            for (int i = 0; i < sequenceTagIndexesPerCluster.size(); i++) {
                int[] sequenceTagIndexForCluster = sequenceTagIndexesPerCluster.get(i);
                for (int j = 0; j < sequenceTagIndexForCluster.length; j++) {
                    int tagIndex = sequenceTagIndexForCluster[j];
                    sequenceCountsPerTagIndex[tagIndex] += readCountsPerCluster[i];

                    // Both branches write readCountsPerTag and singleClusterCountPerTag together,
                    // so the two maps hold the same keys. This is why the get on the
                    // single-cluster map in the first branch finds a value.
                    if (readCountsPerTag.containsKey(possSequenceTags[tagIndex])) {

                        readCountsPerTag.put(possibleSequenceTags[tagIndex], readCountsPerTag.get(possibleSequenceTags[tagIndex]) + readCountsPerCluster[i]);
                        if (readCountsPerCluster[i] == 1) {
                            singleClusterCountPerTag.put(possibleSequenceTags[tagIndex], singleClusterCountPerTag.get(possibleSequenceTags[tagIndex]) + 1);

                        }
                    } else {
                        readCountsPerTag.put(possibleSequenceTags[tagIndex], readCountsPerCluster[i]);

                        if (readCountsPerCluster[i] == 1) {
                            singleClusterCountPerTag.put(possibleSequenceTags[tagIndex], 1);
                        } else {
                            singleClusterCountPerTag.put(possibleSequenceTags[tagIndex], 0);
                        }
                    }

                    if (clusterCountPerTag.containsKey(possibleSequenceTags[tagIndex])) {

                        clusterCountPerTag.put(possibleSequenceTags[tagIndex], clusterCountPerTag.get(possibleSequenceTags[tagIndex]) + 1);
                    } else {
                        clusterCountPerTag.put(possibleSequenceTags[tagIndex], 1);

                    }


                    clusterCountsPerTagIndex[tagIndex]++;
                    if (readCountsPerCluster[i] == 1) {
                        singleClusterCounts[tagIndex]++;
                    }

                }
            }

            // Rows are sized for every label plus one, but only one row per distinct label is
            // filled. The remaining rows keep null cells.
            Object[][] modelArray = new Object[possibleSequenceTags.length + 1][7];
            TableModel model = new DefaultTableModel(modelArray,
                    new String[]{
                        "Sequence tag", "Read Count", "Percentage of hits", "Cluster count", "Single read cluster", "Percentage of single cluster of cluster", "Percentage of single cluster on sequences"
                    }) {
                // Per-column classes let JTable choose renderers for strings, integers and
                // doubles. canEdit keeps the tag column read-only and leaves the count columns
                // editable.
                Class[] types = new Class[]{
                    String.class, Integer.class, Double.class, Integer.class, Integer.class, Double.class, Double.class
                };
                boolean[] canEdit = new boolean[]{
                    false, true, true, true, true, true, true
                };

                @Override
                public Class getColumnClass(int columnIndex) {
                    return types[columnIndex];
                }

                @Override
                public boolean isCellEditable(int rowIndex, int columnIndex) {
                    return canEdit[columnIndex];
                }
            };



            int row = 0;
            
            // The metatranscriptome's total read count is the denominator for columns 2 and 6.
            Integer allSeqCount = met.getRead_count() ;
               Integer clusterCount = 0;
                    Integer sequenceCount = 0;
                    Integer singleClusterCount = 0;
            ArrayList<MetatranscriptomeTool> runTools = met.getRunTools();
            // Rows follow HashMap iteration order, so the row order is not tied to tag index or
            // count.
            for (Map.Entry<String, Integer> entry : clusterCountPerTag.entrySet()) {
               

                
                String tag = entry.getKey();
                clusterCount = entry.getValue();
                String origTag = tag;
                
                Integer toolId=null;
                
                
                // A label that parses as an integer is treated as a tool id. Any other label
                // leaves toolId null and is shown unchanged.
                try{
                
                toolId = Integer.parseInt(tag);
                
                }
                catch(NumberFormatException e){
                    
                }
               
                
                
                // Each run tool whose id equals the parsed label replaces the shown text with its
                // display name, or with its name when the display name is null. Example: label "3"
                // with tool id 3 and no display name shows the tool's name.
                for(MetatranscriptomeTool metatranscriptomeTool: runTools){
                    if(toolId!=null){
                        if(toolId.equals(metatranscriptomeTool.getId())){
                            tag = metatranscriptomeTool.getDisplayName()==null?metatranscriptomeTool.getName():metatranscriptomeTool.getDisplayName();
                            
                        }
                    }
                }
                
                
               // Counts are looked up by origTag because tag may already hold a tool name, which
               // is not a map key.
               sequenceCount = readCountsPerTag.get(origTag);
               singleClusterCount = singleClusterCountPerTag.get(origTag);
              
               
               
                if (singleClusterCount == null) {
                    singleClusterCount = 0;
                }
                model.setValueAt(tag, row, 0);
                model.setValueAt(sequenceCount, row, 1);
                // These are fractions, not values times 100. Example: 6 reads of 100 total gives
                // 0.06. With 2 clusters of which 1 is single, column 5 is 0.5 and column 6 is
                // 1/100 = 0.01.
                model.setValueAt((double) sequenceCount / (double) allSeqCount, row, 2);
                model.setValueAt(clusterCount, row, 3);

                model.setValueAt(singleClusterCount, row, 4);
                model.setValueAt((double) singleClusterCount / (double) clusterCount, row, 5);
                model.setValueAt((double) singleClusterCount / (double) allSeqCount, row, 6);
                row++;
            }
            // Installs the new model, replacing the previous table contents.
            tagTable.setModel(model);
            tagTable.doLayout();
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    private ArrayList<String> getOrderedNames() {

        ArrayList<String> orderedNames = new ArrayList<String>();

        HashMap<String, Integer> counts = new HashMap<String, Integer>();

        int namecount = 0;

        return orderedNames;
    }

    private void paintChart(XYSeriesCollection dataset) {

        final NumberAxis domainAxis = new NumberAxis("Length");
        domainAxis.setAutoRangeIncludesZero(false);
        final NumberAxis rangeAxis = new NumberAxis("Count");
        rangeAxis.setAutoRangeIncludesZero(true);

        domainAxis.setAutoRangeIncludesZero(true);

        rangeAxis.setAutoRange(true);

        // The scatter plot has sequences on the x axis and clusters on the y axis. The three
        // trailing flags turn on legend, tooltips and URLs.
        JFreeChart chart = ChartFactory.createScatterPlot(
                "Rarefaction analysis of clustered reads",
                "Number of sequences",
                "Number of clusters",
                dataset,
                PlotOrientation.VERTICAL, true, true, true);


        XYPlot plot = (XYPlot) chart.getPlot();

        // The dot renderer draws each point as a 5 by 5 pixel dot instead of the default scatter
        // shapes.
        XYDotRenderer renderer = new XYDotRenderer();
        renderer.setDotHeight(5);
        renderer.setDotWidth(5);
        plot.setRenderer(renderer);



        // A new panel is created on every repaint. Its layout gaps give a preferred size of 455 by
        // 108 that can shrink to zero.
        chartPanel = new ChartPanel(chart);


        GroupLayout visualClusterviewLayout = new GroupLayout(chartPanel);
        chartPanel.setLayout(visualClusterviewLayout);
        visualClusterviewLayout.setHorizontalGroup(
                visualClusterviewLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 455, Short.MAX_VALUE));
        visualClusterviewLayout.setVerticalGroup(
                visualClusterviewLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 108, Short.MAX_VALUE));


        // show the chart in the scroll pane
        rarefactionScrollPane.setViewportView(chartPanel);
        chartPanel.setVisible(true);


    }

    private HashMap<String, Integer> getNamesToClusterIndex() {
        return new HashMap<String, Integer>();
    }

    /**
     * Only exceptions thrown while setting up and starting the loader reach this handler. They add
     * a red warning label to the window. Failures inside the loader thread do not come here.
     */
    private void loadCluster(Metatranscriptome met) {
        try {
            getCluster(met);
        } catch (Exception ex) {
            JLabel warning = new JLabel("<html><font color=\"red\"> There is something wrong with the cluster file </html>");
            add(warning);
            warning.setVisible(true);
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Writes the summary text. The overview must list a tag index array for each entry of
     * readCountsPerCluster, in the same order. Example: 1000 reads in 250 clusters gives 250/1000
     * = 0.25, so data reduction is 100 − 25 = 75% and the average is 4 reads per cluster.
     */
    private void setOverviewInformation() {


        Double sequenceCount = cluster.getReadCount().doubleValue();
        Double clusterCount = cluster.getClusterCount().doubleValue();
        // The numerator is a double, so the division is floating point even though the read count
        // is taken with intValue.
        Double dataReduction = cluster.getClusterCount().doubleValue() / cluster.getReadCount().intValue();
        Double averageSequence = cluster.getReadCount().doubleValue() / cluster.getClusterCount().doubleValue();
        int sequenceCountsWithoutTags = 0;
        int clusterWithoutTags = 0;

        int[] readCountsPerCluster = cluster.getReadCountsPerCluster();
        ArrayList<int[]> sequenceTagIndexesPerCluster = cluster.getSequenceTagIndexesPerCluster();
        // A cluster whose tag index array is empty counts as untagged, and its reads are added to
        // the untagged sequence total.
        for (int i = 0; i < readCountsPerCluster.length; i++) {

            if (sequenceTagIndexesPerCluster.get(i).length == 0) {
                sequenceCountsWithoutTags += readCountsPerCluster[i];
                clusterWithoutTags++;
            }
        }

        // Turns the clusters-per-read ratio into the percentage of reads removed. The label then
        // shows the integer part of that percentage.
        dataReduction = 100 - (dataReduction * 100);
        percentageLabel.setText(
                "<html><font size =\"+1\">"
                + "Clustering results for "
                + met.getFileName()
                + "<br> From <b>"
                + NumberFormat.getInstance().format(sequenceCount.intValue())
                + "</b> sequences <b> "
                + NumberFormat.getInstance().format(clusterCount.intValue())
                + "</b> clusters where created. "
                + " </b>Leading to a data reduction of: <b>"
                + dataReduction.intValue()
                + "% </b> "
                + "with an average read count of: <b> "
                + NumberFormat.getInstance().format(averageSequence)
                + "</b> "
                + "and "
                + NumberFormat.getInstance().format(cluster.getSingleClusterCount())
                + " single cluster. "
                + " <br> There are still " + NumberFormat.getInstance().format(clusterWithoutTags) + " representative sequences without a tag, corresponding to "
                + NumberFormat.getInstance().format(sequenceCountsWithoutTags) + " sequences."
                + "</font></html>");
        System.out.println("ClusterListTopcomponent seqTags " + cluster.getSequenceTagIndexesPerCluster().size());

    }

    /**
     * Collects one read count per cluster. In all mode every cluster is kept; otherwise clusters
     * with exactly one read are skipped, so {5,1,3} becomes [5,3]. The list goes to a new
     * Rarefactioncreator with 250 as its second argument. The listener is added before its thread
     * starts, and the points arrive later through propertyChange.
     */
    private void getData(boolean all) {

        ArrayList<Integer> clusterCountArray = new ArrayList<Integer>();




        int[] readCountsPerCluster = cluster.getReadCountsPerCluster();





        if (all) {


            for (int i = 0; i < readCountsPerCluster.length; i++) {

                clusterCountArray.add(readCountsPerCluster[i]);
            }


        } else {
            for (int i = 0; i < readCountsPerCluster.length; i++) {

                if (readCountsPerCluster[i] == 1) {
                    continue;
                } else {
                    clusterCountArray.add(readCountsPerCluster[i]);
                }

            }
        }

        rf = new Rarefactioncreator(clusterCountArray, 250);

        rf.addPropertyChangeListener(this);

        Thread t = new Thread(rf);
        t.start();
    }

    /**
     * Handles radio clicks. While no cluster is loaded the click is ignored. Otherwise the
     * rarefaction is recomputed for the selected mode.
     */
    @Override
    public void actionPerformed(ActionEvent e) {

        if (cluster == null) {
            return;
        }
        getData(allClusterButton.isSelected());

    }

    /**
     * Handles three events from background workers. "SingleCluster" comes from ClusterRemover,
     * "Cluster" from a ClusterLoader and "rarefactionPoints" from a Rarefactioncreator. Each
     * handler runs on the Swing event thread.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Worker threads fire these events. Re-posting the same event with invokeLater makes every
        // branch below run only on the Swing event thread, which is where the fields and
        // components are touched.
        if (!SwingUtilities.isEventDispatchThread()) {
            final PropertyChangeEvent event = evt;
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    propertyChange(event);
                }
            });
            return;
        }

        // Removal has finished, so a new loader is started. Replacing cl first makes the "Cluster"
        // branch read the overview from this loader when its event comes back here.
        if (evt.getPropertyName().equals("SingleCluster")) {

            cl = new ClusterLoader(met);
            cl.addPropertyChangeListener(this);

            Thread t = new Thread(cl);
            t.start();
        }

        // cluster must be set first because the three calls below all read it. getData then starts
        // the rarefaction for the mode currently selected.
        if (evt.getPropertyName().equals("Cluster")) {
            cluster = cl.getCluster();

            setOverviewInformation();
            computeSequencesPerTagAndAddToTable();
            getData(allClusterButton.isSelected());
        }



        if (evt.getPropertyName().equals(Rarefactioncreator.PROP_RAREFACTIONPOINTS)) {

           

            // Uses the cached series for the selected mode when there is one, otherwise a fresh
            // series named after the metatranscriptome. The mode is read when the event is
            // handled, not when the worker was started.
            XYSeries rareFactionCurve = new XYSeries(met.getDisplayName());
            // The dataset is new each time and holds only this series, so the chart shows one mode
            // at a time.
            dataset = new XYSeriesCollection();
            if (allClusterButton.isSelected() && allCluster != null) {
                rareFactionCurve = allCluster;
            } else if (noSingleClusterButton.isSelected() && noSingleCluster != null) {
                rareFactionCurve = noSingleCluster;
            }


            double[][] rareFaction = rf.getRarefactionPoints();
            // When no points are available, nothing is cached or drawn and the previous chart
            // stays.
            if (rareFaction != null) {
                for (double[] rarefactionPoints : rareFaction) {

                    // Index 1 of each point is plotted on the x axis (sequences) and index 0 on
                    // the y axis (clusters).
                    rareFactionCurve.add(rarefactionPoints[1], rarefactionPoints[0]);

                }




                // Stores the filled series under the selected mode, so switching back later
                // appends to it.
                if (allClusterButton.isSelected()) {


                    allCluster = rareFactionCurve;
                } else {
                    noSingleCluster = rareFactionCurve;
                }


                dataset.addSeries(rareFactionCurve);

                paintChart(dataset);




            }
        }
    }

  

    /**
     * Background job that asks met's sequence IO controller to remove clusters with a single read.
     * It shows a progress handle while this runs and then fires "SingleCluster" to trigger a
     * reload.
     */
    private class ClusterRemover implements Runnable {

        /**
         * The remover's own reference, which hides the window's met field inside this class.
         */
        Metatranscriptome met;

        private ClusterRemover(Metatranscriptome met) {

            this.met = met;
        }

        @Override
        public void run() {

            ProgressHandle handle = ProgressHandleFactory.createHandle("Remove cluster with single sequences " + met.getDisplayName());
            handle.start();

            try {
                // An exception here is reported and the handle is finished. Execution then
                // continues to the event below.
                met.getSequenceIOController().removeClusterWithSingleReads();
            } catch (Exception ex) {
                handle.finish();
                Exceptions.printStackTrace(ex);
            }

            handle.finish();

            // The event is fired whether or not removal succeeded, so the window reloads the
            // cluster in both cases. Its source is met, not the remover.
            propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(met, "SingleCluster", 0, 1));

        }
       
        /**
         * Support object for this remover's listeners. Listeners receive the event built above,
         * whose source is the metatranscriptome.
         */
        private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(ClusterRemover.this);


        public void addPropertyChangeListener(PropertyChangeListener listener) {
            propertyChangeSupport.addPropertyChangeListener(listener);
        }

        public void removePropertyChangeListener(PropertyChangeListener listener) {
            propertyChangeSupport.removePropertyChangeListener(listener);
        }
    }

   
}
