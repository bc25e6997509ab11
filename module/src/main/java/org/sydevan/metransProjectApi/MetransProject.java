package org.sydevan.metransProjectApi;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.netbeans.api.project.Project;
import org.openide.filesystems.FileObject;
import org.openide.util.Lookup;

/**
 * Interface description for a Metatranscriptome project.
 *
 *
 * This interface can be used to store information about the project in OpenSide.
 *
 */
public interface MetransProject extends Project {
    /**
     * Property name for backend.
     */
    public static final String BACKENDPROP="backend";
    /**
     * Property name for project name.
     */
    public static final String NAMEPROP="name";

    /**
     * Gets the project name.
     * @return The name of project
     */
    public String getName();

    /**
     * Gets the project id.
     * @return The id of project
     */
    public Integer getId();

    /**
     * Gets the filepath of the location of project.
     * @return The filepath of the directory for project
     */
    public String getSource();

    /**
     * Gets the name of the author.
     * @return The author of project
     */
    public String getAuthor();

    /**
     * Gets the description of project.
     * @return The project's description
     */
    public String getDescription();

    /**
     * Gets the name of the backend the project is to be run on.
     * @return The name of the backend
     */
    public String getBackendName();

    /**
     * Gets the directory of the project.
     * @return The directory of the project.
     */
    public String getDirectory();

    /**
     * Sets the name of the project.
     * @param name The name of project to be set.
     */
    public void setName(String name);

    /**
     * Sets the id of the project.
     * @param id The id of project to be set.
     */
    public void setId(Integer id);

    /**
     * Sets the filepath of the location of the project.
     * @param source The filepath of the directory for project
     */
    public void setSource(String source);

    /**
     * Sets the name of the author of the project.
     * @param author The author of project to be set.
     */
    public void setAuthor(String author);

    /**
     * Sets the description of the project.
     * @param description The description of project to be set.
     */
    public void setDescription(String description);

    /**
     * Sets the directory of the project.
     * @param dir The directory of project to be set.
     */
    public void setDirectory(String dir);

    /**
     * Gets the backend of the project.
     * @return The backend for the project.
     */
    public String getBackend();

    /**
     * Sets the backend name of the project.
     * @param backend The name of backend for the project.
     */
    public void setBackendName(String backend);


    /**
     * Gets the list of Metatranscriptome data associate with the project.
     * @return A list of Metatranscriptomes.
     */
    public ArrayList<Metatranscriptome> getMetatranscriptomes();

    /**
     * Sets the list of Metatranscriptome data associated with the project.
     * @param metans A list of Metatranscriptomes to set.
     */
    public void setMetatranscriptomes(ArrayList<Metatranscriptome> metans);

    /**
     * Gets the username for remote backend.
     * @return The username.
     */
    public String getUsername();

    /**
     * Gets the password for remote backend.
     * @return The password.
     */
    public String getPassword();

    /**
     * Gets the base URL for the remote backend.
     * @return The base URL.
     */
    public String getProjectURL();

    /**
     * Sets the username for the remote backend.
     * @param username The username of remote backend to set.
     */
    public void setUsername(String username);

    /**
     * Sets the password for the remote backend.
     * @param password The password of the remote backend to set.
     */
    public void setPassword(String password);

    /**
     * Sets the projectURL for the remote backend.
     * @param url The backend's projectURL to set.
     */
    public void setProjectURL(String url);

    /**
     * Gets the Netbeans FileObject of the project.
     * @return The FileObject of the project
     */
    public FileObject getProjectDirectory();

    /**
     * Gets the Netbeans FileObject for where the metran info is stored.
     * @param create Should be true if project doesn't exist yet
     * @return The FileObject of the project file
     */
    public FileObject getProjectFolder(boolean create);

    /**
     * Gets the lookup of the project.
     * @return The lookup from Netbeans
     */
    public Lookup getLookup();

    /**
     * Adds a Metatransciptome name to the project 
     * @param name The name of the Metatranscriptome data to add.
     */
    public void addMetatranscriptomeName(String name);

    /**
     * Gets the list of Metatranscriptome data associate with the project.
     * @return A list of the Metatranscriptome names.
     */
    public ArrayList<String> getMetatranscriptomeNames();

    /**
     * Adds a listener for changes of the project's properties.
     * @param l The listener to add.
     */
    public void addPropertyChangeListener(PropertyChangeListener l);

}
