/*
 * Table window that takes the results map and a clicked tree node and lists every functional
 * result whose id the node holds, grouped by data set. The list of shown data sets must be set
 * first, because it decides which map entries are searched and in what order. Rows are built on
 * the calling thread, and the table is then replaced on the Swing event thread.
 */
package de.telvatix.metrans.taxonomicVisualisation;

import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.metatranscriptome.Metatranscriptome;

/**
 * Shows the functional results assigned to the taxon clicked in the tree, per data set and tool.
 */
@TopComponent.Description(preferredID = "SimpleResultViewerTopComponent",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class SimpleResultViewerTopComponent extends TopComponent {

    private ArrayList<Metatranscriptome> metatranscriptomesShown = new ArrayList<>();
    private final DefaultTableModel model = new DefaultTableModel(new String[]{"Data set", "Name", "Display name", "Count"}, 0);

    public SimpleResultViewerTopComponent() {
        setName(NbBundle.getMessage(SimpleResultViewerTopComponent.class, "CTL_SimpleResultViewerTopComponent"));
        setToolTipText(NbBundle.getMessage(SimpleResultViewerTopComponent.class, "HINT_SimpleResultViewerTopComponent"));
        setLayout(new BorderLayout());
        add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
    }

    public void setMetatranscriptomesShown(ArrayList<Metatranscriptome> mets) {
        // Keeps the caller's list itself, not a copy.
        metatranscriptomesShown = mets;
    }

    /**
     * Keeps, of all visualised results ("data set reference" to results), those whose id the node
     * holds; the rows follow the order of the data sets shown (each once).
     */
    public void changeFunctionalTaxResults(HashMap<String, ArrayList<FunctionalResult>> visualised, TaxonomicResultNode node) {
        ArrayList<Object[]> rows = new ArrayList<>();
        // LinkedHashSet drops repeated data sets but keeps first-seen order, so a data set listed
        // twice adds its rows only once. An empty list clears the table.
        for (Metatranscriptome met : new LinkedHashSet<>(metatranscriptomesShown)) {
            // Within one data set, the order of keys follows HashMap iteration, which is
            // unspecified.
            for (Map.Entry<String, ArrayList<FunctionalResult>> entry : visualised.entrySet()) {
                // Keys are matched by the prefix "<display name> ". For example, key "Lake R"
                // belongs to data set "Lake". Entries for data sets that are not shown are never
                // listed.
                if (entry.getKey().startsWith(met.getDisplayName() + " ")) {
                    for (FunctionalResult result : entry.getValue()) {
                        if (node.getFunctionalResultIds().contains(result.getId())) {
                            rows.add(new Object[]{entry.getKey(), result.getName(), result.getDisplayName(), result.getCount()});
                        }
                    }
                }
            }
        }
        // Only the finished row list crosses to the event thread. The title change and all model
        // changes happen there.
        SwingUtilities.invokeLater(() -> {
            setDisplayName(node.getName());
            // Clears the previous node's rows before adding the new ones.
            model.setRowCount(0);
            for (Object[] row : rows) {
                model.addRow(row);
            }
        });
    }
}
