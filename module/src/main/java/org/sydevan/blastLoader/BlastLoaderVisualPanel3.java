/*
 * Swing form that collects filter settings for loading a tabular BLAST result. Three check boxes
 * switch the identity, e-value and overlap text fields on and off. Two check boxes share a button
 * group, so they act as a choice between all parameters and one parameter. A part-selection check
 * box gates a sequence count field. Typing in the identity, e-value or sequence count field
 * becomes a property change event keyed by the class constants, and owners then read current
 * values through the getters, which return null for options that are switched off.
 */
package org.sydevan.blastLoader;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.openide.util.Utilities;

public final class BlastLoaderVisualPanel3 extends JPanel implements DocumentListener, MouseListener {

    /**
     * Property names passed to firePropertyChange. Of these, only ID, EVALUE and SEQCOUNT are
     * fired here, each when the matching text field's document changes.
     */
    public static final String ID = "identity";
    public static final String EVALUE = "evalue";
    public static final String BITSCORE = "bitscore";
    public static final String ALLPARAM = "allparam";
    public static final String SEQCOUNT = "sequenceCount";
    public static final String PARTSELECT = "part_selection";
    public static final String SEQUENCEOVERLAP = "overlap";
    
    /**
     * Creates new form BlastLoaderVisualPanel3
     */
    public BlastLoaderVisualPanel3(HashMap<String, Object> options) {
        // initComponents must run first, because every component field is null until it builds
        // them.
        initComponents();
        // With both check boxes in one ButtonGroup, selecting one clears the other. allParams is
        // selected below, so the group starts with a choice made.
        buttonGroup1.add(this.allParams);
        buttonGroup1.add(this.oneParam);

        this.identityText.setEnabled(true);
        this.idBox.setSelected(true);
        this.evalusBox.setSelected(true);
        this.overlapText.setEnabled(true);
        this.overlapLabel.setSelected(true);
        // Document listeners are attached only after initComponents has filled the fields from the
        // bundle, so those initial texts fire no property changes.
        this.overlapText.getDocument().addDocumentListener(this);
        // The three threshold check boxes also send mouse events to this panel. Its MouseListener
        // methods re-derive each field's enabled state from its box.
        this.overlapLabel.addMouseListener(this);
        this.evalusBox.addMouseListener(this);
        this.idBox.addMouseListener(this);
        this.allParams.setSelected(true);
        this.evalueText.getDocument().addDocumentListener(this);
        this.identityText.getDocument().addDocumentListener(this);

        // In this constructor the count field and the part check box start hidden.
        // partCheckActionPerformed is the only shown code that makes the field visible again.
        this.sequenceCountText.setVisible(false);
        // The single space is set before the listener is attached, so it fires no SEQCOUNT event.
        // It is also what getSequenceNumber returns if the part box is checked before any typing.
        this.sequenceCountText.setText(" ");
        this.sequenceCountText.getDocument().addDocumentListener(this);
        this.partCheck.setVisible(false);

        this.sequenceCountText.setEnabled(false);
        // initComponents never selects partCheck, so this takes the else branch and the count
        // field stays disabled.
        if (this.partCheck.isSelected()) {
            this.sequenceCountText.setEnabled(true);
        } else {
            this.sequenceCountText.setEnabled(false);
        }
    }

    /**
     * Unlike the map-taking constructor, this one neither selects evalusBox nor hides the part
     * controls. Example: idBox is selected, so identityText is enabled. evalusBox is unselected,
     * so evalueText stays disabled after the line below.
     */
    public BlastLoaderVisualPanel3() {
        initComponents();
        buttonGroup1.add(this.allParams);
        buttonGroup1.add(this.oneParam);

        // fill the fields with default values
        this.identityText.setEnabled(true);
        this.idBox.setSelected(true);

        this.evalueText.setEnabled(false);
        if (this.idBox.isSelected()) {
            this.identityText.setEnabled(true);
        }
        if (this.evalusBox.isSelected()) {
            this.evalueText.setEnabled(true);
        }
        this.overlapText.setEnabled(true);
        this.overlapLabel.setSelected(true);
        this.overlapText.getDocument().addDocumentListener(this);
        this.overlapLabel.addMouseListener(this);
        this.evalusBox.addMouseListener(this);
        this.idBox.addMouseListener(this);
        this.allParams.setSelected(true);
        this.evalueText.getDocument().addDocumentListener(this);
        this.identityText.getDocument().addDocumentListener(this);
        Metatranscriptome met = Utilities.actionsGlobalContext().lookup(Metatranscriptome.class);

        this.sequenceCountText.setText(" ");
        this.sequenceCountText.getDocument().addDocumentListener(this);

        this.sequenceCountText.setEnabled(false);
        if (this.partCheck.isSelected()) {
            this.sequenceCountText.setEnabled(true);
        } else {
            this.sequenceCountText.setEnabled(false);
        }
    }

