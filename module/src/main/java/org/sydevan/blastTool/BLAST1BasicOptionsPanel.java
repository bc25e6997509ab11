/*
 * Builds a Swing form for the basic settings of a BLAST run: blastn or blastx, which sequences to
 * use, compute cluster or a CPU count, evalue, identity, overlap, the executable and a filter
 * tool. The constructor first creates the widgets, then with a non-null options map fills them
 * from the map and from module preferences, and finally lets testOptions copy fixed values from
 * the map into the fields and lock them. Getters read the current widget state on demand, parsing
 * text fields and returning null for text that does not parse. Edits to the evalue, identity and
 * CPU fields are announced as property changes, and a chosen executable path is stored in module
 * preferences under the key of the selected blast type.
 */
package org.sydevan.blastTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * Block with setting basic options for BLAST run. This includes its type,
 * required identity, evalue and sequence overlap, the executable file, the
 * way of computing (cluster or local CPUs) and the filter tool.
 */
public final class BLAST1BasicOptionsPanel extends JPanel implements DocumentListener, MouseListener {

    /**
     * Map read by initComponents2 and testOptions only while the constructor runs; getOptions
     * hands out this same map, and setOptions only replaces the reference without touching the
     * widgets.
     */
    public HashMap<String, Object> options;

    public HashMap<String, Object> getOptions() {
        return options;
    }

    public void setOptions(HashMap<String, Object> options) {
        this.options = options;
    }

    /**
     * Order matters: initComponents creates every widget the later steps touch, initComponents2
     * sets defaults, and testOptions runs last so values fixed in the map overwrite those
     * defaults, e.g. an "identity" of 0.9 replaces the 0.8 preference default and disables the
     * field. With a null map initComponents2 is skipped, so no button groups, listeners or
     * preference defaults are set up.
     */
    BLAST1BasicOptionsPanel(HashMap<String, Object> options) {
        this.options = options;
        initComponents();
        if (this.options != null) {
            initComponents2();
        }
        testOptions();
    }

    /**
     * Options stay null here, so initComponents2 is not run and testOptions returns at once; the
     * widgets keep the texts from the resource bundle.
     */
    public BLAST1BasicOptionsPanel() {
        initComponents();
        testOptions();
    }

