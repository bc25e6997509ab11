/*
 * Shows a modal dialog built around a DatabaseErrorPanel after a database connection error, and
 * acts as that dialog's own action listener to record the user's choice. Callers run showDialog
 * and then read isCancel and the getters. When the user presses OK, the host, database, username
 * and password entered in the panel are copied into this object's fields and also stored for later
 * sessions: the password through putPassword and the rest as module preferences. Any other command
 * marks the dialog as cancelled.
 */
package org.sydevan.mysqlbackendcontroller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.sydevan.backendinterface.DatabaseConnecitonOptionsPanelController;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbPreferences;

public class DatabaseError implements ActionListener {

    final DatabaseErrorPanel ep = new DatabaseErrorPanel();
    /**
     * Starts false, so isCancel reports false until the dialog sends an action.
     */
    private boolean cancel = false;
    private String username;
    private String password;
    private String host;
    private String database;

    public String getUsername() {
        return username;
    }

    public boolean isCancel() {
        return cancel;
    }

    public String getDatabase() {
        return database;
    }
    
    public DatabaseErrorPanel getEp() {
        return ep;
    }

    public String getHost() {
        return host;
    }
    

    public String getPassword() {
        return password;
    }



    public void showDialog() throws InterruptedException {
        DialogDescriptor nd;
        // Passing this object as the listener routes the dialog's button presses to
        // actionPerformed; the true flag makes the dialog modal.
        nd = new DialogDescriptor(ep, "There was an error with the connection to the database.", true, this);
        
        DialogDisplayer ds = DialogDisplayer.getDefault();
        ds.createDialog(nd);
        ds.notify(nd);

    }

    /**
     * Only the exact command "OK" counts as acceptance; Cancel or any other command sets cancel to
     * true and leaves the stored fields untouched.
     */
    public void actionPerformed(ActionEvent e) {
        System.out.println("action perf " + e.getActionCommand());
        if (e.getActionCommand().equals("OK")) {
            this.setCancel(false);
            // The fields are filled only on OK, so after a cancel they keep their earlier values,
            // or null if OK was never pressed.
            password = new String(ep.getPassword());
            database = ep.getDatabaseName();
            username = ep.getUsername();
            host = ep.getHost();
            // store the entered connection settings in the module preferences, the password in the keyring
            NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).put("username",ep.getUsername());
            DatabaseConnecitonOptionsPanelController.putPassword("password",new String(ep.getPassword()));
            NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).put("host",ep.getHost());
            NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).put("database",ep.getDatabaseName());
        } else {
            this.setCancel(true);
        }
    }

    /**
     * Returns the same flag as isCancel.
     */
    public boolean isCanceld() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
