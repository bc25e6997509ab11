/*
 * Builds a BLAST database from a FASTA file by running the external makeblastdb program and
 * reports the outcome through property change events. Callers set the input file, database type
 * and output directory with the constructor, register listeners, then call run, which blocks until
 * the process exits. Each check in run and its normal end fires PROP_DATBASEPATH. Listeners tell
 * success from failure by reading getDatbasePath, which is set only on success. Caught exceptions
 * fire nothing.
 */
package org.sydevan.blastreferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;

public class MakeblastDB implements Runnable {

    /**
     * Values passed as the -dbtype argument; databaseType is expected to hold one of them.
     */
    public static final String AMINO_ACIDS = "prot";
    public static final String DNA = "nucl";
    /**
     * Preference key holding the makeblastdb executable path; run falls back to a fixed default
     * path when the key is unset.
     */
    public static final String EXECUTABLE_KEY = "makeblastdb_exec";
    private File fastaFile;
    private String databaseName;
    private String databaseType;
    private File savingDirectory;
    private Process makeblastdb;
    private String datbasePath;
    private BlastableDatabase blastdableDB;

    public MakeblastDB() {
    }

    public MakeblastDB(File fastaFile, String dbType, String databaseName, File savingDirectory) throws IOException {
        this.fastaFile = fastaFile;
        databaseType = dbType;
        this.databaseName = databaseName;
        this.savingDirectory = savingDirectory;
    }

    public void setFastaFile(File fastaFile) {
        this.fastaFile = fastaFile;
    }

    /**
     * Kills a running build and waits for it, returning true only when the reported exit code is
     * 1. Returns false when not asked to interrupt, before run has started the process, or when
     * the wait is interrupted, in which case the interrupt flag is restored.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (mayInterruptIfRunning) {
            if (makeblastdb != null) {
                makeblastdb.destroy();
                // destroy() does not wait for the process, so wait for it to exit here.
                try {
                    return (makeblastdb.waitFor() == 1);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
        return false;
    }

    @Override
    public void run() {
        try {
            String makeblastdbExec = NbPreferences.forModule(MakeblastDB.class).get(EXECUTABLE_KEY, "/vol/biotools/bin/makeblastdb");
            if (!new File(makeblastdbExec).canRead()) {
                // Old and new values 0 and 1 always differ, so the event is always delivered,
                // while datbasePath keeps its prior value; that unchanged path is how listeners
                // see the failure.
                propertyChangeSupport.firePropertyChange(PROP_DATBASEPATH,
                        0, 1);
                return;
            }
            if (fastaFile == null || databaseType == null || makeblastdbExec == null) {
                propertyChangeSupport.firePropertyChange(PROP_DATBASEPATH,
                        0, 1);
                return;
            }
            // The output name is the FASTA file name placed in savingDirectory, and
            // savingDirectory must be non-null here because it is not checked above.
            // -parse_seqids keeps the ids, which the fastacmd description lookup needs.
            String[] cmd = {makeblastdbExec, "-in", fastaFile.getAbsolutePath(), "-dbtype", databaseType, "-parse_seqids", "-out", savingDirectory.getAbsolutePath() + System.getProperty("file.separator") + fastaFile.getName()};
            System.out.println("MakeBlalastDb " + Arrays.deepToString(cmd));
            makeblastdb = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            // Closing stdin gives the process end of input.
            makeblastdb.getOutputStream().close();
            InputStream processOutput = makeblastdb.getInputStream();
            byte[] buffer = new byte[8192];
            // Output is read and discarded so the process cannot stall on a full pipe buffer
            // before waitFor is reached.
            while (processOutput.read(buffer) != -1) {
            }
            processOutput.close();
            // Blocks until makeblastdb exits; a failed build fires the event with the path unset.
            if (makeblastdb.waitFor() != 0) {
                propertyChangeSupport.firePropertyChange(PROP_DATBASEPATH, 0, 1);
                return;
            }
            System.out.println("MakeBlastDB databasePath "+fastaFile.getAbsolutePath() );
            // Same path as the -out argument, so savingDirectory /data and seqs.fa give
            // /data/seqs.fa. It is assigned directly, so the next event carries 0 and 1 rather
            // than the path.
            datbasePath = savingDirectory.getAbsolutePath() + System.getProperty("file.separator") + fastaFile.getName();
            propertyChangeSupport.firePropertyChange(PROP_DATBASEPATH,
                    0, 1);
        } catch (InterruptedException ex) {
            // Exceptions are only logged and no event fires, so listeners get no notification in
            // these cases.
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    public String getDatbasePath() {
        return datbasePath;
    }

    /**
     * Unlike run, this fires with the real old and new paths; PropertyChangeSupport skips the
     * event when both are equal and non-null.
     */
    public void setDatbasePath(String datbasePath) {
        String oldDatbasePath = this.datbasePath;
        this.datbasePath = datbasePath;
        propertyChangeSupport.firePropertyChange(PROP_DATBASEPATH, oldDatbasePath, datbasePath);
    }
    public static final String PROP_DATBASEPATH = "datbasePath";
    /**
     * The single event source used by both run and setDatbasePath.
     */
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    public BlastableDatabase getBlastdableDB() {
        return blastdableDB;
    }
}
