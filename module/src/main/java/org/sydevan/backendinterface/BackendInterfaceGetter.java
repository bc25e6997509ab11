package org.sydevan.backendinterface;

import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.metransProjectApi.MetransProject;
import org.sydevan.taxonomy.TaxonomicResultInterface;

/**
 * Interface used to retrieve information from a backend.
 */
public interface BackendInterfaceGetter {

    /**
     * Returns a hashmap of a list of all toolRuns(toolRunId,toolRunName)
     *
     * @param metatranscriptomeId
     * @return hashmap of a list of all toolRuns
     * @throws Exception
     */
    public HashMap<Integer, String> getRunToolNames(Integer metatranscriptomeId) throws Exception;

    /**
     * Returns a hashmap of a list of all metatranscriptomes in the MetbasePrject
     * 
     * @param metransProject
     * @return
     * @throws Exception 
     */
    public HashMap<Integer, String> getMetatranscriptomeNames(MetransProject metransProject) throws Exception;

    /**
     *
     * @return Hashmap containing a list of all metatranscriptome project. The key
     *         contains the unique int id and the string value
     *         contains the name of the metatranscriptome project.
     * @throws Exception
     */
    public HashMap<Integer, String> getMetatransProjects() throws Exception;

    /**
     * Uses reads from metatranscriptome. These reads are all fasta files.
     * Therefore the data has to be read out of the database and stored in a file.
     *
     * @param metatranscriptomeId
     * @return
     * @throws Exception
     */
    public File getConvertedReadFileFromMetatranscriptome(Integer metatranscriptomeId) throws Exception;

    /**
     * Functional results are managed by resultType. Found functional results can
     * belong to the right resultType so that functional results belonging to the
     * right resultType are found.
     *
     * @param metatranscriptomeId
     * @return
     * @throws Exception
     */
    public ArrayList<String> getResultTypesForMetatranscriptome(Integer metatranscriptomeId) throws Exception;

    /**
     * Returns an arraylist of functional results for a special metatranscriptome.
     *
     * @param metatranscriptomeId
     * @return
     * @throws Exception
     */
    public ArrayList<FunctionalResult> getFunctionalResults(Integer metatranscriptomeId) throws Exception;

    /**
     * Each metatranscriptome project can contain all metatranscriptomes which
     * were analysed together. The ids can be used to really qet the right entry
     * from the database and also their name is easy to retrieve.
     *
     * @param metransProjectId
     * @return
     * @throws Exception
     */
    public ArrayList<Metatranscriptome> getMetatranscriptomesByProject(Integer metransProjectId) throws Exception;

    /**
     * Functional results are all managed by a resultType because there can be
     * several versions of the same analysis, which are always managed by the
     * resultType.
     *
     * @param metatranscriptomeId
     * @param toolRunId
     * @param category
     * @param minValue
     * @param maxValue
     * @param threshold
     * @return
     * @throws Exception
     */
    public ArrayList<FunctionalResult> getFunctionalResult(Integer metatranscriptomeId, Integer toolRunId, String category, Double minValue, Double maxValue, Double threshold) throws Exception;

    /**
     * Some of the taxonomic results can be of various resultTypes which are named also
     * resultType. To get taxonmic result a given resultType is needed and also its
     * id from the database.
     *
     * @param metatranscriptomeId
     * @param resultTypeId
     * @return
     * @throws Exception
     */
    public TaxonomicProfileResult getTaxonomicResult(Integer metatranscriptomeId, Integer resultTypeId) throws Exception;

    /**
     * Returns a String representation of all stored resultTypes for a given metatranscriptome.
     *
     * @param metatranscriptomeId
     * @return StringArrayList containing all stored resultTypes.
     * @throws Exception
     */
    public ArrayList<String> getToolRunsForMetatranscriptome(int metatranscriptomeId) throws Exception;

