/*
 * Runs a BLAST search on a FASTA file and keeps its tabular output in a temporary file. Reads are
 * counted by their '>' header lines, and that count decides how the command is built. The command
 * is assembled from properties looked up in prop, using the blast type and database key held in
 * fields. Those fields come from the first constructor or setBlastInputFile. run must come before
 * postprocess or getSequenceCount, because those read the output file that run creates.
 */
package org.sydevan.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

public class BLASTTool extends GenericTool {
    String blast_type;
    String database;
    String name;
    private Properties prop;
    File blast_input;
    int metatrans_id;
    File output;

    /**
     * Counts reads in blastin at once, so the file must be readable here; read_count is the field
     * inherited from GenericTool.
     */
    public BLASTTool(String blast, String blast_database, File blastin, int metatrans_id) throws IOException {
        this.blast_type = blast;
        this.database = blast_database;
        this.read_count = countReads(blastin);
        this.metatrans_id = metatrans_id;
        System.out.println("blast  tool read count " + read_count);



    }



    /**
     * Reads no files, so blast_type, database and output stay null until setBlastInputFile or run
     * sets them.
     */
    public BLASTTool(String name, String params, int id, int read_count) {
        this.name = name;
        this.tool_id = id;
        this.read_count = read_count;



    }

    /**
     * Returns 1 if the input can't be read, otherwise 0. read_count is recounted from this input
     * and replaces any earlier value.
     */
    public int run(File fasta_input, float evalue) throws IOException, InterruptedException {
        int problem_handler = 0;
        if (!fasta_input.canRead())
            return 1;
        this.read_count = countReads(fasta_input);
        // Each run writes its own temp file, named like the input in setBlastInputFile.
        output = File.createTempFile("metatrans_" + metatrans_id + "_", "blastoutput");
        output.createNewFile();

        Process p = null;
        System.out.println(read_count);

        if (output.exists() && output.canWrite()) {

            // large inputs go through the iterate_fasta wrapper in a shell
            if (this.read_count > 5000) {
                // The whole string is parsed by /bin/sh -c, so the blast type and both paths pass
                // through shellQuote. The wrapper gets read_count / 5, e.g. 6000 reads gives 1200.
                String[] cmd = {"/bin/sh", "-c", prop.getProperty("iterate_fasta") + " " + read_count / 5 + " " + prop.getProperty("blastn") + " -p " + shellQuote(this.blast_type) + "-d " + prop.getProperty(this.database) + "<" + shellQuote(fasta_input.getAbsolutePath()) + ">" + shellQuote(output.getAbsolutePath()) + "-m 8 -e + " + evalue + "-F N"};
                System.out.println(cmd[2]);
                p = Runtime.getRuntime().exec(cmd);
            } else {
                String[] cmd = {prop.getProperty("blastn") + " -p " + this.blast_type + "-d " + prop.getProperty(this.database) + "<\"" + fasta_input.getAbsolutePath() + "\"" + ">\"" + output.getAbsolutePath() + "\"" + "-m 8 -e + " + evalue + "-F N",};


            }

            if (p != null) {
                // Blocks until the process exits, so the output file is complete before run
                // returns.
                p.waitFor();
            }

        }
        return problem_handler;
    }

    /**
     * Wraps the value in single quotes and turns each ' into '\'' (close, escaped quote, reopen),
     * e.g. a'b becomes 'a'\''b'; null becomes 'null'.
     */
    private static String shellQuote(String value) {
        return "'" + String.valueOf(value).replace("'", "'\\''") + "'";
    }

    private void postprocess() throws IOException {
        boolean succsess = false;
        String line;
        BufferedReader out = new BufferedReader(new FileReader(output));

        while ((line = out.readLine()) != null) {
            String[] linearray = line.split("\t");
            // The third tab-separated column is parsed as a number and compared with 0.9.
            if (Double.valueOf(linearray[2]) >= 0.9) {
                //we have a match

            }

        }


    }

    private int getSequenceCount() throws IOException {
        int sequence_count = 0;
        String line;
        BufferedReader out = new BufferedReader(new FileReader(output));

        while ((line = out.readLine()) != null) {
            String[] linearray = line.split("\t");

        }
        return sequence_count;


    }

    /**
     * Writes the given text to a temporary file that is deleted when the JVM exits; tool_name is
     * set to the blast type.
     */
    public void setBlastInputFile(String blastInput, String blast, String database, int metatrans_id) throws IOException {
        blast_input = File.createTempFile("metatrans_" + metatrans_id + "_", "blastinput");
        blast_input.deleteOnExit();
        FileWriter writer = new FileWriter(blast_input);
        try {
            writer.write(blastInput);
        } finally {
            writer.close();
        }
        this.database = database;
        this.blast_type = blast;
        this.tool_name = blast;
        this.metatrans_id = metatrans_id;
    }

    private int countReads(File blast_input) throws FileNotFoundException, IOException {
        int reads = 0;
        BufferedReader in = new BufferedReader(new FileReader(blast_input));
        String line;
        while ((line = in.readLine()) != null) {
            // The isEmpty check must come before charAt, which would throw on a blank line; an
            // empty file gives 0.
            if (!line.isEmpty() && line.charAt(0) == '>') {
                reads++;
            }
        }
        in.close();
        return reads;
    }

    public int getReadcount() {
        return read_count;
    }
}
