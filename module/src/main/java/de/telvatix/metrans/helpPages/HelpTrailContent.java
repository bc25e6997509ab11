package de.telvatix.metrans.helpPages;

import java.awt.Image;

/**
 * One page of the help learning trail, registered as a service; toString() names it in the page
 * combo box.
 */
public interface HelpTrailContent {

    /** Screenshot of the page; null when the image is missing. */
    Image getImage();

    /**
     * Shown as the window name and in the labels of the back and forward buttons.
     */
    String getTitle();

    /** HTML text of the page. */
    String getDescription();

    /** Position in the trail, 0..n-1, unique among the pages. */
    int learningTrailPlacement();
}
