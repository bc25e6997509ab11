package org.sydevan.backendinterface;

import org.netbeans.spi.options.OptionsPanelController;
import org.sydevan.metransProjectApi.PanelOptionsController;

/**
 * Tools > Options page of the database connection; its preference keys.
 */
@OptionsPanelController.SubRegistration(location = "Advanced",
        displayName = "#AdvancedOption_DisplayName_DatabaseConnection",
        keywords = "#AdvancedOption_Keywords_DatabaseConnection",
        keywordsCategory = "Advanced/DatabaseConnection")
public final class DatabaseConnecitonOptionsPanelController extends PanelOptionsController<DatabaseConnectionPanel> {

    /**
     * Preference keys shared with DatabaseConnectionPanel. The panel reads and writes username and
     * password by literal strings equal to these values, so changing a value here also requires
     * changing the panel.
     */
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String HOST = "host";
    public static final String DATABASE = "database";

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
