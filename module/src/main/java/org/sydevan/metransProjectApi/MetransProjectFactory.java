package org.sydevan.metransProjectApi;

import org.netbeans.spi.project.ProjectFactory2;

/**
 * Interface for creating MetransProject.
 *
 * This interface can be used to create a Metatranscriptome project for OpenSide.
 *
 */

public interface MetransProjectFactory extends ProjectFactory2
{
    /**
     * Create a new MetransProject in OpenSide.
     * @param name The project name of the Metatranscriptome project
     * @param source The location of the project
     * @param author The author of the project
     * @param description The project's description
     * @param projectdir The project directory
     * @param backend The backend's name
     * @return A Metran project
     * @throws Exception If the project cannot be created
     */
    public MetransProject createMetransProject(String name, String source,
            String author, String description, String projectdir,
            String backend) throws Exception;
    /**
     * Create a new MetransProject for a remote backend in OpenSide.
     * @param projectURL The location of the project
     * @param username The username for the backend
     * @param password The password for the backend
     * @param description The project's description
     * @param projectKey The project key for the remote backend
     * @param backend The backend's name
     * @return A Metran project
     * @throws Exception If the project cannot be created
     */
    public MetransProject createSecureMetransProject(String projectURL, String
            username, String password, String description, String projectKey,
            String backend) throws Exception;

}
