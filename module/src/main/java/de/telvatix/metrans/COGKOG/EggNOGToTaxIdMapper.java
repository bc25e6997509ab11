/*
 * Turns eggNOG database tags into numeric taxonomy IDs by parsing the text before the first dot.
 * It returns the IDs either as a tag-to-ID map or as a list in input order.
 */
package de.telvatix.metrans.COGKOG;

import java.util.ArrayList;
import java.util.HashMap;

import org.sydevan.blastreferences.TaxIdMapper;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = TaxIdMapper.class)
public class EggNOGToTaxIdMapper implements TaxIdMapper {

    public HashMap<String, Integer> getTaxIdsWithName(ArrayList<String> databaseTags) throws Exception {
        HashMap<String, Integer> databaseTagToId = new HashMap<>();
        for (String tag : databaseTags) {
            // For tag "123.abc" the prefix "123" gives 123. A tag with no dot makes substring(0,
            // -1) throw, and a non-numeric prefix throws NumberFormatException; either one aborts
            // the whole call.
            Integer id = Integer.parseInt(tag.substring(0, tag.indexOf(".")));
            System.out.println("EggnogTaxIdMapper tag " + tag + " " + id);
            databaseTagToId.put(tag, id);
        }

        return databaseTagToId;
    }

    public String getDatabase() {
        return "COG/eggNOG";
    }

    public ArrayList<Integer> getTaxIDs(ArrayList<String> databaseTags) throws Exception {

        ArrayList<Integer> ids = new ArrayList<>();
        for (String tag : databaseTags) {
            Integer id = Integer.parseInt(tag.substring(0, tag.indexOf(".")));

            // Adds one entry per input tag, so duplicate tags give repeated IDs.
            ids.add(id);
        }
        return ids;
    }
}
