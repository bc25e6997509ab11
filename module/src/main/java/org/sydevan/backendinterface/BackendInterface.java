package org.sydevan.backendinterface;

import org.sydevan.metransProjectApi.MetransProject;

/**
 * Interface of one Backend.
 * To Create a new Backend this should be implemented.
 */
public interface BackendInterface {
    /**
     * Points this backend at the given project. Like the test and delete methods, it declares a
     * bare Exception. Callers therefore cannot tell from the signature which failures to expect.
     * They have to catch Exception in general and should not assume the previous project is still
     * active after a throw.
     */
    void changeMetatransProject(MetransProject project) throws Exception;
    
    /**
     * tries a test connection to see if the connection of the database works.
     */
    public void testBackend() throws Exception;

    /**
     *
     * @return string containing the Backend Type
     */
    public String whichBackend();

    /**
     * Password for database
     *
     * @param password
     */
    public void setPassword(char[] password);

    /**
     * Username for database
     *
     * @param username
     */
    public void setUsername(String username);
    
    /**
     * Username for database
     *
     * @return username
     */
    public String getUsername();
    
    /**
     * Password for database
     *
     * @return password
     */
    public char[] getPassword();
    
    /**
     * Deletes a metatranscriptomeResults from the database which was produced
     * by toolrun with given id
     *
     * @param toolRunId
     * @throws Exception
     */
    public void deleteTaxonomicResult(int toolRunId) throws Exception;

    /**
     * Deletes metatranscriptome results for a given parameter set so that
     * this subsequently new analysed results can be written into the database.
     *
     * @param metatranscriptomeId
     * @param resultType
     * @throws Exception
     */
    public void deleteTaxonomicResults(Integer metatranscriptomeId, String resultType) throws Exception;
}
