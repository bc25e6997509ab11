/*
 * Offers a Swing options panel where the user picks one of two clustering programs (dnaclust or
 * uclust) and the path to its executable, plus lower and upper sequence length bounds and an
 * identity threshold from 0.90 to 1.00. load() copies values from the module preferences of
 * ClusterController into the widgets. store() writes the widgets back under the same keys, so the
 * two form a round trip. valid() reports whether the selected program's path can be executed. The
 * two browse buttons open file choosers, and each one only fills the text field in its own row.
 * The controller is kept in a field that is set once at construction.
 */
package org.sydevan.sequenceclusterprovider;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileFilter;

import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * @description Provides methods to set the options for the Cluster Properties
 */
public final class ClusterOptionsPanel extends JPanel {

    private final ClusterOptionsPanelController controller;
    /**
     * Makes the two program radio buttons mutually exclusive, so exactly one program is selected
     * at any time after construction.
     */
    private ButtonGroup buttonGroup1;
    private JLabel jLabel1;
    private JButton dnaclustButton;
    private JRadioButton dnaclustRadioB;
    private JTextField dnaclustText;
    private JButton uclustButton;
    private JRadioButton uclustRadioB;
    private JTextField uclustText;
    private JTextField lengthUpperBoundText;
    private JTextField lengthLowerBoundText;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JComboBox identitySelection;
    private JLabel alterLabel;

    /**
     * The widgets exist only after initComponents, so the grouping and the default selection must
     * follow it; calling buttonGroup1.add earlier would throw NullPointerException on the
     * still-null group.
     */
    ClusterOptionsPanel(ClusterOptionsPanelController controller) {
        this.controller = controller;
        initComponents();
        buttonGroup1.add(uclustRadioB);
        buttonGroup1.add(dnaclustRadioB);
        // This is the default choice. load() replaces it with uclust only when the stored program
        // key equals ClusterController.UCLUST.
        dnaclustRadioB.setSelected(true);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        // Builds every widget, sets its localized text from the bundle, wires the listeners, then
        // places everything with a GroupLayout; every widget field is null until this runs.
        buttonGroup1 = new ButtonGroup();
        jLabel1 = new JLabel();
        dnaclustRadioB = new JRadioButton();
        uclustRadioB = new JRadioButton();
        uclustText = new JTextField();
        dnaclustText = new JTextField();
        dnaclustButton = new JButton();
        uclustButton = new JButton();
        lengthUpperBoundText = new JTextField();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        lengthLowerBoundText = new JTextField();
        identitySelection = new JComboBox<>();
        alterLabel = new JLabel();

        // Mnemonics.setLocalizedText treats an ampersand in the bundle text as the mnemonic marker
        // and strips it from the shown label.
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(ClusterOptionsPanel.class, "ClusterOptionsPanel.jLabel1.text_1")); // NOI18N

        Mnemonics.setLocalizedText(dnaclustRadioB, NbBundle.getMessage(ClusterOptionsPanel.class, "ClusterOptionsPanel.dnaclustRadioB.text_1")); // NOI18N

        Mnemonics.setLocalizedText(uclustRadioB, NbBundle.getMessage(ClusterOptionsPanel.class, "ClusterOptionsPanel.uclustRadioB.text_1")); // NOI18N

        // These bundle texts are only initial values; load() overwrites both path fields.
        uclustText.setText(NbBundle.getMessage(ClusterOptionsPanel.class, "ClusterOptionsPanel.uclustText.text_1")); // NOI18N

        dnaclustText.setText(NbBundle.getMessage(ClusterOptionsPanel.class, "ClusterOptionsPanel.dnaclustText.text_1")); // NOI18N

