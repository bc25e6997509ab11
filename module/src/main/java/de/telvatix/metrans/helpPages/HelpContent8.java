/*
 * Registered through @ServiceProvider as a HelpTrailContent, this page shows the rRNA filter
 * screenshot and describes choosing databases and thresholds for removing rRNA sequences.
 */
package de.telvatix.metrans.helpPages;

import java.awt.Image;

import org.openide.util.ImageUtilities;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = HelpTrailContent.class)
public class HelpContent8 implements HelpTrailContent {

    private Image image = ImageUtilities.loadImage("de/telvatix/metrans/helpPages/images/FilterRRNA2.png");
    private String title = "Filter rRNA out";

    @Override
    public Image getImage() {
        return image;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return "<html> Choose databases, evalue, identity and overlap to filter out the rRNA sequences. <br>Databases can "
            + "be either configured for BLAST or Metrans will run makeblastdb on the fasta files.<html>";
    }

    @Override
    public int learningTrailPlacement() {
        // Highest position value among the shown pages, which run from 3 to 8 with no gaps or
        // duplicates.
        return 8;
    }

    @Override
    public String toString() {
        return title;
    }
}
