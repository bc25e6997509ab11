/*
 * Builds a panel that lists each distinct tag found in the reads file of the metatranscriptome in
 * the global action context, and reports which tags the user selected. The constructor looks up
 * that metatranscriptome, reads its file once to fill the list, and getTagsToDelete later returns
 * the current selection.
 */
package org.sydevan.metatranscriptomeprovider;

import de.telvatix.metrans.sequencecontroller.SequenceIOController;

import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;

/**
 * Lists the tags the selected metatranscriptome's reads carry, so the user can choose the ones to
 * delete.
 */
public class TagsToUntagPanel extends JPanel {

    private JList<String> tagList;

    public TagsToUntagPanel() {
        super(new BorderLayout());
        // Expects a Metatranscriptome in the global context when the panel is built, since met is
        // dereferenced on the next line.
        Metatranscriptome met = Utilities.actionsGlobalContext().lookup(Metatranscriptome.class);
        tagList = new JList<String>(getSequenceTags(met.getSequenceIOController()));
        add(new JLabel("Select the tags to delete:"), BorderLayout.NORTH);
        add(new JScrollPane(tagList), BorderLayout.CENTER);
    }

    /**
     * The tags are the name-line fields after name, length and GC of the file that
     * removeTagsFromSequences rewrites.
     */
    private String[] getSequenceTags(SequenceIOController seqIO) {
        // A LinkedHashSet keeps each tag once, in the order it was first seen.
        LinkedHashSet<String> tags = new LinkedHashSet<String>();
        // Clustered data sets are read from their representative file, others from their initial
        // file.
        File reads = seqIO.isClustered() ? seqIO.getRepresentativeSequenceFile() : seqIO.getInitialSequenceFile();
        try {
            BufferedReader read = new BufferedReader(new FileReader(reads));
            String nameLine;
            while ((nameLine = read.readLine()) != null) {
                // The line after each name line is read and dropped, so only name lines are
                // scanned.
                read.readLine();
                String[] fields = nameLine.split("\t");
                // Fields 0 to 2 are skipped: for "r1\t150\t0.4\tA\tB" the tags are A and B, and a
                // line with three or fewer fields adds none.
                for (int i = 3; i < fields.length; i++) {
                    tags.add(fields[i]);
                }
            }
            read.close();
        } catch (IOException ex) {
            // The tags gathered before the error are still returned.
            Exceptions.printStackTrace(ex);
        }
        return tags.toArray(new String[tags.size()]);
    }

    public ArrayList<String> getTagsToDelete() {
        return new ArrayList<String>(tagList.getSelectedValuesList());
    }
}
