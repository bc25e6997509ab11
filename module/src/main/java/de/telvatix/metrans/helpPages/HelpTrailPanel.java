package de.telvatix.metrans.helpPages;

import java.awt.BorderLayout;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows one help page: its HTML text above its screenshot.
 */
public class HelpTrailPanel extends JPanel {

    private JLabel textLabel = new JLabel();
    private JLabel imageLabel = new JLabel();

    public HelpTrailPanel() {
        super(new BorderLayout());
        add(textLabel, BorderLayout.NORTH);
        add(imageLabel, BorderLayout.CENTER);
        // Keeps the screenshot at the top rather than centred when the view is taller than the
        // image.
        imageLabel.setVerticalAlignment(JLabel.TOP);
    }

    /**
     * JLabel renders the text as HTML only when it starts with "<html>".
     */
    public void setText(String html) {
        textLabel.setText(html);
    }

    public void setImage(Image image) {
        // a missing image shows no picture
        imageLabel.setIcon(image == null ? null : new ImageIcon(image));
    }
}
