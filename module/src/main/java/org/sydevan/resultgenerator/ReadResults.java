/*
 * Holds the per-read BLAST results of one parse chunk, together with the DatabaseTagInformation
 * whose unique tag list those reads index into. addToReadResults appends another instance's reads
 * and takes over its tag information, so indices stay valid when the holder starts empty.
 */
package org.sydevan.resultgenerator;

import java.util.ArrayList;

public class ReadResults {

	private ArrayList<ResultInformationOneRead> results = new ArrayList<ResultInformationOneRead>();
	private DatabaseTagInformation databaseInformation;

	public void addToReadResults(ReadResults readResults) {
		results.addAll(readResults.getResults());
		this.databaseInformation = readResults.getDatabaseInformation();
	}

	public void addResultInformationAboutOneRead(ResultInformationOneRead res) {
		results.add(res);
	}
	
	/**
	 * Returns unique database tags
	 */
	public ArrayList<String> getDatabaseTags(){
		
		// Dereferences databaseInformation, so it must have been set, directly or through
		// addToReadResults, before this is called.
		return this.databaseInformation.uniqueDatabaseTags;
	}
	

	public ArrayList<ResultInformationOneRead> getResults() {
		return results;
	}

	/**
	 * @return the databaseInformation
	 */
	public DatabaseTagInformation getDatabaseInformation() {
		return databaseInformation;
	}

	public void setDatabaseInformation(DatabaseTagInformation databaseInformation) {
		this.databaseInformation = databaseInformation;
	}

        public void setResults(ArrayList<ResultInformationOneRead> results) {
            this.results = results;
        }

    public void addToResults(ArrayList<ResultInformationOneRead> resultsToAdd) {
        // Recreates the list if setResults left it null.
        if(this.results == null){   
            this.results = new ArrayList<ResultInformationOneRead>();
        }
        
        this.results.addAll(resultsToAdd);
        
    }



}
