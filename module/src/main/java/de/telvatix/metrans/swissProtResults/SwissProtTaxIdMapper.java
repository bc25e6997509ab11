/*
 * Maps SwissProt hit tags to taxonomy ids through a table that loadTags builds in the constructor.
 * It reads a bundled tab-separated table, then overlays a user file named under MAPPER_FILE in the
 * module preferences. Both lookups strip each tag up to its first underscore before looking it up.
 */
package de.telvatix.metrans.swissProtResults;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.sydevan.blastreferences.TaxIdMapper;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;
import org.openide.util.lookup.ServiceProvider;

/**
 * Maps SwissProt database tags to taxonomy ids.
 */
@ServiceProvider(service = TaxIdMapper.class)
public class SwissProtTaxIdMapper implements TaxIdMapper {

    private HashMap<String, Integer> tagsToId;
    private HashMap<String, Integer> noTaxIds;
    public static String MAPPER_FILE="swissProtMapperFile";

    public SwissProtTaxIdMapper() {
        loadTags();
        noTaxIds = new HashMap<>();
    }

    @Override
    public HashMap<String, Integer> getTaxIdsWithName(ArrayList<String> databaseTags) throws Exception {
        if (tagsToId == null) {
            loadTags();
        }
        HashMap<String, Integer> taxForIds = new HashMap<>();
        for (String fullTag : databaseTags) {
            // Keeps the text after the first underscore, e.g. "ABC_XYZ" gives "XYZ"; without an
            // underscore, indexOf gives -1 and the whole tag is kept.
            String tag = fullTag.substring(fullTag.indexOf("_") + 1);
            // Unknown tags still get a key mapped to null, and two inputs with the same stripped
            // tag end up as one entry.
            taxForIds.put(tag, tagsToId.get(tag));
        }
        return taxForIds;
    }
    @Override
    public String getDatabase(){
        // A fresh instance always starts with the name "swissprot", because the name is not
        // persisted.
        SwissProtDatabase db = new SwissProtDatabase();
        return db.getName();
    }
    @Override
    public ArrayList<Integer> getTaxIDs(ArrayList<String> databaseTags) throws Exception {
        if (tagsToId == null) {
            loadTags();
        }
        if (noTaxIds == null) {
            noTaxIds = new HashMap<>();
        }
        ArrayList<Integer> taxIds = new ArrayList<>();
        for (String fullTag : databaseTags) {
            String tag = fullTag.substring(fullTag.indexOf("_") + 1);
            // Unknown tags are dropped, so the list can be shorter than the input; order and
            // duplicates are kept.
            if (tagsToId.containsKey(tag)) {
                taxIds.add(tagsToId.get(tag));
            }
        }
        return taxIds;
    }

    /**
     * Loads the tag to taxonomy id mapping from the bundled resource and,
     * if configured, from the user's mapper file.
     */
    private void loadTags() {
        // The map is replaced, not cleared, so a reload drops earlier entries.
        tagsToId = new HashMap<>();
        try {
            // The bundled table is read first so that a user-file entry with the same tag replaces
            // it.
            BufferedReader read = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream("swissToOrg")));
            String line;
            while ((line = read.readLine())!= null){
                String[] split = line.split("\t");
                Integer id = Integer.parseInt(split[1]);
                tagsToId.put(split[0], id);
            }
            read.close();
            if (NbPreferences.forModule(SwissProtTaxIdMapper.class).get(MAPPER_FILE, null) != null) {
                File newSwissProt = new File(NbPreferences.forModule(SwissProtTaxIdMapper.class).get(MAPPER_FILE, null));
                if (newSwissProt.exists()) {
                    read = new BufferedReader(new FileReader(newSwissProt));
                    while ((line = read.readLine()) != null) {
                        String[] split = line.split("\t");
                        // User lines with fewer than two columns or a non-integer id are skipped
                        // instead of ending the load.
                        if (split.length < 2) {
                            continue;
                        }
                        try {
                            tagsToId.put(split[0], Integer.parseInt(split[1]));
                        } catch (NumberFormatException ex) {
                            // lines without an integer id in the second column are skipped
                        }
                    }
                }
                read.close();
            }

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
