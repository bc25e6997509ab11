package org.sydevan.metatranscriptome;

import de.telvatix.metrans.sequencecontroller.SequenceIOController;
import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import java.util.ArrayList;
import java.util.HashMap;
import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;

/**
 * One read data set of a project: its stored row, its reads and the results of the tools run on it.
 */
public interface Metatranscriptome {

    /**
     * The stored name, also the data set's directory name under the project.
     */
    public String getFileName();

    /**
     * The stored name; MetatranscriptomeFactoryProvider derives it from the display name, and the
     * reads controller and the id lookup both use it.
     */
    public void setFileName(String fileName);

    /**
     * The name shown to the user. A data set loaded by the MySQL getter gets the stored name here
     * as well.
     */
    public String getDisplayName();

    public void setDisplayName(String displayName);

    /**
     * The database id; 0 until stored.
     */
    public Integer getId();

    /**
     * MetatranscriptomeProvider turns a null id into 0, so 0 means both unsaved and not found.
     */
    public void setId(Integer id);

    public Integer getProjectId();

    public void setProjectId(Integer projectId);

    public String getSource();

    public void setSource(String source);

    public String getDate();

    public void setDate(String date);

    public String getTime();

    public void setTime(String time);

    public String getDescription();

    public void setDescription(String description);

    public String getComment();

    public void setComment(String comment);

    public float getGc();

    public void setGc(float gc);

    /**
     * Either read from the stored row or taken from the reads when the data set is saved.
     */
    public int getRead_count();

    public void setRead_count(int readCount);

    /**
     * The data set's directory, project directory + file name.
     */
    public String getDirectory();

    public void setDirectory(String directory);

    /**
     * The type of the BackendFactory that stores this data set.
     */
    public String getBackendName();

    public void setBackendName(String backendName);

    /**
     * The connection the data set reaches its project database with.
     */
    public void setBackend(String projectURL, String user, String password);

    /**
     * In MetatranscriptomeProvider it is built once from the directory and file name, so set both
     * before the first call.
     */
    public SequenceIOController getSequenceIOController();

    public ArrayList<MetatranscriptomeTool> getRunTools() throws Exception;

    /**
     * Read or representative name to the number of reads it stands for.
     */
    public HashMap<String, Integer> getClusterCountInformation();

    /**
     * A part-sequence run is stored as not whole. The rows go under this data set's id.
     */
    public ArrayList<FunctionalResult> saveFunctionalResults(ArrayList<FunctionalResult> results, MetatranscriptomeTool tool,
            String resultType, boolean partSequence, Integer readWithResultCount) throws Exception;

    /**
     * MetatranscriptomeProvider returns null when storing fails, so callers must check the result.
     */
    public TaxonomicProfileResult saveTaxonomicalResults(TaxonomicProfileResult profile, MetatranscriptomeTool tool, String comment);

    public int addToolRun(MetatranscriptomeTool tool, String startDate, boolean whole, Integer sequenceCount) throws Exception;

    /**
     * The provider passes the reference into the getter's result-type argument and gives no
     * thresholds.
     */
    public ArrayList<FunctionalResult> getFunctionalResultsByToolNameAndReference(Integer toolId, String reference) throws Exception;

    /**
     * The taxonomic profile stored for one tool run of this data set.
     */
    public TaxonomicProfileResult getTaxonomicResult(Integer toolId) throws Exception;
}
