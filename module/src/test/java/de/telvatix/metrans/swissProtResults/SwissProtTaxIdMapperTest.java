/*
 * Selects the registered TaxIdMapper whose database name is contained, case-insensitively, in the
 * SwissProt database's name, with the last match winning. It checks that two SwissProt hit ids map
 * to their taxids in input order.
 */
package de.telvatix.metrans.swissProtResults;

import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Assert;
import org.junit.Test;
import org.openide.util.Lookup;
import org.sydevan.blastreferences.TaxIdMapper;

/**
 * A SwissProt hit gets its taxon from the bundled organism map, through the registered mapper.
 */
public class SwissProtTaxIdMapperTest {

    @Test
    public void swissProtHitMapsToTaxIdOfItsOrganism() throws Exception {
        String resultType = new SwissProtDatabase().getName();
        TaxIdMapper taxa = null;
        for (TaxIdMapper m : Lookup.getDefault().lookupAll(TaxIdMapper.class)) {
            if (resultType.toLowerCase().contains(m.getDatabase().toLowerCase())) {
                taxa = m;
            }
        }
        // The hit ids are given in the sp|accession|entry form.
        Assert.assertEquals(Arrays.asList(83333, 9606),
                taxa.getTaxIDs(new ArrayList<>(Arrays.asList("sp|P0A7V8|RS4_ECOLI", "sp|P69905|HBA_HUMAN"))));
    }
}
