/*
 * Maps PFAM sequence tags to taxonomy IDs using a bundled tab-separated resource of accession and
 * taxid pairs. The resource is loaded into a map on the first call to either lookup method. Both
 * lookups use the part of each tag between the first underscore and the first slash as the map
 * key.
 */
package de.telvatix.metrans.pfam;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.sydevan.blastreferences.TaxIdMapper;
import org.openide.util.Exceptions;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = TaxIdMapper.class)
public class PfamTaxIdMapper implements TaxIdMapper {

    /**
     * Opened once per instance and read through by fillAccToTaxId, so the map can be filled only
     * once from it.
     */
    InputStream is = this.getClass().getResourceAsStream("accToTaxIdMapper");
    private HashMap<String, Integer> accToTaxId;

    private void fillAccToTaxId() {
        System.out.println("PfamTaxIdMapper fill accToTax");
            try {
                accToTaxId = new HashMap<String, Integer>();
                BufferedReader readTax = new BufferedReader(new InputStreamReader(is));
                String line;

                while ((line = readTax.readLine()) != null) {
                    //add acc to tax id map:
                    String[] lineArray = line.split("\t");
                    // A line without a tab or with a non-integer second column throws an unchecked
                    // exception, which the IOException catch does not handle.
                    accToTaxId.put(lineArray[0], Integer.parseInt(lineArray[1]));
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
    }

    public HashMap<String, Integer> getTaxIdsWithName(ArrayList<String> databaseTags) throws Exception {
        if (accToTaxId == null) {
            fillAccToTaxId();
        }

        HashMap<String, Integer> accToIds = new HashMap<String, Integer>();
        for (String s : databaseTags) {

            // For a tag such as "Q9ABC1_HUMAN/1-100" the key is "HUMAN"; a tag without "/" makes
            // substring throw.
            String orgTag = s.substring(s.indexOf("_") + 1, s.indexOf("/"));
            Integer id = accToTaxId.get(orgTag);
            if (id == null) {
                System.out.println("PFAMTaxIdMapper not found " + orgTag);
            }
            // Unmapped tags are still added, with a null value.
            accToIds.put(s, id);
        }
        return accToIds;
    }

    public String getDatabase() {
        return "PFAM";
    }

    public ArrayList<Integer> getTaxIDs(ArrayList<String> databaseTags) throws Exception {
        if (accToTaxId == null) {
            fillAccToTaxId();
        }
        ArrayList<Integer> tax_ids = new ArrayList<Integer>();
        for (String tag : databaseTags) {
            tag.indexOf(":");
            tag = tag.substring(tag.indexOf("_") + 1, tag.indexOf("/"));

            // Unmapped tags are skipped here, so the list can be shorter than the input and its
            // positions need not match the tags.
            if (accToTaxId.get(tag) != null) {
                tax_ids.add(accToTaxId.get(tag));
            }
        }
        return tax_ids;
    }
}