    /**
     * Retrieve the already done analysis from an already chosen metatranscriptome.
     *
     * @param metatranscriptome the metatranscriptome retrieved from the backend
     * @return
     * @throws Exception
     */
    public HashMap<Integer, String> getDoneAnalysis(Metatranscriptome metatranscriptome) throws Exception;

    /**
     * @param metransProjectId is the unique id retrieved from the backend
     * @param name is the name of searched name of the metatranscriptome
     * @return the metatranscriptomeId
     * @throws Exception
     */
    public Integer getMetatranscriptomeId(Integer metransProjectId, String name) throws Exception;

    /**
     * Retrieve the metatranscriptomename corresponding to the metatranscriptome
     * id.
     *
     * @param metatranscriptomeId is the unique id retrieved from the backend
     * @return
     * @throws Exception
     */
    public String getMetatranscriptomeName(Integer metatranscriptomeId) throws Exception;

    /**
     * Establish the connection to the backend database to run queries.
     *
     * @param backendHost is the name/ip of the backend database
     * @param backendPort is the port that is used
     * @param backendDB is the backend database
     * @return connection status
     * @throws java.lang.Exception
     */
    public int connectToDatabase(String backendHost, String backendPort, String backendDB) throws Exception;
    
    /**
     * Disconnect from database.
     *
     * @return disconnect is true, false is nothing was closed or still open.
     */
    public boolean disconnect();

    /**
     * Disconnect from database.
     *
     * @throws java.lang.Exception
     */
    public void disconnectFromDatabase() throws Exception;

    /**
     * Get the backendName retrieved from the backend implementation.
     *
     * @return
     */
    public String getBackendType();

    /**
     *
     * @param threshold
     * @param metatranscriptomeId is the unique id retrieved from the backend
     * @return the number of found taxonomic results
     * @throws Exception
     */
    public Integer getTaxonomicResultCount(Double threshold, Integer metatranscriptomeId) throws Exception;

    /**
     * This has to return all wanted taxonomic results.
     *
     * @param metatranscriptomeId
     * @param toolRunId
     * @return
     * @throws Exception
     */
    public HashMap<Integer, TaxonomicResultInterface> getTaxonomicResultEntriesWithAllCount(
            Integer metatranscriptomeId, Integer toolRunId) throws Exception;

    /**
     * Get the savingDirectory of a metatranscriptome.
     *
     * @param metatranscriptomeId
     * @return the directory, where the metatranscriptome is saved
     * @throws Exception
     */
    public String getMetatranscriptomeSavingDirectory(Integer metatranscriptomeId) throws Exception;

    /**
     * Get the savingDirectory of a metatranscriptome.
     *
     * @param targetDir
     * @param metatranscriptomeId
     * @return the directory, where the metatranscriptome is saved
     * @throws Exception
     */
    public String getMetatranscriptomeSavingDirectory(String targetDir, Integer metatranscriptomeId) throws Exception;

    /**
     * Get the readCount of a metatranscriptome.
     *
     * @param metatranscriptomeId
     * @return the number of reads
     * @throws Exception
     */
    public Integer getReadCount(Integer metatranscriptomeId) throws Exception;

    /**
     * Searches for a metatranscriptomeProject, which equals the name
     *
     * @param name
     * @return
     * @throws Exception
     */
    public MetransProject getMetatransProjectByName(String name) throws Exception;

    /**
     * @param metatranscriptomeId
     * @return all tools and parameters used to produce results stored in the
     * database.
     * @throws Exception
     */
    public ArrayList<MetatranscriptomeTool> getRunTools(int metatranscriptomeId) throws Exception;

    /**
     * Get the backendInterfaceGetter to use the Backends over as super interface on different Layers of the Metaview.
     * @return
     */
    BackendInterfaceGetter getBackendInterfaceGetter();

    /**
     * The functional results of a tool run above the three thresholds.
     */
    public ArrayList<FunctionalResult> getFunctionalResultsAboveXYZWithToolRun(Double x, Double y, Double z, int tool_id) throws Exception;

    /**
     * The JDBC driver class of the backend.
     */
    public String getDatabaseConnector();
}
