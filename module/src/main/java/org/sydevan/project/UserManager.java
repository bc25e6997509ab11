/*
 * Shows a modal dialog with a user panel for a named project. On OK it keeps the entered username
 * and password and stores them under keys built from the project name's hash code. Until
 * showDialog has returned after an OK, the getters return null and isCanceld reports true.
 */
package org.sydevan.project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.sydevan.backendinterface.DatabaseConnecitonOptionsPanelController;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbPreferences;

public class UserManager implements ActionListener  {

    
    
    // closing the dialog without a button cancels
    private boolean cancel = true;
    private UserManagerPanel userManagerPanel;
    
    
    private String username;
    private char[] password;
    
    /**
     * These are key prefixes. For a project name whose hashCode is 42, the keys are "username42"
     * and "password42". A negative hash gives keys such as "username-7".
     */
    public final String USERNAME = "username";
    public final String PASSWORD = "password";
    public final String MYSQL = "mysql";
    public final String H2 = "h2";
    
    private String projectName;
    
    
    
    public char[] getPassword(){
        return this.password;
    }
    
    public String getUsername(){
        return this.username;
    }
    
    public UserManager(String projectName) {
        this.userManagerPanel = new UserManagerPanel(projectName);
        this.projectName = projectName;
    }

    /**
     * Because the descriptor is modal, notify blocks until the dialog closes. The button presses
     * reach actionPerformed of this object.
     */
    public void showDialog() throws InterruptedException {
        final DialogDescriptor nd = new DialogDescriptor(
                                       userManagerPanel,
                                       "Open project.",
                                       true,
                                       this);
        
        DialogDisplayer ds = DialogDisplayer.getDefault();
        ds.createDialog(nd);
        ds.notify(nd);
    }
        

    public void actionPerformed(ActionEvent e) {
        // Any command other than "OK", such as a cancel button, marks the dialog as cancelled and
        // keeps the previous credentials.
        if(e.getActionCommand().equals("OK")){
            setCancel(false);
            this.username = userManagerPanel.getUsername();
            this.password = userManagerPanel.getPassword();
            // store the entered credentials for this project (keyed by the hash of the project
            // URL: a path would pass Preferences.MAX_KEY_LENGTH)
            NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).put(USERNAME+projectName.hashCode(), userManagerPanel.getUsername());
            // The password is turned into a String and handed to the controller's putPassword
            // rather than to the preferences node directly.
            DatabaseConnecitonOptionsPanelController.putPassword(PASSWORD+projectName.hashCode(), new String(userManagerPanel.getPassword()));
        }else
            setCancel(true);
    }


    private void setCancel(boolean b) {
        this.cancel = b;
    }
    
    public boolean isCanceld(){
        return this.cancel;
    }

}
