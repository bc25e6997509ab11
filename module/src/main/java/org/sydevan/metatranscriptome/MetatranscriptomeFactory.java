package org.sydevan.metatranscriptome;

import java.io.File;

/**
 * Creates data sets, and stores a new data set with its reads.
 */
public interface MetatranscriptomeFactory {

    /**
     * An empty data set (id 0) for a backend to fill.
     */
    public Metatranscriptome createMetatranscriptomeDummy();

    /**
     * An unsaved data set; its file name is the name with ' ' and '.' made '_'.
     */
    public Metatranscriptome createMetatranscriptome(String name, String source, String format, String description,
            String comment, String date, String time, Integer projectId, String directory, String backendName);

    /**
     * Stores the reads of sequenceFile and the data set's row, then sets its id, read count and GC.
     */
    public void saveMetatranscriptome(String backendName, Metatranscriptome met, File sequenceFile) throws Exception;
}
