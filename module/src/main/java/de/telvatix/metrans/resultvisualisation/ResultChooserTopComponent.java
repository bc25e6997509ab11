/*
 * Builds a table with one row per stored tool run that fits the requested kind, across all given
 * data sets, plus a check box column. Pressing the show button collects the ticked rows, fires
 * TOOLS and closes the window, and listeners then read the chosen lists. Three row lists (rowMets,
 * rowTools, rowNames) are filled together with the table rows, so model row r matches index r in
 * each. Only the taxon kind adds a combo box of the registered factories whose type equals
 * ResultVisualisation.TAXONOMIC_PROFILES.
 */
package de.telvatix.metrans.resultvisualisation;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.result.ResultType;

/**
 * Lists the stored tool runs of the given kind ("functional", "kegg" or "taxon") for each data
 * set; on confirming it fires TOOLS. The chosen lists are index-aligned, one entry per chosen
 * (data set, tool run) pair.
 */
@TopComponent.Description(preferredID = "ResultChooserTopComponent",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class ResultChooserTopComponent extends TopComponent {

    /**
     * Fired with old value false and new value true, so PropertyChangeSupport never suppresses the
     * event as unchanged.
     */
    public static final String TOOLS = "resultChooser.tools";
    /**
     * These lists are appended only in the constructor, in step with model.addRow, which keeps row
     * indexes aligned.
     */
    private final ArrayList<Metatranscriptome> rowMets = new ArrayList<>();
    private final ArrayList<MetatranscriptomeTool> rowTools = new ArrayList<>();
    private final ArrayList<String> rowNames = new ArrayList<>();
    /**
     * These lists are cleared and refilled by each choose call.
     */
    private final ArrayList<Metatranscriptome> chosenMets = new ArrayList<>();
    private final ArrayList<Integer> chosenRunTools = new ArrayList<>();
    private final ArrayList<String> chosenToolNames = new ArrayList<>();
    private final DefaultTableModel model = new DefaultTableModel(new String[]{"Data set", "Tool", "Reference", "Result type", "Show"}, 0) {
        @Override
        public Class getColumnClass(int column) {
            // Column 4 reports Boolean, so JTable renders and edits it as a check box. All other
            // columns are read-only text.
            return column == 4 ? Boolean.class : String.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == 4;
        }
    };
    private final JComboBox<ResultVisualisationFactory> visualisationBox = new JComboBox<>();

    public ResultChooserTopComponent(ArrayList<Metatranscriptome> mets, String kind) {
        setName(NbBundle.getMessage(ResultChooserTopComponent.class, "CTL_ResultChooserTopComponent"));
        setToolTipText(NbBundle.getMessage(ResultChooserTopComponent.class, "HINT_ResultChooserTopComponent"));
        for (Metatranscriptome met : mets) {
            try {
                for (MetatranscriptomeTool tool : met.getRunTools()) {
                    // String.valueOf turns a null result type into the text "null" instead of
                    // throwing.
                    String type = String.valueOf(tool.getResultType());
                    boolean functional = type.contains("functional");
                    for (ResultType resultType : Lookup.getDefault().lookupAll(ResultType.class)) {
                        // A run counts as functional when its type text contains "functional" or
                        // equals the name of any ResultType in the default lookup.
                        functional |= type.equals(resultType.getName());
                    }
                    // the name carries the result type: callers tell functional and KEGG runs by it
                    if (kind.equals("kegg") ? (tool.getName() + tool.getReference() + type).contains("kegg")
                            : functional || (kind.equals("taxon") && type.contains("taxonomic"))) {
                        // Reached for kind "kegg" when the tool name, reference and type joined
                        // together contain "kegg". For any other kind, functional runs are kept,
                        // and for "taxon" so are types containing "taxonomic". Example: kind
                        // "taxon" with type "taxonomic profile" keeps the run.
                        rowMets.add(met);
                        rowTools.add(tool);
                        // " functional" is appended only when the run is functional through a
                        // registered ResultType name. Example: tool "T" with registered type "R"
                        // gives "T R functional", while type "functional X" gives "T functional
                        // X".
                        rowNames.add(tool.getName() + " " + type + (functional && !type.contains("functional") ? " functional" : ""));
                        // The last cell, false, is the initial unticked state of the Show column.
                        model.addRow(new Object[]{met.getDisplayName(), tool.getName(), tool.getReference(), type, false});
                    }
                }
            } catch (Exception ex) {
                // A failure while reading one data set's runs skips the rest of that data set.
                // Rows it added before the failure stay.
                Exceptions.printStackTrace(ex);
            }
        }
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // For other kinds the box stays empty, so getVisualisation returns null.
        if (kind.equals("taxon")) {
            for (ResultVisualisationFactory factory : Lookup.getDefault().lookupAll(ResultVisualisationFactory.class)) {
                if (factory.getResultVisualisationType().equals(ResultVisualisation.TAXONOMIC_PROFILES)) {
                    visualisationBox.addItem(factory);
                }
            }
            buttons.add(new JLabel(NbBundle.getMessage(ResultChooserTopComponent.class, "ResultChooserTopComponent.visualisationLabel.text")));
            buttons.add(visualisationBox);
        }
        JButton show = new JButton(NbBundle.getMessage(ResultChooserTopComponent.class, "ResultChooserTopComponent.showButton.text"));
        show.addActionListener(e -> choose());
        buttons.add(show);
        setLayout(new BorderLayout());
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Collects the ticked rows and fires TOOLS.
     */
    private void choose() {
        chosenMets.clear();
        chosenRunTools.clear();
        chosenToolNames.clear();
        for (int row = 0; row < model.getRowCount(); row++) {
            // Column 4 starts as Boolean false from addRow, and the check box editor writes
            // Boolean values.
            if ((Boolean) model.getValueAt(row, 4)) {
                chosenMets.add(rowMets.get(row));
                // Stores the run's id, not the tool object.
                chosenRunTools.add(rowTools.get(row).getId());
                chosenToolNames.add(rowNames.get(row));
            }
        }
        // PropertyChangeSupport calls listeners synchronously, so they read the chosen lists
        // before close runs.
        firePropertyChange(TOOLS, false, true);
        close();
    }

    public ArrayList<Metatranscriptome> getChosenMetatranscriptomes() {
        // Returns a copy. The other two getters return the live lists, which the next choose
        // clears and refills.
        return new ArrayList<>(chosenMets);
    }

    public ArrayList<Integer> getChosenRunTools() {
        return chosenRunTools;
    }

    public ArrayList<String> getChosenToolNames() {
        return chosenToolNames;
    }

    public ResultVisualisation getVisualisation() {
        ResultVisualisationFactory factory = (ResultVisualisationFactory) visualisationBox.getSelectedItem();
        // Null when the box is empty: for kinds other than taxon, or when no factory matched.
        return factory == null ? null : factory.getResultVisualisation();
    }
}
