/*
 * Options page that edits the classifier command path kept in module preferences under
 * RDPClassifierTool.RDP_CALLABLE. A label sits above a text field and a browse button, and a file
 * picked in the chooser replaces the field text. load copies the stored path, or the default jar
 * path, into the field, and store writes the field back exactly as typed. Nothing here checks the
 * text, because valid accepts anything.
 */
package de.telvatix.metrans.rdpclassifier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.openide.awt.Mnemonics;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

final class RDPClassifierPanel extends JPanel {

    private final RDPClassifierOptionsPanelController controller;

    RDPClassifierPanel(RDPClassifierOptionsPanelController controller) {
        this.controller = controller;
        initComponents();    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        jButton1 = new JButton();
        jTextField1 = new JTextField();

        // Mnemonics.setLocalizedText treats an ampersand in the bundle text as the mnemonic marker
        // and strips it from the shown label.
        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(RDPClassifierPanel.class, "RDPClassifierPanel.jLabel1.text")); // NOI18N

        Mnemonics.setLocalizedText(jButton1, NbBundle.getMessage(RDPClassifierPanel.class, "RDPClassifierPanel.jButton1.text")); // NOI18N
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // The field starts with bundle text; load later replaces it with the stored path.
        jTextField1.setText(NbBundle.getMessage(RDPClassifierPanel.class, "RDPClassifierPanel.jTextField1.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // Horizontally, the field prefers 490 pixels and absorbs spare width, while the button
        // sits 18 pixels to its right and may also grow.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jTextField1, GroupLayout.DEFAULT_SIZE, 490, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(jButton1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Vertically, the label sits 7 pixels above a baseline-aligned row of field and button,
        // followed by a bottom gap that prefers 185 pixels and can stretch.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addGap(7, 7, 7)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jTextField1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButton1))
                .addContainerGap(185, Short.MAX_VALUE))
        );
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
       
        
         // The "rdp-exec" key lets the chooser remember its last directory apart from other
         // choosers in the application.
         File file = new FileChooserBuilder("rdp-exec")
                .setTitle("Choose executable file for the rdp-classifier.")
                .addFileFilter(new FileFilter() {
                    @Override
                    public boolean accept(File f) {
                        // Every readable entry passes, directories among them, so folders stay
                        // navigable; unreadable entries are hidden.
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
                        return "RDP-Classifier executable.";
                    }
                })
                .setApproveText("Choose")
                .showOpenDialog();
                // A cancelled chooser returns null, and the field then keeps its previous text.
                if(file!=null){
                jTextField1.setText(file.getAbsolutePath());}

    }
    
    /**
     * Shows the stored path under RDP_CALLABLE, with the default run() falls back to.
     */
    void load() {
        jTextField1.setText(NbPreferences.forModule(RDPClassifierTool.class).get( RDPClassifierTool.RDP_CALLABLE, RDPClassifierTool.RDP_DEFAULT));
    }

    void store() {
        // The text is stored verbatim, so an empty field saves an empty string, and run() then
        // gets that instead of the default path.
        NbPreferences.forModule(RDPClassifierTool.class).put(RDPClassifierTool.RDP_CALLABLE, jTextField1.getText());
    }

    /**
     * Always true, so the options page never refuses to apply the path.
     */
    boolean valid() {
        return true;
    }
    private JButton jButton1;
    private JLabel jLabel1;
    private JTextField jTextField1;
}