    @Override
    public String getName() {
        // Returns a fixed title rather than the component's name property, so setName has no
        // effect on what callers read here.
        return "Load tabular BLAST file";
    }

    /**
     * Returns the raw, unparsed text, or null when the e-value box is unchecked. Callers can
     * therefore tell a switched-off filter (null) from an empty entry (empty string).
     */
    public String getEvalue() {
        if (this.evalusBox.isSelected()) {
            return this.evalueText.getText();
        } else {
            return null;
        }
    }

    /**
     * Same contract as getEvalue: the raw identity text while idBox is checked, null otherwise.
     */
    public String getIdentity() {
        if (this.idBox.isSelected()) {
            return this.identityText.getText();
        } else {
            return null;
        }
    }

    /**
     * True only while allParams is the selected member of the shared button group.
     */
    public boolean getAllParams() {
        return allParams.isSelected();
    }
    
    /**
     * Returns null unless partCheck is selected. The text is not trimmed, so the initial single
     * space can come back as is.
     */
    public String getSequenceNumber() {
        if (partCheck.isSelected()) {
            return sequenceCountText.getText();
        } else {
            return null;
        }
    }

    public boolean getPartSelection() {
        return partCheck.isSelected();
    }

    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify this code. The content of this
     * method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel();
        identityText = new javax.swing.JTextField();
        evalueText = new javax.swing.JTextField();
        idBox = new javax.swing.JCheckBox();
        evalusBox = new javax.swing.JCheckBox();
        jLabel2 = new javax.swing.JLabel();
        allParams = new javax.swing.JCheckBox();
        oneParam = new javax.swing.JCheckBox();
        partCheck = new javax.swing.JCheckBox();
        sequenceCountText = new javax.swing.JTextField();
        sequenceLabel = new javax.swing.JLabel();
        overlapLabel = new javax.swing.JCheckBox();
        overlapText = new javax.swing.JTextField();

