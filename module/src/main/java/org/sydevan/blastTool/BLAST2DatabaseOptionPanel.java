/*
 * Presents a Swing panel for choosing a BLAST reference database. The user can pick a registered
 * BlastableDatabase from a combo box, describe an existing database by name, path and DNA/AA type,
 * or give a FASTA file plus a save location for a database still to be built. The combo box is
 * filled from the global Lookup, and a map from each display string back to its database lets
 * getDatabase resolve the selection. Combo, radio-button and text-field events change which fields
 * are visible and fire property changes, so a listener can re-read the getters. An optional
 * options map, applied by testOptions, preselects values and disables the matching controls.
 */
package org.sydevan.blastTool;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

import org.sydevan.blastreferences.BlastableDatabase;
import org.sydevan.blastreferences.NewDatabase;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.Lookup;

public class BLAST2DatabaseOptionPanel extends JPanel implements DocumentListener {

    /**
     * Keys serve twice: as keys of the options map read by testOptions, and as the property names
     * fired from the document listener methods.
     */
    public final static String DATABASENAME = "dat_name";
    public final static String DATABASEPATH = "dat_path";
    public final static String DATABASE = "database";
    public final static String DATABASE_TO_BECOMPUTET = "to_be_computet";
    public final static String DATABASE_PATH_TO_SAVE = "savingPath";

    public final static String FASTA_FILE = "fasta_file";
    public final static String DATABAS_TYPE = "type";

    /**
     * Preset values. testOptions reads this map directly, so it must be non-null whenever
     * testOptions runs; the no-argument constructor leaves it null until setOptions is called.
     */
    private HashMap<String, Object> options;

    /**
     * Replaces the map and applies it at once. Entries are only ever applied, never undone, so a
     * key missing from the new map leaves its controls as an earlier call left them, disabled ones
     * included.
     */
    public void setOptions(HashMap<String, Object> options) {
        this.options = options;
        testOptions();
    }

    /**
     * Creates new form BLAST2DatabaseOptionPanel
     * @param options preset option values
     */
    public BLAST2DatabaseOptionPanel(HashMap<String, Object> options) {
        this.options = options;
        // Creates every component; all later steps use these fields, so this call must come first.
        initComponents();

        buttonGroup1.add(ownDatabase);
        buttonGroup1.add(ownFastFile);
        // hidden member of the group, so neither visible option has to be selected
        JRadioButton invisibleButton = new JRadioButton();
        invisibleButton.setVisible(false);
        buttonGroup1.add(invisibleButton);

        // New radio buttons start unselected, so the two checks below leave the panel hidden here;
        // only testOptions at the end of this constructor can reveal it.
        newDatabasePanel.setVisible(false);

        if (ownDatabase.isSelected()) {
            newDatabasePanel.setVisible(true);

        }
        if (ownFastFile.isSelected()) {

            filePathLabel.setText("Fasta file:");
            newDatabasePanel.setVisible(true);
        }

        // Makes DNA and AA mutually exclusive. Preselecting DNA means both type getters return the
        // DNA value until the user picks AA.
        buttonGroup2.add(this.dnaButton);
        buttonGroup2.add(aaButton);

        this.dnaButton.setSelected(true);

        // Needs the combo box from initComponents, and fills the databases map that getDatabase
        // and the combo handlers depend on.
        fillDatabases();

        // The listeners are added after initComponents has set the initial texts, so those texts
        // fire no events, while the setText calls in testOptions below do fire DATABASEPATH and
        // DATABASENAME.
        databaseName.getDocument().addDocumentListener(this);
        databasePath.getDocument().addDocumentListener(this);
        savinPathText.getDocument().addDocumentListener(this);
        // Runs last so that setSelectedItem can find the filled combo entries and the text
        // listeners are already in place.
        testOptions();
    }

    /**
     * Same setup as the options constructor, but options stays null and testOptions is not run
     * until setOptions supplies a map.
     */
    public BLAST2DatabaseOptionPanel() {

        initComponents();

        buttonGroup1.add(ownDatabase);
        buttonGroup1.add(ownFastFile);
        // hidden member of the group, so neither visible option has to be selected
        JRadioButton invisibleButton = new JRadioButton();
        invisibleButton.setVisible(false);
        buttonGroup1.add(invisibleButton);

        newDatabasePanel.setVisible(false);

        if (ownDatabase.isSelected()) {
            newDatabasePanel.setVisible(true);

        }
        if (ownFastFile.isSelected()) {

            filePathLabel.setText("Fasta file:");
            newDatabasePanel.setVisible(true);
        }

        buttonGroup2.add(this.dnaButton);
        buttonGroup2.add(aaButton);

        this.dnaButton.setSelected(true);

        fillDatabases();

        databaseName.getDocument().addDocumentListener(this);
        databasePath.getDocument().addDocumentListener(this);
        savinPathText.getDocument().addDocumentListener(this);
    }

