package org.sydevan.project;

import org.openide.util.NbPreferences;
import org.sydevan.backendinterface.DatabaseConnecitonOptionsPanelController;

/**
 * Login to a project database, filled with the credentials UserManager kept for the project.
 */
public class UserManagerPanel extends UserAdder {

    public UserManagerPanel(String projectName) {
        usernameField.setText(NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class)
                .get("username" + projectName.hashCode(), ""));
        passwordField.setText(DatabaseConnecitonOptionsPanelController.getPassword("password" + projectName.hashCode(), ""));
    }
}