        Mnemonics.setLocalizedText(dnaclustButton, NbBundle.getMessage(ClusterOptionsPanel.class, "ClusterOptionsPanel.dnaclustButton.text_1")); // NOI18N
        // Each browse button opens its own chooser, and the chosen path replaces the text of the
        // field in the same row.
        dnaclustButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                dnaclustButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(uclustButton, NbBundle.getMessage(ClusterOptionsPanel.class, "ClusterOptionsPanel.uclustButton.text_1")); // NOI18N
        uclustButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                uclustButtonActionPerformed(evt);
            }
        });

        // These are initial bound texts; load() replaces them with the stored values or with 15
        // and 1000.
        lengthUpperBoundText.setText(NbBundle.getMessage(ClusterOptionsPanel.class, "ClusterOptionsPanel.lengthUpperBoundText.text_1")); // NOI18N
        lengthUpperBoundText.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(ClusterOptionsPanel.class, "ClusterOptionsPanel.jLabel2.text_1")); // NOI18N

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(ClusterOptionsPanel.class, "ClusterOptionsPanel.jLabel3.text_1")); // NOI18N

        lengthLowerBoundText.setText(NbBundle.getMessage(ClusterOptionsPanel.class, "ClusterOptionsPanel.lengthLowerBoundText.text_1")); // NOI18N

        // Identity choices are strings in steps of 0.01, and store() saves the selected string
        // itself, not a number.
        identitySelection.setModel(new DefaultComboBoxModel<>(new String[] { "0.90", "0.91", "0.92", "0.93", "0.94", "0.95", "0.96", "0.97", "0.98", "0.99", "1.00" }));
        // Counting from 0.90 at index 0, index 8 selects "0.98", which is the same default load()
        // uses when no identity is stored.
        identitySelection.setSelectedIndex(8);
        // The selection is read only in store(), so picking an item changes no stored value by
        // itself.
        identitySelection.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                identitySelectionActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(alterLabel, NbBundle.getMessage(ClusterOptionsPanel.class, "ClusterOptionsPanel.alterLabel.text")); // NOI18N

        // Rows run from top to bottom: heading label, dnaclust radio with its path field and
        // button, the same for uclust, upper bound, lower bound, then the identity label and combo
        // box. Horizontally, the two browse buttons share one column and the radio-plus-field
        // pairs share the column to their left.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(alterLabel)
                        .addGap(50, 50, 50)
                        .addComponent(identitySelection, 0, 272, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                        .addComponent(uclustRadioB)
                                        .addGap(18, 18, 18)
                                        .addComponent(uclustText))
                                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                        .addComponent(dnaclustRadioB)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(dnaclustText, GroupLayout.PREFERRED_SIZE, 274, GroupLayout.PREFERRED_SIZE)))
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                    .addComponent(uclustButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(dnaclustButton))))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(lengthLowerBoundText)
                            .addComponent(lengthUpperBoundText, GroupLayout.DEFAULT_SIZE, 272, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Each row is a BASELINE group, so the labels, fields and buttons in one row line up on
        // their text baseline; the trailing container gap grows to absorb extra height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(dnaclustRadioB)
                    .addComponent(dnaclustText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(dnaclustButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(uclustText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(uclustButton)
                    .addComponent(uclustRadioB))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(lengthUpperBoundText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(lengthLowerBoundText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(alterLabel)
                    .addComponent(identitySelection, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(27, Short.MAX_VALUE))
        );
    }

    private void dnaclustButtonActionPerformed(ActionEvent evt) {
        // The string passed to FileChooserBuilder is its directory key, under which the chooser
        // remembers the last folder used. dnaclust and uclust use different keys, so each button
        // reopens in its own folder.
        File dnaclust_file = new FileChooserBuilder(
                "dnaclustfile").setTitle("Choose the executable file for dnaclust.").addFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                // Any readable entry is accepted, including a readable directory, because canRead
                // is tested before isDirectory; every unreadable entry is rejected.
                if (f.canRead()) {
                    return true;
                }
                if (f.isDirectory()) {
                    return false;
                }
                return false;
            }

            @Override
            public String getDescription() {
                return "Executable program for dnaclust.";
            }
        }).setApproveText("Choose").showOpenDialog();

        // showOpenDialog returns null when the user cancels, and the field then keeps its previous
        // text.
        if (dnaclust_file != null) {
            dnaclustText.setText(dnaclust_file.getAbsolutePath());
        }
    }

    private void uclustButtonActionPerformed(ActionEvent evt) {
        // This follows the same flow as the dnaclust chooser, with its own directory key and
        // result field.
        File uclust_file = new FileChooserBuilder(
                "uclustclustfile").setTitle("Choose the executable file for uclust.").addFileFilter(new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (f.canRead()) {
                    return true;
                }
                if (f.isDirectory()) {
                    return false;
                }
                return false;
            }

            @Override
            public String getDescription() {
                return "Executable program for uclust.";
            }
        }).setApproveText("Choose").showOpenDialog();

        // Cancelling leaves uclustText unchanged.
        if (uclust_file != null) {
            uclustText.setText(uclust_file.getAbsolutePath());
        }
    }

    private void identitySelectionActionPerformed(ActionEvent evt) {

    }

    /**
     * Fills the fields from module preferences, falling back to the shown defaults (15 and 1000
     * for the length bounds, 0.98 for the identity) when a key was never stored.
     */
    void load() {
        // Every read goes through the same module preferences node that store() writes. Because
        // the combo box is not editable, a stored string that is not one of the eleven items
        // leaves the current selection in place.
        identitySelection.setSelectedItem(NbPreferences.forModule(ClusterController.class).get(ClusterController.IDENTITY_KEY, "0.98"));
        // Lengths are shown as stored text and are not parsed or range-checked here.
        lengthLowerBoundText.setText(NbPreferences.forModule(ClusterController.class).get(
                ClusterController.MIN_LENGTH,
                "15"));

        lengthUpperBoundText.setText(NbPreferences.forModule(ClusterController.class).get(
                ClusterController.MAX_LENGTH,
                "1000"));

        // These literals are what a field shows when no executable path is stored, and the field
        // of the program that is not selected keeps them.
        uclustText.setText("/vol/biotools/bin/uclust");
        dnaclustText.setText("/prj/metrans/bin/dnaclust_exet");
        // the stored program's path, under the keys store() and the wizard write
        boolean uclust = ClusterController.UCLUST.equals(NbPreferences.forModule(ClusterController.class).get(ClusterController.PROGRAM_KEY, null));
        (uclust ? uclustRadioB : dnaclustRadioB).setSelected(true);
        // A missing program key reads as null, which never equals UCLUST, so dnaclust is selected.
        // Only the selected program's field is then overwritten, and the literal just set is
        // passed as the default, so a never-stored path leaves that literal in place.
        JTextField programText = uclust ? uclustText : dnaclustText;
        programText.setText(NbPreferences.forModule(ClusterController.class).get(
                ClusterController.PROGRAM_EXECUTABLE, programText.getText()));
    }

    void store() {
        // The identity is stored as the item's text, for example "0.98", which load() later feeds
        // back to setSelectedItem; an item is always selected because index 8 is set at
        // construction.
        NbPreferences.forModule(ClusterController.class).put(ClusterController.IDENTITY_KEY, identitySelection.getSelectedItem().
                toString());
        // Both bounds are saved as raw text, even text that is not a number, and neither bound is
        // compared with the other.
        NbPreferences.forModule(ClusterController.class).put(ClusterController.MIN_LENGTH, lengthLowerBoundText.
                getText());
        NbPreferences.forModule(ClusterController.class).put(ClusterController.MAX_LENGTH, lengthUpperBoundText.
                getText());
        // Only the selected program and its path are saved; the other field's text is dropped.
        NbPreferences.forModule(ClusterController.class).put(ClusterController.PROGRAM_KEY,
                uclustRadioB.isSelected() ? ClusterController.UCLUST : ClusterController.DNACLUST);
        // For example, with uclust selected and its field holding a path P, the node ends with
        // PROGRAM_KEY set to UCLUST and PROGRAM_EXECUTABLE set to P, and the next load() reselects
        // uclust and restores P.
        if (uclustRadioB.isSelected()) {
            NbPreferences.forModule(ClusterController.class).put(ClusterController.PROGRAM_EXECUTABLE, uclustText.
                    getText());
        } else {
            NbPreferences.forModule(ClusterController.class).put(ClusterController.PROGRAM_EXECUTABLE, dnaclustText.
                    getText());
        }
    }

    /**
     * Checks only the path of the selected program, using File.canExecute, and does not check the
     * lengths or the identity. A path that does not exist, or that lacks execute permission for
     * the JVM process, yields false.
     */
    boolean valid() {
        String clusterProgram = (dnaclustRadioB.isSelected() ? dnaclustText.getText() : uclustText.getText());

        File cluster = new File(clusterProgram);
        if (!cluster.canExecute()) {
            return false;
        }
        return true;
    }
}
