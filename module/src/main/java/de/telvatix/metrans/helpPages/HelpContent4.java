/*
 * Registered in the NetBeans lookup as a HelpTrailContent, this page pairs a wizard screenshot
 * with a title and an HTML description about naming the dataset.
 */
package de.telvatix.metrans.helpPages;

import java.awt.Image;

import org.openide.util.ImageUtilities;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = HelpTrailContent.class)
public class HelpContent4 implements HelpTrailContent {

    private Image image = ImageUtilities.loadImage("de/telvatix/metrans/helpPages/images/ScreenAddMetatranscriptomeWizard1.png");
    private String title = "Add metatranscriptome 2";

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
        return "<html> Decide on a name for your metatranscriptome. <br>Information given "
            + "here will be savved in the database.<html>";
    }

    @Override
    public int learningTrailPlacement() {
        // Fixed position value: the shown pages each use a different value from 3 to 8, and this
        // one follows HelpContent3's 3.
        return 4;
    }

    @Override
    public String toString() {
        return title;
    }
}
