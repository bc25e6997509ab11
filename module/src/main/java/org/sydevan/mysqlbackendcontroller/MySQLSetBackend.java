/*
 * Implements the writing side of BackendInterface for MySQL: it deletes taxonomic results together
 * with their result_count rows, updates a project's fields, and tests connectivity. Username,
 * password and connector URL are held in fields set through setters, and every operation reads
 * them, so they should be set before any call.
 */
package org.sydevan.mysqlbackendcontroller;

import java.rmi.AlreadyBoundException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.sydevan.backendinterface.BackendInterface;
import org.sydevan.metransProjectApi.MetransProject;

/**
 * Opens a new JDBC connection for every operation using the stored username, password and
 * connector URL; connections are closed when each operation ends.
 */
public class MySQLSetBackend implements BackendInterface {


    private String username;
    /**
     * Kept as a char array and turned into a String only when a connection is opened.
     */
    private char[] password;
    private String databaseConnector = "jdbc:mysql://db.example/metatrans";


    /**
     * Removes every result of one classifier in one project. It first selects the matching result
     * ids, deletes the result_count rows of each id, and then deletes the results, so no count
     * rows are left behind. Example: results 3 and 5 for classifier "X" in project 7 have their
     * count rows deleted first, then both results.
     */
    @Override
    public void deleteTaxonomicResults(Integer metatrans_id, String classifier) throws Exception{
    
       
	// Loads the driver class; if it is missing, ClassNotFoundException propagates to the caller.
	Class.forName("com.mysql.jdbc.Driver");
        
        // The try-with-resources closes the connection when the method ends, including on an
        // exception.
        try (Connection connection = DriverManager.getConnection(databaseConnector, username,String.valueOf(password) )) {
        // In MySQL, && acts as a logical AND.
        PreparedStatement stm = connection.prepareStatement("SELECT id FROM taxonomic_result WHERE classifier = ? && metatrans_id= " + metatrans_id);
        stm.setString(1, classifier);
        ResultSet res = stm.executeQuery();

        while(res.next()){
            Integer result_id = res.getInt("id");
            Statement state = connection.createStatement();
            state.executeUpdate("DELETE FROM result_count WHERE result_type = 'taxonomic_result' && result_id= " + result_id);
        }
        
        PreparedStatement delete = connection.prepareStatement("DELETE FROM taxonomic_result WHERE metatrans_id = " + metatrans_id + " && classifier = ?");
        delete.setString(1, classifier);
        delete.executeUpdate();
        }
    
    }


    /**
     * If the project has no id, this only prints a message and writes nothing. Otherwise it throws
     * AlreadyBoundException when any other row shares the new name, then updates five columns of
     * the row with this id. Example: with rows (1,"A") and (2,"B"), renaming project 1 to "B"
     * matches row 2 and throws, while keeping "A" matches only its own row and passes.
     */
    @Override
    public void changeMetatransProject(MetransProject project) throws Exception {
        Class.forName("com.mysql.jdbc.Driver");
        try (Connection c1 = DriverManager.getConnection(databaseConnector, username, String.valueOf(password))) {
        if (project.getId() == null) {
            System.err.println("Project hase no Id");
        } else {


            Statement stm = c1.createStatement();
     
            stm.executeQuery("SELECT name,id FROM metatrans_project");
            ResultSet res = stm.getResultSet();
            // Another project with the same name already exists
            while (res.next()) {
                if (project.getName().equals(res.getString("name")) && project.getId() != res.getInt("id")) {
                    throw new AlreadyBoundException();
                }
            }
                PreparedStatement update = c1.prepareStatement("UPDATE metatrans_project SET name= ? , "
                        + "author=?, "
                        + "description=?, source=?, directory=? WHERE id=" + project.getId());
                // String.valueOf turns a null field into the text "null" stored in the column, not
                // SQL NULL.
                update.setString(1, String.valueOf(project.getName()));
                update.setString(2, String.valueOf(project.getAuthor()));
                update.setString(3, String.valueOf(project.getDescription()));
                update.setString(4, String.valueOf(project.getSource()));
                update.setString(5, String.valueOf(project.getDirectory()));
                update.executeUpdate();
                // Only prints a console trace of the update; this string is never executed.
                System.out.println("UPDATE metatrans_project SET name= '" + project.getName() + "' , "
                        + "author='" + project.getAuthor() + "', "
                        + "description='" + project.getDescription() + "', source='" + project.getSource() + "', directory='" + project.getDirectory() + "' WHERE id=" + project.getId());
        }
        }
    }
    

    /**
     * Deletes the count rows before the result itself. Unlike the methods above, it never calls
     * Class.forName and relies on the driver already being registered with DriverManager.
     */
    @Override
    public void deleteTaxonomicResult(int id) throws Exception{
        try (Connection c = DriverManager.getConnection(databaseConnector, username, String.valueOf(password))) {
        Statement stm = c.createStatement();
        stm.executeUpdate("DELETE FROM result_count WHERE result_type = 'taxonomic_result' && result_id = " + id);
        PreparedStatement delete = c.prepareStatement("DELETE FROM taxonomic_result WHERE id = ?");
        delete.setInt(1, id);
        delete.executeUpdate();
        }
        
        
    }


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Returns the stored array itself, so a caller that changes it changes the credentials used
     * here.
     */
    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }

    public String getDatabaseConnector() {
        return databaseConnector;
    }

    public void setDatabaseConnector(String databaseConnector) {
        this.databaseConnector = databaseConnector;
    }

    /**
     * Returns normally only if a connection can be opened with the current settings; otherwise the
     * SQLException reaches the caller.
     */
    @Override
    public void testBackend() throws SQLException {
        
        DriverManager.getConnection(databaseConnector, username,String.valueOf(password));
        
    }

    @Override
    public String whichBackend() {
       return "mysql";
    }
}