        jLabel1.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel3.class, "BlastLoaderVisualPanel3.jLabel1.text")); // NOI18N

        identityText.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel3.class, "BlastLoaderVisualPanel3.identityText.text")); // NOI18N

        evalueText.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel3.class, "BlastLoaderVisualPanel3.evalueText.text")); // NOI18N
        // Pressing Enter in the e-value field routes to evalueTextActionPerformed. Edits
        // themselves are reported through the document listener.
        evalueText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                evalueTextActionPerformed(evt);
            }
        });

        idBox.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        idBox.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel3.class, "BlastLoaderVisualPanel3.idBox.text")); // NOI18N
        idBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                idBoxActionPerformed(evt);
            }
        });

        evalusBox.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        evalusBox.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel3.class, "BlastLoaderVisualPanel3.evalusBox.text")); // NOI18N
        evalusBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                evalusBoxActionPerformed(evt);
            }
        });

        jLabel2.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel3.class, "BlastLoaderVisualPanel3.jLabel2.text")); // NOI18N

        allParams.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        allParams.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel3.class, "BlastLoaderVisualPanel3.allParams.text")); // NOI18N

        oneParam.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        oneParam.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel3.class, "BlastLoaderVisualPanel3.oneParam.text")); // NOI18N

        partCheck.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel3.class, "BlastLoaderVisualPanel3.partCheck.text")); // NOI18N
        partCheck.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                partCheckMouseClicked(evt);
            }
        });
        partCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                partCheckActionPerformed(evt);
            }
        });

        sequenceCountText.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel3.class, "BlastLoaderVisualPanel3.sequenceCountText.text")); // NOI18N

        sequenceLabel.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel3.class, "BlastLoaderVisualPanel3.sequenceLabel.text")); // NOI18N

        overlapLabel.setFont(new java.awt.Font("Dialog", 0, 12));
        overlapLabel.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel3.class, "BlastLoaderVisualPanel3.overlapLabel.text")); // NOI18N

        overlapText.setText(org.openide.util.NbBundle.getMessage(BlastLoaderVisualPanel3.class, "BlastLoaderVisualPanel3.overlapText.text")); // NOI18N

        // Horizontally, the three threshold boxes form one column. The identity and overlap fields
        // are fixed at 63 pixels and sit 18 pixels to the right of it. Below, the mode boxes, part
        // box and a 98-pixel count field are pushed toward the trailing edge by a flexible leading
        // gap.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(overlapLabel, javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(idBox, javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(evalusBox, javax.swing.GroupLayout.Alignment.LEADING))
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addGroup(layout.createSequentialGroup()
                                .addGap(18, 18, 18)
                                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                                    .addComponent(evalueText, javax.swing.GroupLayout.Alignment.LEADING)
                                    .addComponent(identityText, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 63, javax.swing.GroupLayout.PREFERRED_SIZE)))
                            .addGroup(javax.swing.GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                                .addGap(18, 18, 18)
                                .addComponent(overlapText, javax.swing.GroupLayout.PREFERRED_SIZE, 63, javax.swing.GroupLayout.PREFERRED_SIZE))))
                    )
                .addContainerGap(211, Short.MAX_VALUE))
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(allParams)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(oneParam))
                    .addComponent(jLabel2)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                        .addGroup(layout.createSequentialGroup()
                            .addComponent(sequenceLabel)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(sequenceCountText, javax.swing.GroupLayout.PREFERRED_SIZE, 98, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addComponent(partCheck, javax.swing.GroupLayout.Alignment.LEADING)))
                .addContainerGap())
        );
        // Vertically, the check box column and the text field column are separate sequential
        // groups side by side. Each box lines up with its field only while the rows have matching
        // heights and gaps.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(idBox)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(evalusBox)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(overlapLabel))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(identityText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(evalueText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(overlapText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                        
                .addGap(18, 18, 18)
                .addComponent(jLabel2)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(allParams)
                    .addComponent(oneParam))
                .addGap(33, 33, 33)
                .addComponent(partCheck)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(sequenceCountText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(sequenceLabel))
                .addContainerGap(65, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Has an empty body, so pressing Enter here changes nothing.
     */
    private void evalueTextActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_evalueTextActionPerformed
    }//GEN-LAST:event_evalueTextActionPerformed

    /**
     * Enables the e-value field only while its box is checked. The mouse listener methods apply
     * the same rule, so either path leaves the same state.
     */
    private void evalusBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_evalusBoxActionPerformed
        if (this.evalusBox.isSelected()) {
            this.evalueText.setEnabled(true);
        } else {
            this.evalueText.setEnabled(false);
        }
    }//GEN-LAST:event_evalusBoxActionPerformed

    /**
     * Keeps identityText enabled exactly while idBox is checked, mirroring the e-value handler.
     */
    private void idBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_idBoxActionPerformed
        if (this.idBox.isSelected()) {
            this.identityText.setEnabled(true);
        } else {
            this.identityText.setEnabled(false);
        }
    }//GEN-LAST:event_idBoxActionPerformed

    /**
     * Checking shows and enables the count field. Unchecking only disables it, so once the field
     * is shown it stays visible.
     */
    private void partCheckActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_partCheckActionPerformed
        if (this.partCheck.isSelected()) {
            this.sequenceCountText.setVisible(true);
            this.sequenceCountText.setEnabled(true);

        } else {
            this.sequenceCountText.setEnabled(false);

        }
    }//GEN-LAST:event_partCheckActionPerformed

    /**
     * Repeats the enable toggle for mouse clicks. Keyboard toggles still reach
     * partCheckActionPerformed, the only handler that also sets the field visible.
     */
    private void partCheckMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_partCheckMouseClicked
        if (this.partCheck.isSelected()) {
            this.sequenceCountText.setEnabled(true);

        } else {
            this.sequenceCountText.setEnabled(false);

        }
    }//GEN-LAST:event_partCheckMouseClicked


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox allParams;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JTextField evalueText;
    private javax.swing.JCheckBox evalusBox;
    private javax.swing.JCheckBox idBox;
    private javax.swing.JTextField identityText;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JCheckBox oneParam;
    /**
     * Check box that gates overlapText, paired the same way idBox and evalusBox gate their fields.
     */
    private javax.swing.JCheckBox overlapLabel;
    private javax.swing.JTextField overlapText;
    private javax.swing.JCheckBox partCheck;
    private javax.swing.JTextField sequenceCountText;
    private javax.swing.JLabel sequenceLabel;
    // End of variables declaration//GEN-END:variables

    @Override
    public void insertUpdate(DocumentEvent de) {
        // The document's identity decides which property to fire. The old and new values 0 and 1
        // always differ, so firePropertyChange never drops the event, and listeners must re-read
        // values through the getters. overlapText's document is also registered but matches no
        // branch, so overlap edits fire nothing.
        if (de.getDocument().equals(evalueText.getDocument())) {
            firePropertyChange(BlastLoaderVisualPanel3.EVALUE, 0, 1);
        } else if (de.getDocument().equals(identityText.getDocument())) {
            firePropertyChange(BlastLoaderVisualPanel3.ID, 0, 1);
        } else if (de.getDocument().equals(sequenceCountText.getDocument())) {
            firePropertyChange(BlastLoaderVisualPanel3.SEQCOUNT, 0, 1);
        }
    }

    @Override
    public void removeUpdate(DocumentEvent de) {
        // Deletions, including clearing a field, fire the same property as insertions, so an
        // emptied field is reported too.
        if (de.getDocument().equals(evalueText.getDocument())) {
            firePropertyChange(BlastLoaderVisualPanel3.EVALUE, 0, 1);
        } else if (de.getDocument().equals(identityText.getDocument())) {
            firePropertyChange(BlastLoaderVisualPanel3.ID, 0, 1);
        } else if (de.getDocument().equals(sequenceCountText.getDocument())) {
            firePropertyChange(BlastLoaderVisualPanel3.SEQCOUNT, 0, 1);
        }
    }

    @Override
    public void changedUpdate(DocumentEvent de) {
        // Attribute changes use the same mapping, so every kind of document change on these three
        // fields is reported.
        if (de.getDocument().equals(evalueText.getDocument())) {
            firePropertyChange(BlastLoaderVisualPanel3.EVALUE, 0, 1);
        } else if (de.getDocument().equals(identityText.getDocument())) {
            firePropertyChange(BlastLoaderVisualPanel3.ID, 0, 1);
        } else if (de.getDocument().equals(sequenceCountText.getDocument())) {
            firePropertyChange(BlastLoaderVisualPanel3.SEQCOUNT, 0, 1);
        }
    }

    @Override
    public void mouseClicked(MouseEvent me) {
        // A mouse event on any one of idBox, evalusBox or overlapLabel re-applies the box-to-field
        // enabling for all three pairs at once.
        this.evalueText.setEnabled(this.evalusBox.isSelected());
        this.identityText.setEnabled(this.idBox.isSelected());
        this.overlapText.setEnabled(this.overlapLabel.isSelected());
    }

    @Override
    public void mousePressed(MouseEvent me) {
        // On press the box has not toggled yet, so this applies the pre-click selection.
        // mouseClicked then applies the post-toggle state.
        this.evalueText.setEnabled(this.evalusBox.isSelected());
        this.identityText.setEnabled(this.idBox.isSelected());
        this.overlapText.setEnabled(this.overlapLabel.isSelected());

    }

    @Override
    public void mouseReleased(MouseEvent me) {
        this.evalueText.setEnabled(this.evalusBox.isSelected());
        this.identityText.setEnabled(this.idBox.isSelected());
        this.overlapText.setEnabled(this.overlapLabel.isSelected());
    }

    @Override
    public void mouseEntered(MouseEvent me) {
        // Moving the pointer into or out of a box also resyncs the fields, so one whose box
        // changed without a click catches up on hover.
        this.evalueText.setEnabled(this.evalusBox.isSelected());
        this.identityText.setEnabled(this.idBox.isSelected());
        this.overlapText.setEnabled(this.overlapLabel.isSelected());
    }

    @Override
    public void mouseExited(MouseEvent me) {
        this.evalueText.setEnabled(this.evalusBox.isSelected());
        this.identityText.setEnabled(this.idBox.isSelected());
        this.overlapText.setEnabled(this.overlapLabel.isSelected());
    }

    /**
     * Parses the overlap text whether or not overlapLabel is checked. Surrounding whitespace is
     * ignored, so " 0.5 " gives 0.5. Empty or non-numeric text throws NumberFormatException to the
     * caller.
     */
    public Double getSequenceOverlap() throws Exception {
        return Double.parseDouble(this.overlapText.getText());
    }
}
