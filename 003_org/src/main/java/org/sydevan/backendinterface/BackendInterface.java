package org.sydevan.backendinterface;

import java.io.File;
import java.util.HashMap;

import org.sydevan.fastafileinformation.FastaFileInformation;
import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metransProjectApi.MetransProject;
import org.sydevan.taxonomicResultApi.TaxonomicResultInterface;

/**
 * Interacting with the backend/datastorage.
 */
public interface BackendInterface {
  /**
   * Creating a metatranscriptome for a MetransProject.
   *
   * @param fastaFileInfo Information read from Fasta File
   * @param readFile Fasta file containing reads
   * @param metatranscriptome The metatranscriptome for which entry should be created
   * @throws Exception JDBC or backend exception
   */
  public void createNewMetatranscriptome(FastaFileInformation fastaFileInfo,File readFile, Metatranscriptome metatranscriptome)throws Exception;

  /**
   * Testing the connection to backend.
   *
   * @throws Exception Exception thrown when no connection to backend could be established or backend structure is wrong
   */
  public void testBackend()throws Exception;

  /**
   * Creates a new metatranscriptome project entry.
   *
   * @param metatransProject Project for which a database entry will be created
   * @return ID of the entry which was created
   * @throws Exception Error database/socket/backend
   */
  public int createNewMetatransProjectInDatabase(MetransProject metatransProject)throws Exception;

  /**
   * Creates new taxonomical entry.
   *
   * @param name Name of the taxonomical entry
   * @param rank Rank of taxonomical entry
   * @param parentId Parent id of taxonomical entry or null if no parent available
   * @param accession_Id Accession id if available or null
   * @param year Year of database release
   * @param count Count of reads descriped by this entry
   * @param allCount Count of all reads described by this entry and its children
   * @param database Name of database where reads were taken from
   * @param description Description of taxonomical entry
   * @throws Exception Error database/socket/backend
   */
  public Integer createNewTaxonomicResult(String name, String rank, Integer parentId,String accession_Id,String year,int count,int allCount, String database, String description) throws Exception;

  /**
   * Creates a new entry for a functional hit.
   *
   * @param functionalResult Functional result containing necessary values ({@link FunctionalResult})
   * @throws Exception Error database/socket/backend
   */
  public void createNewFunctionalEntry(FunctionalResult functionalResult)throws Exception;

  /**
   * Creats several functional entries.
   *
   * @param functionalResult Functional results which should be stored
   * @throws Exception Error database/socket/backend
   */
  public void createNewFunctionalEntries(FunctionalResult functionalResult)throws Exception;

  /**
   * Adds the taxonomic results of digested blast result.
   *
   * @throws java.lang.Exception
   */
  public void setTaxonomicResultCount(HashMap<Double, Integer> countForAllTaxonomicResults, int tool_run_id) throws Exception;

  /**
   * Adds a parent entry ntry for a child entry.
   * @param child Name of child entry
   * @param childRank Rank of child entry
   * @param parentName Name of parent
   * @param parentRank Rank of parent
   * @param count Count of all transcripts
   * @param ournerank Rank of parent
   * @param idOfNode ID of child node
   * @throws Exception Error BackendException
   */
  public void addParentToTaxonomicResult(String child, String childRank,String parentName,String parentRank,int count,String ournerank,Integer idOfNode) throws Exception;

  /**
   * Adds parent and grandparent to existing taxonomic result.
   * @param name Name of taxonomic result
   * @param rank Rank of taxonomical name
   * @param parentName Name of parent
   * @param parentRank Rank of parent
   * @param count Count of all transcripts
   * @param ournerank Rank of parent
   * @param idOfNode Id of new parent entry
   * @param grandParentId Id of grandparent
   * @throws Exception
   */
  public void addParentToTaxonomicResult(String name, String rank, String parentName, String parentRank, int count, String ournerank, Integer idOfNode, Integer grandParentId) throws Exception;

