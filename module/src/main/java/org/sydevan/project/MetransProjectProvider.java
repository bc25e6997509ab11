/*
 * Holds one project's state: its directory, the settings read from the properties file, the loaded
 * metatranscriptomes and the backend getter and setter. getLookup joins fixed services (the
 * project, an opened hook, project information, the logical view and the project state) with a
 * dynamic content, which setMetatranscriptomes fills with the current metatranscriptomes while
 * firing a change event that listeners such as the overview node refresh on. The no-argument
 * constructor serves the service registration and leaves directory and state null.
 */
package org.sydevan.project;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import javax.swing.Icon;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectInformation;
import org.netbeans.spi.project.ProjectState;
import org.netbeans.spi.project.ui.LogicalViewProvider;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.util.lookup.ServiceProvider;
import org.sydevan.backendinterface.BackendInterfaceGetter;
import org.sydevan.backendinterface.BackendInterfaceSetter;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metransProjectApi.MetransProject;

/**
 * A metrans project: its folder, its properties and the connection to its database.
 * The instance in the default lookup is the one the backend getters fill.
 */
@ServiceProvider(service = MetransProject.class)
public class MetransProjectProvider implements MetransProject {

    /** folder of the project that holds the properties file */
    public static final String PROJECT_FOLDER = "metrans";
    /**
     * Name of the properties file inside PROJECT_FOLDER.
     */
    public static final String PROPERTIES_FILE = "project.properties";
    /**
     * Icon path shared by the factory, the wizard template and Info.
     */
    static final String ICON = "org/sydevan/project/new_project.png";

    private FileObject projectDir;
    private ProjectState state;
    private Lookup lookup;
    /**
     * Dynamic part of the lookup, holding the metatranscriptomes once they are set.
     */
    private final InstanceContent content = new InstanceContent();
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    private String name, source, author, description, backendName, directory;
    private String username, password, projectURL;
    /**
     * Stays 0 until setId stores the id the backend returns.
     */
    private Integer id = 0;
    private ArrayList<Metatranscriptome> metatranscriptomes = new ArrayList<>();
    /**
     * Appended to without checks, so a repeated name is kept twice.
     */
    private final ArrayList<String> metatranscriptomeNames = new ArrayList<>();
    private BackendInterfaceGetter backendGetter;
    private BackendInterfaceSetter backendSetter;
    private boolean connected;

    public MetransProjectProvider() {
    }

    public MetransProjectProvider(FileObject projectDir, ProjectState state) {
        this.projectDir = projectDir;
        this.state = state;
        // FileUtil.toFile gives null for a FileObject not on local disk, so the directory must be
        // a local folder.
        this.directory = FileUtil.toFile(projectDir).getAbsolutePath();
    }

    @Override
    public Lookup getLookup() {
        // Built once on first call, so state and the fixed services are captured at that moment.
        if (lookup == null) {
            lookup = new ProxyLookup(Lookups.fixed(this, new ProjectOpenedHookProvider(this), new Info(), new LogicalView(), state),
                    new AbstractLookup(content));
        }
        return lookup;
    }

    @Override
    public FileObject getProjectDirectory() {
        return projectDir;
    }

    @Override
    public FileObject getProjectFolder(boolean create) {
        // Returns null when the folder is absent and create is false, or when creating it fails
        // and the error is printed.
        FileObject folder = projectDir.getFileObject(PROJECT_FOLDER);
        if (folder == null && create) {
            try {
                folder = projectDir.createFolder(PROJECT_FOLDER);
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return folder;
    }

    @Override
    public ArrayList<Metatranscriptome> getMetatranscriptomes() {
        // The live list is returned; editing it fires no event until setMetatranscriptomes is
        // called.
        return metatranscriptomes;
    }

    /** The list may be the same object as before (MetatranscriptomeAdder), so old is null. */
    @Override
    public void setMetatranscriptomes(ArrayList<Metatranscriptome> metans) {
        metatranscriptomes = metans;
        // InstanceContent.set replaces the dynamic content with the elements of metans, removing
        // any earlier ones.
        content.set(metans, null);
        pcs.firePropertyChange("metatranscriptomes", null, metans);
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
        pcs.addPropertyChangeListener(l);
    }

    @Override
    public void addMetatranscriptomeName(String name) {
        metatranscriptomeNames.add(name);
    }

    @Override
    public ArrayList<String> getMetatranscriptomeNames() {
        return metatranscriptomeNames;
    }

    @Override
    public String getBackend() {
        // Returns the same field as getBackendName.
        return backendName;
    }

    public BackendInterfaceGetter getBackendGetter() {
        return backendGetter;
    }

    public void setBackendGetter(BackendInterfaceGetter backendGetter) {
        this.backendGetter = backendGetter;
    }

    public BackendInterfaceSetter getBackendSetter() {
        return backendSetter;
    }

    public void setBackendSetter(BackendInterfaceSetter backendSetter) {
        this.backendSetter = backendSetter;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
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
    public String getAuthor() {
        return author;
    }

    @Override
    public void setAuthor(String author) {
        this.author = author;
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
    public String getBackendName() {
        return backendName;
    }

    @Override
    public void setBackendName(String backend) {
        this.backendName = backend;
    }

    @Override
    public String getDirectory() {
        return directory;
    }

    @Override
    public void setDirectory(String dir) {
        this.directory = dir;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public void setUsername(String username) {
        this.username = username;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getProjectURL() {
        return projectURL;
    }

    @Override
    public void setProjectURL(String url) {
        this.projectURL = url;
    }

    private class Info implements ProjectInformation {

        /**
         * Name and display name both read the current name field on each call, so they follow
         * setName.
         */
        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDisplayName() {
            return name;
        }

        @Override
        public Icon getIcon() {
            return ImageUtilities.loadImageIcon(ICON, false);
        }

        @Override
        public Project getProject() {
            return MetransProjectProvider.this;
        }

        /**
         * Listeners are not kept, as Info fires no events.
         */
        @Override
        public void addPropertyChangeListener(PropertyChangeListener l) {
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener l) {
        }
    }

    private class LogicalView implements LogicalViewProvider {

        @Override
        public Node createLogicalView() {
            try {
                // Wraps the node of the project folder; if its data object can't be found, an
                // empty node is shown instead.
                return new ProjectNode(DataFolder.findFolder(projectDir).getNodeDelegate(), MetransProjectProvider.this);
            } catch (DataObjectNotFoundException ex) {
                Exceptions.printStackTrace(ex);
                return Node.EMPTY;
            }
        }

        @Override
        public Node findPath(Node root, Object target) {
            // No node is searched for the target.
            return null;
        }
    }
}
