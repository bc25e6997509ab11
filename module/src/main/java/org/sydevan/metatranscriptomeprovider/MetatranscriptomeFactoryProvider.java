/*
 * Builds in-memory data sets and stores new ones. saveMetatranscriptome first writes the reads
 * through the data set's SequenceIOController, then inserts its row through the backend setter. It
 * then reads back the id and copies the read count and mean GC from the parsed reads. The data set
 * must be a MetatranscriptomeProvider on which setBackend has already connected a setter and a
 * getter.
 */
package org.sydevan.metatranscriptomeprovider;

import de.telvatix.metrans.sequencecontroller.SequenceIOController;
import java.io.File;
import java.io.IOException;
import org.openide.util.lookup.ServiceProvider;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptome.MetatranscriptomeFactory;

/**
 * Registered in the default Lookup, where callers find it as a MetatranscriptomeFactory.
 */
@ServiceProvider(service = MetatranscriptomeFactory.class)
public class MetatranscriptomeFactoryProvider implements MetatranscriptomeFactory {

    @Override
    public Metatranscriptome createMetatranscriptomeDummy() {
        return new MetatranscriptomeProvider();
    }

    @Override
    public Metatranscriptome createMetatranscriptome(String name, String source, String format, String description,
            String comment, String date, String time, Integer projectId, String directory, String backendName) {
        MetatranscriptomeProvider met = new MetatranscriptomeProvider();
        met.setDisplayName(name);
        // Example: "Sample 1.fastq" becomes the file name Sample_1_fastq, while the display name
        // keeps the text as given.
        met.setFileName(name.replace(" ", "_").replace(".", "_"));
        met.setSource(source);
        met.setDescription(description);
        met.setComment(comment);
        met.setDate(date);
        met.setTime(time);
        met.setProjectId(projectId);
        met.setDirectory(directory);
        met.setBackendName(backendName);
        return met;
    }

    /**
     * Uses the connection the data set got with setBackend.
     */
    @Override
    public void saveMetatranscriptome(String backendName, Metatranscriptome met, File sequenceFile) throws Exception {
        // Any other Metatranscriptome implementation fails here with a ClassCastException.
        MetatranscriptomeProvider provider = (MetatranscriptomeProvider) met;
        SequenceIOController seqIO = met.getSequenceIOController();
        // If the reads cannot be saved, the IOException is thrown before any row is written.
        if (!seqIO.saveSequences(sequenceFile, true)) {
            throw new IOException("The reads of " + sequenceFile + " could not be saved");
        }
        provider.setter.createNewMetatranscriptome(seqIO.getSeqOI(), seqIO.getInitialSequenceFile(), met);
        // The new row's id is fetched by project id and file name after the insert.
        met.setId(provider.getter.getMetatranscriptomeId(met.getProjectId(), met.getFileName()));
        met.setRead_count(seqIO.getSeqOI().getReadCount());
        met.setGc(seqIO.getSeqOI().getMeanGC());
    }
}