    /**
     * Returns exactly the four keys that testOptions reacts to. A new array is built on each call,
     * so a caller may change it freely.
     */
    public static String[] getOptionKeys() {
        return new String[]{DATABASENAME, DATABASEPATH, DATABASE, DATABASE_TO_BECOMPUTET};
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        jComboBox1 = new javax.swing.JComboBox();
        jLabel1 = new javax.swing.JLabel();
        newDatabasePanel = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        databasePath = new javax.swing.JTextField();
        databaseName = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        filePathLabel = new javax.swing.JLabel();
        dnaButton = new javax.swing.JRadioButton();
        aaButton = new javax.swing.JRadioButton();
        savinPathText = new javax.swing.JTextField();
        savingButton = new javax.swing.JButton();
        savePathLabel = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        ownDatabase = new javax.swing.JRadioButton();
        ownFastFile = new javax.swing.JRadioButton();

        // Clicking or hovering over the combo box runs the same show/hide logic as a selection
        // change; the pressed handler does nothing.
        jComboBox1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jComboBox1MousePressed(evt);
            }
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jComboBox1MouseClicked(evt);
            }
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jComboBox1MouseEntered(evt);
            }
        });
        // Selection changes re-sync the new-database panel with the radio buttons.
        jComboBox1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jComboBox1ActionPerformed(evt);
            }
        });

        jLabel1.setText(org.openide.util.NbBundle.getMessage(BLAST2DatabaseOptionPanel.class, "BLAST2DatabaseOptionPanel.jLabel1.text")); // NOI18N

        jButton1.setText(org.openide.util.NbBundle.getMessage(BLAST2DatabaseOptionPanel.class, "BLAST2DatabaseOptionPanel.jButton1.text")); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        databasePath.setText(org.openide.util.NbBundle.getMessage(BLAST2DatabaseOptionPanel.class, "BLAST2DatabaseOptionPanel.databasePath.text")); // NOI18N

        databaseName.setText(org.openide.util.NbBundle.getMessage(BLAST2DatabaseOptionPanel.class, "BLAST2DatabaseOptionPanel.databaseName.text")); // NOI18N
        databaseName.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                databaseNameActionPerformed(evt);
            }
        });

        jLabel2.setText(org.openide.util.NbBundle.getMessage(BLAST2DatabaseOptionPanel.class, "BLAST2DatabaseOptionPanel.jLabel2.text")); // NOI18N

        filePathLabel.setText(org.openide.util.NbBundle.getMessage(BLAST2DatabaseOptionPanel.class, "BLAST2DatabaseOptionPanel.filePathLabel.text")); // NOI18N

        dnaButton.setText(org.openide.util.NbBundle.getMessage(BLAST2DatabaseOptionPanel.class, "BLAST2DatabaseOptionPanel.dnaButton.text")); // NOI18N

        aaButton.setText(org.openide.util.NbBundle.getMessage(BLAST2DatabaseOptionPanel.class, "BLAST2DatabaseOptionPanel.aaButton.text")); // NOI18N

        savinPathText.setText(org.openide.util.NbBundle.getMessage(BLAST2DatabaseOptionPanel.class, "BLAST2DatabaseOptionPanel.savinPathText.text")); // NOI18N

        savingButton.setText(org.openide.util.NbBundle.getMessage(BLAST2DatabaseOptionPanel.class, "BLAST2DatabaseOptionPanel.savingButton.text")); // NOI18N
        savingButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                savingButtonActionPerformed(evt);
            }
        });

        savePathLabel.setText(org.openide.util.NbBundle.getMessage(BLAST2DatabaseOptionPanel.class, "BLAST2DatabaseOptionPanel.savePathLabel.text")); // NOI18N

        // Inner panel rows: name field with the DNA/AA buttons, path field with its browse button,
        // and save-path field with its own browse button.
        javax.swing.GroupLayout newDatabasePanelLayout = new javax.swing.GroupLayout(newDatabasePanel);
        newDatabasePanel.setLayout(newDatabasePanelLayout);
        newDatabasePanelLayout.setHorizontalGroup(
            newDatabasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(newDatabasePanelLayout.createSequentialGroup()
                .addGroup(newDatabasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(filePathLabel)
                    .addComponent(savePathLabel, javax.swing.GroupLayout.Alignment.TRAILING))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(newDatabasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(newDatabasePanelLayout.createSequentialGroup()
                        .addComponent(databaseName, javax.swing.GroupLayout.PREFERRED_SIZE, 106, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(dnaButton)
                        .addGap(18, 18, 18)
                        .addComponent(aaButton)
                        .addGap(60, 60, 60))
                    .addGroup(newDatabasePanelLayout.createSequentialGroup()
                        .addGroup(newDatabasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(databasePath, javax.swing.GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                            .addComponent(savinPathText))
                        .addGap(18, 18, 18)
                        .addGroup(newDatabasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(savingButton)
                            .addComponent(jButton1))))
                .addGap(59, 59, 59))
        );
        newDatabasePanelLayout.setVerticalGroup(
            newDatabasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(newDatabasePanelLayout.createSequentialGroup()
                .addGap(22, 22, 22)
                .addGroup(newDatabasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(databaseName, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(dnaButton)
                    .addComponent(aaButton))
                .addGap(18, 18, 18)
                .addGroup(newDatabasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(databasePath, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(filePathLabel)
                    .addComponent(jButton1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(newDatabasePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(savinPathText, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(savingButton)
                    .addComponent(savePathLabel))
                .addContainerGap(38, Short.MAX_VALUE))
        );

        ownDatabase.setText(org.openide.util.NbBundle.getMessage(BLAST2DatabaseOptionPanel.class, "BLAST2DatabaseOptionPanel.ownDatabase.text")); // NOI18N
        ownDatabase.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ownDatabaseActionPerformed(evt);
            }
        });

        ownFastFile.setText(org.openide.util.NbBundle.getMessage(BLAST2DatabaseOptionPanel.class, "BLAST2DatabaseOptionPanel.ownFastFile.text")); // NOI18N
        ownFastFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ownFastFileActionPerformed(evt);
            }
        });

        // Outer stack from top to bottom: heading label, combo box, separator, the two mode radio
        // buttons, then the new-database panel.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(newDatabasePanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap())
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel1, javax.swing.GroupLayout.DEFAULT_SIZE, 526, Short.MAX_VALUE)
                        .addGap(86, 86, 86))
                    .addComponent(jSeparator1, javax.swing.GroupLayout.DEFAULT_SIZE, 612, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, 518, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(layout.createSequentialGroup()
                                .addComponent(ownDatabase)
                                .addGap(18, 18, 18)
                                .addComponent(ownFastFile)))
                        .addContainerGap())))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabel1)
                .addGap(18, 18, 18)
                .addComponent(jComboBox1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(ownDatabase)
                    .addComponent(ownFastFile))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(newDatabasePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Entries containing "---" are registered databases, in the format built by fillDatabases.
     * Choosing one hides the panel and clears both mode buttons, so getDatabase falls through to
     * the map lookup. "own Database" has no "---", so selecting it shows the panel and both radio
     * buttons. The combo always holds at least "own Database", and a default combo model selects
     * its first added item, so the String cast receives a value here.
     */
    private void jComboBox1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jComboBox1MouseClicked
        String selectedItem = (String) jComboBox1.getSelectedItem();

        if (selectedItem.contains("---")) {

            newDatabasePanel.setVisible(false);
            buttonGroup1.clearSelection();

        } else {
            newDatabasePanel.setVisible(true);
            ownDatabase.setVisible(true);
            ownFastFile.setVisible(true);
        }
        // The old and new values differ (0 and 1), so PropertyChangeSupport delivers the event;
        // equal non-null values would be suppressed. Listeners only learn that something changed
        // and must call the getters.
        firePropertyChange("database", 0, 1);
    }//GEN-LAST:event_jComboBox1MouseClicked

    private void jComboBox1MousePressed(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jComboBox1MousePressed
    }//GEN-LAST:event_jComboBox1MousePressed

    /**
     * Puts "own Database" at index 0, then adds one entry per registered database. Each entry is
     * the name, two spaces, three dashes, two spaces and the path, and the same string keys the
     * databases map. For two databases with the same name and path, the combo shows two identical
     * rows while the map keeps only the one added later.
     */
    private void fillDatabases() {
        Collection<? extends BlastableDatabase> alldatabases = Lookup.getDefault().lookupAll(BlastableDatabase.class);


        jComboBox1.addItem("own Database");
        for (BlastableDatabase db : alldatabases) {

            String represent = db.getName() + "  ---  " + db.getDatabasePath();


            databases.put(represent, db);
            jComboBox1.addItem(represent);

        }


    }

    /**
     * getDatabase returns null whenever ownFastFile is selected, so checking each case shows the
     * result equals ownFastFile.isSelected(): selected gives true, and unselected gives false
     * whether getDatabase is null or not.
     */
    public Boolean isDatabaseToBeCreated() {
        if (this.getDatabase() == null && !(this.ownFastFile.isSelected())) {
            return false;
        }

        if (this.getDatabase() == null && (this.ownFastFile.isSelected())) {
            return true;
        }

        return false;
    }

    public String getDatabaseName() {
        return this.databaseName.getText();
    }

    /**
     * Maps the type buttons to a program name: "blastN" when DNA is selected, "blastX" otherwise.
     */
    public String getDatbaseType() {
        if (this.dnaButton.isSelected() == true) {
            return "blastN";
        } else {
            return "blastX";
        }
    }
    /**
     * Maps each combo display string to its registered database; "own Database" has no entry here.
     */
    HashMap<String, BlastableDatabase> databases = new HashMap<String, BlastableDatabase>();

    /**
     * Resolves three cases. With FASTA selected it returns null, meaning the database is yet to be
     * built. With own database selected it builds a new NewDatabase from the text fields on every
     * call. With neither selected it looks up the combo string in the map, returning null for "own
     * Database". The Lookup loop only decides whether the lookup runs at all, so with no
     * registered databases the body never executes and the result is null.
     */
    public BlastableDatabase getDatabase() {

        if (ownFastFile.isSelected()) {
            return null;
        }


        if (ownDatabase.isSelected() == false) {
            Collection<? extends BlastableDatabase> databas = Lookup.getDefault().lookupAll(BlastableDatabase.class);
            for (BlastableDatabase db : databas) {
                String selectedI = (String) jComboBox1.getSelectedItem();

                if (databases.containsKey(selectedI)) {

                    return databases.get(selectedI);

                }

            }
        } else {

            // Built from the current field texts, with type "DNA" or "AA", the same values
            // getDatabasseType returns.
            NewDatabase nb = new NewDatabase();
            nb.setName(databaseName.getText());
            nb.setDatabasePath(databasePath.getText());
            if (dnaButton.isSelected()) {
                nb.setType("DNA");
            } else {
                nb.setType("AA");
            }

            return nb;
        }
        return null;

    }

    /**
     * The path field holds a FASTA file in FASTA mode and a database file in own-database mode;
     * the handlers switch only its label.
     */
    public String getFastaFilePath() {
        return this.databasePath.getText();
    }

    /**
     * Returns the type as "DNA" or "AA", unlike getDatbaseType, which returns a program name.
     */
    public String getDatabasseType() {
        if (this.dnaButton.isSelected()) {
            return "DNA";
        } else {
            return "AA";
        }
    }

    /**
     * Returns the save-location field as typed, which may be empty.
     */
    public String getPathToSaveDatabase() {
        return this.savinPathText.getText();
    }
    /**
     * The "newdatabase" key lets FileChooserBuilder remember the last directory. The filter
     * accepts any readable entry, readable directories included, so the user can navigate. On
     * cancel the result is null and the field stays unchanged; otherwise setText fires
     * DATABASEPATH through insertUpdate.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        File file = new FileChooserBuilder("newdatabase").setTitle("Select fasta file for new database.").addFileFilter(new FileFilter() {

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
                return "Select fasta file for new database.";
            }
        }).setApproveText("Choose").showOpenDialog();

        if (file != null) {
            this.databasePath.setText(file.getAbsolutePath());


        }
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * The panel's visibility follows the mode radio buttons, not the combo entry. In FASTA mode
     * the save row is shown and the label becomes "Fasta file:"; in other modes this handler
     * leaves the save row as it was.
     */
    private void jComboBox1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jComboBox1ActionPerformed


        if (ownDatabase.isSelected() || ownFastFile.isSelected()) {
            newDatabasePanel.setVisible(true);

        } else {
            newDatabasePanel.setVisible(false);
        }

        if (ownFastFile.isSelected()) {

            if (ownFastFile.isSelected()) {

                this.savePathLabel.setVisible(true);
                this.savinPathText.setVisible(true);
                this.savingButton.setVisible(true);
                this.filePathLabel.setText("Fasta file:");

            } else {

                this.savePathLabel.setVisible(false);
                this.savinPathText.setVisible(false);
                this.savingButton.setVisible(false);
                this.filePathLabel.setText("Database file:");
            }
        }
        firePropertyChange("database", 0, 1);






    }//GEN-LAST:event_jComboBox1ActionPerformed

    /**
     * The two mode buttons share buttonGroup1, so with ownDatabase selected ownFastFile is not
     * selected. The save row is hidden and the label becomes "Database file:". Panel visibility
     * itself is left to the combo handlers.
     */
    private void ownDatabaseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ownDatabaseActionPerformed

        if (ownDatabase.isSelected()) {

            if (ownFastFile.isSelected()) {

                this.savePathLabel.setVisible(true);
                this.savinPathText.setVisible(true);
                this.savingButton.setVisible(true);

            } else {

                this.savePathLabel.setVisible(false);
                this.savinPathText.setVisible(false);
                this.savingButton.setVisible(false);
                this.filePathLabel.setText("Database file:");
            }
        }
        firePropertyChange("database", 0, 1);
    }//GEN-LAST:event_ownDatabaseActionPerformed

    /**
     * Same logic as the click handler, run when the pointer enters the combo box. Hovering while a
     * registered database is selected therefore clears the mode buttons and hides the panel.
     */
    private void jComboBox1MouseEntered(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_jComboBox1MouseEntered

        String selectedItem = (String) jComboBox1.getSelectedItem();

        if (selectedItem.contains("---")) {

            newDatabasePanel.setVisible(false);
            buttonGroup1.clearSelection();

        } else {
            newDatabasePanel.setVisible(true);
            ownDatabase.setVisible(true);
            ownFastFile.setVisible(true);
        }
        firePropertyChange("database", 0, 1);
    }//GEN-LAST:event_jComboBox1MouseEntered

    /**
     * Shows the save-location row and relabels the path field for FASTA input.
     */
    private void ownFastFileActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ownFastFileActionPerformed

        if (ownFastFile.isSelected()) {

            if (ownFastFile.isSelected()) {

                this.savePathLabel.setVisible(true);
                this.savinPathText.setVisible(true);
                this.savingButton.setVisible(true);
                this.filePathLabel.setText("Fasta file:");

            } else {

                this.savePathLabel.setVisible(false);
                this.savinPathText.setVisible(false);
                this.savingButton.setVisible(false);
            }
        }
        firePropertyChange("database", 0, 1);
    }//GEN-LAST:event_ownFastFileActionPerformed

    /**
     * Uses the same "newdatabase" key as the FASTA chooser, so both share the remembered
     * directory. Every branch of this filter returns true, so every entry is listed. A chosen path
     * goes into the save field and fires DATABASE_PATH_TO_SAVE.
     */
    private void savingButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_savingButtonActionPerformed

        File file = new FileChooserBuilder("newdatabase").setTitle("Select fasta file for new database.").addFileFilter(new FileFilter() {

            @Override
            public boolean accept(File f) {
                if (f.canWrite()) {
                    return true;
                }
                if (f.isDirectory()) {
                    return true;
                }
                return true;
            }

            @Override
            public String getDescription() {
                return "Select directory to save database.";
            }
        }).setApproveText("Choose").showOpenDialog();

        if (file != null) {
            this.savinPathText.setText(file.getAbsolutePath());
        }

    }//GEN-LAST:event_savingButtonActionPerformed

    private void databaseNameActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_databaseNameActionPerformed
    }//GEN-LAST:event_databaseNameActionPerformed

    /**
     * Maps the edited document to its property name. The three listener methods are identical, so
     * insertions, deletions and attribute changes all notify the same way. For example, typing
     * "nt" into the name field fires DATABASENAME once per inserted character.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        if (e.getDocument().equals(this.databaseName.getDocument())) {
            this.firePropertyChange(DATABASENAME, 0, 1);
        } else if (e.getDocument().equals(this.databasePath.getDocument())) {
            this.firePropertyChange(DATABASEPATH, 0, 1);

        } else if (e.getDocument().equals(this.savinPathText.getDocument())) {
            this.firePropertyChange(DATABASE_PATH_TO_SAVE, 0, 1);

        }
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        if (e.getDocument().equals(this.databaseName.getDocument())) {
            this.firePropertyChange(DATABASENAME, 0, 1);
        } else if (e.getDocument().equals(this.databasePath.getDocument())) {
            this.firePropertyChange(DATABASEPATH, 0, 1);

        } else if (e.getDocument().equals(this.savinPathText.getDocument())) {
            this.firePropertyChange(DATABASE_PATH_TO_SAVE, 0, 1);

        }
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        if (e.getDocument().equals(this.databaseName.getDocument())) {
            this.firePropertyChange(DATABASENAME, 0, 1);
        } else if (e.getDocument().equals(this.databasePath.getDocument())) {
            this.firePropertyChange(DATABASEPATH, 0, 1);

        } else if (e.getDocument().equals(this.savinPathText.getDocument())) {
            this.firePropertyChange(DATABASE_PATH_TO_SAVE, 0, 1);

        }
    }

    /**
     * Walks the map's keys in HashMap order, which is unspecified, so each branch acts on its own
     * controls only. DATABASE_TO_BECOMPUTET must map to a non-null Boolean, or the unboxing
     * throws. DATABASE must map to a BlastableDatabase; for a database named nt at /db/nt the
     * string rebuilt here is "nt  ---  /db/nt". On a non-editable combo, a string not in the list
     * leaves the selection unchanged.
     */
    private void testOptions() {

        Iterator keys = this.options.keySet().iterator();


        while (keys.hasNext()) {
            String key = (String) keys.next();
            if (key.equals(DATABASE_TO_BECOMPUTET)) {
                Boolean toBeComputet = (Boolean) this.options.get(DATABASE_TO_BECOMPUTET);
                if (toBeComputet) {
                    newDatabasePanel.setVisible(true);
                    // setSelected fires no ActionEvent, so ownFastFileActionPerformed does not run
                    // here; only the panel is made visible.
                    ownFastFile.setSelected(true);

                }
            } else if (key.equals(DATABASE)) {

                newDatabasePanel.setVisible(false);
                BlastableDatabase bad = (BlastableDatabase) this.options.get(DATABASE);
                String s = bad.getName() + "  ---  " + bad.getDatabasePath();
                jComboBox1.setSelectedItem(s);

                // Locks the preset choice: the combo and both mode buttons can no longer be
                // changed by the user.
                jComboBox1.setEnabled(false);
                ownDatabase.setEnabled(false);
                ownFastFile.setEnabled(false);

            } else if (key.equals(DATABASEPATH)) {

                // The preset path is shown but locked; setText still fires DATABASEPATH through
                // the document listener.
                this.databasePath.setText((String) this.options.get(key));
                this.databasePath.setEnabled(false);


            } else if (key.equals(DATABASENAME)) {

                this.databaseName.setText((String) this.options.get(key));
                this.databaseName.setEnabled(false);

            }
        }
        // One final notification after all presets have been applied, whatever the map contained.
        firePropertyChange("database", 0, 1);
    }

    /**
     * Returns this fixed text no matter what setName stored.
     */
    @Override
    public String getName() {
        return "Choose the reference database";
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JRadioButton aaButton;
    /**
     * Holds ownDatabase, ownFastFile and the hidden button, so the mode can be "none".
     */
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * Holds the DNA and AA type buttons.
     */
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.JTextField databaseName;
    /**
     * Path of the FASTA file or of the existing database, depending on the mode.
     */
    private javax.swing.JTextField databasePath;
    private javax.swing.JRadioButton dnaButton;
    /**
     * Label of the path field, switched by the handlers between "Fasta file:" and "Database
     * file:".
     */
    private javax.swing.JLabel filePathLabel;
    private javax.swing.JButton jButton1;
    private javax.swing.JComboBox jComboBox1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JPanel newDatabasePanel;
    private javax.swing.JRadioButton ownDatabase;
    private javax.swing.JRadioButton ownFastFile;
    private javax.swing.JLabel savePathLabel;
    /**
     * Save location for a database built from FASTA; shown together with savePathLabel and
     * savingButton.
     */
    private javax.swing.JTextField savinPathText;
    private javax.swing.JButton savingButton;
    // End of variables declaration//GEN-END:variables
}
