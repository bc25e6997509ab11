/*
 * Supplies the first page of the learning trail as a HelpTrailContent service, with a screenshot,
 * a title and an HTML description, so the controller's Lookup finds it and sorts it by its
 * placement number.
 */
package de.telvatix.metrans.helpPages;

import java.awt.Image;

import org.openide.util.ImageUtilities;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = HelpTrailContent.class)
public class CreateProjectHelpContent0 implements HelpTrailContent {

    /**
     * The image is loaded once, when the instance is created, and getImage hands back that same
     * object on every call.
     */
    private Image addProjectImage = ImageUtilities.loadImage("de/telvatix/metrans/helpPages/images/OverviewScreenPointToProject.png");
    private String title = "Create project";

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
        return "<html> Metatranscriptomes in metrans are organized in projects. <br>"
                + "To create a new project either use the \"File\" menue <br>"
                + "or the sun button directly beneath the menue.<html>";
    }

    @Override
    public int learningTrailPlacement() {
        // Placement 0 puts this page in the first list slot, so the trail opens on it and it has
        // no page before it.
        return 0;
    }

    @Override
    public String toString() {
        // The trail window's combo box lists pages through toString, so this title is what appears
        // there.
        return title;
    }
}
