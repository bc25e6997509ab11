/*
 * Swing options panel where the user picks three file paths: the eggNOG protein sequence database,
 * the COG members table and the COG description table. load fills the text fields from the same
 * preference keys and defaults that EggNOGDatabase and EggNogIdToCOGDisplayNameMapper read, and
 * store writes the field text back under those keys. Each of the three browse buttons opens a file
 * chooser and copies the chosen absolute path into its matching field. Nothing reaches the
 * preferences until store runs, so browsing alone changes only what is on screen.
 */
package de.telvatix.metrans.COGKOG;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.filechooser.FileFilter;

import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

final class eggNOGReferencePanel extends JPanel {

    private final eggNOGReferenceOptionsPanelController controller;
    private JButton databaseButton;
    private JButton descriptionButton;
    /**
     * Path of the COG description table; store saves it under
     * EggNogIdToCOGDisplayNameMapper.COG_DESCRIPTION.
     */
    private JTextField descriptionText;
    /**
     * Path of the protein sequence database; store saves it under EggNOGDatabase.DATABASEKEY.
     */
    private JTextField eggNogDatabasse;
    private JButton helpButton;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JButton membersButton;
    /**
     * Path of the COG members table; store saves it under
     * EggNogIdToCOGDisplayNameMapper.COG_MEMBERS.
     */
    private JTextField membersText;

    /**
     * Builds every widget at once. Until load is called, the fields show the placeholder text from
     * the bundle, not the stored paths.
     */
    eggNOGReferencePanel(eggNOGReferenceOptionsPanelController controller) {
        this.controller = controller;
        initComponents();

    }

