package org.sydevan.blastTool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;

/**
 * This class submits BLAST comparisons as an array job to qsub.
 * 
 */
public class QSubExecutor {

    /**
     * Preference key for the qsub executable path. The path in callQSub is used only when no value
     * is stored under this key.
     */
    public static String QSUBPATH = "qsub_programm_path";

    /**
     * To execute the job script with Qsub. If a problem occurrs, the QSubExecutor will open
     * a Netbeans alert window and inform the user about the situation. The job output is
     * written to the given errorOut file.
     * 
     * @param numberOfJobs
     * @param bashScript
     * @param errorOut
     * @throws IOException
     * @throws InterruptedException 
     */
    public static void callQSub(int numberOfJobs, File bashScript, File errorOut) throws IOException, InterruptedException {
        System.out.println("callQSub " + bashScript.getAbsolutePath());
        System.out.println("error " + errorOut.getAbsolutePath());
        
        String qsubPath = NbPreferences.forModule(QSubExecutor.class).get(QSUBPATH, "/vol/codine-6.2/bin/sol-amd64/qsub");
        
        // -t 1-N makes an array job with task ids 1 to N, so 4 jobs run tasks 1 to 4. -j y merges
        // stderr into the -o file. -sync y makes qsub block until all tasks end.
        String[] blastcmd ={qsubPath, "-t", "1-"+numberOfJobs,
            "-j", "y",
            "-l", "arch=sol-amd64", "-l", "idle=1",
            "-o",  errorOut.getAbsolutePath(),
            "-b", "y",
            "-sync", "y", 
            bashScript.getAbsolutePath()};
        // The script is removed only when the JVM exits, so it stays in place for the whole qsub
        // run.
        bashScript.deleteOnExit();
        
        System.out.println("BLASTTOOL cmd " + Arrays.toString(blastcmd)+"\n");
        
        //Create a process for the qsub call
        ProcessBuilder processBuilder = new ProcessBuilder(blastcmd);
        final Process p = processBuilder.start();
        
        // Both streams are drained on their own threads, so qsub cannot stall on a full pipe while
        // waitFor waits.
        ErrorStreamReader err = new ErrorStreamReader(new BufferedReader(new InputStreamReader(p.getErrorStream())));
        Thread t = new Thread(err);
        t.start();
        
        ReadInput in = new ReadInput(new BufferedReader(new InputStreamReader(p.getInputStream())), errorOut);
        Thread inr = new Thread(in);
        inr.start();
        
        // With -sync y this returns after all tasks end. The reader threads are not joined, so
        // they may still be reading afterwards.
        p.waitFor();
 
        return;
    }

    
    /**
     * Creates the output directory for the given database and writes an executable bash script
     * that runs the BLAST comparison for each qsub task.
     * 
     * @param blastExecutable
     * @param workingDir
     * @param database
     * @param filter
     * @param evalue
     * @param options
     * @return the script file, or null if the output directory could not be created
     * @throws IOException 
     */
    public static File createBlastBashScript(String blastExecutable, String workingDir, File database, String filter, Double evalue, String options) throws IOException {
        System.out.println("QSubExecutor createBlastBashScript database "+ database.getAbsolutePath());
        // A null options string adds nothing to the command line.
        if (options == null) {
            options = "";
        }
        File newDir = new File(workingDir + System.getProperty("file.separator")+ database.getName());
        //If the directory is already there
        if(newDir.exists()){
            NotifyDescriptor nd = new NotifyDescriptor.Message("The directory of the BLAST output already existes. Going to delete it now.");
            DialogDisplayer.getDefault().notify(nd);
            // Only direct entries are deleted. If a subdirectory is not empty, its delete fails,
            // then newDir.delete fails, and mkdir returns false.
            for (File old : newDir.listFiles()) {
                old.delete();
            }
            newDir.delete();
        }
        // mkdir fails if the directory still exists or its parent is missing. Both cases lead to
        // the dialog and a null return.
        if(newDir.mkdir()){
            // deleteOnExit removes the directory only if it is empty at JVM exit.
            newDir.deleteOnExit();            
            File f = new File(workingDir + System.getProperty("file.separator")+ "blastExecutable_" + database.getName()+".sh");
            // An existing regular file is reused and overwritten.
            boolean createNewFile = f.createNewFile() || f.isFile();
            
            if (createNewFile) {
                BufferedWriter writeBash = new BufferedWriter(new FileWriter(f));
                writeBash.write("#!/vol/gnu/bin/bash \n \n");
                
                //Concatenation of the BLAST command 
                String blastExec = "echo `" + quoteForScript(blastExecutable) + " -db "  + quoteForScript(database.getAbsolutePath()) + " -query " + quoteForScript(workingDir + System.getProperty("file.separator")  + "seq") + "$SGE_TASK_ID.tmp " 
                        + " -out " + quoteForScript(newDir.getAbsolutePath() + System.getProperty("file.separator") + database.getName()) + "$SGE_TASK_ID.out" 
                        + " -outfmt 6 " + " -evalue " + String.valueOf(evalue)+ " " + quoteForScript("-" + filter) + " no" + " " + options + " `\n";
                
                System.out.println("QSubExecutor "+ blastExec);
                writeBash.write(blastExec);
                
                writeBash.close();
            }
            
            // The script must be executable because qsub runs it as a binary with -b y.
            f.setExecutable(true);
            System.out.println("QSubExecutor"+" f  " + f.getAbsolutePath());
            return  f;
        } else{
            // The OK/Cancel choice is never read, and null is returned either way.
            DialogDescriptor nd = new DialogDescriptor(new DialogPanel(newDir.getAbsolutePath()), "Working directory already there", true, DialogDescriptor.OK_CANCEL_OPTION, null, null);
            nd.addPropertyChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    System.out.println( "QsubExecutor" + " evt "+ evt);
                }
            });
            DialogDisplayer ds = DialogDisplayer.getDefault();
            ds.createDialog(nd);
            ds.notify(nd);
            return null;
        }
    }
    
    
    
    /**
     * Quotes a single word for the bash script so that it is passed literally
     * inside the backtick command substitution.
     */
    private static String quoteForScript(String s) {
        // Closes the quote, adds an escaped quote and reopens, so it's becomes 'it'\''s'.
        String quoted = "'" + s.replace("'", "'\\''") + "'";
        // Bash removes one level of backslashes inside backticks. Backslashes are doubled before
        // backticks are escaped, so the added escapes are not doubled again. For example, a\b
        // becomes 'a\\b'.
        return quoted.replace("\\", "\\\\").replace("`", "\\`");
    }
    
    /**
     * Returns the entries of workDir/databaseName in listFiles order, or null if that is not a
     * directory. More than jobCount entries throws ArrayIndexOutOfBoundsException, and fewer leave
     * null slots.
     */
    public static File[] getOutputFiles(File workDir, int jobCount, String databaseName){
        //Directory contains the output files of the qsub call
        File resultDir = new File(workDir.getAbsolutePath() + System.getProperty("file.separator") + databaseName);
        // Files registered later are deleted first at exit, so the directory is already empty when
        // its own delete runs.
        resultDir.deleteOnExit();
        if(resultDir.isDirectory()){
            File[] outputs = new File[jobCount];
            int i = 0; 
            for (File f : resultDir.listFiles()) {
                outputs[i] = f;
                f.deleteOnExit();
                i++;
            }
            return outputs;
        }
        return null;
        
    }
    

    /**
     * Reads the output of qsub and notifies the user about errors.
     */
    private static class ReadInput implements Runnable {
        private BufferedReader read;
        private int [] jobIds;
        private File errorOut;
        public int[] getJobIds(){
            return jobIds;
        }
        
        public ReadInput(BufferedReader read, File errorOut) {
            this.read = read;
            this.errorOut = errorOut;
        }


        @Override
        public void run() {
            try {
                String line;
                while((line = read.readLine()) != null){
                    //If the read line contains an error
                    if (line.toLowerCase().contains("error")) {
                        // Any line containing "error" in any letter case opens one message per
                        // line.
                        NotifyDescriptor nd = new NotifyDescriptor.Message("There is something wrong with the BLAST comparison. For further information see: "+errorOut.getAbsolutePath());
                        DialogDisplayer.getDefault().notify(nd);
                    }
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }                
    }

    private static class FileAlreadyThereAction implements ActionListener {
            
        protected FileAlreadyThereAction() {
        }

            @Override
        public void actionPerformed(ActionEvent e) {
            System.out.println("QSubActionEvent " +e.getActionCommand() + " " + e.paramString());
        }
    }
    
    
    /**
     * Class for the error reading stream of the qsub command.
     */
    private static class ErrorStreamReader implements Runnable {
        private BufferedReader read;
        private int [] jobIds;
        public int[] getJobIds(){
            return jobIds;
        }
        
        public ErrorStreamReader(BufferedReader read) {
            this.read = read;
        }


        @Override
        public void run() {
            try {
                String line;
                while((line = read.readLine()) != null){
                    // qsub's stderr is only printed to the console.
                    System.out.println("Error " + line);
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }     
        }
        
    }
}
