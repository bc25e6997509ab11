/*
 * Options panel for the SSU and LSU reference database paths. Each path has a text field that can
 * be typed into or filled by a button that opens a file chooser. load fills both fields from
 * module preferences, and store writes them back under the same keys. valid accepts the panel when
 * either path names a readable file.
 */
package org.sydevan.silva;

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

final class RRNAFilterPanel extends JPanel {

    private final RRNAFilterToolOptionsPanelController controller;
    private JButton jButton1;
    private JButton jButton2;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JTextField lsuText;
    private JTextField ssuText;

    RRNAFilterPanel(RRNAFilterToolOptionsPanelController controller) {
        this.controller = controller;
        initComponents();
        // TODO listen to changes in form fields and call controller.changed()
    }

    /**
     * Builds the labels, fields and buttons and takes their initial texts from the resource
     * bundle. It then lays them out with each field to the left of its button in a
     * baseline-aligned row, the SSU row above the LSU row.
     */
    private void initComponents() {


        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        ssuText = new JTextField();
        jButton1 = new JButton();
        lsuText = new JTextField();
        jButton2 = new JButton();

        // Mnemonics takes a mnemonic marker out of the bundle text, so the label gets a keyboard
        // shortcut as well as its text.
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(RRNAFilterPanel.class, "RRNAFilterPanel.jLabel1.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(RRNAFilterPanel.class, "RRNAFilterPanel.jLabel2.text")); // NOI18N

        ssuText.setText(NbBundle.getMessage(RRNAFilterPanel.class, "RRNAFilterPanel.ssuText.text")); // NOI18N

        Mnemonics.setLocalizedText(jButton1, NbBundle.getMessage(RRNAFilterPanel.class, "RRNAFilterPanel.jButton1.text")); // NOI18N
        // The first button fills the SSU field, and the second button fills the LSU field.
        jButton1.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        lsuText.setText(NbBundle.getMessage(RRNAFilterPanel.class, "RRNAFilterPanel.lsuText.text")); // NOI18N

        Mnemonics.setLocalizedText(jButton2, NbBundle.getMessage(RRNAFilterPanel.class, "RRNAFilterPanel.jButton2.text")); // NOI18N
        jButton2.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });





        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally, the first label and both fields share one column, with the label's
        // unbounded maximum width letting it fill that column. The two buttons stack in a second
        // column after a related gap, and the second label sits alone at the leading edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jLabel2)
                .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                .addComponent(lsuText, GroupLayout.Alignment.LEADING)
                .addComponent(jLabel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(ssuText, GroupLayout.Alignment.LEADING))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jButton2)
                .addComponent(jButton1)))).addContainerGap(31, Short.MAX_VALUE)));
        // Vertically, from top to bottom: first label, SSU row, a fixed 18-pixel gap, second
        // label, LSU row; the trailing container gap absorbs any extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(ssuText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jButton1))
                .addGap(18, 18, 18)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(lsuText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addComponent(jButton2))
                .addContainerGap(78, Short.MAX_VALUE)));
    }

    /**
     * The chooser key "ssufile" lets the chooser remember its last directory separately from the
     * LSU chooser.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {                                         
        // choose the ssu database file
        File file = new FileChooserBuilder("ssufile")
                .setTitle("Choose the SSU database file.")
                .addFileFilter(new FileFilter() {

                    @Override
                    public boolean accept(File f) {
                        // Only readable entries are offered; an unreadable entry is hidden,
                        // whether it is a file or a directory.
                        if (f.canRead()) {
                            return true;
                        } else {
                            if (f.isDirectory()) {
                                return false;
                            } else {
                                return false;
                            }
                        }
                    }

                    @Override
                    public String getDescription() {
                        return "rRNA database file.";
                    }
                }).setApproveText("Choose").showOpenDialog();
        // A null result means the dialog was cancelled, and the field keeps its text.
        if (file != null) {
            ssuText.setText(file.getAbsolutePath());

        }
    }                                        

    /**
     * Same flow as the SSU button, with its own chooser key "lsuFile" and the LSU field as its
     * target.
     */
    private void jButton2ActionPerformed(ActionEvent evt) {                                         
        // choose the lsu database file
        File file = new FileChooserBuilder("lsuFile")
                .setTitle("Choose the LSU database file.")
                .addFileFilter(new FileFilter() {

                    @Override
                    public boolean accept(File f) {
                        if (f.canRead()) {
                            return true;
                        } else {
                            if (f.isDirectory()) {
                                return false;
                            } else {
                                return false;
                            }
                        }
                    }

                    @Override
                    public String getDescription() {
                        return "rRNA database file.";
                    }
                }).setApproveText("Choose").showOpenDialog();
        if (file != null) {
            lsuText.setText(file.getAbsolutePath());

        }
    }                                        


    /**
     * Reads the same preference keys and module as LSUDatabase and SSUDatabase, so a store here
     * also changes the paths those classes read at construction. "lsu" and "ssu" are also the keys
     * the rRNA filter and its wizard use. The LSU default must match the one in LSUDatabase.
     */
    void load() {
        lsuText.setText(NbPreferences.forModule(LSUDatabase.class).get("lsu", "/vol/biodb/RDP/current/rdp"));
        // There is no SSU fallback, so without a stored preference the field receives null.
        ssuText.setText(NbPreferences.forModule(SSUDatabase.class).get("ssu", null));
    }

    /**
     * Saves the texts as typed, with no check; valid is a separate call.
     */
    void store() {
        NbPreferences.forModule(LSUDatabase.class).put("lsu", lsuText.getText());
        NbPreferences.forModule(SSUDatabase.class).put("ssu", ssuText.getText());
    }

    /**
     * For example, a readable LSU file with an empty SSU field returns true, and the result is
     * false only when neither text names a readable entry. Since only canRead is tested, a
     * readable directory also passes.
     */
    boolean valid() {
        // valid as soon as one of the database files is readable
        File lsu = new File(lsuText.getText());
        if (lsu.canRead()) {
            return true;
        }
        File ssu = new File(ssuText.getText());
        return (ssu.canRead());
    }
}
