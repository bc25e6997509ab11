package org.sydevan.fastacmd;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;

/**
 * Runs fastacmd for a list of tags against one database and parses the FASTA output into a
 * DatabaseEntriesOverview.
 */
public class FastaCMDTool implements Callable<Boolean>{
    
    protected BufferedReader result;
    private final String fastacmd;
    protected ArrayList<String> databaseTags;
    private String database;
    private DatabaseEntriesOverview databaseEntries;
    private boolean done = false;
    private File output;

    public FastaCMDTool(String database, ArrayList<String> databaseTags) throws IOException,Exception {
        this.fastacmd = NbPreferences.forModule(FastaCMDPanel.class).get("fastacmd", "/vol/biotools/bin/fastacmd");
        // The literal value "error" in the preference stops construction before any process is
        // started.
        if(fastacmd.equals("error"))
        {
            Exception ex =  new Exception("fastacmd not found");
            throw ex;
        }
        this.database = database;
        this.databaseTags = databaseTags;
    }

    @Override
    public Boolean call() throws Exception {
        runFastaCMD();
        return true;
    }

    private void runFastaCMD() throws InterruptedException, IOException {
        
        databaseEntries = new DatabaseEntriesOverview();
        File tag_file = File.createTempFile("fastacmd", ".in");
        tag_file.deleteOnExit();
        StringBuilder databasetags = new StringBuilder();
        // Tags are written one per line, as fastacmd -i reads them.
        for (int i = 0; i < databaseTags.size(); i++) {
            String s = databaseTags.get(i);
            databasetags.append(s);
            if (i != databaseTags.size() - 1) {
                databasetags.append("\n");
            }
        }
        BufferedWriter in = new BufferedWriter(new FileWriter(tag_file));
        in.write(databasetags.toString());
        in.close();
        // When an output file has been set, it is parsed instead of running the program.
        if(output == null)
        {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec(new String[]{fastacmd, "-d", database, "-i", tag_file.getAbsolutePath()});
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message("The program " + fastacmd + " was not found. Please change the path in the options to the correct one", NotifyDescriptor.ERROR_MESSAGE));
            return;
        }
        
        // If exec threw above, the method has already returned with no entries.
        InputStream inputStream = p.getInputStream();

        FastaCMDOutReader fastacmdParser = new FastaCMDOutReader(inputStream, databaseTags);
        
            // The stdout parser runs on its own thread while stderr is drained here, so neither
            // pipe fills up and blocks the process.
            Thread parser = new Thread(fastacmdParser);
            parser.start();
        
        InputStream errorStream = p.getErrorStream();
        BufferedReader err = new BufferedReader(new InputStreamReader(errorStream));
        String errorline;
        while ((errorline = err.readLine()) != null) {
            System.err.println(errorline);
        }
            p.waitFor();
            
        // Joining makes sure the parser has finished before its entries are read.
        parser.join(); 
            
            
        System.out.println("FastaCMD Tool Finished parsing fastacmd");
        databaseEntries = fastacmdParser.getDatabaseEntries();
        inputStream.close();
        errorStream.close();
        }
        else
        {
            System.out.println("Output not null ");
            InputStream inputStream = new FileInputStream(output);
            FastaCMDOutReader read = new FastaCMDOutReader(inputStream, databaseTags);
            Thread t = new Thread(read);
            t.start();
            t.join();
            databaseEntries = read.getDatabaseEntries();
        }
    }
    
    protected void setOutputFile(File output)
    {
        this.output = output;
    }

    /**
     * Parses the fastacmd output stream into database entries.
     */
    private class FastaCMDOutReader implements Runnable {

        private InputStream fastcmdIn;
        private DatabaseEntriesOverview databaseEntries;
        private ArrayList<String> databaseTags;
        private FastaCMDOutReader(InputStream in, ArrayList<String> tags) {
            fastcmdIn = in;
            this.databaseTags = tags;
            this.databaseEntries = new DatabaseEntriesOverview();
            
        }

        @Override
        public void run() {
            try {
                // With no tags, the parser returns without reading, so the result is empty.
                if (databaseTags.isEmpty()) {
                    return;
                }
                BufferedReader readFastaCMDOut = new BufferedReader(new InputStreamReader(fastcmdIn));
                databaseEntries = parsefastacmdout(readFastaCMDOut, databaseTags);
            } catch (FileNotFoundException ex) {
                Exceptions.printStackTrace(ex);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        /**
         * Parses the fastacmd output stream
         * @param fasta_cmd_out Bufferedreader holding the fastacmd output
         * @param databaseTags Tags used for the request. Only these get searched by this method
         * @return Returns a DatabaseEntriesOverview containing the parsed database entries.
         * @throws FileNotFoundException
         * @throws IOException 
         */
        protected DatabaseEntriesOverview parsefastacmdout(BufferedReader fasta_cmd_out, ArrayList<String> databaseTags) throws FileNotFoundException, IOException {
            // Each entry is flushed when the next ">" header arrives; the last one is flushed
            // after the loop.
            String database_tag = "";
            String description = null;
            Integer sequenceLength = 0;
            boolean first_found = false;
            int databaseTagsCount = 0;
            int linecount = 0;
            String line;
            while ((line = fasta_cmd_out.readLine()) != null) {
                
                // Stops at the first line containing "ERROR" and returns only the entries parsed
                // so far; the pending entry is dropped.
                if(line.contains("ERROR"))
                {
                    System.out.println("ParseFastacmdOut line contained error ");
                    return databaseEntries;
                }
                linecount++;
                if (line.contains(">")) {
                    if (first_found) {
                        databaseEntries.addToEntries(database_tag, description, sequenceLength);
                        
                        sequenceLength = 0;
                        database_tag = "";
                        description = "";
                        databaseTagsCount++;
                    }
                    
                    else {
                        first_found = true;
                    }
                    for (int i = 0; i < databaseTags.size(); i++) {
                        
                        // Takes the longest tag that appears anywhere in the header as a substring,
                        // so a tag contained in another does not shadow it. If no tag
                        // matches, the previous value stays, which is "" after a flush.
                        if (line.contains(databaseTags.get(i)) && databaseTags.get(i).length() > database_tag.length()) {
                            database_tag = databaseTags.get(i);
                        }
                    }
                    // For these headers the whole line after ">" is kept as the description.
                    if (line.toLowerCase().contains("unnamed protein product")) {
                        description = line.substring(1);
                        continue;
                    }
                    // The header text after the first space; with no space, indexOf gives -1 and
                    // the whole line is kept, including the ">".
                    description = line.substring(line.indexOf(' ') + 1);
                    
                } else {
                    // Sequence lines add their character count, so lines of 60, 60 and 20 give a
                    // length of 140.
                    sequenceLength += line.length();
                }
            
            }
            // Runs even when no header was seen, which adds an entry with tag "", a null
            // description and length 0.
            databaseEntries.addToEntries(database_tag, description, sequenceLength);
            
            return databaseEntries;
        }

        public DatabaseEntriesOverview getDatabaseEntries() {
            return databaseEntries;
        }
    }

    public DatabaseEntriesOverview getDatabaseEntries() {
        return databaseEntries;
    }

    public String getDatabase() {
        return database;
    }

    public void setDatabase(String database) {
        this.database = database;
    }
    
    
    
}
