/*
 * Gathers sequences for given tags from several metatranscriptomes into one output file, meant to
 * run on a worker thread. Each metatranscriptome's sequence controller writes the matching
 * sequences to a file, whose lines are copied into sequenceOutput. Listeners are told through a
 * property change once all of them are copied.
 */
package de.telvatix.metrans.resultvisualisation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.openide.util.Exceptions;

/**
 * This is a class which uses a tagList to get the corresponding sequences for the tags in the tag list. 
 * 
 */
public class SequenceGetter implements Runnable {

    /**
     * The event fires with old value 0 and new value 1; the values differ, so
     * PropertyChangeSupport delivers it.
     */
    public String GOT_SEQUENCES = "sequenceGetter.gotsequences";
    /**
     * Parallel to metatranscriptomesToGetSequences, where entry i holds the tags for
     * metatranscriptome i. It needs at least as many entries, or run throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<ArrayList<String>> tagsForSequencesToGet;
    private ArrayList<Metatranscriptome> metatranscriptomesToGetSequences;
    private File sequenceOutput;

    public SequenceGetter(ArrayList<ArrayList<String>> tagsToGet, ArrayList<Metatranscriptome> metatranscriptomesToGetSequences, File sequenceFile) {
        this.tagsForSequencesToGet= tagsToGet;
        this.metatranscriptomesToGetSequences= metatranscriptomesToGetSequences;
        this.sequenceOutput = sequenceFile;
    }

    @Override
    public void run() {
        try {

            for(int i =0; i< metatranscriptomesToGetSequences.size(); i++) {
                System.out.println("SimpleResultViewerTC getSeq " + metatranscriptomesToGetSequences.get(i).getDisplayName() + " " + tagsForSequencesToGet.get(i));
                File allSequencesForCertainTags = metatranscriptomesToGetSequences.get(i).getSequenceIOController().getAllSequencesForCertainTags(tagsForSequencesToGet.get(i));
                System.out.println("GotTags " + allSequencesForCertainTags.length());
                // copy the sequences into the output file, appending after the first metatranscriptome
                BufferedReader readSeq = new BufferedReader(new FileReader(allSequencesForCertainTags));
                // With append set to i > 0, index 0 truncates any earlier content and later
                // indices append. With three metatranscriptomes, the file ends up holding all
                // three in list order.
                BufferedWriter writeSeq = new BufferedWriter(new FileWriter(sequenceOutput, i > 0));
                String line;
                while ((line = readSeq.readLine()) != null) {
                    // Uses the platform line separator, so the output's line endings can differ
                    // from those of the input file.
                    writeSeq.append(line + System.getProperty("line.separator"));
                }
                writeSeq.close();

            }
            // Reached only if every copy succeeded. An IOException skips the event, so listeners
            // get no signal of the failure.
            propertyChangeSupport.firePropertyChange(GOT_SEQUENCES, 0, 1);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

    }

    public void addPropertyChangeListener(PropertyChangeListener list) {
        propertyChangeSupport.addPropertyChangeListener(list);
    }

    public void removePropertyChangeListener(PropertyChangeListener list) {
        propertyChangeSupport.removePropertyChangeListener(list);
    }

    /**
     * Instance initialisers run in the constructor, so this field is set before run or any
     * listener call, even though it is declared below them.
     */
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    public File getSequenceOutput() {
        return sequenceOutput;
    }
    
}
