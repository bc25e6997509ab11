/*
 * Shows one text field for the KEGG map folder, which the user can type into or fill from a
 * directory chooser. load() reads the folder from the module preferences of
 * KeggPathwayOptionsPanelController under its PATHWAY key, or a fixed default path when none is
 * kept. store() writes the field's text back under the same key.
 */
package org.sydevan.KeggPath;

import java.awt.BorderLayout;
import java.io.File;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * Edits the folder of the KEGG map files; the default is the one the pathway list reads.
 */
final class KeggPathwayPanel extends JPanel {

    private final JTextField folderText = new JTextField(30);

    KeggPathwayPanel() {
        super(new BorderLayout());
        JPanel row = new JPanel(new BorderLayout(5, 5));
        JButton browse = new JButton(NbBundle.getMessage(KeggPathwayPanel.class, "KeggPathwayPanel.browseButton.text"));
        browse.addActionListener(e -> {
            // The chooser returns null when the user cancels, and the field then keeps its text.
            File dir = new FileChooserBuilder(KeggPathwayPanel.class).setDirectoriesOnly(true).showOpenDialog();
            if (dir != null) {
                folderText.setText(dir.getAbsolutePath());
            }
        });
        row.add(new JLabel(NbBundle.getMessage(KeggPathwayPanel.class, "KeggPathwayPanel.folderLabel.text")), BorderLayout.NORTH);
        row.add(folderText, BorderLayout.CENTER);
        row.add(browse, BorderLayout.EAST);
        add(row, BorderLayout.NORTH);
    }

    void load() {
        folderText.setText(NbPreferences.forModule(KeggPathwayOptionsPanelController.class).get(KeggPathwayOptionsPanelController.PATHWAY, "/prj/metrans/lib/biodb/kegg/map"));
    }

    void store() {
        // The text is stored as typed, an empty string included, with no check that the folder
        // exists.
        NbPreferences.forModule(KeggPathwayOptionsPanelController.class).put(KeggPathwayOptionsPanelController.PATHWAY, folderText.getText());
    }
}
