/*
 * Opens and closes the database session for a project. When the IDE opens the project,
 * connectToDatabase picks the backend factory that matches the project's backend name. It then
 * shows a login dialog until the reader connects or the user cancels, and finally connects the
 * writer. On success projectOpened upgrades the stored project record, copies its id, credentials
 * and database path onto the project and attaches its metatranscriptomes; on failure it shows an
 * error dialog or only marks the project disconnected. The getter, setter and credential fields
 * carry state from connectToDatabase into projectOpened, and projectClosed disconnects both
 * backends.
 */
package org.sydevan.project;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.sydevan.backendinterface.BackendFactory;
import org.sydevan.backendinterface.BackendInterfaceGetter;
import org.sydevan.backendinterface.BackendInterfaceSetter;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptome.MetatranscriptomeFactory;
import org.sydevan.metransProjectApi.MetransProject;
import org.netbeans.spi.project.ui.ProjectOpenedHook;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;

/**
 * This class sets up the connections to the project database and the filesystem
 * It reads all data from the database that is needed for the session
 */
public class ProjectOpenedHookProvider extends ProjectOpenedHook {
    
    /**
     * Project this hook belongs to; set to null when the database holds no project record with its
     * name.
     */
    MetransProjectProvider project;
    /**
     * Reader of the chosen backend, filled by connectToDatabase and stays null when no factory
     * matches the backend name.
     */
    BackendInterfaceGetter getter;
    BackendInterfaceSetter setter;
    
    /**
     * Credentials entered in the login dialog; they are passed on to the project and to every
     * metatranscriptome backend.
     */
    String username, password;
    
        ProjectOpenedHookProvider(MetransProjectProvider project) {
            this.project = project;
	}

