/*
 * Builds and shows a table of KEGG maps scored by the functional results of chosen
 * metatranscriptomes, and opens a per-map result list on a double-click. The list constructor
 * opens a ResultChooserTopComponent and listens to it. Its TOOLS event starts one ResultGetter
 * thread per chosen tool, and each getter reports back with a "functionalResults" event. Once
 * every getter has reported, the merged results pass through KoToEcMapper into KeggResultGetter,
 * whose map data and component counts feed setKeggIds. setKeggIds fills mapMapper, which
 * mouseClicked reads to turn a row title back into a map id; the round counter and result maps are
 * shared across events and cleared by the next TOOLS event after any result event.
 */
package de.telvatix.metrans.keggresultvisualisation;

import de.telvatix.metrans.functionaltaxresultvisualisation.FunctionalResultListTopComponent;
import de.telvatix.metrans.functionaltaxresultvisualisation.ResultOrderer;
import de.telvatix.metrans.resultvisualisation.ResultChooserTopComponent;
import de.telvatix.metrans.resultvisualisation.ResultGetter;
import de.telvatix.metrans.resultvisualisation.ResultVisualisation;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.sydevan.KeggPath.KeggPathwayOptionsPanelController;
import org.sydevan.KeggPath.Pathway;
import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

/**
 * Top component which lists the KEGG maps together with the functional results
 * found on them.
 */
