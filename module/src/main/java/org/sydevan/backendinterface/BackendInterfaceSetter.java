package org.sydevan.backendinterface;

import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;
import de.telvatix.metrans.sequencecontroller.SequenceOverviewInformation;
import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.metransProjectApi.MetransProject;

/**
 * Interface used to store information in a backend.
 */
public interface BackendInterfaceSetter {
    
    /**
     * If the user is not existent in a system there is a useradd class which can be used.
     * @param username
     * @param password
     * @throws Exception 
     */
    public void addUser(String username, char[] password) throws Exception;

    /**
     * Creates a new metatranscriptome in the backend.
     *
     * @param seqInformaton
     * @param ymlFile
     * @param metatranscriptome
     *
     * @return true if the metatranscriptome was created
     * @throws Exception
     */
    public boolean createNewMetatranscriptome(SequenceOverviewInformation seqInformaton, File ymlFile,
            Metatranscriptome metatranscriptome) throws Exception;
    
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
     * Create database entries with given TaxonomicProfileResult result.
     *
     * @param profile
     * @param metatranscriptomeId
     * @param ymlFile
     * @param tool
     * @param toolModi
     * @param availableTool
     * @throws Exception
     */
    public TaxonomicProfileResult createTaxonomicResults(TaxonomicProfileResult profile,
            Integer metatranscriptomeId, boolean ymlFile,
            MetatranscriptomeTool tool, String toolModi, int availableTool) throws Exception;

    /**
     * One entry can have a list of possible higher ranks so we add them to the
     * entry. This method will be only be called if the entry did already exist.
     *
     * @param childName
     * @param childRank
     * @param parentName
     * @param parentRank
     * @param parentIds
     * @param database
     * @param metatranscriptomeId
     * @param tool_runid
     * @throws Exception
     */
    public boolean addParentToTaxonomicResult(String childName,
            String childRank,
            String parentName,
            String parentRank,
            int parentIds,
            String database,
            Integer metatranscriptomeId,
            Integer tool_runid) throws Exception;

    /**
     * @param counts, the count for the left interval border as key and the right
     * interval border as value.
     * @param tool_runid, unique id of the tool run
     * @return
     * @throws Exception
     */
    public boolean setTaxonomicResultCount(HashMap<Double, Double> counts,
            int tool_runid) throws Exception;

    /**
     *
     * Add functionalResult entries for Functional entry in a given sample.
     *
     * @param results, functional results(already validated(OGI contained)).
     * @param metatranscriptomeid, unique id of the metatranscriptome its a
     * database id
     * @param distinctToolRun, true if the ToolRun should be distinct, otherwise
     * false
     * @param metatView, containing all parameters used from the user
     * @param resultTypeTxt, created from all the parameters from the user's
     * selected parameters.
     * @param analysisId, id of all analysis to reuse this analysis later on if
     * rerun is selected.
     *
     * @return arraylist of functionalResult with added database ids.
     * @throws Exception
     */
    public ArrayList<FunctionalResult> createNewFunctionalEntries(ArrayList<FunctionalResult> results,
            Integer metatranscriptomeid, boolean distinctToolRun,
            MetatranscriptomeTool metatView, String resultTypeTxt, int analysisId) throws Exception;

    /**
     * A MetatranscriptomeProject can have several samples like its metatranscriptomes.
     * @param metransProject
     * @return unique metatransProject id
     * @throws Exception 
     */
    public int createNewMetatransProject(MetransProject metransProject) throws Exception;
    
    /**
     * Add new tool run for given metatranscriptome to the database. 
     * @param metatranscriptomeTool
     * @param metatranscriptomeTxt
     * @param distinctToolRun
     * @param mSTid
     * @param run_id
     * @return
     * @throws Exception 
     */
    public int addToolRun(MetatranscriptomeTool metatranscriptomeTool,
            String metatranscriptomeTxt,
            Boolean distinctToolRun, 
            Integer mSTid, 
            Integer run_id) throws Exception;
    
    /**
     * Add time to an entry because there is a chance to find only incomplete
     * results
     *
     * @param mto is the metatranscriptomeTool that was running
     * @param currentTime is the time string to add to the entry
     * @return
     * @throws Exception
     */
    public boolean addEndTimeToToolRun(MetatranscriptomeTool mto,
            String currentTime) throws Exception;

    /**
     * Deletes a metatranscriptome from the database
     *
     * @param metatranscriptome
     * @return
     * @throws Exception
     */
    public boolean deleteMetatranscriptome(Metatranscriptome metatranscriptome) throws Exception;

    /**
     * Disconnect from database.
     */
    public void disconnect();

    /**
     * Get the backendName retrieved from the backend implementation.
     *
     * @return
     */
    public String getBackendType();

    /**
     * Tests the database and alters it to version 2.
     * @param metatransProject 
     */
    public void testAndAlterDatabaseToVersion2(MetransProject metatransProject);

    /**
     * Stores one taxonomic result node of a tool run and returns its id.
     */
    public Integer createNewTaxonomicResult(TaxonomicResultNode node, Integer toolId) throws Exception;

    /**
     * Stores the parents of the given nodes.
     */
    public boolean addParentsToTaxonomicNodes(ArrayList<TaxonomicResultNode> nodes, Integer toolId) throws Exception;

    /**
     * Stores the parent of one node.
     */
    public boolean addParentToTaxonomicResult(TaxonomicResultNode node, Integer toolId) throws Exception;

    /**
     * Sets the connection data without connecting.
     */
    public void setConnection(String url, String username, String password) throws Exception;
}
