/*
 * Supplies the second learning-trail page as a HelpTrailContent service. It explains the fields of
 * the new-project form and the rules that apply to them, with a screenshot of that form. Like the
 * other pages, it is found through Lookup and placed by its placement number.
 */
package de.telvatix.metrans.helpPages;

import java.awt.Image;

import org.openide.util.ImageUtilities;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = HelpTrailContent.class)
public class CreateProjectHelpContent1 implements HelpTrailContent {

    /**
     * Loaded once per instance, so every getImage call returns the same image.
     */
    private Image addProjectImage = ImageUtilities.loadImage("de/telvatix/metrans/helpPages/images/Screen_NewProject2.png");
    private String title = "Create project 1";

    @Override
    public Image getImage() {
        return addProjectImage;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return "<html> <h3>To analyse and compare metatranscriptomes in metrans you first need to create a metrans project </h3> "
                + "The project must have a name. "
                + "For safety reason all special characters will be replaced with \"_\" before saving."
                + "<br>"
                + "The author can not be shorter than three characters."
                + "<br>"
                + "Description, Source and starting date is optional. </html>";
    }

    @Override
    public int learningTrailPlacement() {
        // Slot 1 lies between the overview page at 0 and the backend page at 2. The placements
        // must stay distinct and gapless, because the controller uses them directly as list
        // indices.
        return 1;
    }

    @Override
    public String toString() {
        // The combo box shows this string as the page's entry.
        return title;
    }
}
