/*
 * Asks the user to pick a folder for saving fasta files and keeps its absolute path for
 * getSavingDir. The constructor that takes a directory opens a directories-only chooser starting
 * there, and it blocks until the user answers. If the user cancels or picks something that is not
 * a directory, the path stays null.
 */
package de.telvatix.metrans.sequencecontroller;

import java.io.File;

import javax.swing.GroupLayout;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import org.openide.filesystems.FileChooserBuilder;

/**
 * 
 * This class gives you a popup window to choose a directory
 * to save the fasta files.
 *
 */
public class SavingFasta extends JPanel {

    /**
     * Stays null until a directory is chosen, and the no-argument constructor never sets it.
     */
    private String savingDirectory;
    protected boolean canceld;
    private JFileChooser jFileChooser1;

    public SavingFasta() {
    }

    /**
     * Creates new form SavingFasta
     */
    public SavingFasta(String metatranscriptomeDir) {
        initComponents();
        File basePath = new File(metatranscriptomeDir);
        jFileChooser1 = new JFileChooser();
        // showOpenDialog returns null when the user cancels, so the check below is needed.
        File savingDir = new FileChooserBuilder("fasta saving directory").setDirectoriesOnly(true).setTitle("Choose directory to save fasta file.").setDefaultWorkingDirectory(basePath).setApproveText("Choose").showOpenDialog();
        if (savingDir != null) {
            savingDirectory = savingDir.isDirectory() ? savingDir.getAbsolutePath() : null;
        }

    }

    public String getSavingDir() {
        return savingDirectory;
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        jFileChooser1 = new JFileChooser();

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The chooser fills the panel: it starts at 524 by 350 and can grow without limit in both
        // directions.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jFileChooser1, GroupLayout.DEFAULT_SIZE, 524, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jFileChooser1, GroupLayout.DEFAULT_SIZE, 350, Short.MAX_VALUE));
    }
}
