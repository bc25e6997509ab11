/*
 * Builds a Swing options panel for editing a database username, password, host and database name,
 * and moves those values between the fields and persisted settings. The controller-taking
 * constructor builds and lays out the components. load() fills the fields from the module's
 * preferences, with the password fetched through the controller's getPassword. store() writes the
 * fields back, with the password going through the controller's putPassword. Only the
 * controller-taking constructor creates the components, so load() and store() rely on an instance
 * built that way.
 */
package org.sydevan.backendinterface;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import org.openide.awt.Mnemonics;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

final class DatabaseConnectionPanel extends JPanel {

    /**
     * Set once at construction; it is null when the panel comes from the no-argument constructor.
     */
    private final DatabaseConnecitonOptionsPanelController controller;
    private JTextField databaseHost;
    private JTextField databaseNameField;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JSeparator jSeparator1;
    private JPasswordField passwordField;
    private JTextField usernameField;

    /**
     * Leaves the controller null and skips initComponents, so every component field stays null on
     * this instance.
     */
    public DatabaseConnectionPanel() {
        this.controller = null;
    }

    DatabaseConnectionPanel(DatabaseConnecitonOptionsPanelController controller) {
        this.controller = controller;
        initComponents();
    }

    /**
     * Creates the labels and fields, gives each its bundle-supplied text, then arranges them with
     * GroupLayout into two label/field blocks separated by a horizontal line.
     */
    private void initComponents() {

        jLabel4 = new JLabel();
        databaseHost = new JTextField();
        jSeparator1 = new JSeparator();
        jLabel3 = new JLabel();
        databaseNameField = new JTextField();
        passwordField = new JPasswordField();
        usernameField = new JTextField();
        jLabel2 = new JLabel();
        jLabel1 = new JLabel();

        // Mnemonics.setLocalizedText reads an ampersand marker in the bundle text as the label's
        // mnemonic key and strips it from the shown text.
        Mnemonics.setLocalizedText(jLabel4, NbBundle.getMessage(DatabaseConnectionPanel.class, "DatabaseConnectionPanel.jLabel4.text")); // NOI18N

        databaseHost.setText(NbBundle.getMessage(DatabaseConnectionPanel.class, "DatabaseConnectionPanel.databaseHost.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel3, NbBundle.getMessage(DatabaseConnectionPanel.class, "DatabaseConnectionPanel.jLabel3.text")); // NOI18N

        databaseNameField.setText(NbBundle.getMessage(DatabaseConnectionPanel.class, "DatabaseConnectionPanel.databaseNameField.text")); // NOI18N

        // This bundle value is only the starting text; load() replaces it with the stored
        // password.
        passwordField.setText(NbBundle.getMessage(DatabaseConnectionPanel.class, "DatabaseConnectionPanel.passwordField.text")); // NOI18N

        usernameField.setText(NbBundle.getMessage(DatabaseConnectionPanel.class, "DatabaseConnectionPanel.usernameField.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel2, NbBundle.getMessage(DatabaseConnectionPanel.class, "DatabaseConnectionPanel.jLabel2.text")); // NOI18N

        Mnemonics.setLocalizedText(jLabel1, NbBundle.getMessage(DatabaseConnectionPanel.class, "DatabaseConnectionPanel.jLabel1.text")); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The 0..331 gap sets the panel's preferred width to 331. The username and password fields
        // prefer 179 and stretch with the panel. The database name field sits in a non-resizable
        // parallel group with the host field, which prefers 176, so it takes the same width.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 331, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel1)
                                .addComponent(jLabel2))
                        .addGap(66, 66, 66)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(usernameField, GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE)
                                .addComponent(passwordField, GroupLayout.DEFAULT_SIZE, 179, Short.MAX_VALUE))
                        .addContainerGap())
                .addComponent(jSeparator1, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel3)
                                .addComponent(jLabel4))
                        .addGap(36, 36, 36)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                .addComponent(databaseHost, GroupLayout.PREFERRED_SIZE, 176, GroupLayout.PREFERRED_SIZE)
                                .addComponent(databaseNameField))
                        .addContainerGap())
        );
        // The 0..172 gap sets the preferred height to 172. The password label and field hang 12
        // and 18 pixels below the username row, so they are not baseline-aligned with each other.
        // The final container gap stretches, so extra height collects at the bottom rather than
        // between rows.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(0, 172, Short.MAX_VALUE)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel1)
                                .addComponent(usernameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(12, 12, 12)
                                        .addComponent(jLabel2))
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(18, 18, 18)
                                        .addComponent(passwordField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addGap(18, 18, 18)
                        .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel3)
                                .addComponent(databaseHost, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(jLabel4)
                                .addComponent(databaseNameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
    }

    /**
     * Each Preferences.get returns its second argument when the key has never been stored. On
     * first use this yields an empty username and password, host "bdbhost" and database
     * "metatrans".
     */
    void load() {
        usernameField.setText(NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class)
                .get("username", ""));
        // The password is not read from the module preferences; it comes from the controller's
        // static lookup, with the same empty default.
        passwordField.setText(DatabaseConnecitonOptionsPanelController.getPassword(DatabaseConnecitonOptionsPanelController.PASSWORD, ""));
        databaseHost.setText(NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class)
                .get(DatabaseConnecitonOptionsPanelController.HOST, "bdbhost"));
        databaseNameField.setText(NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class)
                .get(DatabaseConnecitonOptionsPanelController.DATABASE, "metatrans"));
    }

    /**
     * Overwrites every stored value with the current field contents, including empty strings. A
     * cleared field is therefore saved as empty rather than falling back to load()'s defaults.
     */
    void store() {
        // save the settings inside the module preferences, the password in the keyring
        DatabaseConnecitonOptionsPanelController.putPassword(DatabaseConnecitonOptionsPanelController.PASSWORD, new String(passwordField.getPassword()));
        // Each statement fetches the module's preferences node again. Preferences.put replaces any
        // existing value under the key.
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class)
                .put("username", usernameField.getText());
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class)
                .put("host", databaseHost.getText());
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class)
                .put("database", databaseNameField.getText());
    }

    /**
     * Always returns true, so any field contents, empty ones included, are accepted.
     */
    boolean valid() {
        return true;
    }
}
