/*
 * Tests whether an H2 database at a project location can be opened, using the stored username and
 * password, and closes the connection at once.
 */
package org.sydevan.h2;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.sydevan.backendinterface.BackendTester;
import org.sydevan.backendinterface.DatabaseConnecitonOptionsPanelController;
import org.openide.util.NbPreferences;

public class H2Tester implements BackendTester
{
	protected static String backendName = "H2";
	
	@Override
	public boolean backendTest(String projectURL) throws ClassNotFoundException, SQLException
	{
		/* Connection */
		Class.forName("org.h2.Driver");
		
		String username, password;
		
		// Reads the username from this module's preferences, with null as the default when no
		// username is stored.
		username = NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).
				get(DatabaseConnecitonOptionsPanelController.USERNAME, null);
		
		password = DatabaseConnecitonOptionsPanelController.getPassword(DatabaseConnecitonOptionsPanelController.PASSWORD, null);
		
		// The URL becomes "jdbc:h2:" plus projectURL, so a projectURL of "~/proj" gives
		// "jdbc:h2:~/proj".
		Connection conn = DriverManager.getConnection("jdbc:h2:" + projectURL,username, password);
		
		/* close connection */
		conn.close();
		
		// A failed test never returns false; it surfaces as a thrown SQLException or
		// ClassNotFoundException.
		return true;
	}
	
	@Override
	public String getBackendType()
	{
		return backendName;
	}

}
