package de.telvatix.metrans.rdpclassifier;

import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;

/**
 * Dialog form for the classifier's bootstrap cutoff, the run-on-all-sequences choice and an
 * optional filter tool.
 */
public class RunRDPDialogPanel extends JPanel implements DocumentListener {

    private Metatranscriptome met;

    /**
     * Creates new form RunRDPDialogPanel
     */
    public RunRDPDialogPanel() {
        initComponents();
        bootStrapCut.getDocument().addDocumentListener(this);
        // The listener is added before the stored value is written, so the handlers below parse it
        // and set boot and the error label at once. The stored value replaces the bundle text set
        // in initComponents.
        bootStrapCut.setText(NbPreferences.forModule(RDPClassifierTool.class).get(RDPClassifierTool.BOOTSTRAP_CUT, "0.80"));
    }

    /**
     * The starting value matches the stored default, so a dialog whose text never changes still
     * gives the usual cutoff.
     */
    Double boot = 0.8;

    /**
     * @return the boot
     */
    public Double getBootstrap() {
        return boot;
    }

    public boolean runOnAll() {
        return allSequences.isSelected();
    }

    /**
     * Returns 0 when no filter tool is chosen, which is also the case when no tool names a filter.
     */
    public Integer getFilterChoice() {
        if (filterComboBox.getSelectedItem() == null) {
            return 0;
        }
        return ((MetatranscriptomeTool) filterComboBox.getSelectedItem()).getId();
    }

    private void initComponents() {

        jLabel2 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        bootStrapCut = new javax.swing.JTextField();
        jLabel3 = new javax.swing.JLabel();
        allSequences = new javax.swing.JCheckBox();
        jLabel8 = new javax.swing.JLabel();
        filterComboBox = new javax.swing.JComboBox<>();

        jLabel2.setText(org.openide.util.NbBundle.getMessage(RunRDPDialogPanel.class, "RunRDPDialogPanel.jLabel2.text")); // NOI18N

        jLabel1.setText(org.openide.util.NbBundle.getMessage(RunRDPDialogPanel.class, "RunRDPDialogPanel.jLabel1.text")); // NOI18N

        bootStrapCut.setText(org.openide.util.NbBundle.getMessage(RunRDPDialogPanel.class, "RunRDPDialogPanel.bootStrapCut.text")); // NOI18N

        jLabel3.setText(org.openide.util.NbBundle.getMessage(RunRDPDialogPanel.class, "RunRDPDialogPanel.jLabel3.text")); // NOI18N

        allSequences.setText(org.openide.util.NbBundle.getMessage(RunRDPDialogPanel.class, "RunRDPDialogPanel.allSequences.text")); // NOI18N

        jLabel8.setText(org.openide.util.NbBundle.getMessage(RunRDPDialogPanel.class, "RunRDPDialogPanel.jLabel8.text")); // NOI18N

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(jLabel2)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(bootStrapCut, javax.swing.GroupLayout.PREFERRED_SIZE, 68, javax.swing.GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                            .addComponent(allSequences, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel8)
                        .addGap(36, 36, 36)
                        .addComponent(filterComboBox, 0, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(bootStrapCut, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(allSequences, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(filterComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(16, Short.MAX_VALUE))
        );
    }

    /**
     * The three handlers do the same thing. Any text Double.parseDouble rejects resets boot to 0.8
     * and shows jLabel3; valid text hides it. Values outside any range, such as 5 or -1, are taken
     * as typed.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        if (e.getDocument().equals(bootStrapCut.getDocument())) {
            try {
                boot = Double.parseDouble(bootStrapCut.getText());
                jLabel3.setVisible(false);
            } catch (NumberFormatException ex) {
                boot = 0.8;
                jLabel3.setVisible(true);
            }
        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        if (e.getDocument().equals(bootStrapCut.getDocument())) {
            try {
                boot = Double.parseDouble(bootStrapCut.getText());
                jLabel3.setVisible(false);
            } catch (NumberFormatException ex) {
                boot = 0.8;
                jLabel3.setVisible(true);
            }
        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        if (e.getDocument().equals(bootStrapCut.getDocument())) {
            try {
                boot = Double.parseDouble(bootStrapCut.getText());
                jLabel3.setVisible(false);
            } catch (NumberFormatException ex) {
                boot = 0.8;
                jLabel3.setVisible(true);
            }
        }
    }

    private JCheckBox allSequences;
    private JTextField bootStrapCut;
    private JComboBox filterComboBox;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel8;

    /**
     * Only tools whose name contains "filter" in any letter case are offered. Items are added on
     * each call and never removed, so calling this twice lists each tool twice. A failure while
     * loading the tools is logged, and the list keeps whatever it held.
     */
    void setMetatranscritpome(Metatranscriptome met) {
        this.met = met;
        try {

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
