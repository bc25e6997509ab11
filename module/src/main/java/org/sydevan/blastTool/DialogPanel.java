package org.sydevan.blastTool;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Tells the user that the BLAST working directory already exists.
 */
public class DialogPanel extends JPanel {

    /**
     * The path appears in the label exactly as it is passed in, with no shortening.
     */
    public DialogPanel(String directoryPath) {
        add(new JLabel("The working directory " + directoryPath + " already exists."));
    }
}
