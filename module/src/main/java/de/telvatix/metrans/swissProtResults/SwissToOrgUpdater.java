/*
 * Builds a mapper file from a directory of SwissProt flat files, pairing each entry's organism tag
 * (the part of the ID name after the underscore) with the NCBI taxonomy id from its OX line. run()
 * starts a progress handle, has getTaxIDS scan every file into one map, then writes that map as
 * tab-separated lines to the path kept in NbPreferences. cancel() sets a flag that the reading
 * loop checks on each line and run() checks before writing.
 */
package de.telvatix.metrans.swissProtResults;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;

public class SwissToOrgUpdater implements Runnable {

    private File taxDir;
    File newSwissProtFile;

    public SwissToOrgUpdater(File swissProtTaxDirecoty) {
        this.taxDir = swissProtTaxDirecoty;
    }

    boolean canceled = false;
    ProgressHandle handle;

    @Override
    public void run() {
        // The Cancellable passed here forwards the progress UI's cancel action to cancel().
        handle = ProgressHandleFactory.createHandle("Updating swissprot tax id mapper", new TaxIdMapperUpdaterCancelable(this));
        if (taxDir.isDirectory()) {
            try {
                // One work unit per file, matching the progress call made after each file in
                // getTaxIDS.
                handle.start(taxDir.listFiles().length);
                HashMap<String, Integer> taxIDS = getTaxIDS(taxDir.listFiles());
                // The output file is opened only past this check, so a cancelled run leaves the
                // existing mapper file untouched.
                if (!canceled) {
                    newSwissProtFile = new File(NbPreferences.forModule(SwissProtTaxIdMapper.class).get(SwissProtTaxIdMapper.MAPPER_FILE, "swissProtToOrg"));
                    BufferedWriter write = new BufferedWriter(new FileWriter(newSwissProtFile));
                    // The absolute path is stored back so a default relative name resolves to the
                    // same file later.
                    NbPreferences.forModule(SwissProtTaxIdMapper.class).put(SwissProtTaxIdMapper.MAPPER_FILE, newSwissProtFile.getAbsolutePath());
                    for (Map.Entry<String, Integer> entry : taxIDS.entrySet()) {
                        String dataBaseTag = entry.getKey();
                        Integer taxId = entry.getValue();
                        write.write(dataBaseTag+"\t"+taxId+"\n");
                    }
                    write.close();
                }
            } catch (IOException ex) {
                handle.finish();
                Exceptions.printStackTrace(ex);
            }
        }
        handle.finish();
    }

    /**
     * Reading stops at the next line, and run() then skips writing the partial map.
     */
    public void cancel() {
        canceled = true;
    }

    /**
     * The first tax id seen for a tag wins, and later entries with the same tag are ignored.
     * doubleTest maps each tax id to its tags and is kept across files.
     */
    private HashMap<String, Integer> getTaxIDS(File[] uniprotData) throws IOException {
        HashMap<String, Integer> taxIds = new HashMap<>();
        HashMap<Integer, ArrayList<String>> doubleTest = new HashMap<>();
        int done = 0;
        for (File file : uniprotData) {
            BufferedReader read = new BufferedReader(new FileReader(file));
            String line;
            String id = null;
            Integer taxId = null;
            boolean taxNameFound = false;
            String[] lineArray;
            int nameCount = 0;
            int taxIdCount = 0;
            while ((line = read.readLine()) != null && !canceled) {
                lineArray = line.split("   ");
                if (lineArray[0].equals("ID")) {
                    // For "ID   1433B_HUMAN   ..." the field is "1433B_HUMAN" and the id is
                    // "HUMAN". Without an underscore, indexOf gives -1 and the whole field is
                    // kept.
                    id =  lineArray[1].substring(lineArray[1].indexOf("_")+1);
                    taxNameFound = true;
                    nameCount++;
                }

                // The flag makes only the first OX line after each ID line count.
                if (taxNameFound && lineArray[0].equals("OX")) {
                    taxNameFound = false;
                    taxIdCount++;
                    // strips the leading "NCBI_TaxID=" and the trailing ";"
                    taxId = Integer.parseInt(lineArray[1].substring(11, lineArray[1].length() - 1));
                    if (!taxIds.containsKey(id)) {
                        taxIds.put(id, taxId);
                        ArrayList<String> ids = doubleTest.containsKey(taxId) ?  doubleTest.get(taxId) : new ArrayList<>();
                        if (!ids.contains(id)) {
                            ids.add(id);
                        }
                        doubleTest.put(taxId, ids);
                    }
                }

            }
            read.close();
            // report tax ids that are shared by more than one organism tag
            for (Map.Entry<Integer, ArrayList<String>> entry : doubleTest.entrySet()) {
                Integer tax = entry.getKey();
                ArrayList<String> ids = entry.getValue();
                if(ids.size() > 1) {
                    System.out.println(tax +" : "+ids);
                }
            }
            // Reports the count before incrementing, so the first file reports 0.
            handle.progress(done);
            done++;
        }
        return taxIds;
    }
}
