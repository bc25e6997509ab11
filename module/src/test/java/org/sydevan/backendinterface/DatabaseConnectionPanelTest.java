/*
 * Loads and stores the database connection Options panel the way the Options window does. It then
 * checks that the password is absent from the module's NbPreferences yet still returned by
 * getPassword.
 */
package org.sydevan.backendinterface;

import org.junit.Assert;
import org.junit.Test;
import org.openide.util.NbPreferences;

/**
 * The Options page of the database connection, loaded and stored as the Options window does.
 */
public class DatabaseConnectionPanelTest {

    @Test
    public void storedPasswordStaysOutOfThePreferencesOnDisk() {
        DatabaseConnecitonOptionsPanelController.putPassword(DatabaseConnecitonOptionsPanelController.PASSWORD, "pw");
        DatabaseConnectionPanel panel = new DatabaseConnectionPanel(new DatabaseConnecitonOptionsPanelController());
        panel.load();
        panel.store();
        // A null default makes this fail if the key exists at all, even with an empty value.
        Assert.assertNull(NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).get(DatabaseConnecitonOptionsPanelController.PASSWORD, null));
        Assert.assertEquals("pw", DatabaseConnecitonOptionsPanelController.getPassword(DatabaseConnecitonOptionsPanelController.PASSWORD, null));
    }
}
