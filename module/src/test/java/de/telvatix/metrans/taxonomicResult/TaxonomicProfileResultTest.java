package de.telvatix.metrans.taxonomicResult;

import org.junit.Assert;
import org.junit.Test;

/**
 * A node's parent is found in the profile by its taxid, also above the small cached Integer values.
 */
public class TaxonomicProfileResultTest {

    @Test
    public void parentIsFoundByLargeTaxId() throws Exception {
        TaxonomicProfileResult profile = new TaxonomicProfileResult();
        TaxonomicResultNode family = new TaxonomicResultNode("Enterobacteriaceae", 4);
        // Integer.valueOf caches only -128 to 127, so 543 gives a new object each time; a parent
        // lookup by == would miss.
        family.setId(Integer.valueOf("543"));
        TaxonomicResultNode genus = new TaxonomicResultNode("Escherichia", 5);
        genus.setId(Integer.valueOf("561"));
        genus.setParent_id(Integer.valueOf("543"));
        profile.addToTaxonomicProfile(family, 1.0);
        profile.addToTaxonomicProfile(genus, 1.0);
        Assert.assertSame(family, profile.getParentForNode(genus));
    }
}
