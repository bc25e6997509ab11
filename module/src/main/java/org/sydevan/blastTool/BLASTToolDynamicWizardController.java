/*
 * Builds the list of BLAST pages once, in the constructor, and steps through it with an index that
 * starts at 0. Every page gets the same options map. A page is added only when the map lacks at
 * least one of its panel's option keys, so a caller that supplies all of them skips that page.
 */
package org.sydevan.blastTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.NoSuchElementException;
import javax.swing.JComponent;
import javax.swing.event.ChangeListener;
import org.openide.WizardDescriptor;

/**
 * The BLAST wizard: basic options, database and result pages; a page whose option keys are all
 * given in the options already is left out.
 */
public class BLASTToolDynamicWizardController implements WizardDescriptor.Iterator<WizardDescriptor> {

    private final ArrayList<WizardDescriptor.Panel<WizardDescriptor>> panels = new ArrayList<WizardDescriptor.Panel<WizardDescriptor>>();
    private int index;

    public BLASTToolDynamicWizardController() {
        this(new HashMap<String, Object>());
    }

    public BLASTToolDynamicWizardController(HashMap<String, Object> options) {
        // Example: if the map holds every basic key but not every database or result key, the
        // wizard shows two pages, named "1 of 2" and "2 of 2". A panel whose key list is empty
        // would always be skipped.
        if (!options.keySet().containsAll(Arrays.asList(BLAST1BasicOptionsPanel.getOptionKeys()))) {
            panels.add(new BLAST1BasicOptionsWizard(options));
        }
        if (!options.keySet().containsAll(Arrays.asList(BLAST2DatabaseOptionPanel.getOptionKeys()))) {
            panels.add(new BLAST2DatabaseOptionsWizard(options));
        }
        if (!options.keySet().containsAll(Arrays.asList(BLAST3ResultOptionsPanel.getOptionKeys()))) {
            panels.add(new BLAST3ResultOptionsWizard(options));
        }
        // All pages share one array, so each page shows the full step list even though the array
        // is filled during the loop.
        String[] steps = new String[panels.size()];
        for (int i = 0; i < steps.length; i++) {
            JComponent c = (JComponent) panels.get(i).getComponent();
            steps[i] = c.getName();
            c.putClientProperty(WizardDescriptor.PROP_CONTENT_SELECTED_INDEX, i);
            c.putClientProperty(WizardDescriptor.PROP_CONTENT_DATA, steps);
            // the step list and the line for the page's messages
            c.putClientProperty(WizardDescriptor.PROP_AUTO_WIZARD_STYLE, Boolean.TRUE);
            c.putClientProperty(WizardDescriptor.PROP_CONTENT_DISPLAYED, Boolean.TRUE);
        }
    }

    @Override
    public WizardDescriptor.Panel<WizardDescriptor> current() {
        // If every page was left out, the list is empty and this get throws
        // IndexOutOfBoundsException.
        return panels.get(index);
    }

    @Override
    public String name() {
        return (index + 1) + " of " + panels.size();
    }

    @Override
    public boolean hasNext() {
        // On the last page, at index size - 1, this returns false, so no Next step is offered.
        return index < panels.size() - 1;
    }

    @Override
    public boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public void nextPanel() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        index++;
    }

    @Override
    public void previousPanel() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        index--;
    }

    @Override
    public void addChangeListener(ChangeListener l) {
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
    }
}
