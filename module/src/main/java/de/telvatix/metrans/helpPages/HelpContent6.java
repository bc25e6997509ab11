/*
 * Registered in the NetBeans lookup as a HelpTrailContent, this page shows the pipeline overview
 * image and describes how to open the overview and start pipeline tools.
 */
package de.telvatix.metrans.helpPages;

import java.awt.Image;

import org.openide.util.ImageUtilities;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = HelpTrailContent.class)
public class HelpContent6 implements HelpTrailContent {

    private Image image = ImageUtilities.loadImage("de/telvatix/metrans/helpPages/images/PipelineOverview.png");
    private String title = "Pipeline overview";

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
        return "<html> A double click on a metatranscriptome node will open the pipeline overview "
            + "in the main window. <br>Tools of the pipeline can either be started using the context "
            + "menue of the metatranscriptome node or in the pipeline overview in the main window.<html>";
    }

    @Override
    public int learningTrailPlacement() {
        return 6;
    }

    /**
     * Returns the title, so any list or renderer that falls back on toString, as the default Swing
     * renderers do, shows this page by its title.
     */
    @Override
    public String toString() {
        return title;
    }
}
