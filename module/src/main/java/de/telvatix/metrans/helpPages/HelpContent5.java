/*
 * Registered through @ServiceProvider as a HelpTrailContent, this page shows the quality plot
 * screenshot and explains loading FASTA or FASTQ data, with quality-based trimming for FASTQ.
 */
package de.telvatix.metrans.helpPages;

import java.awt.Image;

import org.openide.util.ImageUtilities;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = HelpTrailContent.class)
public class HelpContent5 implements HelpTrailContent {

    private Image image = ImageUtilities.loadImage("de/telvatix/metrans/helpPages/images/ScreenAddMetatranscriptomeQualityPlot.png");
    private String title = "Add metatranscriptome 3";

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
        // Line breaks use the HTML br tag, because the text starts with an html tag and Swing
        // components render such strings as HTML.
        return "<html> Load sequence data as fastq or fasta format. <br>If sequence data is "
            + "given in fastq format, sequences will be trimmed according to their q-value.<html>";
    }

    @Override
    public int learningTrailPlacement() {
        return 5;
    }

    @Override
    public String toString() {
        return title;
    }
}