    /**
     * Creates the components, gives them localized text, wires each button to its handler and
     * arranges everything with GroupLayout. All components must exist before the layout code
     * refers to them, so the creation statements come first.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        eggNogDatabasse = new JTextField();
        databaseButton = new JButton();
        jLabel2 = new JLabel();
        membersText = new JTextField();
        membersButton = new JButton();
        jLabel3 = new JLabel();
        descriptionText = new JTextField();
        descriptionButton = new JButton();
        helpButton = new JButton();

        // Mnemonics.setLocalizedText treats an ampersand in the bundle text as the mnemonic marker
        // and removes it from the visible label.
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(eggNOGReferencePanel.class, "eggNOGReferencePanel.jLabel1.text")); // NOI18N

        // Initial field text from the bundle; load replaces it with the stored or default path.
        eggNogDatabasse.setText(NbBundle.getMessage(eggNOGReferencePanel.class, "eggNOGReferencePanel.eggNogDatabasse.text")); // NOI18N

        Mnemonics.setLocalizedText(databaseButton, NbBundle.getMessage(eggNOGReferencePanel.class, "eggNOGReferencePanel.databaseButton.text")); // NOI18N
        // The anonymous listener forwards to a private handler, and the other three buttons follow
        // the same pattern.
        databaseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                eggNOGReferencePanel.this.databaseButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(eggNOGReferencePanel.class, "eggNOGReferencePanel.jLabel2.text")); // NOI18N

        membersText.setText(NbBundle.getMessage(eggNOGReferencePanel.class, "eggNOGReferencePanel.membersText.text")); // NOI18N

        Mnemonics.setLocalizedText(membersButton, NbBundle.getMessage(eggNOGReferencePanel.class, "eggNOGReferencePanel.membersButton.text")); // NOI18N
        membersButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                eggNOGReferencePanel.this.membersButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(eggNOGReferencePanel.class, "eggNOGReferencePanel.jLabel3.text")); // NOI18N

        descriptionText.setText(NbBundle.getMessage(eggNOGReferencePanel.class, "eggNOGReferencePanel.descriptionText.text")); // NOI18N

        Mnemonics.setLocalizedText(descriptionButton, NbBundle.getMessage(eggNOGReferencePanel.class, "eggNOGReferencePanel.descriptionButton.text")); // NOI18N
        descriptionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                eggNOGReferencePanel.this.descriptionButtonActionPerformed(evt);
            }
        });

        Mnemonics.setLocalizedText(helpButton, NbBundle.getMessage(eggNOGReferencePanel.class, "eggNOGReferencePanel.helpButton.text")); // NOI18N
        helpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                eggNOGReferencePanel.this.helpButtonActionPerformed(evt);
            }
        });

        // Horizontally, each text field has a preferred width of 356 and can grow without limit,
        // with an 18-pixel gap before its button. The database and members fields share a
        // non-resizable parallel group, so their two buttons line up in one column. The
        // description row is a separate sequential group beside them.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addComponent(descriptionText, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                .addGap(18, 18, 18)
                .addComponent(descriptionButton))
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel1)
                .addComponent(jLabel2)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(membersText, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
                .addComponent(eggNogDatabasse, GroupLayout.Alignment.LEADING))
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(databaseButton)
                .addComponent(membersButton)))
                .addComponent(jLabel3)
                .addComponent(helpButton))
                .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
                );
        // Vertically, the rows run from top to bottom: database label, database row, members
        // label, members row, description label, description row, help button. Each field and its
        // button are baseline-aligned, and the fields stay at their preferred height. The final
        // container gap takes up extra height, so the controls stay at the top when the panel
        // grows.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(eggNogDatabasse, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(databaseButton))
                .addGap(18, 18, 18)
                .addComponent(jLabel2)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(membersText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(membersButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(jLabel3)
                .addGap(18, 18, 18)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(descriptionText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(descriptionButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(helpButton)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
    }

    /**
     * All three choosers use the same "eggNOG" directory key, so FileChooserBuilder reopens in the
     * folder the user last picked with any of the buttons.
     */
    private void databaseButtonActionPerformed(ActionEvent evt) {
        java.io.File file = new FileChooserBuilder("eggNOG").setTitle("Choose database file for eggNOG").addFileFilter(new FileFilter() {
            @Override
            public boolean accept(java.io.File f) {
                if (f.canRead()) {
                    return true;
                } else if (f.isDirectory()) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public String getDescription() {
                return "Choose database file for eggNOG.";
            }
        }).setApproveText("Choose").showOpenDialog();
        // showOpenDialog returns null when the user cancels, and the field then keeps its text.
        if (file != null) {
            this.eggNogDatabasse.setText(file.getAbsolutePath());
        }
    }

    /**
     * Same pattern as the database chooser, but it fills the members field.
     */
    private void membersButtonActionPerformed(ActionEvent evt) {
        java.io.File file = new FileChooserBuilder("eggNOG").setTitle("Choose member file for COG information.").addFileFilter(new FileFilter() {
            @Override
            public boolean accept(java.io.File f) {
                if (f.canRead()) {
                    return true;
                } else if (f.isDirectory()) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public String getDescription() {
                return "Choose member file for COG information.";
            }
        }).setApproveText("Choose").showOpenDialog();
        if (file != null) {
            this.membersText.setText(file.getAbsolutePath());
        }
    }

    /**
     * Same pattern as the database chooser, but it fills the description field.
     */
    private void descriptionButtonActionPerformed(ActionEvent evt) {
        java.io.File file = new FileChooserBuilder("eggNOG").setTitle("Choose description file for COG information.").addFileFilter(new FileFilter() {
            @Override
            public boolean accept(java.io.File f) {
                if (f.canRead()) {
                    return true;
                } else if (f.isDirectory()) {
                    return false;
                } else {
                    return true;
                }
            }

            @Override
            public String getDescription() {
                return "Choose description file for COG information.";
            }
        }).setApproveText("Choose").showOpenDialog();
        if (file != null) {
            this.descriptionText.setText(file.getAbsolutePath());
        }
    }

    private void helpButtonActionPerformed(ActionEvent evt) {
    }

    /**
     * These default paths repeat those in EggNOGDatabase and the mapper constructor. They must
     * stay equal, or the panel would show a different path from the one those classes actually
     * fall back to.
     */
    void load() {
        eggNogDatabasse.setText(NbPreferences.forModule(EggNOGDatabase.class).get(EggNOGDatabase.DATABASEKEY, "/vol/biodb/eggNOG/3.0/protein.sequences.v3.fa"));
        descriptionText.setText(NbPreferences.forModule(EggNogIdToCOGDisplayNameMapper.class).get(EggNogIdToCOGDisplayNameMapper.COG_DESCRIPTION, "/vol/biodb/eggNOG/3.0/COG.description.txt"));
        membersText.setText(NbPreferences.forModule(EggNogIdToCOGDisplayNameMapper.class).get(EggNogIdToCOGDisplayNameMapper.COG_MEMBERS, "/vol/biodb/eggNOG/3.0/COG.members.txt"));

    }

    /**
     * Writes the raw field text, even an empty string. EggNOGDatabase reads its preference on
     * every call, so it sees the new path right away. The mapper reads its paths only in its
     * constructor and keeps its static maps once they are loaded, so new member or description
     * paths matter only to a later instance whose lookups run before the maps are first loaded.
     */
    void store() {
        NbPreferences.forModule(EggNOGDatabase.class).put(EggNOGDatabase.DATABASEKEY, eggNogDatabasse.getText());
        NbPreferences.forModule(EggNogIdToCOGDisplayNameMapper.class).put(EggNogIdToCOGDisplayNameMapper.COG_DESCRIPTION, descriptionText.getText());
        NbPreferences.forModule(EggNogIdToCOGDisplayNameMapper.class).put(EggNogIdToCOGDisplayNameMapper.COG_MEMBERS, membersText.getText());
    }

    /**
     * Always returns true, so any text, including an empty field, is accepted when saving.
     */
    boolean valid() {
        return true;
    }
}
