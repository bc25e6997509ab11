/*
 * Supplies the third learning-trail page as a HelpTrailContent service. It describes the choice of
 * a database backend for storing analysis results, with a screenshot. It is registered through the
 * same Lookup service as the other pages and ordered by its placement.
 */
package de.telvatix.metrans.helpPages;

import java.awt.Image;

import org.openide.util.ImageUtilities;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = HelpTrailContent.class)
public class CreateProjectHelpContent2 implements HelpTrailContent {

    private String title = "Create project 2";

    @Override
    public Image getImage() {
        // The image is not kept in a field as it is on the first two pages; it is loaded again on
        // each call. The trail window calls getImage every time it rebuilds this page.
        return ImageUtilities.loadImage("de/telvatix/metrans/helpPages/images/ScreenNewProject3.png");
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return "<html> To save the results of the analysis a backend for a relationale database must be chosen. <br>"
                + "You have the choice between an H2 backend or a MySQL backend. <h3> H2 </h3> "
                + "Has the advantage of easy exchange of projects between researchers. <br>"
                + "The H2 database can be obtained here: www.h2database.com. <br>"
                + " <h3> MySQL </h3> can be obtained here: dev.mysql.com/downloads."
                + "</html>";
    }

    @Override
    public int learningTrailPlacement() {
        // Slot 2. If no page has placement 3, getNext returns null here, so the window hides its
        // forward button on this page.
        return 2;
    }

    @Override
    public String toString() {
        return title;
    }
}
