/*
 * Shows the functional results of one or more metatranscriptome analyses as a table. The user
 * ticks rows, rescales the counts, and sends the ticked rows to a pluggable visualisation or
 * exports their sequences to a file. Results arrive in one of two ways: as a ready map in a
 * constructor, or asynchronously, when a ResultChooserTopComponent fires TOOLS and one
 * ResultGetter thread per chosen run reports back through "functionalResults" events. fillTable
 * orders all lists through ResultOrderer into the parallel lists orderedFunctionalResults and
 * orderedMetatranscripts, whose index i matches table row i. tableChanged rebuilds selectedResults
 * from the Select column, and the visualisation and sequence actions read it. Normalised counts
 * live on the FunctionalResult objects themselves, so rescaling changes them in place before the
 * table is rebuilt.
 */
package de.telvatix.metrans.functionaltaxresultvisualisation;

import de.telvatix.metrans.keggresultvisualisation.KoToEcMapper;
import de.telvatix.metrans.resultvisualisation.ResultChooserTopComponent;
import de.telvatix.metrans.resultvisualisation.ResultGetter;
import de.telvatix.metrans.resultvisualisation.ResultVisualisation;
import de.telvatix.metrans.resultvisualisation.ResultVisualisationFactory;
import de.telvatix.metrans.resultvisualisation.ResultVisualisationTopComponent;
import de.telvatix.metrans.resultvisualisation.SequenceGetter;
import de.telvatix.metrans.taxonomicResult.TaxLevel;
import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.openide.explorer.ExplorerManager;
import org.openide.explorer.ExplorerUtils;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * A NetBeans window that is also the listener for its own table model, for its chooser, for the
 * result and sequence getters and for its table's property changes. PERSISTENCE_NEVER keeps the
 * window out of the saved window layout between sessions.
 */