@TopComponent.Description(preferredID = "KeggPathwayResultListTopComponent",
persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class KeggPathwayResultListTopComponent extends TopComponent implements MouseListener, PropertyChangeListener {

    /**
     * Maps each row's map title to its entry, so a double-click on a title cell finds the map;
     * maps that share a title share one key, and the later row wins.
     */
    private HashMap<String, KeggTableEntry> mapMapper;
    /**
     * Holds the merged results and map data that both setKeggIds and mouseClicked query.
     */
    private KeggResultGetter keggResultGetter;
    private ArrayList<Metatranscriptome> metatranscriptomes;
    private TableModel model;
    /**
     * Number of recognised components per map id, taken from the result getter just before
     * setKeggIds, which divides by it; every table map id is a key here because both come from the
     * same map.list pass.
     */
    private HashMap<String, Integer> mapCompountCount;

    /**
     * Docks this component into the window system's "properties" mode; the list constructor calls
     * it before open().
     */
    public void dockIntoProperties() {
        WindowManager.getDefault().findMode("properties").dockInto(this);
    }
    private InstanceContent dynamicContent = new InstanceContent();
    private Lookup lkp = new AbstractLookup(dynamicContent);
    /**
     * Directory holding the map<id>.xml and map<id>.orth files, read from module preferences with
     * a fixed fallback; it is read once at creation, so a later preference change only affects new
     * components.
     */
    private String map_directory = NbPreferences.forModule(KeggPathwayOptionsPanelController.class).get(KeggPathwayOptionsPanelController.PATHWAY, "/prj/metrans/lib/biodb/kegg/map");
    private ResultChooserTopComponent rcTC;
    private ResultVisualisation visualisation;

    /**
     * Builds only the form, and the metatranscriptomes, chooser and result getter stay null, so
     * setResultGetter must be called before setKeggIds on an instance made here.
     */
    public KeggPathwayResultListTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(KeggPathwayResultListTopComponent.class, "CTL_KeggPathwayResultListTopComponent"));
        setToolTipText(NbBundle.getMessage(KeggPathwayResultListTopComponent.class, "HINT_KeggPathwayResultListTopComponent"));
        putClientProperty(TopComponent.PROP_SLIDING_DISABLED, Boolean.TRUE);
    }

    /**
     * Opens the chooser and registers for its events; the table keeps its placeholder until the
     * chooser fires TOOLS and every started getter has reported.
     */
    public KeggPathwayResultListTopComponent(ArrayList<Metatranscriptome> metatranscritpomes) {
        initComponents();
        setName(NbBundle.getMessage(KeggPathwayResultListTopComponent.class, "CTL_KeggPathwayResultListTopComponent"));
        setToolTipText(NbBundle.getMessage(KeggPathwayResultListTopComponent.class, "HINT_KeggPathwayResultListTopComponent"));
        putClientProperty(TopComponent.PROP_SLIDING_DISABLED, Boolean.TRUE);
        this.metatranscriptomes=metatranscritpomes;
        this.rcTC = new ResultChooserTopComponent(metatranscritpomes, "kegg");
        rcTC.open();
        rcTC.addPropertyChangeListener(this);
        this.keggResultGetter = new KeggResultGetter();
        
        dockIntoProperties();
        open();
    }

    public void setResultGetter(KeggResultGetter getter) {
        this.keggResultGetter = getter;
    }

    /**
     * Rebuilds the table model for mapIds in two passes: first it scores every map by result
     * entries per component, then it fills one row per map in the order ResultOrderer returns for
     * those scores, and last it installs the model and the double-click listener.
     */
    public void setKeggIds(ArrayList<String> mapIds) {
        mapMapper = new HashMap<>();
        String data[][] = new String[mapIds.size()][4];
        model = new DefaultTableModel(data, new String[]{"Kegg Pathways", "Id", "Amount of results", "Map Coverage", "Enzymes", "Covered"}) {
            // The column classes let JTable render the numeric columns as numbers; canEdit makes
            // every cell read-only.
            Class[] types = new Class[]{String.class, String.class, Double.class, Double.class,Integer.class,Integer.class};
            boolean[] canEdit = new boolean[]{false, false, false, false, false, false};

            @Override
            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {

                return canEdit[columnIndex];
            }
        };
        ArrayList<String> noMapFile = new ArrayList<>();
        String mapId = null;
        ProgressHandle handle = ProgressHandleFactory.createHandle("Loading kegg maps ");
        handle.start(mapIds.size());
        // Scores per map id, computed before any row is filled because the row order depends on
        // them.
        HashMap<String, Double> averageMapCoverages = new HashMap<>();
        for (String id : mapIds) {
            int transcriptCount=0;
            Double mapCoverageAllTranscripts = 0.0;
            HashMap<String, ArrayList<FunctionalResult>> resultsForOneMapForAllTranscripts = keggResultGetter.getResultsForOneMapForAllTranscripts(id);
           
            if (resultsForOneMapForAllTranscripts!=null){
                for (Map.Entry<String, ArrayList<FunctionalResult>> entry : resultsForOneMapForAllTranscripts.entrySet()) {
                    transcriptCount++;
                    // Counts result entries, not normalized counts, across all metatranscriptomes.
                    mapCoverageAllTranscripts+=entry.getValue().size();
                }
            }
            else{
                mapCoverageAllTranscripts=0.0;
            }
            // The score is result entries over the map's component count; for example, 3 and 2
            // entries in two metatranscriptomes on a map with 40 components give 5 / 40 = 0.125.
            averageMapCoverages.put(id, mapCoverageAllTranscripts/mapCompountCount.get(id));
        }
        ArrayList<String> orderedMapIdsAccordingToCoverage=ResultOrderer.orderHashMapForEntryHighestFirst(averageMapCoverages);
        for (int row = 0; row < orderedMapIdsAccordingToCoverage.size(); row++) {
            // Progress advances once per row, against the mapIds.size() total given at start.
            handle.progress(row);
            try {
                mapId = orderedMapIdsAccordingToCoverage.get(row);

                // Both files are looked up directly in map_directory and named from the id, so id
                // 00010 gives map00010.xml and map00010.orth.
                File map_file = new File(map_directory + System.getProperty("file.separator") + "map" + mapId + ".xml");
                File orth_file = new File(map_directory + System.getProperty("file.separator") + "map" + mapId + ".orth");
                KeggTableEntry keggTableEntry = new KeggTableEntry(map_file, orth_file, mapId);
                model.setValueAt(keggTableEntry.getTitle(), row, 0);
                model.setValueAt(mapId, row, 1);
                
                // Column 2 sums normalized counts, while column 5 counts result entries, so the
                // two can differ.
                Double resultAmountAllTranscripts = 0.0;
                HashMap<String, ArrayList<FunctionalResult>> resultsForOneMapForAllTranscripts = keggResultGetter.getResultsForOneMapForAllTranscripts(mapId);
                Integer covered=0;
                for (Map.Entry<String, ArrayList<FunctionalResult>> entry : resultsForOneMapForAllTranscripts.entrySet()) {
                    String transcriptName = entry.getKey();
                    ArrayList<FunctionalResult> current = entry.getValue();
                    covered+=current.size();
                    for (FunctionalResult functionalResult : current) {
                        resultAmountAllTranscripts += functionalResult.getNormalizedCount();
                    }
                }
                mapMapper.put(keggTableEntry.getTitle(), keggTableEntry);
                model.setValueAt( resultAmountAllTranscripts, row, 2);
                // Column 3 reuses the score from the first pass rather than recomputing it.
                Double mapCoverage=averageMapCoverages.get(mapId);
                model.setValueAt(mapCoverage, row, 3);
                model.setValueAt(mapCompountCount.get(mapId),row,4);
                model.setValueAt(covered, row,5);

            } catch (IOException ex) {
                // An IOException here leaves the row with only its id and a null title, so
                // mouseClicked finds no entry for it and ignores a double-click on that row.
                noMapFile.add(mapId);
                model.setValueAt(mapId, row, 1);
            }
            // After 11 missing maps the loop stops and the remaining rows stay empty; more than 10
            // also selects the general message below.
            if (noMapFile.size() > 10) {
                break;
            }
        }
        if (!noMapFile.isEmpty()) {
            String message;
            // Above 10 failures the message points at the directory setting instead of listing the
            // ids.
            if (noMapFile.size() > 10) {
                message = "There were many map files not found. Did you maybe select the wrong directery?";
            } else {
                message = "No Map file was found for the map ids: " + Arrays.toString(noMapFile.toArray());
            }
            NotifyDescriptor d = new NotifyDescriptor(
                    message,
                    "Kegg Error",
                    NotifyDescriptor.OK_CANCEL_OPTION,
                    NotifyDescriptor.PLAIN_MESSAGE,
                    null,
                    null);
            DialogDisplayer.getDefault().notify(d);
        }
        handle.finish();
        jTable1.doLayout();
        // The new model replaces the initComponents placeholder only after every row has been
        // filled.
        jTable1.setModel(model);
        jTable1.addMouseListener(this);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();

        // Placeholder with four empty rows and one column, which setKeggIds replaces.
        jTable1.setModel(new javax.swing.table.DefaultTableModel(
                new Object[][]{
                    {null},
                    {null},
                    {null},
                    {null}
                },
                new String[]{
                    "Kegg Pathways"
                }));
        jScrollPane1.setViewportView(jTable1);
        jTable1.getColumnModel().getColumn(0).setHeaderValue(org.openide.util.NbBundle.getMessage(KeggPathwayResultListTopComponent.class, "KeggPathwayResultListTopComponent.jTable1.columnModel.title0")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 449, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 424, Short.MAX_VALUE));
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public void componentOpened() {
    }

    @Override
    public void componentClosed() {
    }

    /**
     * Stores only a version marker; the component is declared with PERSISTENCE_NEVER.
     */
    void writeProperties(Properties p) {
        p.setProperty("version", "1.0");
    }

    void readProperties(Properties p) {
        String version = p.getProperty("version");
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;
    // End of variables declaration//GEN-END:variables

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only double-clicks act; a single click just selects the row.
        if (e.getClickCount() == 2) {
            System.out.println("KeggPathwayResult mouse clicked " + jTable1.getSelectedRow());
            //get kegg map which was clicked
            int selectedRow = jTable1.getSelectedRow();
            // Column 0 holds the map title, which is the key setKeggIds used in mapMapper.
            String keggName = (String) jTable1.getModel().getValueAt(selectedRow, 0);

            KeggTableEntry entry = mapMapper.get(keggName);
            if (entry == null) {
                return;
            }
            // The title leads back to the map id, and the getter splits that map's results by
            // metatranscriptome display name for the new list.
            HashMap<String, ArrayList<FunctionalResult>> resultsForOneMapForAllTranscripts = keggResultGetter.getResultsForOneMapForAllTranscripts(entry.getId());
            
            
            FunctionalResultListTopComponent frlTC=new FunctionalResultListTopComponent(resultsForOneMapForAllTranscripts,keggName,metatranscriptomes);
            
            frlTC.open();
        }
    }

    /**
     * opens a new PathwayView TopComponent with the given Pathway
     *
     * @param path the path which is used to open the new PathwayView
     * @param resultsForOneMapForAllTranscripts the results shown on the pathway
     */
    public void openNewPath(Pathway path, HashMap<String, ArrayList<FunctionalResult>> resultsForOneMapForAllTranscripts) {
        PathwayViewTopComponent pVTC = new PathwayViewTopComponent(path);
        pVTC.setResults(resultsForOneMapForAllTranscripts);
        pVTC.open();
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
    /**
     * Started getters by tool id; its size is the number of "functionalResults" events that
     * completes a round.
     */
    HashMap<Integer, ResultGetter> toolIdToResultGetter = new HashMap<>();
    /**
     * Counts the getters that have reported in the current round.
     */
    private int finishedGetters = 0;
    /**
     * Merged results per metatranscriptome for the current round.
     */
    private HashMap<Metatranscriptome, ArrayList<FunctionalResult>> resultsForTranscripts = new HashMap<>();
    /**
     * A TOOLS event sets this and each result event clears it, so the next TOOLS event after any
     * result starts a fresh round with empty state.
     */
    private boolean gotFirstResults = false;

    /**
     * Handles the chooser's TOOLS event and each getter's "functionalResults" event; it is
     * synchronized so that events, which may arrive from the getter threads, update the counter
     * and maps one at a time.
     */
    @Override
    public synchronized void propertyChange(PropertyChangeEvent evt) {
        
        String directory=NbPreferences.forModule(KeggPathwayOptionsPanelController.class).get(KeggPathwayOptionsPanelController.PATHWAY, "/prj/metrans/src/metatrans/metrans/KeggResultVisualisation/src/org/sydevan/keggresultvisualisation/map.list")
                +System.getProperty("file.separator")+"map.list";
        
        if (evt.getPropertyName().equals(ResultChooserTopComponent.TOOLS)) {
            if (!gotFirstResults) {
                resultsForTranscripts = new HashMap<>();
                toolIdToResultGetter = new HashMap<>();
                resultsForTranscripts = new HashMap<>();
                finishedGetters = 0;
                gotFirstResults = true;
            }
            ArrayList<Integer> chosenRunTools = rcTC.getChosenRunTools();
            // The chooser's current selection replaces the list given to the constructor, and the
            // completion step below iterates over it.
            metatranscriptomes=rcTC.getChosenMetatranscriptomes();
            for (int i=0;i<chosenRunTools.size();i++) {
                Integer toolId=chosenRunTools.get(i);
                for (Metatranscriptome met : metatranscriptomes) {
                    try {
                        ArrayList<MetatranscriptomeTool> runTools = met.getRunTools();
                        for (MetatranscriptomeTool metatranscriptomeTool : runTools) {
                            // One getter per tool id: a data set chosen for two of its runs stands
                            // twice in the list, and its second pass starts no second getter.
                            if (metatranscriptomeTool.getId().equals(toolId) && !toolIdToResultGetter.containsKey(toolId)) {
                                // The tool name is taken at index i, so getChosenToolNames must
                                // run parallel to getChosenRunTools.
                                ResultGetter rg = new ResultGetter(toolId, met, ResultGetter.FUNCTIONAL_RESULTS, rcTC.getChosenToolNames().get(i), null, null, null);
                                rg.addPropertyChangeListener(this);
                                toolIdToResultGetter.put(toolId, rg);
                                // Each getter runs on its own new thread, and this listener is
                                // added before start so that the getter's event is not missed.
                                Thread t = new Thread(rg);
                                t.start();
                                // Stops scanning this metatranscriptome's runs once a getter has
                                // been started.
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        // A failure for one metatranscriptome is reported, and the loop goes on
                        // with the next one.
                        Exceptions.printStackTrace(ex);
                    }
                }
            }
        } else if (evt.getPropertyName().equals("functionalResults")) {

            ResultGetter get = (ResultGetter) evt.getSource();
            // Results are keyed by metatranscriptome, so the results of a second run of the same
            // one are added to the first's; completion counts the finished getters.
            resultsForTranscripts.computeIfAbsent(get.getMeta(), met -> new ArrayList<>()).addAll(get.getFunctionalResults());
            gotFirstResults = false;
                // A progress handle is shown for the length of each result event.
                ProgressHandle handle = ProgressHandleFactory.createHandle("Load kegg map information");
                handle.start();
            // Only the event that brings the count up to the number of started getters runs the
            // mapping and builds the table; earlier events only merge.
            if (++finishedGetters == toolIdToResultGetter.size()) {
                try {
                    KoToEcMapper koEc = new KoToEcMapper();
                    for (Metatranscriptome metatranscriptome : metatranscriptomes) {
                        // Each chosen metatranscriptome's list is replaced by the list that koEc
                        // returns for it.
                        ArrayList<FunctionalResult> changeFunctionalResults = koEc.changeFunctionalResults(resultsForTranscripts.get(metatranscriptome));
                        resultsForTranscripts.put(metatranscriptome, changeFunctionalResults);
                    }

                    // Order matters here: the results must be set before loadDataForMaps reads
                    // them, and mapCompountCount must be set before setKeggIds divides by it.
                    keggResultGetter.setFunctionalResultsPerMetatranscriptome(resultsForTranscripts);
                    keggResultGetter.loadDataForMaps();
                    // Only maps that hold at least one result become rows.
                    Set<String> mapIds = keggResultGetter.getFunctionalResultPerMap().keySet();
                    this.mapCompountCount=keggResultGetter.getKoEcCount();
                    ArrayList<String> maps = new ArrayList<>(mapIds);
                    setKeggIds(maps);

                } catch (FileNotFoundException ex) {
                    // A missing or unreadable map.list is reported, and the table stays as it was.
                    Exceptions.printStackTrace(ex);
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
             handle.finish();
        }

    }
}
