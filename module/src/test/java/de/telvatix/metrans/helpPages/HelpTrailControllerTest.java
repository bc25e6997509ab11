/*
 * Walks the registered help pages of HelpTrailController forward to the last and back to the
 * first, checking that their placements run 0 to 8 in list order and that the neighbour lookups
 * return null at each end.
 */
package de.telvatix.metrans.helpPages;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

/**
 * The trail as the help window walks it: registered pages, next and back.
 */
public class HelpTrailControllerTest {

    @Test
    public void nineRegisteredPagesInOrderAndNavigationStopsAtEnds() {
        System.setProperty("java.awt.headless", "true");
        HelpTrailController trail = new HelpTrailController();
        List<HelpTrailContent> pages = trail.getHelpTrailContent();
        assertEquals(9, pages.size());
        for (int i = 0; i < 9; i++) {
            assertEquals(i, pages.get(i).learningTrailPlacement());
        }
        assertNull(trail.getLast());
        for (int i = 1; i < 9; i++) {
            // getNext is checked before next() moves on, so after i steps the page ahead is
            // pages[i].
            assertSame(pages.get(i), trail.getNext());
            trail.next();
        }
        assertNull(trail.getNext());
        for (int i = 7; i >= 0; i--) {
            assertSame(pages.get(i), trail.getLast());
            trail.before();
        }
        assertNull(trail.getLast());
        assertSame(pages.get(0), trail.getCurrentContent());
    }
}
