package org.sydevan.backendinterface;

import org.netbeans.api.keyring.Keyring;
import org.netbeans.spi.options.OptionsPanelController;
import org.openide.util.NbPreferences;
import org.sydevan.metransProjectApi.PanelOptionsController;

/**
 * Tools > Options page of the database connection; its preference keys.
 */
@OptionsPanelController.SubRegistration(location = "Advanced",
        displayName = "#AdvancedOption_DisplayName_DatabaseConnection",
        keywords = "#AdvancedOption_Keywords_DatabaseConnection",
        keywordsCategory = "Advanced/DatabaseConnection")
public final class DatabaseConnecitonOptionsPanelController extends PanelOptionsController<DatabaseConnectionPanel> {

    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String HOST = "host";
    public static final String DATABASE = "database";

    /**
     * The password kept under key, or def when none is kept. Passwords are kept in the keyring,
     * not in the preferences on disk.
     */
    public static String getPassword(String key, String def) {
        char[] password = Keyring.read("metrans." + key);
        return password == null ? def : new String(password);
    }

    /**
     * Keeps the password under key in the keyring and drops a copy left in the preferences.
     */
    public static void putPassword(String key, String password) {
        Keyring.save("metrans." + key, password.toCharArray(), "metrans database password");
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).remove(key);
    }

    @Override
    protected DatabaseConnectionPanel createPanel() {
        return new DatabaseConnectionPanel(this);
    }

    @Override
    protected void load(DatabaseConnectionPanel panel) {
        panel.load();
    }

    @Override
    protected void store(DatabaseConnectionPanel panel) {
        panel.store();
    }

    @Override
    protected boolean valid(DatabaseConnectionPanel panel) {
        return panel.valid();
    }
}
