/*
 * Holds the learning-trail pages in an ordered list, together with a cursor into that list. The
 * list is built once from every HelpTrailContent service found through the default Lookup, and
 * each page is stored at the index its learningTrailPlacement returns. The view moves the cursor
 * with next, before or setHelpContent. It then reads the page at the cursor and the pages on
 * either side of it.
 */
package de.telvatix.metrans.helpPages;

import java.util.ArrayList;
import java.util.Collection;

import org.openide.util.Lookup;

public class HelpTrailController {

    private ArrayList<HelpTrailContent> contents;
    /**
     * The cursor starts at 0, so the first page shown is the one with placement 0.
     */
    private int current = 0;

    public HelpTrailController() {
        this.contents = loadHelpPages();
    }

    public static ArrayList<HelpTrailContent> loadHelpPages() {
        Collection<? extends HelpTrailContent> helpContent = Lookup.getDefault().lookupAll(HelpTrailContent.class);
        ArrayList<HelpTrailContent> helpTrailContents = new ArrayList<>(helpContent.size());
        for (HelpTrailContent helpTrailContent : helpContent) {
            // Padding the list with nulls lets set address every index up to size-1. Placements
            // must be distinct and lie in 0..n-1. A larger one makes set throw
            // IndexOutOfBoundsException, and a duplicate overwrites a slot and leaves a null
            // elsewhere.
            helpTrailContents.add(null);
        }
        // place each page at its position in the learning trail
        for (HelpTrailContent helpTrailContent : helpContent) {
            helpTrailContents.set(helpTrailContent.learningTrailPlacement(), helpTrailContent);
        }
        return helpTrailContents;
    }

    public HelpTrailContent getCurrentContent() {
        return contents.get(current);
    }

    public HelpTrailContent getNext() {
        // Returns null at the end of the trail. For example, with 3 pages and current 2, the test
        // 3 > 3 fails.
        if (contents.size() > (current + 1)) {
            return contents.get(current + 1);
        } else {
            return null;
        }
    }

    public HelpTrailContent getLast() {
        // Returns null on the first page, where current - 1 is -1.
        if ((current - 1) >= 0) {
            return contents.get(current - 1);
        } else {
            return null;
        }
    }

    public void next() {
        // There is no bounds check here. Callers advance only when getNext is non-null, which the
        // window ensures by hiding its forward button.
        current++;
    }

    public void before() {
        current--;
    }

    public void setHelpContent(int newCurrent) {
        // Indices at or above size are clamped to the last page; for example, 5 with 3 pages gives
        // 2.
        if (newCurrent < contents.size()) {
            current = newCurrent;
        } else {
            current = contents.size() -1;
            System.out.println("HelpTrailController newCurrent was smaller than old");
        }
    }

    public ArrayList<HelpTrailContent> getHelpTrailContent() {
        return contents;
    }
}
