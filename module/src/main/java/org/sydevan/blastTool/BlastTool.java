/*
 * Runs a BLAST search as an external process and returns its tabular output file. Options are set
 * first, either through setOptions or the setters. runBlast then builds a command from the
 * executable stored in preferences under the given key, the database, the query file, the e-value
 * and a disabled low-complexity filter. It runs that command through a qsub grid submission or
 * launches it directly. The running Process and the output file are kept in fields, so cancelBlast
 * can stop the job and remove its results.
 */
package org.sydevan.blastTool;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import org.sydevan.blastreferences.BlastableDatabase;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.openide.util.NbPreferences;

public class BlastTool {

    public static String BLASTX_KEY = "blastx";
    public static String BLASTN_KEY = "blastn";
    private Metatranscriptome met;
    private String databasePath;
    private String blastTool;
    private Double evalue;
    private String inputFile;
    private File output;
    private String filter;
    private Process p;
    private ProcessBuilder pb;
    private boolean useQSub;


    protected BlastTool() {
    }

    public File runBlast(String blastTypeKey) throws IOException, InterruptedException {
        // Appends "blastOut_" and the database's last path segment to the query path: inputFile
        // "/tmp/q.fa" with database "/db/nr" gives "/tmp/q.fablastOut_nr". With no slash,
        // lastIndexOf returns -1, so the whole database path is used.
        output = new File(inputFile + "blastOut_" + databasePath.substring(databasePath.lastIndexOf("/") + 1));
        File errorFile = new File(output.getAbsolutePath() + "error");
        // Both files are temporary and are deleted when the JVM exits, so callers must read the
        // result before then.
        errorFile.deleteOnExit();
        output.createNewFile();
        output.deleteOnExit();
        // The executable path is configured per BLAST type in the module's preferences, looked up
        // by the caller's key, such as blastx or blastn.
        blastTool = NbPreferences.forModule(BlastTool.class).get(blastTypeKey, "");

        if (useQSub) {
            // Grid Engine submission: -j y merges stderr into the file named by -o, -b y submits
            // the executable as a binary, and -sync y makes qsub block until the job ends, so
            // waitFor covers the whole search. Both branches request tabular output (-outfmt 6),
            // at most three target sequences, and turn the dust or seg filter off.
            String[] blastcmd = {
                "/vol/codine-6.2/bin/sol-amd64/qsub",
                "-l", "idle=1",
                "-j", "y",
                "-o", output.getAbsolutePath() + "error",
                "-b", "y",
                "-sync", "y",
                blastTool,
                "-db", databasePath,
                "-query", inputFile + "",
                "-out", output.getAbsolutePath() + "",
                "-outfmt", "6",
                "-max_target_seqs", "3",
                "-evalue", String.valueOf(evalue),
                "-" + filter, "no"
            };
            System.out.println("BLASTTOOL cmd " + Arrays.toString(blastcmd) + "\n");
            pb = new ProcessBuilder(blastcmd);
            p = pb.start();
      
            // The exit status is only logged here; unlike the direct branch, a non-zero status
            // does not throw.
            int waitFor = p.waitFor();
            System.out.println("BlastTool  wait for " + waitFor);
            System.out.println("BlastTool exitValue " + p.exitValue());

        } else {
            String[] blastcmd = {blastTool, "-db", databasePath, "-query", inputFile + "",
                "-out", output.getAbsolutePath() + "",
                "-outfmt", "6", "-max_target_seqs", "3",
                "-evalue", String.valueOf(evalue), "-" + filter, "no"};
          
            pb = new ProcessBuilder(blastcmd);
            p = pb.start();
            int exitValue = p.waitFor();
            System.out.println("BLASTTOOL cmd " + Arrays.toString(blastcmd) + "\n");
            // A non-zero BLAST exit becomes an IOException instead of returning the output file.
            if (exitValue != 0) {
                throw new IOException("BLAST exited with status " + exitValue);
            }

        }
        return output;


    }


    /**
     * Requires runBlast to have started a process first, because p is null before that. Returns
     * whether the output file was removed.
     */
    public boolean cancelBlast() {
        p.destroy();
        return output.delete();
    }

    public String getDatabasePath() {
        return databasePath;
    }

    public void setDatabasePath(String databasePath) {
        this.databasePath = databasePath;
    }

    public String getBlastTool() {
        return blastTool;
    }

    public Double getEvalue() {
        return evalue;
    }

    public void setEvalue(Double evalue) {
        this.evalue = evalue;
    }

    public String getInputFile() {
        return inputFile;
    }

    public void setInputFile(String inputFile) {
        this.inputFile = inputFile;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public boolean isUseQSub() {
        return useQSub;
    }

    public void setUseQSub(boolean useQSub) {
        this.useQSub = useQSub;
    }

    /**
     * options must hold BLAST_TYPE_KEY, a BlastableDatabase under DATABASE_KEY, a Double under
     * "evalue" and a non-null Boolean under "telvatixCluster". Otherwise the lookup, the casts or
     * the unboxing throw.
     */
    public void setOptions(HashMap<String, Object> options) {
        // blastn searches nucleotides and gets the dust filter; any other type, including blastx,
        // gets seg. The name becomes the option flag that runBlast sets to "no".
        if (options.get(BlastToolController.BLAST_TYPE_KEY).equals(BLASTN_KEY)) {
            filter = "dust";
        } else {
            filter = "seg";
        }
      
        BlastableDatabase database = (BlastableDatabase) options.get(BlastToolController.DATABASE_KEY);
        System.out.println("BlastTool "+database.getDatabasePath());
        this.databasePath = database.getDatabasePath();
        this.evalue = (Double) options.get(BlastToolController.EVALUE);
        // Decides whether runBlast submits through qsub or runs the executable locally.
        this.useQSub = (Boolean) options.get(BlastToolController.TELVATIX_CLUSTER);


    }
           
    
}