@TopComponent.Description(
        preferredID = "FunctionalResultListTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class FunctionalResultListTopComponent extends TopComponent
        implements LookupListener, ActionListener, TableModelListener, PropertyChangeListener {

    /*
     * the taxonomic level handed to the visualisation
     */
    private TaxLevel taxLevel;

    /*
     * the result chooser window, in wich the
     * user selects the functional result analysis to
     * visualise
     */
    private ResultChooserTopComponent resultChooserTC;

    /*
     * the button to swithc between the normalisation for the orderedFunctionalResults
     */
    private ArrayList<JRadioButton> buttons = new ArrayList<>();

    /*
     * the table model
     */
    private DefaultTableModel model;

    /*
     * the explorer manager
     */
    private ExplorerManager manage = new ExplorerManager();

    /*
     * the selected functional results
     */
    private HashMap<String, ArrayList<FunctionalResult>> selectedResults = new HashMap<>();

    /*
     * the result visualisation that gets provided
     */
    private ResultVisualisation visualisation;

    /*
     * the result visualisation Top Component in which the visualisation gets performed
     */
    private ResultVisualisationTopComponent rVTC;

    /*
     * all functional results to show
     */
    private HashMap<String, ArrayList<FunctionalResult>> allResults;

    /*
     * the result getter
     */
    private ArrayList<ResultGetter> resultGetter = new ArrayList<>();

    /*
     * the metatranscriptomes in apprpriate order
     */
    private ArrayList<Metatranscriptome> preOrderedMetatranscripts;

    /*
     * title for the functionalResult list
     */
    private String title;

    /*
     * a count of how much functional results are there in total
     */
    private Integer resultCount = 0;

    /*
     * ordered functional results
     */
    private ArrayList<FunctionalResult> orderedFunctionalResults;

    /*
     * the metatranscriptome name of each row, in the order of the ordered functional results
     */
    private ArrayList<String> orderedMetatranscripts;

    /*
     * a mapping between the functional result displayed to the metatranscriptome, where it belongs to
     */
    private HashMap<String, Metatranscriptome> tagToMetatranscript = new HashMap<>();

    /*
     * the metatranscriptome-tool combinations of the selected results
     */
    private ArrayList<String> selectedToolmetatranscriptCombination;

    /*
     * mapping from toolName-metatranscriptome to read count
     */
    private HashMap<String, Double> readCountToToolNameCombie;

    /**
     * Builds a window with an empty model that has no columns. No chooser is opened, no
     * visualisations are offered and nothing fills the table.
     */
    public FunctionalResultListTopComponent() {
        allResults = new HashMap<>();
        preOrderedMetatranscripts = new ArrayList<>();
        model = new DefaultTableModel();
        initComponents();
        setName(NbBundle.getMessage(FunctionalResultListTopComponent.class, "CTL_FunctionalResultListTopComponent"));
        setToolTipText(NbBundle.getMessage(FunctionalResultListTopComponent.class, "HINT_FunctionalResultListTopComponent"));

    }

    /**
     * Takes ready results keyed by metatranscriptome display name and turns each count into a
     * read-count share before the first fill. The rows are ordered by preorderdMet.
     */
    public FunctionalResultListTopComponent(HashMap<String, ArrayList<FunctionalResult>> resultsToShow, String displayName, ArrayList<Metatranscriptome> preorderdMet) {
        preOrderedMetatranscripts = preorderdMet;

        title = displayName;
        allResults = new HashMap<>();
        model = new DefaultTableModel(
                new String[][]{
                },
                new String[]{
                    " ", "Metatranscriptome", "display name", "name", "Result count (Read count per kilo base)", "Select"
                }) {
            // getColumnClass hands these classes to JTable, which uses them to pick the renderer
            // and editor per column. Boolean gives the Select column a checkbox, and Double routes
            // column 4 to DoublesCellEditor and NumberCellRenderer. The array must stay the same
            // length and order as the column names above.
            Class[] types = new Class[]{
                Integer.class, String.class, String.class, String.class, Double.class, Boolean.class
            };

            @Override
            public Class getColumnClass(int columnIndex
            ) {
                return types[columnIndex];
            }
        };

        initComponents();
        setDisplayName(displayName + "funcitonal Results");
        allResults = resultsToShow;

        //normalise the counts by the read count of the metatranscriptome
        for (Metatranscriptome metatranscriptome : preorderdMet) {
            // Every metatranscriptome in preorderdMet needs a list under its display name. A
            // missing key makes get return null, and the loop then throws a NullPointerException.
            for (FunctionalResult functionalResult : allResults.get(metatranscriptome.getDisplayName())) {
                functionalResult.setNormalizedCount(functionalResult.getCount() / metatranscriptome.getRead_count());
            }
            // The display name becomes the key that showVisActionPerformed and normalisation
            // choice 0 use to look up the read count for these results.
            tagToMetatranscript.put(metatranscriptome.getDisplayName(), metatranscriptome);

        }

        setName(NbBundle.getMessage(FunctionalResultListTopComponent.class, "CTL_FunctionalResultListTopComponent"));
        setToolTipText(NbBundle.getMessage(FunctionalResultListTopComponent.class, "HINT_FunctionalResultListTopComponent"));
        /*
         * all functional visualisations are loaded
         */
        Collection<? extends ResultVisualisationFactory> lookupAll = Lookup.getDefault().lookupAll(ResultVisualisationFactory.class
        );
        /*
         * the possible result visualisations are displayef in the visualisation box
         */
        for (ResultVisualisationFactory resultVisFactory : lookupAll) {

            visualisationChoice.addItem(resultVisFactory);

        }
        // fillTable needs allResults and preOrderedMetatranscripts, so it runs only after both
        // were assigned above.
        setVisible(true);
        fillTable();
        // Property changes of the table reach propertyChange, which acts only on the TOOLS and
        // "functionalResults" names and only logs the rest.
        jTable1.addPropertyChangeListener(this);
    }

    /**
     * Starts with no results. The table is filled later, once the chooser fires TOOLS and the
     * result getters it triggers have reported back to propertyChange.
     */
    public FunctionalResultListTopComponent(ArrayList<Metatranscriptome> metas) {
        allResults = new HashMap<>();
        preOrderedMetatranscripts = new ArrayList<>();

        model = new DefaultTableModel(
                new String[][]{
                },
                new String[]{
                    " ", "Metatranscriptome", "Display name", "Name", "RPKM", "Select"
                }) {
            Class[] types = new Class[]{
                Integer.class, String.class, String.class, String.class, Double.class, Boolean.class
            };

            @Override
            public Class getColumnClass(int columnIndex
            ) {
                return types[columnIndex];
            }
        };
        initComponents();
        //setup of the lookup, in the case of selections changes in the  orderedFunctionalResults  table
        associateLookup(ExplorerUtils.createLookup(manage, getActionMap()));

        //initialise window
        resultChooserTC = new ResultChooserTopComponent(metas, "functional");

        // Registering this window lets the chooser's TOOLS event reach propertyChange, where the
        // result fetching starts.
        resultChooserTC.addPropertyChangeListener(this);

        resultChooserTC.open();

        setDisplayName("List of functional resuls");
        setName(NbBundle.getMessage(FunctionalResultListTopComponent.class, "CTL_FunctionalResultListTopComponent"));
        setToolTipText(NbBundle.getMessage(FunctionalResultListTopComponent.class, "HINT_FunctionalResultListTopComponent"));

        /*
         * all functional visualisations are loaded
         */
        Collection<? extends ResultVisualisationFactory> lookupAll = Lookup.getDefault().lookupAll(ResultVisualisationFactory.class
        );
        /*
         * the possible result visualisations are displayef in the visualisation box
         */
        for (ResultVisualisationFactory resultVisualisation : lookupAll) {
            visualisationChoice.addItem(resultVisualisation);
        }
        setVisible(true);

    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        showVis = new javax.swing.JButton();
        clear = new javax.swing.JButton();
        resultPanel = new javax.swing.JPanel();
        visualisationChoice = new javax.swing.JComboBox<>();
        normalisationBox = new javax.swing.JComboBox<>();
        normalisationButton = new javax.swing.JButton();
        normLabel = new javax.swing.JLabel();
        getSequenceButton = new javax.swing.JButton();

        // The model must be built before initComponents runs, which is why each constructor
        // assigns it first; JTable.setModel rejects a null model with an IllegalArgumentException.
        jTable1.setModel(model);
        jTable1.setColumnSelectionAllowed(true);
        jScrollPane1.setViewportView(jTable1);
        jTable1.getColumnModel().getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        org.openide.awt.Mnemonics.setLocalizedText(showVis, org.openide.util.NbBundle.getMessage(FunctionalResultListTopComponent.class, "FunctionalResultListTopComponent.showVis.text")); // NOI18N
        showVis.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                showVisActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(clear, org.openide.util.NbBundle.getMessage(FunctionalResultListTopComponent.class, "FunctionalResultListTopComponent.clear.text")); // NOI18N
        clear.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearActionPerformed(evt);
            }
        });

        resultPanel.setLayout(new java.awt.BorderLayout());

        // The order of these entries is part of the logic: normalisationButtonActionPerformed
        // switches on the selected index 0 to 4. Inserting or reordering items changes which
        // formula a label triggers.
        normalisationBox.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "RPKM (percentage of reads per kb)", "Log(Result count) - natural logarithm", "Log(1 + Result count)  - natur al logarithm", "Log( | Result count | ) - natural algorithm of the sum", "Log10(Result count) - logarithm basis 10" }));

        org.openide.awt.Mnemonics.setLocalizedText(normalisationButton, org.openide.util.NbBundle.getMessage(FunctionalResultListTopComponent.class, "FunctionalResultListTopComponent.normalisationButton.text")); // NOI18N
        normalisationButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                normalisationButtonActionPerformed(evt);
            }
        });

        org.openide.awt.Mnemonics.setLocalizedText(normLabel, org.openide.util.NbBundle.getMessage(FunctionalResultListTopComponent.class, "FunctionalResultListTopComponent.normLabel.text")); // NOI18N

        org.openide.awt.Mnemonics.setLocalizedText(getSequenceButton, org.openide.util.NbBundle.getMessage(FunctionalResultListTopComponent.class, "FunctionalResultListTopComponent.getSequenceButton.text")); // NOI18N
        getSequenceButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                getSequenceButtonActionPerformed(evt);
            }
        });

        // The result panel and the normalisation row sit above the table, and the visualisation
        // box and the three action buttons sit below it.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addComponent(resultPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(showVis, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(clear, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(getSequenceButton)
                        .addGap(405, 405, 405))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(visualisationChoice, javax.swing.GroupLayout.PREFERRED_SIZE, 650, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(normalisationBox, javax.swing.GroupLayout.PREFERRED_SIZE, 295, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(normalisationButton)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(normLabel)))
                        .addContainerGap(290, Short.MAX_VALUE))))
            .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.TRAILING)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(resultPanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(normalisationBox)
                    .addComponent(normalisationButton)
                    .addComponent(normLabel))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 539, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(visualisationChoice)
                .addGap(16, 16, 16)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(showVis, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(clear, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(getSequenceButton))
                .addGap(43, 43, 43))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Sends the ticked rows to the visualisation chosen in the box and opens a window for it. A
     * factory must be selected, since a null item fails at getResultVisualisation.
     */
    private void showVisActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_showVisActionPerformed
        /*
         * get the chosen visualisation
         */
        ResultVisualisationFactory fact = (ResultVisualisationFactory) visualisationChoice.getSelectedItem();
        visualisation = fact.getResultVisualisation();
        //the settings for the new result chooser
        HashMap<String, Object> resultSelectionSettings = new HashMap<>();

        /*
         * take a taxlevel of the order
         */
        taxLevel = new TaxLevel(TaxLevel.ORDER_NAME, TaxLevel.ORDER_LEVEL);

        /*
         * get the normalisation possibilities
         */
        HashMap<String, HashMap<String, Double>> possibleNormalisations = new HashMap<>();

        /*
         * iterate over the metatranscriptoems
         */
        int i = 0;

        // For each data set key, three divisors are offered to the visualisation: the summed hit
        // count, 1 for none, and the data set's read count. For example, results with counts 5, 7
        // and 8 give an overall hit count of 20.
        for (Map.Entry<String, ArrayList<FunctionalResult>> entry : allResults.entrySet()) {
            String string = entry.getKey();
            System.out.println("FunctionalResultLoistTC possible normalisation name " + string);
            ArrayList<FunctionalResult> results = entry.getValue();
            /*
             * count the overall Results
             */
            Double allResultCount = 0d;
            for (FunctionalResult functionalResult : results) {
                allResultCount = allResultCount + functionalResult.getCount();

            }
            /*
             * normalisations
             * normalsiations by overall hits
             * normalisation by read count
             * 
             */
            HashMap<String, Double> possibleNormalisationsOne = new HashMap<>();
            possibleNormalisationsOne.put("normalise_by_overall_hit_count", allResultCount);
            possibleNormalisationsOne.put("no_normalisation", 1d);
            // the read count of the data set this entry belongs to
            possibleNormalisationsOne.put("normalise_by_read_count", new Double(tagToMetatranscript.get(string).getRead_count()));
            possibleNormalisations.put(string, possibleNormalisationsOne);
            i++;
        }
        // The visualisation receives the level, heading order, title, ticked results and divisors
        // only through this map and these string keys.
        resultSelectionSettings.put("result_taxLevel", taxLevel);
        // selectedToolmetatranscriptCombination stays null until tableChanged has run at least
        // once.
        resultSelectionSettings.put("metatranscriptOrderResultVisualisation", selectedToolmetatranscriptCombination);
        resultSelectionSettings.put("resultVisTitle", title);
        resultSelectionSettings.put("functionalResultVisualisation", selectedResults);
        resultSelectionSettings.put("normalisation_per_transcript", possibleNormalisations);
        visualisation.setSettings(resultSelectionSettings);

        /*
         * run the visualisation in another Thread
         */
        Thread t = new Thread(visualisation);
        // The visualisation runs on its own thread, so the window below is opened at once and may
        // appear before the run has finished.
        t.start();

        /*
         * am ending window gets a new top Component
         */
        ArrayList<String> metatranscriptomeNames = new ArrayList<>();
        // The names come in HashMap key order, which need not match the row or metatranscriptome
        // order.
        for (String metatranscritpt : selectedResults.keySet()) {
            metatranscriptomeNames.add(metatranscritpt);
        }
        //same amount of tool names as for each metatranscriptome?
        if (chosenToolNames == null || chosenToolNames.isEmpty()) {
            chosenToolNames = new ArrayList<>();
            for (String string : chosenToolNames) {
                chosenToolNames.add(string);

            }
        }
        // The new window receives the selected data set names and the chooser's tool names; with
        // the map constructor, chosenToolNames is only set by the block above.
        rVTC = new ResultVisualisationTopComponent(visualisation.getName() + " functional results", metatranscriptomeNames, chosenToolNames);

        rVTC.setVisualisationProvider(visualisation);

        rVTC.open();
    }//GEN-LAST:event_showVisActionPerformed

    /**
     * Recomputes every normalised count from the raw count with the formula chosen in
     * normalisationBox, then rebuilds the table. The ordered list holds the same FunctionalResult
     * objects as allResults, so the new values also reach later fills and visualisations.
     * orderedFunctionalResults must exist, so fillTable has to have run first.
     */
    private void normalisationButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_normalisationButtonActionPerformed
        int selectedNorm = normalisationBox.getSelectedIndex();
        switch (selectedNorm) {
            case 0:
                // The row index pairs each result with its data set key in orderedMetatranscripts;
                // both lists come from one ResultOrderer call and stay the same length.
                for (int i = 0; i < orderedFunctionalResults.size(); i++) {
                    FunctionalResult result = orderedFunctionalResults.get(i);
                    // Choice 0 restores the read-count normalisation from the constructor.
                    result.setNormalizedCount(result.getCount() / tagToMetatranscript.get(orderedMetatranscripts.get(i)).getRead_count());

                }
                break;
            case 1:
                for (FunctionalResult result : orderedFunctionalResults) {
                    // The natural logarithm: a count of 100 gives about 4.605, and a count of 0
                    // gives negative infinity.
                    result.setNormalizedCount(Math.log(result.getCount()));

                }

                break;
            case 2:
                for (FunctionalResult result : orderedFunctionalResults) {
                    result.setNormalizedCount(Math.log(1 + result.getCount()));

                }

            case 3:
                for (FunctionalResult result : orderedFunctionalResults) {
                    result.setNormalizedCount(Math.log1p(result.getCount()));

                }

                break;
            case 4:
                for (FunctionalResult result : orderedFunctionalResults) {
                    // The base-10 logarithm: a count of 100 gives 2.0 and a count of 1000 gives
                    // 3.0.
                    result.setNormalizedCount(Math.log10(result.getCount()));

                }

                break;

        }
        for (Map.Entry<String, ArrayList<FunctionalResult>> entry : allResults.entrySet()) {
            String metatranscriptome = entry.getKey();
            System.out.println("Changed normalisation " + metatranscriptome);
            ArrayList<FunctionalResult> arrayList = entry.getValue();

        }
        // Rebuilding reorders the rows, repeats the rRNA marking and sets every Select box back to
        // false.
        clearTable();
        fillTable();
        // The label shows which normalisation is currently applied to the displayed values.
        normLabel.setText(normalisationBox.getSelectedItem().toString());
    }//GEN-LAST:event_normalisationButtonActionPerformed

    /**
     * Asks for a target file, collects one tag list per metatranscriptome that has ticked results,
     * and hands both lists to a SequenceGetter on its own thread. If the dialog is cancelled or
     * closed, nothing else happens.
     */
    private void getSequenceButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_getSequenceButtonActionPerformed

        /*
         *a File Chooser enables the user to select the file in which to save the sequences 
         */
        JFileChooser chooser = new JFileChooser("Save representative sequences as.");
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int returnVal = chooser.showOpenDialog(null);

        if (returnVal == JFileChooser.APPROVE_OPTION) {

            File saveSequencesFile = chooser.getSelectedFile();
            //collect the tags for the selected tools
            ArrayList<Metatranscriptome> metasToGetSequences = new ArrayList<>();
            ArrayList<ArrayList<String>> allTagsToGet = new ArrayList<>();

            // Metatranscriptomes are visited in preOrderedMetatranscripts order, so the order of
            // the lists handed to SequenceGetter follows that order and not selectedResults.
            for (Metatranscriptome metatranscriptome : preOrderedMetatranscripts) {

                ArrayList<String> tagsToGet = new ArrayList<>();
                /*
                 * iterate over the chosen results
                 */
                for (Map.Entry<String, ArrayList<FunctionalResult>> entry : selectedResults.entrySet()) {
                    String combinedName = entry.getKey();
                    ArrayList<FunctionalResult> functionalResults = entry.getValue();
                    /*
                     * metatranscriptome is included in the selected funcitonal Results->add them
                     */
                    if (combinedName.contains(metatranscriptome.getDisplayName())) {

                        //which of the tools did comprise this combined name?
                        ArrayList<MetatranscriptomeTool> runTools = null;
                        try {
                            // If the run tools can't be loaded, the stack trace is printed and
                            // this metatranscriptome gets no tags for this key.
                            runTools = metatranscriptome.getRunTools();
                        } catch (Exception ex) {
                            Exceptions.printStackTrace(ex);
                        }
                        if (runTools != null) {
                            MetatranscriptomeTool tool = null;
                            for (int i = 0; i < runTools.size(); i++) {
                                tool = runTools.get(i);
                                // The key is "display name + reference", as the results were stored.
                                if (combinedName.equals(metatranscriptome.getDisplayName() + " " + tool.getReference())) {
                                    //found the tool, add the functional results to get
                                    for (FunctionalResult functionalResult : functionalResults) {
                                        // Each tag joins the tool id and the result id with a
                                        // colon; tool 4 and result 17 give "4:17".
                                        tagsToGet.add(tool.getId() + ":" + functionalResult.getId());
                                    }
                                }
                            }
                            // metasToGetSequences and allTagsToGet are parallel lists: entry k of
                            // one belongs to entry k of the other. A metatranscriptome is appended
                            // once, its tag list collecting the tags of every matching selected key.
                            if (!metasToGetSequences.contains(metatranscriptome)) {
                                metasToGetSequences.add(metatranscriptome);
                                allTagsToGet.add(tagsToGet);
                            }

                        }
                    }
                }

            }
            /*
             * run the sequence getter in a new Thread
             */
            SequenceGetter getter = new SequenceGetter(allTagsToGet, metasToGetSequences, saveSequencesFile);
            /*
             * property change listener
             */
            getter.addPropertyChangeListener(this);
            Thread t = new Thread(getter);
            t.start();
        }
    }//GEN-LAST:event_getSequenceButtonActionPerformed

    /**
     * Each setValueAt fires tableChanged, so once the last row is unticked, selectedResults and
     * the combination list are empty.
     */
    private void clearActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearActionPerformed
        // unselect every row
        for (int i = 0; i < model.getRowCount(); i++) {
            model.setValueAt(false, i, 5);

        }
    }//GEN-LAST:event_clearActionPerformed

    @Override
    public void componentOpened() {
        WindowManager.getDefault().findMode(this);
    }

    @Override
    public void componentClosed() {
    }

    /**
     * Only a version entry is written; nothing about the shown results is saved.
     */
    void writeProperties(java.util.Properties p) {
        p.setProperty("version", "1.0");
    }

    void readProperties(java.util.Properties p) {
        String version = p.getProperty("version");

    }

    @Override
    public void resultChanged(LookupEvent le) {

    }

    /**
     * Rebuilds the whole table from allResults. It installs the Double editor and renderer, orders
     * the results, writes one row per result, and then marks well-covered rows with few classified
     * taxa as possible rRNA. The ordered lists it sets are the row index used by tableChanged, the
     * normalisation choices and the visualisation selection.
     */
    private void fillTable() {

        // The editor format shows grouping and up to six decimals; 1234.5 is edited as "1,234.5".
        DecimalFormat df = new DecimalFormat("#,##0.######");
        JFormattedTextField fmtTxtField = new JFormattedTextField(df);

        TableCellEditor cellEditor = new DoublesCellEditor(fmtTxtField);
        jTable1.setDefaultEditor(Double.class, cellEditor);

        // The renderer shows column 4 in scientific notation, unlike the editor above.
        jTable1.setDefaultRenderer(Double.class, new NumberCellRenderer());

        try {

            // Resetting toolGotten here lets a later TOOLS event start counting runs from zero
            // again.
            toolGotten = 0;
            for (int i = 0; i < model.getRowCount(); i++) {
                model.removeRow(i);
            }
            // setRowCount(0) empties the model before the new rows go in, whatever the loop above
            // left.
            model.setRowCount(0);
            /*
             * oder the functional results
             */
            // ResultOrderer consumes the lists it gets, so it gets copies and the table can be
            // filled again.
            HashMap<String, ArrayList<FunctionalResult>> resultsToOrder = new HashMap<>();
            for (Map.Entry<String, ArrayList<FunctionalResult>> entry : allResults.entrySet()) {
                resultsToOrder.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
            // ResultOrderer builds the ordering from the copied lists, guided by
            // preOrderedMetatranscripts. Its two outputs are parallel: entry i of the names
            // belongs to entry i of the results.
            ResultOrderer ro = new ResultOrderer(resultsToOrder, preOrderedMetatranscripts);

            ro.orderFunctionalResults();

            orderedMetatranscripts = ro.getMetransNames();
            orderedFunctionalResults = ro.getOrderedFunctionalResults();
            ArrayList<Integer> possibleWrongRNA = new ArrayList<>();

            /*
             * calculate the averageCount
             */
            double averageCount = 0;

            // addRow always equals i here, so column 0 shows a 1-based row number: the first row
            // shows 1.
            int addRow = 0;
            for (int i = 0; i < orderedFunctionalResults.size(); i++) {
                // The stored share is scaled by 1e9 for display; 2.5e-6 becomes 2500, which the
                // renderer shows as "2.5E3". The Select column always starts as false.
                model.insertRow(i, new Object[]{(addRow + 1), orderedMetatranscripts.get(i), orderedFunctionalResults.get(i).getDisplayName(), orderedFunctionalResults.get(i).getName(), orderedFunctionalResults.get(i).getNormalizedCount() * 1e9, false});

                averageCount += orderedFunctionalResults.get(i).getNormalizedCount();
                addRow++;
            }
            // The average uses the unscaled normalised counts. An empty list gives 0/0 = NaN, and
            // since no value is greater than NaN, no row is then marked.
            averageCount /= orderedFunctionalResults.size();

            /*
             * results above the average count whose taxonomic profile
             * never has more than one classified taxon per level are
             * marked as possible rRNA
             */
            int taxCount;
            // A row is marked only if it lies above the average and, at every level from phylum up
            // to the level just below species, has at most one taxon not named "unclassified". Two
            // or more such taxa at any one of these levels clears the row.
            for (int i = 0; i < orderedFunctionalResults.size(); i++) {
                if (orderedFunctionalResults.get(i).getNormalizedCount() > averageCount) {
                    //is it an rRNA?
                    taxCount = 0;
                    boolean enoughTaxa = false;
                    for (int level = TaxLevel.PHYLUM_LEVEL; level < TaxLevel.SPECIES_LEVEL; level++) {
                        TaxLevel taxLevel = new TaxLevel(TaxLevel.getTaxLevelName(level), level);
                        if (orderedFunctionalResults.get(i).getTaxonomicProfile() != null) {
                            ArrayList<TaxonomicResultNode> taxonomicNodesWithCount = orderedFunctionalResults.get(i).getTaxonomicProfile().getTaxonomicNodesWithCount(taxLevel);
                            taxCount = 0;
                            for (TaxonomicResultNode taxonomicResultNode : taxonomicNodesWithCount) {
                                if (!taxonomicResultNode.getName().equals("unclassified")) {
                                    taxCount++;
                                }
                            }
                            //more than one taxon classified?
                            if (taxCount > 1) {
                                enoughTaxa = true;
                                break;

                            }
                        } else {

                            // A missing profile is replaced by an empty TaxonomicProfileResult, so
                            // the later levels query that profile instead of taking this branch
                            // again.
                            orderedFunctionalResults.get(i).setTaxonomicProfileResult(new TaxonomicProfileResult());

                        }

                    }

                    if (!enoughTaxa) {

                        possibleWrongRNA.add(i);

                    }

                }
            }
            /*
             * the rows that might be rRNA are changed
             */
            for (Integer i : possibleWrongRNA) {
                // The label prefers the display name and falls back to the name when it is null.
                String name = orderedFunctionalResults.get(i).getDisplayName() != null ? orderedFunctionalResults.get(i).getDisplayName() : orderedFunctionalResults.get(i).getName();
                // Column 2 gets bold HTML text, which the default JLabel renderer shows formatted.
                // Column 3 still holds the plain name.
                model.setValueAt("<html> <b> Possible rRNA " + name + " </b> </html>", i, 2);

            }

            jTable1.setModel(model);
            // From here on, every change to the model, such as ticking a Select box, calls
            // tableChanged.
            model.addTableModelListener(this);
        } catch (Exception ex) {
            // Any exception while filling is printed, and the table keeps whatever rows were
            // inserted before it.
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        for (JRadioButton button : buttons) {
            if (button.isSelected()) {
            }
        }
    }

    /**
     * Rebuilds the selection from scratch on every model event. Ticked rows are grouped by their
     * data set key. For example, ticking rows 0 and 3, both under "S1 ref", gives selectedResults
     * {"S1 ref": [r0, r3]} and the combination list ["S1 ref"]. The Boolean cast relies on column
     * 5 always holding a non-null Boolean, which fillTable's false entries and the checkbox editor
     * keep.
     */
    @Override
    public void tableChanged(TableModelEvent e) {
        //metatranscriptome and tool name to selected results
        selectedResults = new HashMap<>();
        //metatranscriptome-tool combinations used for the visualisation heading
        selectedToolmetatranscriptCombination = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            /*
             * row selected?
             */
            if ((boolean) model.getValueAt(i, 5)) {

                // An existing list for the key is extended, so results of one data set collect in
                // row order.
                ArrayList<FunctionalResult> selectedRes = selectedResults.containsKey(orderedMetatranscripts.get(i)) ? selectedResults.get(orderedMetatranscripts.get(i)) : new ArrayList();
                selectedRes.add(orderedFunctionalResults.get(i));
                selectedResults.put(orderedMetatranscripts.get(i), selectedRes);
                //different metatranscriptomes or tools used?
                if (!selectedToolmetatranscriptCombination.contains(orderedMetatranscripts.get(i))) {
                    selectedToolmetatranscriptCombination.add(orderedMetatranscripts.get(i));
                }

            }
        }

    }

    /**
     * Returns the explorer manager whose lookup was tied to this window in the chooser
     * constructor.
     */
    public ExplorerManager getExplorerManager() {
        return manage;
    }
    /**
     * The tool names from the chooser. propertyChange uses them to pick the getter for each run
     * and to detect KEGG runs, and showVisActionPerformed passes them to the visualisation window.
     */
    ArrayList<String> chosenToolNames = null;
    /**
     * The position, in the chooser's parallel run, metatranscriptome and tool name lists, of the
     * next result getter to start.
     */
    int toolGotten = 0;

    // synchronized: the getters report from their own threads, so only the last one fills the table
    @Override
    public synchronized void propertyChange(PropertyChangeEvent evt) {
        System.out.println("FunctionalResultlistTC propertyChange " + evt.getPropertyName());

        if (evt.getPropertyName().equals(ResultChooserTopComponent.TOOLS)) {
            // Clearing allResults makes the completion check below count only the lists of this
            // new choice.
            allResults = new HashMap<>();
            preOrderedMetatranscripts = resultChooserTC.getChosenMetatranscriptomes();
            ArrayList<Integer> runTools = resultChooserTC.getChosenRunTools();
            chosenToolNames = resultChooserTC.getChosenToolNames();
            toolGotten = 0;
            if (!runTools.isEmpty()) {

                for (Metatranscriptome me : preOrderedMetatranscripts) {
                    preOrderedMetatranscripts = resultChooserTC.getChosenMetatranscriptomes();
                    // runTools, the chosen metatranscriptomes and chosenToolNames are read at the
                    // same index, so the chooser has to supply them as equal-length parallel
                    // lists.
                    ResultGetter get = new ResultGetter(runTools.get(toolGotten), preOrderedMetatranscripts.get(toolGotten), ResultGetter.FUNCTIONAL_RESULTS, chosenToolNames.get(toolGotten),null,null,null);
                    get.addPropertyChangeListener(this);
                    Thread t = new Thread(get);
                    // Each getter's results come back on its own thread through this listener.
                    resultGetter.add(get);
                    t.start();
                    toolGotten++;
                }
            }

        }
        if (evt.getPropertyName().equals("functionalResults")) {
            System.out.println("PropertyChangeEvent PropFunctionalReuslkts");
            resultCount = 0;
            ResultGetter getter = ((ResultGetter) evt.getSource());
            // The key is "display name + space + reference", the same form the sequence export
            // compares against and showVisActionPerformed looks up in tagToMetatranscript.
            allResults.put(getter.getMeta().getDisplayName() + " " + getter.getReference(), getter.getFunctionalResults());
            resultCount += getter.getFunctionalResults().size();
            tagToMetatranscript.put(getter.getMeta().getDisplayName() + " " + getter.getReference(), getter.getMeta());

            /*
             * all functional results are retrieved, display them now
             */
            if (allResults.size() == preOrderedMetatranscripts.size()) {
                /*
                 * has been kegg sequences? => change them
                 */
                boolean kegg = false;
                // The test is case-sensitive: only a tool name containing lowercase "kegg"
                // triggers the KoToEcMapper conversion.
                for (String toolName : chosenToolNames) {
                    if (toolName.contains("kegg")) {
                        kegg = true;
                    }
                }
                if (kegg) {
                    resultCount = 0;
                    KoToEcMapper koEc = new KoToEcMapper();
                    for (Map.Entry<String, ArrayList<FunctionalResult>> entry : allResults.entrySet()) {
                        String metatranscriptome = entry.getKey();
                        ArrayList<FunctionalResult> funcResults = entry.getValue();
                        ArrayList<FunctionalResult> changeFunctionalResults = koEc.changeFunctionalResults(funcResults);
                        // Replacing the value of an existing key is not a structural change, so
                        // the entrySet iteration carries on. resultCount becomes the total size of
                        // the converted lists.
                        allResults.put(metatranscriptome, changeFunctionalResults);
                        resultCount += changeFunctionalResults.size();
                    }
                }
                fillTable();
            }
        }
    }

    public ArrayList<Metatranscriptome> getPreOrderedMetatranscripts() {
        return preOrderedMetatranscripts;
    }

    /**
     * Replacing this list changes the row order in fillTable and the number of lists
     * propertyChange waits for before filling the table.
     */
    public void setPreOrderedMetatranscripts(ArrayList<Metatranscriptome> preOrderedMetatranscripts) {
        this.preOrderedMetatranscripts = preOrderedMetatranscripts;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup buttonGroup1;
    private JButton clear;
    private JButton getSequenceButton;
    private JScrollPane jScrollPane1;
    private JTable jTable1;
    private JLabel normLabel;
    private JComboBox normalisationBox;
    private JButton normalisationButton;
    private JPanel resultPanel;
    private JButton showVis;
    private JComboBox visualisationChoice;
    // End of variables declaration//GEN-END:variables
    private class DoublesCellEditor extends DefaultCellEditor {

        /**
         * The field passed to the superclass, kept typed so the delegate can use its value
         * methods.
         */
        private JFormattedTextField textField;

        /**
         * Replaces the default delegate so values moving between the model and the formatted field
         * are converted to Double. DecimalFormat parses "5" as a Long, and getCellEditorValue
         * turns it into 5.0, which fits the column's Double class. Null passes through both ways.
         */
        public DoublesCellEditor(JFormattedTextField jft) {
            super(jft);
            textField = jft; // member variable is of type JFormattedTextField
            delegate = new EditorDelegate() {
                @Override
                public void setValue(Object value) {
                    textField.setValue(value != null
                            ? ((Number) value).doubleValue()
                            : value);
                }

                @Override
                public Object getCellEditorValue() {
                    Object numberVariant = textField.getValue();
                    return numberVariant != null
                            ? ((Number) numberVariant).doubleValue() : numberVariant;
                }
            };
        }
    }

    private class NumberCellRenderer extends DefaultTableCellRenderer {

        protected NumberCellRenderer() {
        }
        /**
         * Scientific notation with one decimal: 123456.0 is shown as "1.2E5".
         */
        DecimalFormat numberFormat = new DecimalFormat("0.0E0");

        @Override
        public Component getTableCellRendererComponent(JTable jTable, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(jTable, value, isSelected, hasFocus, row, column);
            // Only Double values in a JLabel are reformatted and right-aligned; other cells keep
            // the default rendering.
            if (c instanceof JLabel && value instanceof Double) {
                JLabel label = (JLabel) c;

                label.setHorizontalAlignment(SwingConstants.RIGHT);
                Number num = (Number) value; // value is of type Double

                String text = numberFormat.format(num);
                label.setText(text);
            }
            return c;
        }
    }

    /**
     * Removing row 0 rowCount times empties the model, because each removal shifts the remaining
     * rows up. Each removal fires tableChanged.
     */
    private void clearTable() {
        int rowCount = model.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            model.removeRow(0);
        }
    }
}
