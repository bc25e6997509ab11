/*
 * A GridBagLayout form that builds one row per setting through addRow and addBox, which share a
 * single GridBagConstraints. The four reference paths, the evalue, the CPU count and both check
 * boxes start from the module's stored preferences, while identity and overlap always start at 0.9
 * and 0.5. Every document edit fires a "text" property change, and every box toggle fires one
 * named after its key, so a listener on the panel can recheck the inputs. The getters return the
 * raw strings and flags; nothing here parses them.
 */
package org.sydevan.rRNAfiltertool;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.prefs.Preferences;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * Form of the rRNA filter wizard: four reference files, evalue, CPUs, identity, overlap, qsub and
 * blastx choice. Starts with the values the wizard page stored; every edit fires a property
 * change, so the page checks again.
 */
public class RRNAFilterVisualPanel1 extends JPanel implements DocumentListener {

    private final JTextField lsuText, ssuText, rfamText, tRNAText, evalueText, cpuText, identityText, overlapText;
    private final JCheckBox telvatixBox, blastXBox;
    /**
     * Mutated by every addRow and addBox call, so rows appear in the order they are added. The
     * constructor sets the insets and horizontal fill once for all cells.
     */
    private final GridBagConstraints gbc = new GridBagConstraints();

    public RRNAFilterVisualPanel1() {
        setLayout(new GridBagLayout());
        gbc.insets = new Insets(2, 4, 2, 4);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        Preferences pref = NbPreferences.forModule(RRNAFilterTool.class);
        lsuText = addRow("lsu", pref.get("lsu", ""), true);
        ssuText = addRow("ssu", pref.get("ssu", ""), true);
        rfamText = addRow("rfam", pref.get("rfam", ""), true);
        tRNAText = addRow("tRNA", pref.get("tRNA", ""), true);
        // Without a stored value the evalue is 0.0001, which String.valueOf shows as "1.0E-4"; the
        // CPU count defaults to 1.
        evalueText = addRow("evalue", String.valueOf(pref.getDouble(RRNAFilterController.EVALUE_SAVE_KEY, 0.0001)), false);
        cpuText = addRow("cpu", String.valueOf(pref.getInt("cpu_number", 1)), false);
        identityText = addRow("identity", "0.9", false);
        overlapText = addRow("overlap", "0.5", false);
        telvatixBox = addBox("telvatix", pref.getBoolean("telvatix", false));
        blastXBox = addBox("blastX", pref.getBoolean(RRNAFilterTool.BLASTX_DECISION, false));
    }

    /**
     * Adds a bundle label found under "RRNAFilterVisualPanel1.<key>.text", then the text field,
     * then a Browse button for file rows, all on the next grid row. It also registers this panel
     * as the field's document listener. Non-file rows leave the third column empty.
     */
    private JTextField addRow(String key, String value, boolean file) {
        final JTextField text = new JTextField(value, 30);
        // gridy starts at GridBagConstraints.RELATIVE, which is -1, so the first row lands on row
        // 0 and each later call on the row below.
        gbc.gridy++;
        gbc.weightx = 0;
        add(new JLabel(NbBundle.getMessage(RRNAFilterVisualPanel1.class, "RRNAFilterVisualPanel1." + key + ".text")), gbc);
        gbc.weightx = 1;
        add(text, gbc);
        text.getDocument().addDocumentListener(this);
        if (file) {
            JButton browse = new JButton(NbBundle.getMessage(RRNAFilterVisualPanel1.class, "RRNAFilterVisualPanel1.browse.text"));
            browse.addActionListener(e -> {
                File f = new FileChooserBuilder(RRNAFilterVisualPanel1.class).setTitle("Choose the " + key + " reference (FASTA or BLAST database)").showOpenDialog();
                // A cancelled dialog returns null and leaves the field unchanged. A chosen file's
                // absolute path is set, and that edit in turn fires the document listener.
                if (f != null) {
                    text.setText(f.getAbsolutePath());
                }
            });
            gbc.weightx = 0;
            add(browse, gbc);
        }
        return text;
    }

    /**
     * A check box spans all three columns. gridwidth is reset to 1 afterwards so the next row's
     * cells lay out one per column.
     */
    private JCheckBox addBox(String key, boolean selected) {
        JCheckBox box = new JCheckBox(NbBundle.getMessage(RRNAFilterVisualPanel1.class, "RRNAFilterVisualPanel1." + key + ".text"), selected);
        gbc.gridy++;
        gbc.gridwidth = 3;
        add(box, gbc);
        gbc.gridwidth = 1;
        // When the action fires, the box already shows its new state, so the old value is its
        // negation. The two values therefore always differ, which keeps firePropertyChange from
        // dropping the event.
        box.addActionListener(e -> firePropertyChange(key, !box.isSelected(), box.isSelected()));
        return box;
    }

    @Override
    public String getName() {
        return "Filter settings";
    }

    public String getLSUDatabase() {
        return lsuText.getText();
    }

    public String getSSUDatabase() {
        return ssuText.getText();
    }

    public String getRFAMDatabase() {
        return rfamText.getText();
    }

    public String getTRNADatabase() {
        return tRNAText.getText();
    }

    public String getEvalue() {
        return evalueText.getText();
    }

    public String getNumberOfCPUs() {
        return cpuText.getText();
    }

    public String getIdentityText() {
        return identityText.getText();
    }

    public String getOverlapText() {
        return overlapText.getText();
    }

    public boolean getTelvatixDescision() {
        return telvatixBox.isSelected();
    }

    public boolean getBlastXChoice() {
        return blastXBox.isSelected();
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // firePropertyChange skips events whose old and new values are equal. The constant 0 and 1
        // make every insert, removal or attribute change reach the listeners.
        firePropertyChange("text", 0, 1);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        firePropertyChange("text", 0, 1);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        firePropertyChange("text", 0, 1);
    }
}
