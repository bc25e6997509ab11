/*
 * A wizard form for clustering settings, laid out as label and input pairs in a two-column grid.
 * Program, executable, length bounds and identity start from the values stored under
 * ClusterController's preference keys. The two length borders start empty and are filled from a
 * read-length histogram by setSequenceLenghtCount. Text edits, the program radio buttons and the
 * identity choice all go through changed, which fires a "clusterOption" property change so a
 * listener can revalidate. The getters return raw text without parsing it.
 */
package org.sydevan.sequenceclusterprovider;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.prefs.Preferences;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.NbPreferences;

/**
 * The clustering wizard's page: program and executable, read-length bounds, the two borders that
 * split the reads into three length buckets for dnaclust, identity and an existing dnaclust
 * output to load. Every edit is fired as a property change.
 */
public final class ClusterVisualPanel1 extends JPanel implements DocumentListener {

    private final JRadioButton uclust = new JRadioButton(ClusterController.UCLUST);
    private final JRadioButton dnaclust = new JRadioButton(ClusterController.DNACLUST);
    private final JTextField executable = new JTextField();
    private final JTextField lowerBound = new JTextField();
    private final JTextField upperBound = new JTextField();
    private final JTextField lowerBorder = new JTextField();
    private final JTextField upperBorder = new JTextField();
    /**
     * Fixed choices from 0.90 to 1.00 in steps of 0.01. Because the combo is not editable, a
     * stored identity outside this list leaves the first item, 0.90, selected.
     */
    private final JComboBox<String> identity = new JComboBox<>(new String[]{"0.90", "0.91", "0.92", "0.93", "0.94", "0.95", "0.96", "0.97", "0.98", "0.99", "1.00"});
    private final JTextField output = new JTextField();

    public ClusterVisualPanel1() {
        // defaults are what Tools > Options > Clustering stored
        Preferences pref = NbPreferences.forModule(ClusterController.class);
        // The button group makes the two programs exclusive. uclust is then selected only when the
        // stored program equals ClusterController.UCLUST; any other value, or none, selects
        // dnaclust.
        ButtonGroup group = new ButtonGroup();
        group.add(uclust);
        group.add(dnaclust);
        (ClusterController.UCLUST.equals(pref.get(ClusterController.PROGRAM_KEY, null)) ? uclust : dnaclust).setSelected(true);
        executable.setText(pref.get(ClusterController.PROGRAM_EXECUTABLE, ""));
        // Missing preferences fall back to 15 and 1000 for the read-length bounds and 0.98 for
        // identity.
        lowerBound.setText(pref.get(ClusterController.MIN_LENGTH, "15"));
        upperBound.setText(pref.get(ClusterController.MAX_LENGTH, "1000"));
        identity.setSelectedItem(pref.get(ClusterController.IDENTITY_KEY, "0.98"));
        JButton browse = new JButton("Browse...");
        browse.addActionListener(e -> {
            File f = new FileChooserBuilder("clusterexecutable").setTitle("Choose the clustering program.").showOpenDialog();
            if (f != null) {
                executable.setText(f.getAbsolutePath());
            }
        });
        JPanel programs = new JPanel(new GridLayout(1, 2));
        programs.add(uclust);
        programs.add(dnaclust);
        JPanel exe = new JPanel(new BorderLayout());
        exe.add(executable);
        exe.add(browse, BorderLayout.EAST);
        // Zero rows with two columns lets the grid grow by one row for each label and input pair
        // added below.
        setLayout(new GridLayout(0, 2, 6, 6));
        Object[] rows = {"Program:", programs, "Executable:", exe, "Shortest read length:", lowerBound,
            "Longest read length:", upperBound, "Border short / middle reads:", lowerBorder,
            "Border middle / long reads:", upperBorder, "Identity:", identity,
            "Existing dnaclust output to load (optional):", output};
        // Strings become labels and everything else is added as a component. The array must
        // therefore alternate label and component to keep each pair on one row.
        for (Object row : rows) {
            add(row instanceof String ? new JLabel((String) row) : (java.awt.Component) row);
        }
        // The listeners are registered after the defaults are set, so filling the fields in the
        // constructor fires nothing. Later border filling and user edits do fire.
        for (JTextField field : new JTextField[]{executable, lowerBound, upperBound, lowerBorder, upperBorder, output}) {
            field.getDocument().addDocumentListener(this);
        }
        uclust.addActionListener(e -> changed());
        dnaclust.addActionListener(e -> changed());
        identity.addActionListener(e -> changed());
    }

    @Override
    public String getName() {
        return "Clustering options";
    }

    /**
     * The borders are the read lengths below which a third and two thirds of the reads lie;
     * counts[i] is the number of reads of length i.
     */
    public void setSequenceLenghtCount(int[] counts) {
        // A null histogram leaves both borders untouched.
        if (counts == null) {
            return;
        }
        // Longs keep the total and the 3 times sum product from overflowing. The first pass totals
        // all reads; the second walks lengths upward with a running sum. A border is set at the
        // first length where three times the running sum reaches the total (a third) or twice the
        // total (two thirds), and only while its field is still empty. Example: for counts
        // {0,2,2,2} the total is 6. At i=1 the sum is 2, and 6≥6 sets the lower border to 1. At
        // i=2 the sum is 4, and 12≥12 sets the upper border to 2.
        long all = 0, sum = 0;
        for (int count : counts) {
            all += count;
        }
        // With an empty or all-zero array the total is 0 and the loop never runs, leaving both
        // borders empty.
        for (int i = 0; i < counts.length && all > 0; i++) {
            sum += counts[i];
            if (lowerBorder.getText().isEmpty() && 3 * sum >= all) {
                lowerBorder.setText(String.valueOf(i));
            }
            if (upperBorder.getText().isEmpty() && 3 * sum >= 2 * all) {
                upperBorder.setText(String.valueOf(i));
            }
        }
    }

    /**
     * Follows the radio group: anything that is not uclust counts as dnaclust.
     */
    public String getProgram() {
        return uclust.isSelected() ? ClusterController.UCLUST : ClusterController.DNACLUST;
    }

    public String getProgramExecutable() {
        return executable.getText();
    }

    public String getLowerBound() {
        return lowerBound.getText();
    }

    public String getUpperBound() {
        return upperBound.getText();
    }

    public String getLowerBorder() {
        return lowerBorder.getText();
    }

    public String getUpperBorder() {
        return upperBorder.getText();
    }

    public String getIdentity() {
        return (String) identity.getSelectedItem();
    }

    public String getOutput() {
        return output.getText();
    }

    /**
     * The constant false and true differ, so every call reaches listeners; the values only signal
     * that something changed.
     */
    private void changed() {
        firePropertyChange("clusterOption", false, true);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        changed();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changed();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        changed();
    }
}