    /**
     * Sets the blast type and executable label from the map and preferences, fills the filter
     * list, then groups the radio buttons, picks the default selections and attaches listeners.
     */
    private void initComponents2() {
        if (options != null) {
            // A blastx type in the map selects blastx and disables the blastn button.
            if (options.containsKey("blasttype") && options.get("blasttype").equals(BlastTool.BLASTX_KEY)) {
                blastXButton.setSelected(true);
                blastNButton.setEnabled(false);
            }
            if (options.containsKey("cluster_sequences") && options.get("cluster_sequences").equals("cluster_sequences")) {
                represSequences.setSelected(true);
            }
            // blastx unless the options fix blastn, as testOptions decides
            if ("blastN".equals(options.get("blasttype"))) {
                blastNButton.setSelected(true);
            } else {
                blastXButton.setSelected(true);
            }
            // The label shows the path stored in module preferences under the key of the selected
            // type, or a red HTML message when none is stored; e.g. with blasttype "blastN" the
            // blastn key is looked up.
            if (blastXButton.isSelected()) {
                blastText.setText(NbPreferences.forModule(BlastTool.class).get(BlastTool.BLASTX_KEY, "<html> <font color=red> No executable file for blastx in the options!</html>"));
            } else {
                blastText.setText(NbPreferences.forModule(BlastTool.class).get(BlastTool.BLASTN_KEY, "<html> <font color=red> No executable file for blastn in the options!</html>"));
            }
            // Each run tool of the Metatranscriptome whose lower-cased name contains "filter" is
            // offered, so "QualityFilter" matches and "Assembler" does not. Any exception, such as
            // a value of another class under this key, is logged and the list keeps the tools
            // added before it.
            if (options.containsKey(BlastToolController.METATRANSCRIPTOME)) {
                try {
                    Metatranscriptome met = (Metatranscriptome) options.get(BlastToolController.METATRANSCRIPTOME);
                    ArrayList<MetatranscriptomeTool> runTools = met.getRunTools();
                    for (MetatranscriptomeTool tool : runTools) {
                        if (tool.getName().toLowerCase().contains("filter")) {
                            filterComboBox.addItem(tool);
                        }
                    }
                } catch (Exception ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
        // Grouping each pair lets selecting one button deselect the other; represSequences and
        // telvatixCluster start selected here, and testOptions may still change them afterwards.
        buttonGroup1.add(blastNButton);
        buttonGroup1.add(blastXButton);
        buttonGroup2.add(represSequences);
        buttonGroup2.add(allSequences);
        represSequences.setSelected(true);

        buttonGroup3.add(telvatixCluster);
        buttonGroup3.add(multipleCPUs);
        telvatixCluster.setSelected(true);
        numberOfCPUs.setVisible(true);
        telvatixCluster.addActionListener(null);

        // Mouse events on the two compute buttons switch between showing the CPU field and the
        // cluster text; see the MouseListener methods below.
        telvatixCluster.addMouseListener(this);
        multipleCPUs.addMouseListener(this);

        // Defaults come from module preferences and fall back to 0.8 and 0.0001;
        // String.valueOf(0.0001) yields "1.0E-4", which getEvalue parses back to the same value.
        Double identity = NbPreferences.forModule(BlastTool.class).getDouble("blast.identity", 0.8);
        Double evalue = NbPreferences.forModule(BlastTool.class).getDouble("evlaue", 0.0001);
        idendityText.setText(String.valueOf(identity));
        evalueText.setText(String.valueOf(evalue));
        // The texts are set before the listeners are attached, so these initial values fire no
        // property change.
        evalueText.getDocument().addDocumentListener(this);
        idendityText.getDocument().addDocumentListener(this);
        numberOfCPUs.getDocument().addDocumentListener(this);
        sequenceOverlap.getDocument().addDocumentListener(this);
    }

    /**
     * Returns a fixed title, so a name set through setName is not what this method reports.
     */
    @Override
    public String getName() {
        return "Tool options for running blast.";
    }

    /**
     * Lists the six option keys tied to this panel, taken from BlastToolController constants;
     * static, so it can be read without a panel instance.
     */
    public static String[] getOptionKeys() {
        return new String[]{BlastToolController.BLASTTYPE, BlastToolController.EVALUE, BlastToolController.CLUSTERSEQ, BlastToolController.IDENTITY, BlastToolController.NUMBER_OF_CPUS, BlastToolController.TELVATIX_CLUSTER};
    }

    /**
     * blastn only when its button is selected; any other state, including no selection at all,
     * reports blastx.
     */
    public String getBlastType() {
        return blastNButton.isSelected() ? BlastTool.BLASTN_KEY : BlastTool.BLASTX_KEY;
    }

    /**
     * True when the representative sequences button is selected, false for all sequences or no
     * selection.
     */
    public Boolean isClusterSequence() {
        return represSequences.isSelected();
    }

    /**
     * True when the cluster button is selected rather than the multiple-CPU button.
     */
    public Boolean useComputeCluster() {
        return telvatixCluster.isSelected();
    }

    /**
     * Creates the components of the form and lays them out.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new ButtonGroup();
        buttonGroup2 = new ButtonGroup();
        buttonGroup3 = new ButtonGroup();
        buttonGroup4 = new ButtonGroup();
        blastNButton = new JRadioButton();
        blastXButton = new JRadioButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        represSequences = new JRadioButton();
        allSequences = new JRadioButton();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        evalueText = new JTextField();
        idendityText = new JTextField();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        blastText = new JLabel();
        numberOfCPUs = new JTextField();
        jLabel9 = new JLabel();
        blastSelect = new JButton();
        multipleCPUs = new JRadioButton();
        telvatixCluster = new JRadioButton();
        clusterText = new JLabel();
        jLabel10 = new JLabel();
        sequenceOverlap = new JTextField();
        jLabel8 = new JLabel();
        // The filter list starts empty and is only filled by initComponents2 from the options map.
        filterComboBox = new JComboBox<MetatranscriptomeTool>();

        Mnemonics.setLocalizedText(blastNButton, NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.blastNButton.text")); // NOI18N

        Mnemonics.setLocalizedText(blastXButton, NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.blastXButton.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.jLabel1.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.jLabel2.text")); // NOI18N

        Mnemonics.setLocalizedText(represSequences, NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.represSequences.text")); // NOI18N

        Mnemonics.setLocalizedText(allSequences, NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.allSequences.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.jLabel3.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.jLabel4.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel5, NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.jLabel5.text")); // NOI18N

        // These field texts come from the resource bundle and are replaced by preference or option
        // values in initComponents2 and testOptions.
        evalueText.setText(NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.evalueText.text")); // NOI18N

        idendityText.setText(NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.idendityText.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel6, NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.jLabel6.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel7, NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.jLabel7.text")); // NOI18N

        Mnemonics.setLocalizedText(blastText, NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.blastText.text")); // NOI18N

        numberOfCPUs.setText(NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.numberOfCPUs.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel9, NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.jLabel9.text")); // NOI18N

        Mnemonics.setLocalizedText(blastSelect, NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.blastSelect.text")); // NOI18N
        // The select button opens the file chooser in blastSelectActionPerformed.
        blastSelect.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                blastSelectActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(multipleCPUs, NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.multipleCPUs.text")); // NOI18N

        Mnemonics.setLocalizedText(telvatixCluster, NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.telvatixCluster.text")); // NOI18N

        Mnemonics.setLocalizedText(clusterText, NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.clusterText.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel10, NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.jLabel10.text")); // NOI18N

        sequenceOverlap.setText(NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.sequenceOverlap.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel8, NbBundle.getMessage(BLAST1BasicOptionsPanel.class, "BLAST1BasicOptionsPanel.jLabel8.text")); // NOI18N

        // Top to bottom the form holds: title, blastx row with executable label and select button,
        // blastn row, sequence choice, compute choice, CPU or cluster row, then evalue, identity,
        // overlap and filter rows.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(blastNButton)
                                .addGap(18, 18, 18)
                                .addComponent(jLabel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .addComponent(represSequences)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(blastXButton)
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(blastText, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addComponent(jLabel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                            .addComponent(jLabel1)
                            .addComponent(jLabel2)
                            .addComponent(allSequences))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(blastSelect))
                    .addComponent(jLabel3)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(multipleCPUs)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(6, 6, 6)
                                .addComponent(jLabel9)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(numberOfCPUs, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)))
                        .addGap(35, 35, 35)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(clusterText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(telvatixCluster)))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(layout.createSequentialGroup()
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel4)
                                    .addComponent(jLabel5)
                                    .addComponent(jLabel8))
                                .addGap(36, 36, 36)
                                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addComponent(filterComboBox, GroupLayout.Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                            .addComponent(sequenceOverlap, GroupLayout.DEFAULT_SIZE, 71, Short.MAX_VALUE)
                                            .addComponent(idendityText)
                                            .addComponent(evalueText))
                                        .addGap(0, 0, Short.MAX_VALUE))))
                            .addComponent(jLabel10))))
                .addContainerGap())
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(blastXButton)
                    .addComponent(jLabel6)
                    .addComponent(blastText)
                    .addComponent(blastSelect))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(blastNButton)
                    .addComponent(jLabel7))
                .addGap(22, 22, 22)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(represSequences)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(allSequences)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(multipleCPUs)
                    .addComponent(telvatixCluster))
                .addGap(4, 4, 4)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(numberOfCPUs, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9)
                    .addComponent(clusterText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jLabel3)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(evalueText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel4))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(idendityText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel10)
                    .addComponent(sequenceOverlap, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(29, 29, 29)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(filterComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(117, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Lets the user pick the executable for the blast type selected at click time and stores it
     * for that type only.
     */
    private void blastSelectActionPerformed(ActionEvent evt) {// GEN-FIRST:event_blastSelectActionPerformed

        // Read before the dialog opens, so the path is saved under the blastn key only if blastn
        // is selected now; otherwise the blastx key is used.
        String blastKey = blastNButton.isSelected() ? BlastTool.BLASTN_KEY : BlastTool.BLASTX_KEY;
        //Choose the blast executable
        File file = new File("");
        // FileChooserBuilder uses "blastallfile" as the key under which it remembers the last
        // directory between dialogs.
        file = new FileChooserBuilder("blastallfile")
                .setTitle("Choose the executable file for blast.")
                .addFileFilter(new FileFilter() {
                    @Override
                    public boolean accept(File f) {
                        // Any readable entry passes, directories included, because canRead is
                        // tested first; unreadable entries are hidden.
                        if (f.canRead()) {
                            return true;
                        } else if (f.isDirectory()) {
                            return false;
                        }
                        return false;
                    }

                    @Override
                    public String getDescription() {
                        return "Executable program for blastn.";
                    }
                })
                .setApproveText("Choose")
                .showOpenDialog();

        // showOpenDialog returns null when the dialog is cancelled; a file that is not executable
        // is ignored as well, leaving label and preference unchanged.
        if (file != null && file.canExecute()) {
            blastText.setText(file.getAbsolutePath());
            NbPreferences.forModule(BlastTool.class).put(blastKey, file.getAbsolutePath());
        }
    }// GEN-LAST:event_blastSelectActionPerformed

    /**
     * Old value 0 and new value 1 differ, so PropertyChangeSupport does deliver the event;
     * listeners learn only which field changed and must read the value through the getters. The
     * overlap field also has this listener but matches no branch, so its edits fire nothing.
     */
    @Override
    public void insertUpdate(
            DocumentEvent e) {
        if (e.getDocument().equals(evalueText.getDocument())) {
            firePropertyChange("evalue", 0, 1);
        } else if (e.getDocument().equals(idendityText.getDocument())) {
            firePropertyChange("identity", 0, 1);
        } else if (numberOfCPUs.getDocument().equals(e.getDocument())) {
            firePropertyChange("cpu_number", 0, 1);
        }
    }

    /**
     * Removals, such as deleting digits, are reported with the same property names as inserts.
     */
    @Override
    public void removeUpdate(
            DocumentEvent e) {
        if (e.getDocument().equals(evalueText.getDocument())) {
            firePropertyChange("evalue", 0, 1);
        } else if (e.getDocument().equals(idendityText.getDocument())) {
            firePropertyChange("identity", 0, 1);
        } else if (e.getDocument().equals(numberOfCPUs.getDocument())) {
            firePropertyChange("cpu_number", 0, 1);
        }
    }

    /**
     * Attribute changes are mapped to the same three property names as inserts and removals.
     */
    @Override
    public void changedUpdate(
            DocumentEvent e) {
        if (e.getDocument().equals(evalueText.getDocument())) {
            firePropertyChange("evalue", 0, 1);
        } else if (e.getDocument().equals(idendityText.getDocument())) {
            firePropertyChange("identity", 0, 1);
        } else if (e.getDocument().equals(numberOfCPUs.getDocument())) {
            firePropertyChange("cpu_number", 0, 1);
        }
    }

    /**
     * Parses the identity text on each call: "0.8" gives 0.8, " 0.8 " also gives 0.8 because
     * surrounding whitespace is ignored, and "" or "abc" give null, so callers must handle null.
     */
    public Double getIdentity() {
        if (idendityText.getText() != null) {
            try {
                return Double.parseDouble(idendityText.getText());
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * No range check is done: "50" gives 50.0 and "-3" gives -3.0; text that does not parse gives
     * null.
     */
    public Double getOverlap() {
        if (sequenceOverlap.getText() != null) {
            try {
                return Double.parseDouble(sequenceOverlap.getText());
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Accepts exponent notation, so "1e-5" gives 1.0E-5; empty or malformed text gives null.
     */
    public Double getEvalue() {
        if (evalueText.getText() != null) {
            try {
                return Double.parseDouble(evalueText.getText());
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Only whole numbers parse: "4" gives 4, while "4.0", "" or a value past the int range such as
     * "99999999999" give null.
     */
    public Integer getCPUNumber() {
        if (numberOfCPUs.getText() != null) {
            try {
                return Integer.parseInt(numberOfCPUs.getText());
            } catch (Exception ex) {
                return null;
            }
        }
        return null;
    }

    /**
     * Returns 0 when nothing is selected, e.g. when no run tool had "filter" in its name or the
     * no-argument constructor was used.
     */
    public int getFilterId() {
        MetatranscriptomeTool tool = (MetatranscriptomeTool) filterComboBox.getSelectedItem();
        if (tool == null) {
            return 0;
        }
        return tool.getId();
    }

    /**
     * Returns the label text as shown, which is a path only if one was stored or chosen; otherwise
     * it is the red HTML message or the bundle text.
     */
    public String getBLASTTool() {
        return blastText.getText();
    }

    /**
     * For each key present in the map, copies its value into the matching widget and disables it
     * so the user cannot change it. Each key is handled on its own, so the HashMap's iteration
     * order does not matter. The casts require a String blasttype, Double identity and evalue,
     * Boolean cluster_sequences and Integer cpu_number; another type throws ClassCastException out
     * of the constructor, and a null identity, evalue, cluster_sequences or cpu_number throws
     * NullPointerException.
     */
    private void testOptions() {
        if (options == null) {
            return;
        }
        for (String key : options.keySet()) {
            if (key.equals("blasttype")) {
                // A null blast type leaves both type buttons as they are and enabled.
                if (options.get("blasttype") != null) {
                    System.out.println("BLAST1OptionsPanel testOptions BLASTTYPE " + options.get("blasttype"));
                    //if the blast type is already defined in the options
                    blastNButton.setEnabled(false);
                    // Both type buttons are locked; "blastN" selects blastn and any other string
                    // selects blastx.
                    blastXButton.setEnabled(false);
                    String blastType = (String) options.get(key);
                    if (blastType.equals("blastN")) {
                        blastNButton.setSelected(true);
                    } else {
                        blastXButton.setSelected(true);
                    }
                }
            } else if (key.equals("identity")) {
                // The field shows Double.toString of the value, e.g. 0.9 becomes "0.9";
                // getIdentity still reads the disabled field.
                Double id = (Double) options.get(key);
                idendityText.setText(id.toString());
                idendityText.setEnabled(false);
            } else if (key.equals("evalue")) {
                Double evalue = (Double) options.get(key);
                evalueText.setText(evalue.toString());
                evalueText.setEnabled(false);
            } else if (key.equals("cluster_sequences")) {
                // Both sequence buttons are set and disabled, as they share one button group.
                Boolean clusterseq = (Boolean) options.get(key);
                represSequences.setSelected(clusterseq);
                allSequences.setSelected(!clusterseq);
                allSequences.setEnabled(false);
                represSequences.setEnabled(false);
            } else if (key.equals("cpu_number")) {
                // The count is shown and locked; the CPU field's visibility is still governed by
                // the mouse handlers.
                Integer cpus = (Integer) options.get(key);
                numberOfCPUs.setText(cpus.toString());
                numberOfCPUs.setEnabled(false);
            }
        }
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JRadioButton allSequences;
    private JRadioButton blastNButton;
    private JButton blastSelect;
    /**
     * Shows the executable path or a message; its text is what getBLASTTool returns.
     */
    private JLabel blastText;
    private JRadioButton blastXButton;
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    private ButtonGroup buttonGroup4;
    /**
     * Selected means the compute cluster is used, as reported by useComputeCluster.
     */
    private JRadioButton telvatixCluster;
    private JLabel clusterText;
    private JTextField evalueText;
    /**
     * Holds MetatranscriptomeTool items; getFilterId casts the selection back to that type.
     */
    private JComboBox filterComboBox;
    private JTextField idendityText;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JRadioButton multipleCPUs;
    /**
     * Visible or hidden by the mouse handlers depending on the compute choice; its text is parsed
     * by getCPUNumber.
     */
    private JTextField numberOfCPUs;
    private JRadioButton represSequences;
    private JTextField sequenceOverlap;
    // End of variables declaration//GEN-END:variables

    @Override
    public void mouseClicked(MouseEvent e) {

        // Each mouse handler shows clusterText exactly when the cluster button is selected and
        // otherwise shows the CPU field.
        if (telvatixCluster.isSelected()) {
            clusterText.setVisible(true);
        } else {
            numberOfCPUs.setVisible(true);
            clusterText.setVisible(false);
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // The only handler that hides the CPU field, which it does when the cluster button is
        // selected at press time.
        if (telvatixCluster.isSelected()) {
            numberOfCPUs.setVisible(false);
            clusterText.setVisible(true);
        } else {
            numberOfCPUs.setVisible(true);
            clusterText.setVisible(false);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Same rule as mouseClicked: with the cluster selected only clusterText is shown and the
        // CPU field is left as it is.
        if (telvatixCluster.isSelected()) {
            clusterText.setVisible(true);
        } else {
            numberOfCPUs.setVisible(true);
            clusterText.setVisible(false);
        }
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        // Hovering over a compute button re-applies the visibility rule, so the fields follow the
        // current selection.
        if (telvatixCluster.isSelected()) {
            clusterText.setVisible(true);
        } else {
            numberOfCPUs.setVisible(true);
            clusterText.setVisible(false);
        }
    }

    @Override
    public void mouseExited(MouseEvent e) {
        // Leaving a compute button applies the same rule as entering it.
        if (telvatixCluster.isSelected()) {
            clusterText.setVisible(true);
        } else {
            numberOfCPUs.setVisible(true);
            clusterText.setVisible(false);
        }
    }
}
