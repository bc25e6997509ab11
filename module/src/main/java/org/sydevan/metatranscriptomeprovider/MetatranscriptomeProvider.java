/*
 * Keeps a data set's row fields in memory and forwards its result and tool-run calls to a backend
 * getter and setter. setBackend must first find a BackendFactory whose type equals backendName,
 * because getRunTools, the save methods and the result lookups all go through getter or setter.
 * MetatranscriptomeFactoryProvider uses the same getter and setter when it stores a new data set.
 * Reads are reached through one SequenceIOController that is built on first use.
 */
package org.sydevan.metatranscriptomeprovider;

import de.telvatix.metrans.sequenceclusterer.ClusterIO;
import de.telvatix.metrans.sequencecontroller.SequenceIOController;
import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.sydevan.backendinterface.BackendFactory;
import org.sydevan.backendinterface.BackendInterfaceGetter;
import org.sydevan.backendinterface.BackendInterfaceSetter;
import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;

/**
 * One data set; it reaches its project database through the backend set with setBackend.
 */
public class MetatranscriptomeProvider implements Metatranscriptome {

    private String fileName, displayName, source, date, time, description, comment, directory, backendName;
    /**
     * 0 marks a data set that is not yet stored, and setId keeps getId from ever returning null.
     */
    private Integer id = 0;
    private Integer projectId;
    private float gc;
    private int readCount;
    private SequenceIOController sequenceIOController;
    /**
     * Package-private so that MetatranscriptomeFactoryProvider can call them directly; both stay
     * null until setBackend assigns them.
     */
    BackendInterfaceGetter getter;
    BackendInterfaceSetter setter;

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        // A null id is stored as 0, the same value as the unsaved marker.
        this.id = id == null ? 0 : id;
    }

    @Override
    public Integer getProjectId() {
        return projectId;
    }

    @Override
    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String getDate() {
        return date;
    }

    @Override
    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public String getTime() {
        return time;
    }

    @Override
    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public float getGc() {
        return gc;
    }

    @Override
    public void setGc(float gc) {
        this.gc = gc;
    }

    @Override
    public int getRead_count() {
        return readCount;
    }

    @Override
    public void setRead_count(int readCount) {
        this.readCount = readCount;
    }

    @Override
    public String getDirectory() {
        return directory;
    }

    @Override
    public void setDirectory(String directory) {
        this.directory = directory;
    }

    @Override
    public String getBackendName() {
        return backendName;
    }

    @Override
    public void setBackendName(String backendName) {
        this.backendName = backendName;
    }

    /**
     * Connects a getter and a setter of the registered BackendFactory whose type is the backend name.
     */
    @Override
    public void setBackend(String projectURL, String user, String password) {
        // Every registered factory is checked. If several share the type, the last one's getter
        // and setter are kept; if none matches, both keep their earlier values, which are null at
        // first.
        for (BackendFactory factory : Lookup.getDefault().lookupAll(BackendFactory.class)) {
            // A null backendName matches no factory, because equals(null) returns false.
            if (factory.getBackendType().equals(backendName)) {
                try {
                    getter = factory.getBackendInterfaceGetter();
                    // If the getter fails to connect, the exception is printed and this factory's
                    // setter is not fetched, which leaves an unconnected getter in place.
                    getter.connectToDatabase(projectURL, user, password);
                    setter = factory.getBackendInterfaceSetter();
                    setter.connectToDatabase(projectURL, user, password);
                } catch (Exception ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
    }

    @Override
    public SequenceIOController getSequenceIOController() {
        // The controller is built from the directory and file name at the first call and then
        // kept, so later changes to either do not reach it.
        if (sequenceIOController == null) {
            sequenceIOController = new SequenceIOController(getDirectory(), getFileName());
        }
        return sequenceIOController;
    }

    @Override
    public ArrayList<MetatranscriptomeTool> getRunTools() throws Exception {
        // Uses getId(), which is 0 while the data set is unsaved.
        return getter.getRunTools(getId());
    }

    /**
     * Clustered: the read count of every representative; unclustered: every read name gives 1.
     */
    @Override
    public HashMap<String, Integer> getClusterCountInformation() {
        SequenceIOController seqIO = getSequenceIOController();
        HashMap<String, Integer> counts = new HashMap<>();
        try {
            // For a clustered data set, the ClusterIO's map is returned as it is, and counts goes
            // unused.
            if (seqIO.isClustered()) {
                // the registered ClusterIO is shared, so it is pointed at this data set's files
                ClusterIO clusterIO = Lookup.getDefault().lookup(ClusterIO.class);
                clusterIO.setClusterFile(seqIO.getClusterFile());
                clusterIO.setRepresentativeSequenceFile(seqIO.getRepresentativeSequenceFile());
                return clusterIO.getReadCountForCluster();
            }
            // The unclustered file is read as records of exactly two lines each: a name line, then
            // one sequence line that is skipped.
            try (BufferedReader read = new BufferedReader(new FileReader(seqIO.getInitialSequenceFile()))) {
                String nameLine;
                while ((nameLine = read.readLine()) != null) {
                    read.readLine();
                    // Example: the line ">read7\tlen=150" gives the key read7, because the text
                    // before the first tab loses its first character. A repeated name still maps
                    // to 1.
                    counts.put(nameLine.split("\t")[0].substring(1), 1);
                }
            }
        } catch (Exception ex) {
            // Any failure, in the cluster lookup or while reading, is printed, and the counts
            // gathered so far are returned, which may be an empty map.
            Exceptions.printStackTrace(ex);
        }
        return counts;
    }

    @Override
    public ArrayList<FunctionalResult> saveFunctionalResults(ArrayList<FunctionalResult> results, MetatranscriptomeTool tool,
            String resultType, boolean partSequence, Integer readWithResultCount) throws Exception {
        // The setter gets true for the flag after the id when partSequence is false, together with
        // this data set's id and readWithResultCount.
        return setter.createNewFunctionalEntries(results, getId(), !partSequence, tool, resultType, readWithResultCount);
    }

    @Override
    public TaxonomicProfileResult saveTaxonomicalResults(TaxonomicProfileResult profile, MetatranscriptomeTool tool, String comment) {
        try {
            // Always passes true and the stored read count. Any failure is printed and null is
            // returned, so callers must handle a null profile.
            return setter.createTaxonomicResults(profile, getId(), true, tool, comment, getRead_count());
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
            return null;
        }
    }

    @Override
    public int addToolRun(MetatranscriptomeTool tool, String startDate, boolean whole, Integer sequenceCount) throws Exception {
        // This data set's id is passed last, after the tool, start date, whole flag and sequence
        // count.
        return setter.addToolRun(tool, startDate, whole, sequenceCount, getId());
    }

    @Override
    public ArrayList<FunctionalResult> getFunctionalResultsByToolNameAndReference(Integer toolId, String reference) throws Exception {
        return getter.getFunctionalResult(getId(), toolId, reference, null, null, null);
    }

    @Override
    public TaxonomicProfileResult getTaxonomicResult(Integer toolId) throws Exception {
        return getter.getTaxonomicResult(getId(), toolId);
    }
}
