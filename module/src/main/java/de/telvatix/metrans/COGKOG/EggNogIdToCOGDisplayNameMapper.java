/*
 * Maps eggNOG protein names to COG IDs, and COG IDs to readable descriptions, using two
 * tab-separated files whose paths come from module preferences. Both tables are loaded lazily into
 * static maps on the first lookup and are then shared by all instances. Each lookup falls back to
 * the key it searched for when no entry exists.
 */
package de.telvatix.metrans.COGKOG;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import org.sydevan.blastreferences.NameToDisplayNameMapper;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = NameToDisplayNameMapper.class)
public class EggNogIdToCOGDisplayNameMapper implements NameToDisplayNameMapper {

    /**
     * Every constructor call sets these static files, so the most recently built instance decides
     * which files a later lazy load reads.
     */
    private static File eggToCOG;
    private static File cogToDescription;
    private static HashMap<String, String> eggNogToCog;
    private static HashMap<String, String> cogToDisplayName;
    public static String COG_DESCRIPTION = "cog.description";
    public static String COG_MEMBERS = "cog.members";

    public EggNogIdToCOGDisplayNameMapper() {
        String description = NbPreferences.forModule(EggNogIdToCOGDisplayNameMapper.class).get(COG_DESCRIPTION, "/vol/biodb/eggNOG/3.0/COG.description.txt");
        String members = NbPreferences.forModule(EggNogIdToCOGDisplayNameMapper.class).get(COG_MEMBERS, "/vol/biodb/eggNOG/3.0/COG.members.txt");

        eggToCOG = new File(members);
        cogToDescription = new File(description);
    }

    /**
     * Each members-file line puts column 1 as key and column 0 as value, so "COG0001\t123.abc"
     * maps "123.abc" to "COG0001". A repeated protein keeps the COG from its last line, and a line
     * without a tab throws ArrayIndexOutOfBoundsException. A constructor must already have set
     * eggToCOG.
     */
    public static HashMap<String, String> eggNogToCog() throws FileNotFoundException, IOException {
        HashMap<String, String> eggNogToCogHash = new HashMap<String, String>();

        String line;
        BufferedReader member = new BufferedReader(new FileReader(eggToCOG));

        while ((line = member.readLine()) != null) {
            String[] lineArray = line.split("\t");
            eggNogToCogHash.put(lineArray[1], lineArray[0]);


        }

        System.out.println("EggNOGIDsTo COG size " + eggNogToCogHash.size());
        return eggNogToCogHash;
    }

    public String getNameForDatabaseTag(String name) {

        String tag;

        if (name.contains("|")) {
            // Takes the text between the first '|' and the first space, so "db|123.abc some text"
            // gives "123.abc". If the name has no space, or the space comes before the '|',
            // substring throws.
            tag = name.substring(name.indexOf('|') + 1, name.indexOf(' '));

        } else {
            tag = name;
        }

        // Loads only once. If reading fails, the map stays null and the error is logged, so the
        // next call tries again.
        if (eggNogToCog == null) {

            try {


                eggNogToCog = eggNogToCog();
            } catch (FileNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }



        if (eggNogToCog != null && eggNogToCog.containsKey(tag)) {
            return eggNogToCog.get(tag);
        } else {
            return tag;
        }
    }

    public String getResultType() {
        return "eggNOG";
    }

    public String getDisplayNameForName(String name) {

        // Pipe-containing names are first reduced to a COG ID; any other name is looked up in the
        // description table as given.
        if (name.contains("|")) {
            name = getNameForDatabaseTag(name);
        }

        // Unlike the COG map, this map is assigned before reading. A missing or unreadable file
        // therefore leaves an empty or partial map that is never reloaded, and names then come
        // back unchanged.
        if (cogToDisplayName == null) {


            try {
                cogToDisplayName = new HashMap<String, String>();

                String line;
                BufferedReader description = new BufferedReader(new FileReader(cogToDescription));

                while ((line = description.readLine()) != null) {
                    String[] lineArray = line.split("\t");
                    // Column 0 is the COG ID and column 1 its description. A line without a tab
                    // throws ArrayIndexOutOfBoundsException, which neither handler catches.
                    cogToDisplayName.put(lineArray[0], lineArray[1]);


                }
            } catch (FileNotFoundException ex) {
                // Shown only when the description file does not exist; other read errors are only
                // logged.
                String message = "There is no eggNog to display name to be found. Please fix this in the Tool Options. Add the files COG.description.txt and COG.members.txt from the eggNog webpage. ";

                NotifyDescriptor d = new NotifyDescriptor(
                        message,
                        "Kegg Error",
                        NotifyDescriptor.OK_CANCEL_OPTION,
                        NotifyDescriptor.PLAIN_MESSAGE, null, null);
                DialogDisplayer.getDefault().notify(d);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        if (cogToDisplayName.containsKey(name)) {
            return cogToDisplayName.get(name);
        } else {
            return name;
        }
    }
}