	/**
	 * Builds the database path from the project directory and the project name with spaces and
	 * commas turned into underscores, so the name "Gut sample, A" gives the file base
	 * Gut_sample__A.
	 */
	protected void projectOpened() {
            // the database file is named as H2BackendSetter.createNewMetatransProject names it
            String projectURI = project.getDirectory()+System.getProperty("file.separator")+ project.getName().replace(" ", "_").replace(",", "_");
            // Result is 0 when reader and writer both connected, 1 when the writer's connect
            // threw, and -1 when the login dialog was cancelled.
            int connectToDatabase = connectToDatabase(projectURI);
            MetransProject metatransProjectByName = null;
            System.out.println("Connect to database "+connectToDatabase+" "+getter+" "+setter+" "+project.getName());
            if(connectToDatabase == 0){
                try {
                    metatransProjectByName = this.getter.getMetatransProjectByName(project.getName());
                    // No stored project of this name: the hook drops its project reference and
                    // returns, leaving the project unconfigured.
                    if(metatransProjectByName == null){
                        project = null;
                        return;
                    }
                    
                    // Brings the stored project to the version 2 schema before its id and
                    // metatranscriptomes are read.
                    this.setter.testAndAlterDatabaseToVersion2(metatransProjectByName);
                    
                    Integer id = metatransProjectByName.getId();
                    project.setId(id);
                    project.setUsername(username);
                    project.setPassword(password);
                    
                    project.setProjectURL(projectURI);
                    
                    ArrayList<Metatranscriptome> metas = getter.getMetatranscriptomesByProject(id);
                    for(Metatranscriptome met:metas){
                        // Each metatranscriptome's directory is its file name inside the project
                        // directory, and its backend points at the same database with the same
                        // credentials.
                        met.setDirectory(project.getDirectory()+System.getProperty("file.separator")+met.getFileName());
                        met.setBackend(projectURI, username, password);
                    }
                    project.setMetatranscriptomes(metas);
                } catch (Exception ex) {
                    // A failure here is only logged; the metatranscriptomes are loaded again below
                    // whenever a project record was found.
                    Exceptions.printStackTrace(ex);
                }
                MetatranscriptomeFactory fact = Lookup.getDefault().lookup(MetatranscriptomeFactory.class);
                Integer id = metatransProjectByName == null?null:metatransProjectByName.getId();
                // Repeats the metatranscriptome load, then makes the project folder writable for
                // all users (ownerOnly false) and marks the project connected; this also runs when
                // the first block failed after finding the record.
                if(id != null){
                    try {
                        ArrayList<Metatranscriptome> metatranscriptomes = getter.getMetatranscriptomesByProject(id);
                        for(Metatranscriptome met:metatranscriptomes){
                            met.setDirectory(project.getDirectory()+System.getProperty("file.separator")+met.getFileName());
                            met.setBackend(projectURI, username, password);
                        }
                        project.setMetatranscriptomes(metatranscriptomes);
                        File projectDir = FileUtil.toFile(project.getProjectDirectory());
                        projectDir.setWritable(true, false);
                        project.setConnected(true);
                        
                    } catch (Exception ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
                
            }else{
//         Connection to the database causes an exception   
                if(connectToDatabase == 1){
                    NotifyDescriptor nd = new NotifyDescriptor("Connection to database: "+projectURI+" caused a problem. "
                            + "Please check your Filesystem.", "No connection to database", NotifyDescriptor.DEFAULT_OPTION, NotifyDescriptor.ERROR_MESSAGE, null, null);
                    DialogDisplayer.getDefault().notify(nd);
                    project.setConnected(false);
            }else{
                    // -1 means the user cancelled the login dialog, so no message is shown.
                    if(connectToDatabase == -1){
                        project.setConnected(false);
                    }
                }
            }
        
    }
        
	protected void projectClosed() {
            if(this.project != null && project.getBackendGetter() != null)
               project.getBackendGetter().disconnect();
            // Every exception from the writer's disconnect is discarded, so closing completes even
            // when no writer was set or the project reference is null.
            try {          
                project.getBackendSetter().disconnect();
            } catch (Exception ex) {
            }
	}

        
        
    /**
     * Returns 0 when reader and writer connected, -1 when the user cancelled the login, and 1 when
     * the writer's connect threw.
     */
    private  int connectToDatabase(String projectURL) {
        
        Collection<? extends BackendFactory> backendFactory = Lookup.getDefault().lookupAll(BackendFactory.class);
        this.getter = null;
        // If several factories report the project's backend type, the last one found is used.
        for(BackendFactory back:backendFactory){
            if(back.getBackendType().equals(project.getBackendName())){
                this.getter=back.getBackendInterfaceGetter();
                this.setter=back.getBackendInterfaceSetter();
            }
        }
        int connection = -1;
        // Shows the login dialog again as long as the reader returns -1 or its connect throws, so
        // wrong credentials lead to a new prompt.
        while(connection == -1){
            UserManager us = new UserManager(projectURL);
            try {
                us.showDialog();
            } catch (InterruptedException ex) {
                Exceptions.printStackTrace(ex);
            }
            if(us.isCanceld())
                return -1;
            this.username = us.getUsername();
            this.password = new String(us.getPassword());
            
            try {
                System.out.println("Projectopnedhook getter "+getter);
                connection = getter.connectToDatabase(projectURL, this.username, this.password);
                System.out.println("ProjectOpenedHookProvider connection "+connection);
                
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        // Null credentials are replaced with empty strings before they reach the writer and the
        // metatranscriptomes.
        if(this.username == null || this.password == null){
            this.username = "";
            this.password = "";
        }
        project.setBackendGetter(getter);
        try {
            // The writer's return value is only printed; any call that does not throw counts as
            // success.
            int connectToDatabase = setter.connectToDatabase(projectURL, this.username, this.password);
            
            project.setBackendSetter(setter);
            project.setConnected(true);
            System.out.println("return 1 no exception "+connectToDatabase);
            
            return 0;
        } catch (Exception ex) {
            System.out.println("return 1 "+ex.getMessage());
            Exceptions.printStackTrace(ex);
            return 1;
        }
    }
}
