/*
 * A JUnit test that writes a one-line COG members file and a one-line COG description file into a
 * temporary folder and points the EggNogIdToCOGDisplayNameMapper preferences at them. It then
 * picks mappers from the default Lookup by the eggNOG database name. It checks that a hit tag maps
 * to its COG id and that id to its description, and that the member protein id maps to its taxon
 * id.
 */
package de.telvatix.metrans.COGKOG;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.sydevan.blastreferences.NameToDisplayNameMapper;
import org.sydevan.blastreferences.TaxIdMapper;

/**
 * eggNOG hits get their taxon and COG through the registered mappers, chosen as PostBlastController does.
 */
public class EggNOGMapperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void eggNOGHitMapsToTaxIdAndCOGDescription() throws Exception {
        File members = tmp.newFile("COG.members.txt"), description = tmp.newFile("COG.description.txt");
        // Tab-separated columns: the COG id, the member id whose part before the dot is the
        // expected taxon id, then two numbers. The description line pairs the same COG id with its
        // text.
        Files.write(members.toPath(), Arrays.asList("COG0001\t511145.b0154\t1\t426"));
        Files.write(description.toPath(), Arrays.asList("COG0001\tGlutamate-1-semialdehyde aminotransferase"));
        NbPreferences.forModule(EggNogIdToCOGDisplayNameMapper.class).put(EggNogIdToCOGDisplayNameMapper.COG_MEMBERS, members.getPath());
        NbPreferences.forModule(EggNogIdToCOGDisplayNameMapper.class).put(EggNogIdToCOGDisplayNameMapper.COG_DESCRIPTION, description.getPath());
        String resultType = new EggNOGDatabase().getName();

        NameToDisplayNameMapper names = null;
        // A mapper is chosen when its result type occurs in the database name. With several
        // matches the last one found wins; with none, names stays null and the next call fails the
        // test.
        for (NameToDisplayNameMapper m : Lookup.getDefault().lookupAll(NameToDisplayNameMapper.class)) {
            if (resultType.contains(m.getResultType())) {
                names = m;
            }
        }
        // The tag carries a "lcl|" prefix and a trailing gene name, yet must resolve to COG0001,
        // the COG whose member line lists 511145.b0154.
        String cog = names.getNameForDatabaseTag("lcl|511145.b0154 hemL");
        Assert.assertEquals("COG0001", cog);
        Assert.assertEquals("Glutamate-1-semialdehyde aminotransferase", names.getDisplayNameForName(cog));

        TaxIdMapper taxa = null;
        for (TaxIdMapper m : Lookup.getDefault().lookupAll(TaxIdMapper.class)) {
            // Taxon mappers are matched by database name with case ignored on both sides.
            if (resultType.toLowerCase().contains(m.getDatabase().toLowerCase())) {
                taxa = m;
            }
        }
        Assert.assertEquals(Arrays.asList(511145), taxa.getTaxIDs(new ArrayList<>(Arrays.asList("511145.b0154"))));
    }
}