  /**
   * Returns a small taxonomical result for the specified start id.
   *
   * @param allCount Count
   * @param tool_run_id Id of the tool run
   * @return Taxonomic results by id
   * @throws Exception JDBC, Socket etc
   */
  public HashMap<Integer ,TaxonomicResultInterface> getTaxonomicResultEntriesWithAllCount(int allCount, int tool_run_id)throws Exception;

  /**
   * Returns the saving directory of the metatranscriptome.
   *
   * @return Directory in which all results for the metatranscrpitome should be stored
   * @throws Exception
   */
  public String getMetatranscriptomeSavingDirectory(String metatranscriptomeName,int project_id)throws Exception;

  /**
   * Adds the end time to a tool run.
   *
   * @param id id of the tool run
   */
  public void addEndTimeToToolRun(Integer id, String string)throws Exception;
  
  
  /**
   * Returns the saving directory looked up from a tool run id rather than from a metatranscriptome
   * name and project id.
   */
  public String getMetatranscriptomeSavingDirectory(int tool_run_id)throws Exception;

  /**
   * Deletes a single taxonomic result entry identified by its id.
   */
  public void deleteTaxonomicResult(int id)throws Exception;

  /**
   * Returns the converted read file belonging to the metatranscriptome with the given id.
   */
  public File getConvertedReadFileFromMetatranscriptome(int metatranscriptome_id)throws Exception;

  /**
   * Registers a tool run and returns its id, which later calls such as addEndTimeToToolRun and
   * setTaxonomicResultCount take as tool_run_id. Either the metatranscriptome id or the project id
   * may be null since both are boxed.
   */
  public int addToolRun(String toolName, String path, Boolean successful, Integer metatranscriptome_id,Integer metatrans_project_id)throws Exception;
  
  /**
   * Returns the number of reads stored for the metatranscriptome; the boxed return type allows
   * null.
   */
  public Integer getReadCount(Integer metatranscriptome_id)throws Exception;

  /**
   * Returns the stored metatranscriptome projects keyed by id with their names as values.
   */
  public HashMap<Integer, String> getMetatransProjects()throws Exception;

  /**
   * Looks up a single project by its name.
   */
  public MetransProject getMetatransProjectByName(String metaTransProjectName)throws Exception;

  /**
   * Returns the metatranscriptomes of the given project keyed by id with their names as values.
   */
  public HashMap<Integer, String> getMetatranscriptomeNames(MetransProject project)throws Exception;

  /**
   * Returns the analyses run on the given metatranscriptome, keyed by id.
   */
  public HashMap<Integer, String> getDoneAnalysis(Metatranscriptome metatranscriptome) throws Exception;

  /**
   * Returns the names of tool runs keyed by id for the given parent id.
   */
  public HashMap<Integer, String> getRunToolNames(Integer parent) throws Exception;

  /**
   * Returns a taxonomic result count for the given constraint within one tool run; the constraint
   * has the same Double type as the keys passed to setTaxonomicResultCount.
   */
  public int  getTaxonomicResultCount(Double constraint, int infTool_run_id)throws Exception;

  /**
   * Returns the name of the metatranscriptome for the given parent id.
   */
  public String getMetatranscriptomeName(Integer parent)throws Exception;

  /**
   * Writes the values of the given project back to the backend.
   */
  public void changeMetatransProject(MetransProject project)throws Exception;

  /**
   * The credentials are kept as a char array so callers can pass and read them without creating a
   * String.
   */
  public void setPassword(char[] password);

  public void setUsername(String userName);

  public String getUsername();

  public char[] getPassword();

  /**
   * Deletes the taxonomic results of one tool run that have the given rank.
   */
  public void deleteTaxonomicResults(Integer toolRunId, String rank)throws Exception;

  /**
   * Names the backend implementation that is in use.
   */
  public String whichBackend();

}
