/*
 * Options panel for the path of the makeblastdb executable. load() fills the text field from the
 * module's NbPreferences under MakeblastDB.EXECUTABLE_KEY, the same key MakeblastDB.get reads.
 * store() writes the field back, and valid() reports whether that path is executable. The browse
 * button only fills the text field; nothing is saved until store() runs.
 */
package org.sydevan.blastreferences;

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

final class MakeblastdbPanel extends JPanel {

    private final MakeblastdbOptionsPanelController controller;
    private JLabel jLabel1;
    private JButton makeblastdbButton;
    private JTextField makeblastdbText;

    MakeblastdbPanel(MakeblastdbOptionsPanelController controller) {
        this.controller = controller;
        initComponents();
    }

    void load() {
       
        makeblastdbText.setText(NbPreferences.forModule(MakeblastDB.class).get(MakeblastDB.EXECUTABLE_KEY, ""));
    }

    void store() {
       
       // The text is stored as typed, with no check of its own; a path that valid() would reject
       // is still saved if store() is called.
       NbPreferences.forModule(MakeblastDB.class).put(MakeblastDB.EXECUTABLE_KEY, makeblastdbText.getText());
    }

    boolean valid() {
        // A relative path is resolved against the JVM's working directory, and a missing file also
        // gives false.
        File makeblastdb = new File(makeblastdbText.getText());
        return (makeblastdb.canExecute())?true:false;
        
    }

    private void initComponents() {
        jLabel1 = new JLabel();
        makeblastdbText = new JTextField();
        makeblastdbButton = new JButton();

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(MakeblastdbPanel.class, "MakeblastdbPanel.jLabel1.text")); // NOI18N

        // This bundle text is only the initial value; load() replaces it with the stored path.
        makeblastdbText.setText(NbBundle.getMessage(MakeblastdbPanel.class, "MakeblastdbPanel.makeblastdbText.text")); // NOI18N

        Mnemonics.setLocalizedText(makeblastdbButton, NbBundle.getMessage(MakeblastdbPanel.class, "MakeblastdbPanel.makeblastdbButton.text")); // NOI18N
        makeblastdbButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                makeblastdbButtonActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The text field keeps a fixed width of 268 pixels with the button to its right, and the
        // label sits above both.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(makeblastdbText, GroupLayout.PREFERRED_SIZE, 268, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(makeblastdbButton))
                    .addComponent(jLabel1))
                .addContainerGap(23, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(makeblastdbText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(makeblastdbButton))
                .addContainerGap(56, Short.MAX_VALUE))
        );
    }

    private void makeblastdbButtonActionPerformed(ActionEvent evt) {
        String choosen_cluster_file_name;

       // The key given to FileChooserBuilder makes it remember the last directory chosen under
       // that key.
       File clust_file = new FileChooserBuilder("uclustclustfile").setTitle("Choose the executable file for makeblasdb.").addFileFilter(new FileFilter() {

           // Any readable entry is accepted, directories included, since canRead is tested first;
           // the two later branches both reject it.
           public boolean accept(File f) {
               if (f.canRead()) {
                   return true;
               } else if (f.isDirectory()) {
                   return false;
               } else {
                   return false;
               }

           }

           public String getDescription() {
               return "Executable program for makeblastdb.";
           }
       }).setApproveText("Choose").showOpenDialog();

       
        // showOpenDialog returns null when the dialog is cancelled, which leaves the field as it
        // was.
        if (clust_file != null) {
            choosen_cluster_file_name = clust_file.getAbsolutePath();
            makeblastdbText.setText(choosen_cluster_file_name);
        }
    }
}
