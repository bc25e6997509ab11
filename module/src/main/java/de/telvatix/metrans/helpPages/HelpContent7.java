/*
 * Registered as a HelpTrailContent service, this page pairs a context-menu screenshot with a title
 * and HTML text on starting clustering and viewing its results.
 */
package de.telvatix.metrans.helpPages;

import java.awt.Image;

import org.openide.util.ImageUtilities;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = HelpTrailContent.class)
public class HelpContent7 implements HelpTrailContent {

    /**
     * Neither field has a setter, so each instance keeps the image and title set here, and
     * getTitle and toString return the same string.
     */
    private Image image = ImageUtilities.loadImage("de/telvatix/metrans/helpPages/images/ClusteringMouseMenue.png");
    private String title = "Cluster metatranscriptome";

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
        return "<html> Start the clustering over the context menue or the pipeline window. <br>Cluster "
            + "results can be viewed over the pipeline overview.<html>";
    }

    @Override
    public int learningTrailPlacement() {
        return 7;
    }

    @Override
    public String toString() {
        return title;
    }
}
