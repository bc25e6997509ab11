package org.sydevan.blastreferences;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.openide.util.NbPreferences;

/*
 * Wrapper class for calling makeblastdb executable.
 */
public class MakeblastDB implements Future<String>{

    public static final String EXECUTABLE_KEY = "makeblastdb_exec";
    private File fastaFile;
    private String databaseName;
    private Process makeblastdb;
    public static final String AMINO_ACIDS ="aa";
    public static final String DNA ="dna";
    public static final String DATABASE_TYPE ="type";
    
    
    public void setFastaFile(File fastaFile) {
        this.fastaFile = fastaFile;
    }

    
    @Override
    public boolean cancel(boolean interrupt) {
        if(interrupt && makeblastdb != null){
            makeblastdb.destroy();
            // destroy() does not wait for the process, so wait for it to exit here. Exit code 1
            // is read as cancelled.
            try {
                return makeblastdb.waitFor()==1;
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return false;
            }
        }else{
            return false;
        }
        
    }

    @Override
    public boolean isCancelled() {
        // Exit code 1 means cancelled. Returns false while the process is still running or not
        // started.
        if(makeblastdb == null){
            return false;
        }
        try{
            return makeblastdb.exitValue()==1?true:false;
        }catch(IllegalThreadStateException e){
            return false;
        }
        
       
    }

    @Override
    public boolean isDone() {
        // Exit code 0 means done. Returns false while the process is still running or not started.
        if(makeblastdb == null){
            return false;
        }
        try{
            return makeblastdb.exitValue()==0?true:false;
        }catch(IllegalThreadStateException e){
            return false;
        }
    }

    @Override
    public String get() throws InterruptedException, ExecutionException {
        
        // Executable path and database type come from module preferences. Either one being unset,
        // or no FASTA file, leads straight to returning null.
        String makeblastdbExec = NbPreferences.forModule(MakeblastDB.class).get(EXECUTABLE_KEY, null);
        String data_type = NbPreferences.forModule(MakeblastDB.class).get(DATABASE_TYPE, null);
        if(fastaFile != null && data_type != null && makeblastdbExec != null){
            String[] cmd= new String[] {makeblastdbExec};
        }
        
        return null;
    
    }

    @Override
    public String get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
     throw new UnsupportedOperationException("Not supported yet.");
    }
    
}
