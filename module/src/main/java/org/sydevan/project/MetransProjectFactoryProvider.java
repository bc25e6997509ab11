/*
 * Serves as both the NetBeans ProjectFactory and the application's MetransProjectFactory. A folder
 * counts as a project when its metrans subfolder holds the properties file; loading builds a
 * MetransProjectProvider and copies name, backend, author, description and source from that file,
 * and saving writes them back. Creating a project makes the folder, asks the backend whose type
 * matches for a new id, then saves the properties.
 */
package org.sydevan.project;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectManager;
import org.netbeans.spi.project.ProjectFactory;
import org.netbeans.spi.project.ProjectState;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;
import org.sydevan.backendinterface.BackendFactory;
import org.sydevan.backendinterface.BackendInterfaceSetter;
import org.sydevan.metransProjectApi.MetransProject;
import org.sydevan.metransProjectApi.MetransProjectFactory;

/**
 * Recognises a metrans project by the properties file in its folder
 * {@link MetransProjectProvider#PROJECT_FOLDER}, loads and creates projects.
 */
@ServiceProviders({
    @ServiceProvider(service = ProjectFactory.class),
    @ServiceProvider(service = MetransProjectFactory.class)})
public class MetransProjectFactoryProvider implements MetransProjectFactory {

    // Property keys for the values that have no constant in MetransProject.
    private static final String AUTHOR = "author", DESCRIPTION = "description", SOURCE = "source";

    @Override
    public boolean isProject(FileObject projectDirectory) {
        return projectDirectory.getFileObject(MetransProjectProvider.PROJECT_FOLDER + "/" + MetransProjectProvider.PROPERTIES_FILE) != null;
    }

    @Override
    public ProjectManager.Result isProject2(FileObject projectDirectory) {
        // null marks the folder as not a metrans project.
        return isProject(projectDirectory) ? new ProjectManager.Result(ImageUtilities.loadImageIcon(MetransProjectProvider.ICON, false)) : null;
    }

    @Override
    public Project loadProject(FileObject dir, ProjectState state) throws IOException {
        if (!isProject(dir)) {
            return null;
        }
        MetransProjectProvider project = new MetransProjectProvider(dir, state);
        Properties props = new Properties();
        // The file exists because isProject checked it; try-with-resources closes the stream even
        // when load fails.
        try (InputStream in = project.getProjectFolder(false).getFileObject(MetransProjectProvider.PROPERTIES_FILE).getInputStream()) {
            props.load(in);
        }
        // A key missing from the file leaves that field null.
        project.setName(props.getProperty(MetransProject.NAMEPROP));
        project.setBackendName(props.getProperty(MetransProject.BACKENDPROP));
        project.setAuthor(props.getProperty(AUTHOR));
        project.setDescription(props.getProperty(DESCRIPTION));
        project.setSource(props.getProperty(SOURCE));
        return project;
    }

    @Override
    public void saveProject(Project project) throws IOException {
        MetransProject p = (MetransProject) project;
        Properties props = new Properties();
        props.setProperty(MetransProject.NAMEPROP, p.getName());
        props.setProperty(MetransProject.BACKENDPROP, p.getBackendName());
        // Optional fields are stored as empty strings because Properties.setProperty rejects null;
        // name and backend have no such guard, so they must be set before saving.
        props.setProperty(AUTHOR, p.getAuthor() == null ? "" : p.getAuthor());
        props.setProperty(DESCRIPTION, p.getDescription() == null ? "" : p.getDescription());
        props.setProperty(SOURCE, p.getSource() == null ? "" : p.getSource());
        // true creates the metrans subfolder when it is absent.
        FileObject folder = p.getProjectFolder(true);
        FileObject file = folder.getFileObject(MetransProjectProvider.PROPERTIES_FILE);
        // Reuses the existing file or creates it; store replaces its whole content.
        try (OutputStream out = (file == null ? folder.createData(MetransProjectProvider.PROPERTIES_FILE) : file).getOutputStream()) {
            props.store(out, "metrans project");
        }
    }

    /**
     * Creates the project folder, its properties and the database of the backend.
     */
    @Override
    public MetransProject createMetransProject(String name, String source, String author, String description,
            String projectdir, String backend) throws Exception {
        // FileUtil.createFolder also creates any missing parent directories.
        MetransProjectProvider project = new MetransProjectProvider(FileUtil.createFolder(new File(projectdir)), new ProjectStateProvider());
        project.setName(name);
        project.setSource(source);
        project.setAuthor(author);
        project.setDescription(description);
        project.setBackendName(backend);
        // The first factory whose type equals backend is used: its setter creates the database
        // entry and returns the id, which is set before the properties are saved.
        for (BackendFactory fac : Lookup.getDefault().lookupAll(BackendFactory.class)) {
            if (fac.getBackendType().equals(backend)) {
                BackendInterfaceSetter setter = fac.getBackendInterfaceSetter();
                project.setId(setter.createNewMetatransProject(project));
                setter.disconnect();
                saveProject(project);
                return project;
            }
        }
        // Reached when no installed backend matches; the folder created above stays on disk.
        throw new IOException("No backend " + backend);
    }

    /** No caller: a project on a remote backend is not created here. */
    @Override
    public MetransProject createSecureMetransProject(String projectURL, String username, String password,
            String description, String projectKey, String backend) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
