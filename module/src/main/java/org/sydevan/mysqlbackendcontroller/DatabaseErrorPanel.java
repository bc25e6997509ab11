/*
 * Builds a four-row Swing form for MySQL username, password, host and database name, prefilling
 * each field from the Options page's module preferences or a fixed default. Callers read the
 * edited values back through the getters.
 */
package org.sydevan.mysqlbackendcontroller;

import java.awt.GridLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import org.openide.util.NbPreferences;
import org.sydevan.backendinterface.DatabaseConnecitonOptionsPanelController;

/**
 * Connection settings of the MySQL database, filled with those of the Options page.
 */
public class DatabaseErrorPanel extends JPanel {

    private final JTextField usernameField = new JTextField(prefs(DatabaseConnecitonOptionsPanelController.USERNAME, "user"), 20);
    /**
     * Unlike the other fields, the password is read through the controller's getPassword with key
     * PASSWORD and an empty default, not through prefs.
     */
    private final JPasswordField passwordField = new JPasswordField(DatabaseConnecitonOptionsPanelController.getPassword(DatabaseConnecitonOptionsPanelController.PASSWORD, ""), 20);
    private final JTextField hostField = new JTextField(prefs(DatabaseConnecitonOptionsPanelController.HOST, "dbhost"), 20);
    private final JTextField databaseField = new JTextField(prefs(DatabaseConnecitonOptionsPanelController.DATABASE, "metatrans"), 20);

    public DatabaseErrorPanel() {
        // Four rows of two columns with 5-pixel gaps; the label-then-field add order places each
        // label left of its field.
        super(new GridLayout(4, 2, 5, 5));
        add(new JLabel("Username:"));
        add(usernameField);
        add(new JLabel("Password:"));
        add(passwordField);
        add(new JLabel("Host:"));
        add(hostField);
        add(new JLabel("Database:"));
        add(databaseField);
    }

    /**
     * Looks up key in the preferences node of the controller class's module, returning def when
     * the key is absent.
     */
    private static String prefs(String key, String def) {
        return NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).get(key, def);
    }

    public String getUsername() {
        return usernameField.getText();
    }

    public char[] getPassword() {
        return passwordField.getPassword();
    }

    public String getHost() {
        return hostField.getText();
    }

    public String getDatabaseName() {
        return databaseField.getText();
    }
}
