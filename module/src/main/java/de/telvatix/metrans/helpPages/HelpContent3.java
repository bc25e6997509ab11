/*
 * Provides one help-trail page (a screenshot, a title, an HTML description and a position number)
 * and is registered through @ServiceProvider in the NetBeans lookup, so callers find it as a
 * HelpTrailContent.
 */
package de.telvatix.metrans.helpPages;

import java.awt.Image;

import org.openide.util.ImageUtilities;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = HelpTrailContent.class)
public class HelpContent3 implements HelpTrailContent {

    /**
     * Loaded once when the instance is built; ImageUtilities.loadImage gives null if the classpath
     * resource is missing, and getImage then returns null.
     */
    private Image image = ImageUtilities.loadImage("de/telvatix/metrans/helpPages/images/ScreenProjectMenu.png");
    private String title = "Add metatranscriptome";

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
        return "<html> Add a metatranscriptome dataset to the project. <br>Use in the "
            + "project menue the first item to add a new metatranscriptome dataset either "
            + "in fasta of fastq format.<html>";
    }

    @Override
    public int learningTrailPlacement() {
        return 3;
    }

    @Override
    public String toString() {
        return title;
    }
}
