package org.sydevan.rRNAfiltertool;

import javax.swing.JTextField;
import org.junit.Assert;
import org.junit.Test;
import org.openide.WizardDescriptor;

/**
 * The filter wizard page: edits are checked as they are typed, and Finish hands the controller
 * the options it reads, which the next wizard starts with.
 */
public class RRNAFilterWizardPanel1Test {

    @Test
    public void editsAreCheckedAndStoredValuesStartTheNextWizard() {
        RRNAFilterWizardAction iterator = new RRNAFilterWizardAction();
        WizardDescriptor wd = new WizardDescriptor(iterator);
        RRNAFilterWizardPanel1 page = (RRNAFilterWizardPanel1) iterator.current();
        page.readSettings(wd);
        // the form's text fields in order: lsu, ssu, rfam, tRNA, evalue, cpu, identity, overlap
        JTextField[] fields = java.util.Arrays.stream(page.getComponent().getComponents())
                .filter(c -> c instanceof JTextField).toArray(JTextField[]::new);
        fields[4].setText("1e-x");
        Assert.assertFalse(page.isValid());
        Assert.assertEquals("Evalue must be a double.", wd.getProperty(WizardDescriptor.PROP_ERROR_MESSAGE));
        fields[4].setText("1e-7");
        fields[5].setText("3");
        // a wrong identity keeps the page invalid with its message
        fields[6].setText("abc");
        Assert.assertFalse(page.isValid());
        Assert.assertEquals("Identity must be a double.", wd.getProperty(WizardDescriptor.PROP_ERROR_MESSAGE));
        fields[6].setText("0.9");
        Assert.assertTrue(page.isValid());
        page.storeSettings(wd);
        // storeSettings keeps numbers, not text: 1e-7 as a Double, and the CPU count must be an
        // Integer to equal the boxed 3.
        Assert.assertEquals(1e-7, wd.getProperty(RRNAFilterController.EVALUE_SAVE_KEY));
        Assert.assertEquals(3, wd.getProperty("cpu_number"));
        Assert.assertEquals(0.9, wd.getProperty(RRNAFilterController.IDENTITY_SAVE_KEY));
        RRNAFilterVisualPanel1 next = new RRNAFilterVisualPanel1();
        // A fresh panel starts from the stored values; "1.0E-7" is how Double.toString writes
        // 1e-7.
        Assert.assertEquals("1.0E-7", next.getEvalue());
        Assert.assertEquals("3", next.getNumberOfCPUs());
    }
}
