/*
 * Picks the TaxIdMapper service from the global Lookup whose database name appears,
 * case-insensitively, in the PFAM database's name, and checks that it maps one PFAM hit id to a
 * single taxid. If several mappers match, the loop keeps the last one.
 */
package de.telvatix.metrans.pfam;

import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Assert;
import org.junit.Test;
import org.openide.util.Lookup;
import org.sydevan.blastreferences.TaxIdMapper;

/**
 * A PFAM hit gets its taxon from the bundled organism map, through the registered mapper.
 */
public class PfamTaxIdMapperTest {

    @Test
    public void pfamHitMapsToTaxIdOfItsOrganism() throws Exception {
        String resultType = new PfamDatabase().getName();
        TaxIdMapper taxa = null;
        for (TaxIdMapper m : Lookup.getDefault().lookupAll(TaxIdMapper.class)) {
            if (resultType.toLowerCase().contains(m.getDatabase().toLowerCase())) {
                taxa = m;
            }
        }
        Assert.assertEquals(Arrays.asList(224308), taxa.getTaxIDs(new ArrayList<>(Arrays.asList("PYRB_BACSU/6-151"))));
    }
}
