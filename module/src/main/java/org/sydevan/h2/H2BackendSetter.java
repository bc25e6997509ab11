/*
 * Saves a metatranscriptome project into an H2 database through JDBC, implementing the backend
 * setter interface. A connection is opened by connectToDatabase, setConnection or
 * createNewMetatransProject and kept in the shared con field; the latter also creates every table.
 * The stm field is shared too and is recreated by most methods, and some methods read from it
 * without creating it, so the order of calls matters. A result is saved by first getting a
 * tool_run id from addToolRun, then writing taxonomic_result or functional_result rows under that
 * id, counts in result_count or func_tax_count, and parent links last. New rows are found again by
 * re-running a select on their identifying columns, not through generated keys.
 */
package org.sydevan.h2;

import de.telvatix.metrans.sequencecontroller.SequenceOverviewInformation;
import de.telvatix.metrans.taxonomicResult.TaxLevel;
import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;

import java.io.File;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.sydevan.backendinterface.BackendInterfaceSetter;
import org.sydevan.backendinterface.DatabaseConnecitonOptionsPanelController;
import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.metransProjectApi.MetransProject;
import org.h2.jdbcx.JdbcConnectionPool;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;

/**
 * Class for saving the data to the H2 database.
 *
 * @see MetatranscriptomeTool
 */
public class H2BackendSetter implements BackendInterfaceSetter {

    /**
     * The shared connection. getConnectionForProject assigns it as a side effect, so callers that
     * keep its return value and callers that read this field get the same object.
     */
    Connection con;
    /**
     * Username, password and URL are kept so that createNewMetatranscriptome, addToolRun and
     * testAndAlterDatabaseToVersion2 can reconnect when con is null.
     */
    private String username = null;
    private String password = null;
    private String projectURL = null;
    /**
     * Shared statement, replaced by most methods with con.createStatement(). Running a new query
     * on a JDBC statement closes the result set it returned before, so a result set from stm must
     * be fully read before stm is used again.
     */
    private Statement stm;

    /**
     * Tries to establish a connection when opening an already existing project.
     * 
     * @param projectURL The project and directory of it
     * @param username   The username
     * @param password   The password
     * @return           -1 if failed, 1 if successfull
     * @throws ClassNotFoundException
     * @exception SQLException
     */
    @Override
    public int connectToDatabase(String projectURL, String username, String password)
            throws ClassNotFoundException, SQLException {

        // Credentials are stored before connecting, so they stay set even when the connection
        // fails.
        this.username = username;
        this.password = password;
        // H2's IFEXISTS=TRUE option makes opening fail instead of creating an empty database when
        // the file is missing. The suffix is kept in the field, so later reconnects from this URL
        // also refuse to create one.
        this.projectURL = projectURL + ";IFEXISTS=TRUE ";

        con = getConnectionForProject(this.projectURL, username, password);

        // A null connection means getConnectionForProject caught an exception. No exception
        // reaches the caller here; the failure shows only as -1.
        if (con == null) {
            //If the connection is not established
            return -1;
        }

        return 1;
    }

    /**
     * Establishes a pooled connection to the H2 database of a project.
     *
     * @return          Connection Object, or null if no connection could be made
     * @param projectURL The project and directory of it
     * @param userName  The username for the database
     * @param password  The password for the database
     * @throws ClassNotFoundException
     * @throws SQLException
     */
    private Connection getConnectionForProject(String projectURL, String userName, String password)
            throws ClassNotFoundException, SQLException {

        try {
            // Loads the H2 JDBC driver class before the pool is created.
            Class.forName("org.h2.Driver");

            // 1024 * 1024 gives 1048576, which is passed as H2's CACHE_SIZE setting in the URL
            // below.
            int cache_size = 1024 * 1024;
            // For projectURL "/data/proj" the URL becomes
            // "jdbc:h2:/data/proj;AUTO_SERVER=TRUE;CACHE_SIZE=1048576;PAGE_SIZE=512". AUTO_SERVER
            // lets several processes open the same database file. Each call creates a new pool.
            JdbcConnectionPool cp = JdbcConnectionPool.create("jdbc:h2:" + projectURL + ";AUTO_SERVER=TRUE;"
                    + "CACHE_SIZE=" + cache_size + ";" + "PAGE_SIZE=512", userName, password);
            
            // Writes the con field directly, so the connection is shared as well as returned.
            con = cp.getConnection();

        } catch (Exception ex) {
            // Any exception is caught, including a missing driver, a wrong password or a missing
            // file with IFEXISTS. It is printed and null is returned, so the declared exceptions
            // never come from inside this try block.
            System.out.println("No connection for this password");
            return null;
        }

        // Credentials are stored only after a successful connection.
        this.username = userName;
        this.password = password;

        return con;
    }

    /**
     * Creates a new Metatranscriptome Project. All tables of the project
     * database are created first, then the project details are saved in the
     * metatrans_project table.
     *
     * @param project             Containing all information of the Metatranscriptome Project
     * @return The database id of the new project, 0 if it was not found after inserting
     * @throws ClassNotFoundException
     * @throws SQLException
     */
    @Override
    public int createNewMetatransProject(MetransProject project) throws ClassNotFoundException, SQLException {

        String directory = project.getDirectory();
        // Spaces and commas become underscores in the database file name, for example "My Project,
        // v1" becomes "My_Project__v1". The name saved in the table below keeps the original
        // spelling.
        String projectName = project.getName().replace(" ", "_").replace(",", "_");
        // No IFEXISTS suffix is added here, so H2 creates a new database file at this path.
        projectURL = directory + System.getProperty("file.separator") + projectName;
        // The username is read from the NetBeans preferences of the connection options panel. The
        // password comes from the controller's getPassword helper.
        username = NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class)
                .get(DatabaseConnecitonOptionsPanelController.USERNAME, null);
        password = DatabaseConnecitonOptionsPanelController.getPassword(DatabaseConnecitonOptionsPanelController.PASSWORD, null);

        //Table for every project
        Connection c = getConnectionForProject(projectURL, username, password);
        // c is the same object as con, because getConnectionForProject also sets the field; later
        // statements use con. If connecting fails, c is null and this line throws a
        // NullPointerException.
        stm = c.createStatement();
        String tableStatement =
                "CREATE TABLE metatrans_project ( "
                + "id INT NOT NULL AUTO_INCREMENT, PRIMARY KEY(id), "
                + "name VARCHAR(100) NOT NULL,"
                + "UNIQUE (name),"
                + "source VARCHAR(100), "
                + "description VARCHAR(1000), "
                + "author VARCHAR(500),"
                + "directory VARCHAR(500) NOT NULL)";

        // The CREATE TABLE statements have no IF NOT EXISTS clause. An SQLException is thrown if
        // the database file already holds these tables, for example when a project of the same
        // sanitized name already exists in that directory.
        stm.executeUpdate(tableStatement);

        // Metatranscriptome names are unique; createNewMetatranscriptome and
        // deleteMetatranscriptome look rows up by this name. project_id is a plain INT with no
        // declared foreign key.
        String create_metatranscriptome_table = "CREATE TABLE metatranscriptome ("
                + "id INT NOT NULL AUTO_INCREMENT , PRIMARY KEY (id) , name VARCHAR(100) NOT NULL , UNIQUE(name) , "
                + "project_id INT NOT NULL , "
                + "source VARCHAR(500) , "
                + "date DATE , "
                + "time TIME , "
                + "gc FLOAT, "
                + "read_count INT , "
                + "description VARCHAR(500) , "
                + "comment VARCHAR(500) ) ";

        stm.executeUpdate(create_metatranscriptome_table);

        stm = con.createStatement();
        // Taxonomic rows form a tree through parent_id, which the parent-linking methods fill in
        // after all rows of a run exist. rank_number holds the node level, and tool_id ties each
        // row to one tool_run.
        String createTaxResultTable = "CREATE TABLE taxonomic_result ("
                + "id INT NOT NULL AUTO_INCREMENT,"
                + "PRIMARY KEY (id),"
                + "tax_name VARCHAR(150) NOT NULL,"
                + "parent_id INT,"
                + "rank_name VARCHAR(50) NOT NULL,"
                + "rank_number TINYINT,"
                + "tool_id INT NOT NULL )";

        stm.executeUpdate(createTaxResultTable);

        // result_count has no key of its own. result_type says which table result_id points into;
        // this class writes 'functional_result', 'taxonomic_result' and 'taxonomical_result'
        // there.
        String createResultCountTable = "CREATE TABLE result_count ("
                + "result_type VARCHAR(50),"
                + "result_id INT NOT NULL,"
                + "normalized_count DOUBLE) ";

        stm.executeUpdate(createResultCountTable);

        // One row per tool run on one metatranscriptome. addToolRun reuses a row when the name,
        // metatrans_id, three params, reference and result_type all match. end_time is stored as
        // text.
        String toolRunTable = "CREATE TABLE tool_run("
                + "id INT NOT NULL AUTO_INCREMENT,PRIMARY KEY(id),"
                + "name VARCHAR(500),"
                + "reference VARCHAR(500),"
                + "result_type VARCHAR(500),"
                + "comment VARCHAR(500),"
                + "metatrans_id INT NOT NULL,"
                + "dataset VARCHAR(50),"
                + "param DOUBLE, "
                + "second_param DOUBLE, "
                + "third_param DOUBLE, "
                + "end_time VARCHAR(50), "
                + "read_count INT)";

        stm.executeUpdate(toolRunTable);

        stm.executeUpdate("CREATE TABLE tool_association ( "
                + "tool_id INT NOT NULL, "
                + "associated_tool_id INT NOT NULL, "
                + "pipePlaceFirst INT, "
                + "pipePlaceSecond INT)");

        // Functional hits are stored per tool run; name is cut to fit the VARCHAR(200) before
        // insert in createNewFunctionalEntries.
        String functionalTable = "CREATE TABLE functional_result("
                + "id INT NOT NULL AUTO_INCREMENT,PRIMARY KEY(id),"
                + "name VARCHAR(200),"
                + "result_type VARCHAR(50),"
                + "tool_id INT NOT NULL, "
                + "tax_id INT,"
                + "comment VARCHAR(200) )";

        stm.executeUpdate(functionalTable);

        // Links a functional result to a taxonomic result with a count;
        // createTaxonomicResultForFunctionalEntry writes these rows.
        String create_functional_taxonmoical_table = "CREATE TABLE func_tax_count ("
                + "functional_id INT NOT NULL, "
                + "taxonomical_id INT NOT NULL, "
                + "count DOUBLE)";

        stm.executeUpdate(create_functional_taxonmoical_table);

        String source = project.getSource();
        String description = project.getDescription();
        String author = project.getAuthor();
        String name = project.getName();
        if (author != null) {
            author = "'" + author + "'";
        }
        System.out.println("INSERT INTO metatrans_project (name,  source, description, directory) "
                + "VALUES ('" + name + "'," + source + "," + description + ", '" + project.getDirectory() + "')");
        // The insert is parameterised, so quotes in the name or description are stored as they
        // are. Only name, source, description and directory are written.
        PreparedStatement insertProject = con.prepareStatement("INSERT INTO metatrans_project (name,  source, description, directory) "
                + "VALUES (?, ?, ?, ?)");
        insertProject.setString(1, name);
        insertProject.setString(2, source);
        insertProject.setString(3, description);
        // String.valueOf turns a null directory into the text "null", so the NOT NULL directory
        // column is still satisfied.
        insertProject.setString(4, String.valueOf(project.getDirectory()));
        insertProject.executeUpdate();
        // The new id is read back through the unique name. id stays 0 if no row is found.
        PreparedStatement selectProject = con.prepareStatement("SELECT id FROM metatrans_project WHERE name = ?");
        selectProject.setString(1, project.getName());
        ResultSet resie = selectProject.executeQuery();

        int id = 0;
        if (resie.next()) {
            id = resie.getInt("id");
        }

        stm.close();
        
        System.out.println("H2BackendSetter createNewMetransProject projectURL all inserted" + projectURL);

        return id;
    }

    /**
     * Saves a new Metatranscriptome entry in the project database.
     *
     * @param inf               Object of Class SequenceOverviewInformation holding all information about current sequences and structure of data file
     * 
     * @see SequenceOverviewInformation
     * 
     * @param converted_fasta_file  The fasta file converted to fasta
     * 
     * @param metatrans             The current Object of Class Metatranscriptome
     * 
     * @see Metatranscriptome
     * 
     * @return                      (boolean) If method is successful true        
     * @throws Exception    
     */
    @Override
    public boolean createNewMetatranscriptome(SequenceOverviewInformation inf, File converted_fasta_file, Metatranscriptome metatrans) throws Exception {

        String name = metatrans.getFileName();

        // Lazy reconnect from the stored URL and credentials; the second null check gives up with
        // false if that also fails.
        if (con == null) {
            con = getConnectionForProject(projectURL, username, password);
        }
        if (con == null) {
            return false;
        }

        stm = con.createStatement();
        // This lookup only prints the project ids of existing rows with the same name; it has no
        // effect on the insert.
        PreparedStatement selectProjectId = con.prepareStatement("SELECT project_id FROM metatranscriptome WHERE name = ?");
        selectProjectId.setString(1, String.valueOf(metatrans.getFileName()));
        ResultSet res = selectProjectId.executeQuery();
        while (res.next()) {
            System.out.println("H2BackendSetter project Id " + res.getInt("project_id"));
        }

        // String.valueOf gives the text "null" for a null date or time, which is why both are
        // compared with "null" below.
        String creation_date = String.valueOf(metatrans.getDate());
        String creation_time = String.valueOf(metatrans.getTime());
        String source = metatrans.getSource();
        String description = metatrans.getDescription();
        String comment = metatrans.getComment();

        java.sql.Date date = null;
        if (!creation_date.contentEquals("null")) {
            // java.sql.Date.valueOf needs text in the form yyyy-[m]m-[d]d and throws
            // IllegalArgumentException for anything else.
            date = java.sql.Date.valueOf(creation_date);
        }

        java.sql.Time time = null;
        // Only the string is nulled; the text itself, not a java.sql.Time, is bound to the TIME
        // column at parameter 5.
        if (creation_time.contentEquals("null")) {
            creation_time = null;
        }

        PreparedStatement insertMetatrans = con.prepareStatement("INSERT INTO metatranscriptome "
                + "(name, project_id, source, date, time, read_count, gc, description, comment)"
                + " VALUES "
                + "(?, ?, ?, ?, ?, ?, ?, ?, ?)");
        insertMetatrans.setString(1, String.valueOf(name));
        insertMetatrans.setObject(2, metatrans.getProjectId());
        insertMetatrans.setString(3, source);
        insertMetatrans.setDate(4, date);
        insertMetatrans.setString(5, creation_time);
        // The read count and mean GC come from the sequence overview, not from the
        // Metatranscriptome object.
        insertMetatrans.setObject(6, inf.getReadCount());
        insertMetatrans.setObject(7, inf.getMeanGC());
        insertMetatrans.setString(8, description);
        insertMetatrans.setString(9, comment);
        // executeUpdate returns the number of inserted rows, 1 for a successful single insert.
        int back_val = insertMetatrans.executeUpdate();

        System.out.println("back val" + back_val);


        stm.close();
        con.commit();

        return true;
    }

    /**
     * Saves the taxonomic profile. A tool run is added first, then for every
     * node of the profile the taxonomic result is created and its normalized
     * count is saved into the result_count table. Finally the parents of all
     * nodes are set.
     *
     * @param results                   TaxonomicResults on which all information is saved 
     * 
     * @see TaxonomicProfileResult
     * 
     * @param metatranscriptomeId       An integer representing the database ID of the metatranscriptome set for this taxonomic profile
     * 
     * @param whole_metatranscriptome   If the whole metatranscriptome was used
     * 
     * @param tool                      Current MetatranscriptomeTool the tool run is created for
     * 
     * @param result_type               The current result_type of the taxonomic profile 
     * 
     * @param sequenceCount             The number of sequences in this profile
     * 
     * @see MetatranscriptomeTool
     * 
     * @see TaxonomicResultNode
     * @return                          Updated Taxonomic Results that were inserted
     */
    @Override
    public TaxonomicProfileResult createTaxonomicResults(TaxonomicProfileResult results, Integer metatranscriptomeId, boolean whole_metatranscriptome,
            MetatranscriptomeTool tool, String result_type, int sequenceCount) throws Exception {
        
        // Registers or reuses the tool run first, because every taxonomic row and its count are
        // stored under this id. The start date is passed as null.
        int toolId = addToolRun(tool, null, whole_metatranscriptome, sequenceCount, metatranscriptomeId);
        
        stm = con.createStatement();

        // Each profile entry maps a node to its normalized count. The database id and tool id are
        // written back onto the node, so the returned profile carries them.
        for (Map.Entry<TaxonomicResultNode, Double> entry : results.getProfile().entrySet()) {

            TaxonomicResultNode node = entry.getKey();
            Integer resultId = createNewTaxonomicResult(node, toolId);
            node.setId(resultId);
            node.setToolId(toolId);

            // If this node already has exactly this count, nothing is written for it.
            ResultSet testCount = stm.executeQuery("SELECT * FROM result_count WHERE result_id = " + resultId + " AND result_type = 'taxonomical_result' "
                    + " AND normalized_count = " + entry.getValue());

            if (testCount.next()) {
                System.out.println("H2BackendSetter count already there " + resultId);
                continue;
            }

            // Otherwise any older count for the same result id is deleted before inserting, so
            // each node keeps one count row of type 'taxonomical_result'.
            ResultSet testCounts = stm.executeQuery("SELECT * FROM result_count "
                    + "WHERE result_type='taxonomical_result'  AND result_id = " + resultId);
            if (testCounts.next()) {
                stm.executeUpdate("DELETE FROM result_count "
                        + "WHERE result_type='taxonomical_result'  AND result_id = " + resultId);
            }

            // The count is concatenated as Double.toString, for example 0.25 becomes "0.25" and a
            // null count becomes SQL NULL.
            stm.executeUpdate("INSERT INTO result_count (result_type, result_id, normalized_count) VALUES ('taxonomical_result' , " + resultId + " , " + entry.getValue() + ")");
            ResultSet test = stm.executeQuery("SELECT * FROM result_count WHERE result_id = " + resultId + " AND result_type = 'taxonomical_result' "
                    + " AND normalized_count = " + entry.getValue());
            while (test.next()) {
            }
        }
        
        // Parents are linked in a second pass because a parent may come after its child in the
        // map's order, and the parent lookup needs the parent row to exist already.
        for (TaxonomicResultNode node : results.getProfile().keySet()) {
            addParentToTaxonomicResult(node, toolId);
        }

        // Commits the tool run, nodes, counts and parent links on the shared connection.
        con.commit();

        return results;
    }

    /**
     * Saves a taxonomic node for a tool run unless it is already stored.
     *
     * @param node          Current TaxonomicResultNode
     * 
     * @see TaxonomicResultNode
     * @param toolId        The database id of the tool run the node belongs to
     * @throws Exception
     * @return              The database id of the taxonomic result
     */
    @Override
    public Integer createNewTaxonomicResult(TaxonomicResultNode node, Integer toolId) throws Exception {

        Integer taxonomic_result_id = null;
        stm = con.createStatement();

        // Removes single quotes, semicolons and double quotes, so "E. 'coli';" is stored as "E.
        // coli". addParentToTaxonomicResult strips parent names the same way, so parent lookups
        // match the stored names.
        String name = node.getName();
        //Quotes and semicolons are removed from the name
        name = name.replace("'", "");
        name = name.replace(";", "");
        name = name.replace("\"", "");

        // String.valueOf stores a null rank name as the text "null", which satisfies the NOT NULL
        // rank_name column.
        String rankName = String.valueOf(node.getRank_name());
        // A taxon is identified by name, rank name, level and tool run. The same prepared select
        // is used to detect an existing row and to read the id after inserting.
        PreparedStatement selectTax = con.prepareStatement("SELECT id FROM taxonomic_result WHERE tax_name = ?"
                + " AND rank_name = ?"
                + " AND rank_number = ?"
                + " AND tool_id = ?");
        selectTax.setString(1, name);
        selectTax.setString(2, rankName);
        selectTax.setObject(3, node.getLevel());
        selectTax.setObject(4, toolId);
        ResultSet testTax = selectTax.executeQuery();

        // An existing row is reused and nothing is written.
        if (testTax.next()) {
            return (testTax.getInt("id"));
        }

        ResultSet getNullRow = stm.executeQuery("SELECT id FROM taxonomic_result "
                + "WHERE tax_name = null LIMIT 1");
        if (getNullRow.next()) {
            int nullId = getNullRow.getInt("id");
            PreparedStatement updateTax = con.prepareStatement("Update taxonomic_result "
                    + "SET tax_name = ? , "
                    + "rank_name = ? , "
                    + "rank_number = ? , "
                    + "tool_id = ? WHERE id = ?");
            updateTax.setString(1, name);
            updateTax.setString(2, rankName);
            updateTax.setObject(3, node.getLevel());
            updateTax.setObject(4, toolId);
            updateTax.setInt(5, nullId);
            updateTax.executeUpdate();

        } else {
            // A new row starts with parent_id NULL; the parent is set later by the parent-linking
            // methods.
            PreparedStatement insertTax = con.prepareStatement("INSERT INTO taxonomic_result(tax_name, rank_name, rank_number, tool_id) "
                    + "VALUES (? , ?, ? , ?)");
            insertTax.setString(1, name);
            insertTax.setString(2, rankName);
            insertTax.setObject(3, node.getLevel());
            insertTax.setObject(4, toolId);
            insertTax.executeUpdate();
        }
        // Re-running the select returns the id the database generated. The method returns null if
        // the row still cannot be found.
        ResultSet res = selectTax.executeQuery();

        if (res.next()) {
            taxonomic_result_id = res.getInt("id");
        }

        return taxonomic_result_id;
    }

    /**
     * Links parents for nodes from createTaxonomicResultForFunctionalEntry. Every row of the tool
     * run is compared with every node; a node whose parent name and parent level match a row takes
     * that row's id. Parents of non-root nodes are then written by id. It runs on stm without
     * creating it, so the caller must leave stm open.
     */
    @Override
    public boolean addParentsToTaxonomicNodes(ArrayList<TaxonomicResultNode> nodes, Integer toolId) throws SQLException {

        // For each row, every node is checked; if several rows match a node's parent, the last one
        // read wins.
        ResultSet res = stm.executeQuery("SELECT * FROM taxonomic_result WHERE tool_id = " + toolId);
        while (res.next()) {
            for (TaxonomicResultNode taxonomicResultNode : nodes) {
                if (taxonomicResultNode.getParentName() != null) {
                    if (taxonomicResultNode.getParentLevel() == res.getInt("rank_number")) {
                        if (taxonomicResultNode.getParentName().equals(res.getString("tax_name"))) {
                            taxonomicResultNode.setParent_id(res.getInt("id"));
                        }
                    }
                }
            }
        }

        for (TaxonomicResultNode taxonomicResultNode : nodes) {
            // The root node and nodes whose parent was not found are left unchanged in the
            // database.
            if (!taxonomicResultNode.getName().equals("root")) {
                if (taxonomicResultNode.getParent_id() != null) {
                    // The parent id is written as a quoted literal into the INT column; node ids
                    // must already be set by the caller.
                    stm.executeUpdate("UPDATE taxonomic_result SET parent_id = '" + taxonomicResultNode.getParent_id() + "' "
                            + "WHERE id = " + taxonomicResultNode.getId());
                }
            }
        }
        
        stm.clearBatch();

        return true;
    }

    /**
     * Saves the parent-child structure of trees by adding the parent_id to the
     * node. The parent is looked up by its name and level within the same
     * tool run.
     *
     * @param node              The node whose parent is set
     * @param toolId            The database id of the tool run
     * @return                  true
     */
    @Override
    public boolean addParentToTaxonomicResult(TaxonomicResultNode node, Integer toolId) throws Exception {

        stm = con.createStatement();

        String name = node.getName();
        name = name.replace("'", "");
        name = name.replace(";", "");
        name = name.replace("\"", "");

        // Parent names are stripped of the same characters as names in createNewTaxonomicResult,
        // so they compare equal to the stored tax_name.
        String parentName = node.getParentName();
        if (parentName != null) {
            parentName = node.getParentName();
            parentName = parentName.replace("'", "");
            parentName = parentName.replace(";", "");
            parentName = parentName.replace("\"", "");
        }

        // The root has no parent, so nothing is looked up for it.
        if (!node.getName().equals("root")) {
            PreparedStatement selectParent = con.prepareStatement("SELECT id FROM taxonomic_result WHERE tax_name = ?"
                    + " AND rank_number = ? AND tool_id = ?");
            // A null parent name becomes the text "null", which finds a row only if a taxon has
            // that name.
            selectParent.setString(1, String.valueOf(parentName));
            selectParent.setObject(2, node.getParentLevel());
            selectParent.setObject(3, toolId);
            ResultSet res = selectParent.executeQuery();
            // Each parent row found is written onto this node's row by id. The node's id must
            // already have been set, which createTaxonomicResults does before calling this.
            while (res.next()) {

                Integer parent_id = res.getInt("id");

                PreparedStatement statement = con.prepareStatement("UPDATE taxonomic_result SET parent_id = ? "
                        + "WHERE id = ?");
                statement.setInt(1, parent_id);
                statement.setObject(2, node.getId());
                statement.executeUpdate();
            }
        }
        
        //Close statement

        stm.close();
        return true;
    }

    /**
     * Inserts a count for every parameter of a taxonomic result.
     *
     * @param counts            List of Counts that need to be set
     * @param result_id         Database ID of result
     * @return                  If the quantification was successful
     * @throws Exception
     */
    @Override
    public boolean setTaxonomicResultCount(HashMap<Double, Double> counts, int result_id) throws Exception {

        Double param;
        if (con == null) {
            return false;
        }

        stm = con.createStatement();

        Double count;
        // Only the map values are stored; each becomes one row of type 'taxonomic_result' for
        // result_id. An empty map inserts nothing and still returns true.
        for (Double parameter : counts.keySet()) {
            count = counts.get(parameter);
            param = parameter;

            stm.executeUpdate("INSERT INTO result_count (result_type, result_id, normalized_count)"
                    + "VALUES ('taxonomic_result',"
                    + result_id + ", "
                    + count + ")");

        }

        return true;
    }

    /**
     * Sets the end time of a tool run.
     *
     * @param tool
     * @param end_date
     * @return
     * @throws Exception
     */
    @Override
    public boolean addEndTimeToToolRun(MetatranscriptomeTool tool, String end_date) throws Exception {

        Integer id = null;

        if (con == null) {
            return false;
        }

        stm = con.createStatement();

        // Matches by the tool's database id. If no row has that id, nothing changes and the method
        // still returns true.
        PreparedStatement updateEndTime = con.prepareStatement("UPDATE tool_run SET end_time = ? WHERE id = ?");
        updateEndTime.setString(1, end_date);
        updateEndTime.setObject(2, tool.getId());
        updateEndTime.executeUpdate();

        return true;

    }

    /**
     * Saves all functional hits in the database.
     *
     * @param resultsToSave         All results that need to be saved as a list of functional_resultcontainer
     * @param metatranscriptomeId   The id of the Metatranscriptome table for this file
     * @param whole_metatranscriptome If the whole file has been or only a subset of sequences
     * @param tool                  Current Object of MetatranscriptomeTool
     * @param result_type           The result type saved with every functional result
     * @param sequenceCount         The number of sequences
     * @return                      Returns a List of all saved functional results
     * @throws Exception
     */
    @Override
    public ArrayList<FunctionalResult> createNewFunctionalEntries(ArrayList<FunctionalResult> resultsToSave,
            Integer metatranscriptomeId, boolean whole_metatranscriptome, MetatranscriptomeTool tool, String result_type, int sequenceCount) throws Exception {

        boolean saved;
        saved = false;

        // Today's date formatted as yyyy-MM-dd is passed to addToolRun, which does not store it.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = dateFormat.format(calendar.getTime());

        int tool_id = addToolRun(tool, format, whole_metatranscriptome, sequenceCount, metatranscriptomeId);
        // -1 means addToolRun had no connection; null is then returned instead of a list.
        if (tool_id == -1) {
            System.out.println("H2BackendSetter tool -1 ");
            return null;
        }
        System.out.println("H2BackendSetter tool id " + tool_id);
        // The progress bar counts one unit per result to save.
        ProgressHandle handle = ProgressHandleFactory.createHandle("Saving functionalResults ");
        handle.start(resultsToSave.size());
        int prog = 0;

        con.prepareStatement("SELECT id FROM functional_result WHERE name = ? AND result_type=? AND tool_id=?");
        PreparedStatement insertFunctional = con.prepareStatement("INSERT INTO functional_result (name, result_type,tool_id,comment) VALUES (?, ? , ?, ?)");
        PreparedStatement selectFuncId = con.prepareStatement("SELECT id FROM functional_result WHERE name = ? AND result_type = ? "
                + "AND tool_id = ?");
        PreparedStatement insertResultCount = con.prepareStatement("INSERT INTO result_count "
                + "(result_type, result_id,  normalized_count) VALUES (? , ?, ?)");

        // Reads every saved count for this tool run joined with its functional result, to find
        // results that are already stored. This uses a separate statement, so stm can run other
        // queries while these rows are read.
        ResultSet allResults = con.createStatement().executeQuery("SELECT * FROM result_count, functional_result "
                + "WHERE result_count.result_id = functional_result.id "
                + "AND functional_result.tool_id = " + tool_id);
        int resultsAlreadyInDB = 0;
        int dbResults = 0;
        while (allResults.next()) {
            dbResults++;
            for (FunctionalResult functionalResult : resultsToSave) {
                // A null name is printed, but the replace call on the next line then throws a
                // NullPointerException.
                if (functionalResult.getName() == null) {
                    System.out.println("FunctionalResult Name null " + functionalResult + " " + functionalResult.getToolName());
                }
                String name = functionalResult.getName();
                // Semicolons, commas, parentheses and single quotes are removed, and names longer
                // than 200 characters are cut to their first 199. The loop below cleans names the
                // same way, so both loops compare the same strings.
                name = name.replace(";", "").replace(",", "").replace(")", "").replace("(", "").replace("'", "");
                if (name.length() > 200) {
                    name = name.substring(0, 199);
                }
                // A name match gives the result its stored id. If the stored count also equals the
                // new one exactly, the count is set to null to mark the result as already saved.
                if (name.equals(allResults.getString("functional_result.name"))) {
                    functionalResult.setId(allResults.getInt("functional_result.id"));
                    if (functionalResult.getNormalizedCount() != null) {
                        if (allResults.getDouble("result_count.normalized_count") == functionalResult.getNormalizedCount()) {
                            functionalResult.setToolId(tool_id);
                            functionalResult.setCount(null);
                            resultsAlreadyInDB++;
                        }
                    }
                }
            }
        }
        System.out.println("H2BackendSetter functionalResultsToSave " + (resultsToSave.size() - resultsAlreadyInDB));

        double before = System.currentTimeMillis();
        int resultsInserted = 0;

        for (FunctionalResult result : resultsToSave) {

            String name = result.getName();
            name = name.replace(";", "").replace(",", "").replace(")", "").replace("(", "").replace("'", "");
            if (name.length() > 200) {
                name = name.substring(0, 199);
            }

            // Results with no id, or id 0, are inserted as new rows and their id read back by
            // name, type and tool run. Results matched above keep their stored id and skip the
            // insert.
            Integer resultId = result.getId();

            if (resultId == null || resultId == 0) {
                insertFunctional.setString(1, name);
                insertFunctional.setString(2, result_type);
                insertFunctional.setInt(3, tool_id);
                insertFunctional.setString(4, result.getComment());
                insertFunctional.executeUpdate();
                resultsInserted++;
                selectFuncId.setString(1, name);
                selectFuncId.setString(2, result_type);
                selectFuncId.setInt(3, tool_id);
                ResultSet resAfterInsert = selectFuncId.executeQuery();

                if (resAfterInsert.next()) {
                    resultId = resAfterInsert.getInt("id");
                }
            }
            // stm was assigned by addToolRun, so it is not null here. It is reopened if closed,
            // because createTaxonomicResultForFunctionalEntry runs its queries on stm.
            if (stm.isClosed()) {
                stm = con.createStatement();
            }
            // A null count means the same value is already stored, so no count row is added.
            // Otherwise the normalized count is inserted; a null normalized count would fail when
            // unboxed for setDouble.
            if (result.getCount() != null) {
                insertResultCount.setString(1, "functional_result");
                insertResultCount.setInt(2, resultId);
                insertResultCount.setDouble(3, result.getNormalizedCount());
                insertResultCount.execute();

                result.setId(resultId);
                result.setToolId(tool_id);
            }
            prog++;
            handle.progress(prog);
        }
        System.out.println("H2BackendSetter insertedResults " + resultsInserted);
        handle.finish();
        // The taxonomic profiles are saved only after every functional result has its id, because
        // func_tax_count rows need functionalResult.getId().
        createTaxonomicResultForFunctionalEntry(resultsToSave, tool_id);
        double now = System.currentTimeMillis();
        System.out.println("H2BackendSetter time to Save funcRes " + (now - before));
        stm.clearBatch();
        return resultsToSave;
    }

    /**
     * Saves the taxonomic profiles attached to the functional results and
     * their counts per functional result.
     *
     * @param funcRes           All results as FunctionalResult
     * @param tool_id           The tool_id identifying the AssociationAnalysis
     * @throws SQLException
     * @throws Exception
     */
    private void createTaxonomicResultForFunctionalEntry(ArrayList<FunctionalResult> funcRes, int tool_id) throws SQLException, Exception {
        // Started without a unit count, so the progress shows as indeterminate.
        ProgressHandle handle = ProgressHandleFactory.createHandle("Save taxonomic results");
        handle.start();

        int foundTaxa = 0;
        ArrayList<TaxonomicResultNode> singleNodes = new ArrayList<TaxonomicResultNode>();
        int allTaxaCount = 0;
        // Every node of every profile gets its profile count. Nodes are merged by level and name
        // into singleNodes: the first occurrence is kept, and later ones get a null id. For
        // example, if two profiles both contain "Bacteria" at level 1, only the first node is
        // kept, and the second gets its id in the copy step further down.
        for (FunctionalResult functionalResult : funcRes) {
            if (functionalResult.getTaxonomicProfile() != null) {
                for (Map.Entry<TaxonomicResultNode, Double> entry : functionalResult.getTaxonomicProfile().getProfile().entrySet()) {
                    TaxonomicResultNode node = entry.getKey();
                    allTaxaCount++;
                    Double count = entry.getValue();
                    node.setCount(count);
                    boolean addNode = true;
                    for (TaxonomicResultNode singleNode : singleNodes) {
                        if (singleNode.getLevel() == node.getLevel() && singleNode.getName().equals(node.getName())) {
                            addNode = false;
                            node.setId(null);
                            break;
                        }
                    }
                    if (addNode) {
                        singleNodes.add(node);
                    }
                }
            }
        }

        // Reads all taxa already stored for this tool run. This result set is on stm, so it must
        // be read to the end before stm runs another query.
        ResultSet allTaxa = stm.executeQuery("SELECT * FROM taxonomic_result WHERE tool_id = " + tool_id);
        int singleToAllCount = 0;
        for (TaxonomicResultNode taxonomicResultNode : singleNodes) {
            for (FunctionalResult functionalResult : funcRes) {
                if (functionalResult.getTaxonomicProfile() != null) {
                    for (Map.Entry<TaxonomicResultNode, Double> entry : functionalResult.getTaxonomicProfile().getProfile().entrySet()) {
                        TaxonomicResultNode node = entry.getKey();
                        Double count = entry.getValue();

                        if (taxonomicResultNode.getLevel() == node.getLevel() && taxonomicResultNode.getName().equals(node.getName())) {
                            singleToAllCount++;
                        }
                    }
                }
            }
        }

        // Merged nodes already stored are marked and take their stored id. getInt returns 0 for a
        // NULL parent_id, which is turned back into a null parent.
        while (allTaxa.next()) {
            allTaxaCount++;
            for (TaxonomicResultNode singleNode : singleNodes) {
                if (singleNode.getName().equals(allTaxa.getString("taxonomic_result.tax_name"))) {
                    if (singleNode.getLevel() == allTaxa.getInt("taxonomic_result.rank_number")) {
                        singleNode.setAlreadyInDb(true);

                        Integer id = allTaxa.getInt("taxonomic_result.id");
                        singleNode.setId(id);
                        foundTaxa++;
                        
                        int parentId = allTaxa.getInt("taxonomic_result.parent_id");
                        if (parentId != 0) {
                            singleNode.setParent_id(parentId);
                        } else {
                            singleNode.setParent_id(null);
                        }
                    }
                }
            }
        }

        // Only nodes not yet stored are inserted. The rank name is derived from the level through
        // TaxLevel, and the tool id is written into the SQL text.
        PreparedStatement insertTaxa = con.prepareStatement("INSERT INTO taxonomic_result(tax_name, rank_name, rank_number, tool_id) VALUES (? , ?, ? , " + tool_id + ")");
        con.prepareStatement("SELECT id FROM taxonomic_result "
                + "WHERE tax_name =? AND rank_number = ? AND tool_id = " + tool_id);
        int insertCount = 0;

        for (TaxonomicResultNode node : singleNodes) {

            if (node.isAlreadyInDb() == false) {
                insertTaxa.setString(1, node.getName());
                insertTaxa.setString(2, TaxLevel.getTaxLevelName(node.getLevel()));
                insertTaxa.setInt(3, node.getLevel());
                insertTaxa.execute();
                insertCount++;
            }
        }

        // Re-reads the tool run's taxa so that the newly inserted nodes also get their generated
        // ids.
        ResultSet taxaWithId = stm.executeQuery("SELECT * FROM taxonomic_result WHERE tool_id = " + tool_id);
        int foundSingleTaxa = 0;
        while (taxaWithId.next()) {
            for (TaxonomicResultNode node : singleNodes) {
                if (node.getName().equals(taxaWithId.getString("taxonomic_result.tax_name"))) {
                    if (node.getLevel() == taxaWithId.getInt("taxonomic_result.rank_number")) {
                        node.setId(taxaWithId.getInt("taxonomic_result.id"));
                        foundSingleTaxa++;
                    }
                }
            }
        }

        int foundTaxaCount = 0;
        // Copies the id of each merged node to every node with the same name and level in every
        // profile, including the duplicates whose id was nulled above.
        for (FunctionalResult functionalResult : funcRes) {
            if (functionalResult.getTaxonomicProfile() != null) {
                for (Map.Entry<TaxonomicResultNode, Double> entry : functionalResult.getTaxonomicProfile().getProfile().entrySet()) {

                    TaxonomicResultNode node = entry.getKey();
                    for (TaxonomicResultNode singleNode : singleNodes) {
                        if (node.getName().equals(singleNode.getName())) {
                            if (node.getLevel() == singleNode.getLevel()) {
                                node.setId(singleNode.getId());
                                foundTaxaCount++;
                            }
                        }
                    }
                }
            }
        }

        // Existing counts for this tool run, joined to their taxa, are compared with the new
        // counts.
        ResultSet taxaWithCount = stm.executeQuery("SELECT * FROM taxonomic_result "
                + "JOIN func_tax_count ON func_tax_count.taxonomical_id = taxonomic_result.id "
                + "WHERE taxonomic_result.tool_id =" + tool_id);

        int foundCount = 0;
        while (taxaWithCount.next()) {
            for (FunctionalResult functionalResult : funcRes) {
                if (functionalResult.getTaxonomicProfile() != null) {
                    // For the matching functional and taxonomic ids, an equal stored count sets
                    // the node's count to null, marking it as already stored; otherwise the count
                    // is restored from the profile entry.
                    if (functionalResult.getId().equals(taxaWithCount.getInt("func_tax_count.functional_id"))) {
                        for (Map.Entry<TaxonomicResultNode, Double> entry : functionalResult.getTaxonomicProfile().getProfile().entrySet()) {
                            TaxonomicResultNode node = entry.getKey();
                            if (node.getId().equals(taxaWithCount.getInt("taxonomic_result.id"))) {
                                if (node.getCount().equals(taxaWithCount.getDouble("func_tax_count.count"))) {
                                    node.setCount(null);
                                    foundCount++;
                                } else {
                                    node.setCount(entry.getValue());
                                }
                            } else {
                                node.setCount(entry.getValue());
                            }

                        }
                    }
                }
            }
        }

        int insertedCounts = 0;
        // Nodes whose count is null get an UPDATE with the profile value; nodes with a count get a
        // new func_tax_count row. Nodes still without an id are only printed. For example, a
        // stored count of 3.0 and a profile count of 3.0 lead to the UPDATE branch.
        for (FunctionalResult functionalResult : funcRes) {
            if (functionalResult.getTaxonomicProfile() != null) {
                for (Map.Entry<TaxonomicResultNode, Double> entry : functionalResult.getTaxonomicProfile().getProfile().entrySet()) {
                    TaxonomicResultNode node = entry.getKey();
                    if (node.getId() != null) {
                        if (node.getCount() == null) {
                            stm.executeUpdate("UPDATE func_tax_count SET count = " + entry.getValue()
                                    + " WHERE functional_id = " + functionalResult.getId()
                                    + " AND taxonomical_id = " + node.getId());
                        } else {
                            stm.execute("INSERT INTO func_tax_count (functional_id, taxonomical_id, count) VALUES ( "
                                    + functionalResult.getId() + " , "
                                    + node.getId() + " , "
                                    + node.getCount() + ")");
                            insertedCounts++;
                        }
                    }

                    else {
                        System.out.println("Node id is null " + node.getName() + " " + node.getLevel() + "  " + functionalResult.getId());
                    }
                }
            }
        }

        // Parents are linked only after every taxon of the run has a row. That step reads from
        // stm, which is still open here.
        addParentsToTaxonomicNodes(singleNodes, tool_id);

        handle.finish();
        stm.clearBatch();
    }

    /**
     * Links a named taxon to its parent for one metatranscriptome, using the tool runs whose name
     * equals the classifier argument. Rows are found by name and level instead of by id.
     */
    @Override
    public boolean addParentToTaxonomicResult(String tax_name, String rank_name, String parent_tax_name,
            String parent_rank_name, int metatrans_id, String classifier, Integer parent_rank_number, Integer rank_number) throws Exception {
        Integer parent_id;
        java.sql.PreparedStatement statement;

        Class.forName("com.mysql.jdbc.Driver");

        if (con == null) {
            return false;
        }

        stm = con.createStatement();

        // Rows named "Root" are not given a parent.
        if (!tax_name.equals("Root")) {
            //Searches for a parent ID if the current name is not root
            PreparedStatement selectParent = con.prepareStatement("SELECT id FROM taxonomic_result WHERE tax_name = ?"
                    + " AND rank_number = ? AND tool_id IN (SELECT id FROM tool_run WHERE name = ? AND metatrans_id = ?)");
            selectParent.setString(1, String.valueOf(parent_tax_name));
            selectParent.setObject(2, parent_rank_number);
            selectParent.setString(3, String.valueOf(classifier));
            selectParent.setInt(4, metatrans_id);
            ResultSet res = selectParent.executeQuery();

            while (res.next()) {

                parent_id = res.getInt("id");

                // Every child row with this name and level in those runs gets the parent id. If
                // several parent rows match, the last one written stays.
                statement = con.prepareStatement("UPDATE taxonomic_result SET parent_id = ? "
                        + "WHERE tax_name = ? AND rank_number = ? AND "
                        + "tool_id IN (SELECT id FROM tool_run WHERE name = ? AND metatrans_id = ?)");
                statement.setInt(1, parent_id);
                statement.setString(2, String.valueOf(tax_name));
                statement.setObject(3, rank_number);
                statement.setString(4, String.valueOf(classifier));
                statement.setInt(5, metatrans_id);
                statement.executeUpdate();
            }
        }
        return true;
    }

    /**
     * Method for adding the Tool_name into the tool_run table. An existing run
     * with the same name, parameters, reference and result type is reused and
     * its read count updated.
     *
     * @param tool              Current MetatranscriptomeTool object
     * 
     * @see MetatranscriptomeTool 
     * 
     * @param start_date        Start date of the run (not stored)
     * @param whole_metatranscriptome If the whole metatranscriptome was used
     * @param sequence_count    The number of sequences
     * @param metatrans_id      The identifier for the current metatranscriptome
     * @throws Exception
     * @return                  The tool_run id, -1 if there is no connection
     */
    @Override
    public int addToolRun(MetatranscriptomeTool tool, String start_date, Boolean whole_metatranscriptome, Integer sequence_count, Integer metatrans_id) throws Exception {

        // With no connection, a reconnect is attempted for later calls, but this call still
        // returns -1.
        if (con == null) {
            con = getConnectionForProject(projectURL, username, password);
            System.out.println("H2BackendSetter conection null ");
            return -1;
        }

        stm = con.createStatement();
        // Stored on insert only; dataset is not used to find an existing run.
        String dataset = whole_metatranscriptome ? "whole" : "part";
        // Null options are stored as 0, so the equality tests on param columns below can match; a
        // NULL column never equals a value in SQL.
        double firstToolParam = tool.getFirstOption() == null ? 0 : tool.getFirstOption();
        double secondToolParam = tool.getSecondOption() == null ? 0 : tool.getSecondOption();
        double thirdToolParam = tool.getThirdOption() == null ? 0 : tool.getThirdOption();

        int tool_id = -1;

        // String.valueOf stores null names, references or result types as the text "null", the
        // same text in both the select and the insert.
        String toolName = String.valueOf(tool.getName());
        String reference = String.valueOf(tool.getReference());
        String resultType = String.valueOf(tool.getResultType());

        // A run is reused when all seven columns match. For example, running the same tool with
        // the same options on part of the data and then on all of it reuses one row; only
        // read_count is updated, and dataset keeps its first value.
        PreparedStatement selectTool = con.prepareStatement("SELECT id FROM tool_run WHERE name = ? "
                + "AND metatrans_id = ?"
                + " AND param = ?"
                + " AND second_param = ?"
                + " AND third_param = ?"
                + " AND reference = ?"
                + " AND result_type = ?");
        selectTool.setString(1, toolName);
        selectTool.setObject(2, metatrans_id);
        selectTool.setDouble(3, firstToolParam);
        selectTool.setDouble(4, secondToolParam);
        selectTool.setDouble(5, thirdToolParam);
        selectTool.setString(6, reference);
        selectTool.setString(7, resultType);

        ResultSet res;
            res = selectTool.executeQuery();
        
        if (res != null && res.next()) {
            tool_id = res.getInt("id");

            // The new sequence count replaces the stored one; a null count becomes SQL NULL.
            stm.executeUpdate("UPDATE tool_run SET read_count = " + sequence_count
                    + " WHERE id = " + tool_id);
        }

        // No matching run was found, so one is inserted and the same select is run again to read
        // its generated id. -1 is returned if it is still not found.
        if (tool_id == -1) {
            PreparedStatement insertTool = con.prepareStatement("INSERT INTO tool_run (name,dataset, metatrans_id, read_count, param, second_param,third_param, "
                    + "reference, result_type) "
                    + "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
            insertTool.setString(1, toolName);
            insertTool.setString(2, dataset);
            insertTool.setObject(3, metatrans_id);
            insertTool.setObject(4, sequence_count);
            insertTool.setDouble(5, firstToolParam);
            insertTool.setDouble(6, secondToolParam);
            insertTool.setDouble(7, thirdToolParam);
            insertTool.setString(8, reference);
            insertTool.setString(9, resultType);
            insertTool.executeUpdate();

            ResultSet next = selectTool.executeQuery();

            if (next.next()) {
                tool_id = next.getInt("id");
            }
        }
        stm.clearBatch();
        return tool_id;
    }

    /**
     * Finds the metatranscriptome by name, deletes its row, then, for each of its tool runs,
     * deletes the functional counts, functional results, taxonomic counts and taxonomic results,
     * and finally deletes its directory on disk. met_id stays 0 when the name is not found.
     */
    @Override
    public boolean deleteMetatranscriptome(Metatranscriptome met) throws Exception {
        boolean worked = false;
        if (con == null) {
            return false;
        }
        stm = con.createStatement();
        PreparedStatement selectMetatrans = con.prepareStatement("SELECT id FROM metatranscriptome WHERE name = ?");
        selectMetatrans.setString(1, String.valueOf(met.getFileName()));
        ResultSet resultSet = selectMetatrans.executeQuery();
        System.out.println("SELECT id FROM metatranscriptome WHERE name = '" + met.getFileName() + "'");
        int met_id = 0;
        if (resultSet.next()) {
            met_id = resultSet.getInt("id");
        }
        System.out.println("H2ackendSetter delete metatranscriptome  " + met_id);
        resultSet = null;
        stm.executeUpdate("DELETE  FROM metatranscriptome WHERE id = " + met_id);
        // Separate statements keep the result sets open while stm runs the deletes
        resultSet = con.createStatement().executeQuery("SELECT id FROM tool_run WHERE metatrans_id = " + met_id);
        while (resultSet.next()) {
            int tool_id = resultSet.getInt("id");
            ResultSet functionalSet = con.createStatement().executeQuery("SELECT id FROM functional_result WHERE tool_id = " + tool_id);
            while (functionalSet.next()) {
                int result_id = functionalSet.getInt("id");
                stm.executeUpdate("DELETE FROM result_count WHERE  result_type = 'functional_result' AND result_id = " + result_id);
            }
            stm.executeUpdate("DELETE FROM functional_result WHERE tool_id = " + tool_id);

            ResultSet taxSet = con.createStatement().executeQuery("SELECT id FROM taxonomic_result WHERE tool_id = " + tool_id);
            while (taxSet.next()) {
                int tax_id = taxSet.getInt("id");
                stm.executeUpdate("DELETE FROM result_count WHERE result_type = 'taxonomic_result' AND result_id = " + tax_id);
            }

            stm.executeUpdate("DELETE FROM taxonomic_result WHERE tool_id = " + tool_id);

        }

        // File.delete fails on a directory that still has entries, so the loop below deletes
        // children and grandchildren before retrying the directory itself.
        File metransFile = new File(met.getDirectory());
        boolean deletedMetrans = false;
        boolean deletedChild = false;
        
        deletedMetrans = metransFile.delete();
             
        while (deletedMetrans == false) {
            System.out.println("metransy while " + metransFile.getAbsolutePath());
            if (!metransFile.exists()) {
                deletedMetrans = true;

            } else {
                for (File childFile : metransFile.listFiles()) {

                    System.out.println("childy " + childFile.getAbsolutePath());
                    // deletedChild is reset for each child, so the inner loop runs for every
                    // child.
                    deletedChild = false;
                    while (deletedChild == false) {
                        System.out.println("childy while" + childFile.getAbsolutePath());
                        if (childFile.isDirectory()) {
                            File[] fileList = childFile.listFiles();
                            if (fileList.length == 0) {
                                deletedChild = childFile.delete();
                            }
                            for (int i = 0; i < fileList.length; i++) {
                                File grandChild = fileList[i];
                                System.out.println(" childyFile " + childFile.getAbsolutePath());

                                System.out.println("grandyChild " + grandChild.getAbsolutePath());
                                if (grandChild.isDirectory()) {
                                    childFile = grandChild;

                                    break;
                                }

                                deletedChild = grandChild.delete();
                                deletedChild = childFile.delete();
                            }

                        } else {
                            deletedChild = childFile.delete();

                        }

                    }
                }
                deletedMetrans = metransFile.delete();
            }

        }
        deletedMetrans = metransFile.delete();
        return worked;
    }
    
    @Override
    public String getBackendType() {
        // Reports the backend name constant defined in H2Tester.
        return H2Tester.backendName;
    }

    @Override
    public void setConnection(String url, String username, String password) {
        // getConnectionForProject catches most failures itself and returns null, so con can be
        // null after this call without any exception being reported.
        try {
            con = getConnectionForProject(url, username, password);
        } catch (ClassNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public void addUser(String username, char[] password) throws SQLException {
        // Needs an open con. H2 lets only an admin user create users, and the second statement
        // gives the new user admin rights.
        stm = con.createStatement();
        // The user name is quoted as an identifier and quotes in the password are doubled
        String quotedUser = "\"" + username.toUpperCase().replace("\"", "\"\"") + "\"";
        stm.executeUpdate("CREATE USER " + quotedUser + " PASSWORD '" + new String(password).replace("'", "''") + "'");
        stm.executeUpdate("ALTER USER " + quotedUser + " ADMIN true");
    }

    @Override
    public void disconnect() {
        try {
            // Commits pending work before the connection is closed.
            con.commit();
            con.close();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Upgrades an older project database in place. It adds result_type and comment to tool_run if
     * they are missing. When tool_run has no PARAM column, it adds the param, second_param,
     * third_param and reference columns, drops the old params column, copies the parameter values
     * from result_count into each tool run, and finally drops those columns from result_count.
     */
    @Override
    public void testAndAlterDatabaseToVersion2(MetransProject project) {
        try {
            if (con == null) {
                try {
                    con = getConnectionForProject(projectURL, username, password);
                } catch (ClassNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            Statement statement = con.createStatement();
            // H2's SHOW COLUMNS lists column names in upper case in the FIELD column, which is why
            // the checks compare against "PARAM" and "COMMENT".
            ResultSet showTables = statement.executeQuery("SHOW COLUMNS FROM tool_run");
            boolean toolOptionFound = false;
            boolean resultTypeFound = false;
            boolean commentFound = false;
            while (showTables.next()) {
                String fieldName = showTables.getString("FIELD");
                if (fieldName.equals("PARAM")) {
                    toolOptionFound = true;
                } else if (fieldName.toLowerCase().equals("result_type")) {
                    resultTypeFound = true;
                } else if (fieldName.equals("COMMENT")) {
                    commentFound = true;
                }
            }
            if (!resultTypeFound) {
                statement.executeUpdate("ALTER TABLE tool_run ADD result_type VARCHAR(500)");
            }
            if (!commentFound) {
                statement.executeUpdate("ALTER TABLE tool_run ADD comment VARCHAR(500)");
            }
            if (!toolOptionFound) {
                statement.executeUpdate("ALTER TABLE tool_run ADD param DOUBLE");
                statement.executeUpdate("ALTER TABLE tool_run ADD second_param DOUBLE");
                statement.executeUpdate("ALTER TABLE tool_run ADD third_param DOUBLE");
                statement.executeUpdate("ALTER TABLE tool_run ADD reference VARCHAR(500)");
                statement.executeUpdate("ALTER TABLE tool_run DROP params");
                // Tool runs are read through their own statement, so this result set stays open
                // while statement runs the queries inside the loop.
                ResultSet toolIds = con.createStatement().executeQuery("SELECT id, name FROM tool_run");
                Double first_param = 0.0;
                Double second_param = 0.0;
                Double third_param = 0.0;
                while (toolIds.next()) {
                    String oldName = toolIds.getString("name");
                    // Old names packed tool and reference together. For example,
                    // "abc_dbfunctional" gives the name "abc" (text before "_") and the reference
                    // "db" (text between "_" and "functional"). A name without both parts keeps
                    // the whole old name as its reference.
                    String newName = oldName.contains("_") ? oldName.substring(0, oldName.indexOf("_")) : oldName;
                    String reference = oldName.contains("_") && oldName.contains("functional") ? oldName.substring(oldName.indexOf("_") + 1, oldName.indexOf("functional")) : oldName;

                    ResultSet allParamsFunc = statement.executeQuery("SELECT result_count.param, result_count.second_param, result_count.third_param "
                            + "FROM result_count, functional_result "
                            + "WHERE result_count.result_id = functional_result.id "
                            + "AND functional_result.tool_id = " + toolIds.getInt("id")
                            + " AND result_count.result_type = 'functional_result'");
                    // The parameters are taken from the first functional count of the run. Its
                    // values are read before statement runs the next query, which closes this
                    // result set.
                    if (allParamsFunc.next()) {
                        first_param = allParamsFunc.getDouble("result_count.param");
                        second_param = allParamsFunc.getDouble("result_count.second_param");
                        third_param = allParamsFunc.getDouble("result_count.third_param");
                        ResultSet taxonomicResults = statement.executeQuery("SELECT id FROM taxonomic_result WHERE tool_id = " + toolIds.getInt("id"));
                        String resultType;
                        // A run with functional counts is typed "functional_taxonomic" if it also
                        // has taxonomic rows, otherwise "functional". A run with only taxonomic
                        // counts is typed "taxonomic" in the branch below.
                        if (taxonomicResults.next()) {
                            resultType = "functional_taxonomic";
                        } else {
                            resultType = "functional";
                        }

                        PreparedStatement updateTool = con.prepareStatement("UPDATE tool_run SET param = ?"
                                + " , second_param = ? , third_param = ?, "
                                + "name = ?, reference = ? , result_type = ? "
                                + "WHERE id = ?");
                        updateTool.setDouble(1, first_param);
                        updateTool.setDouble(2, second_param);
                        updateTool.setDouble(3, third_param);
                        updateTool.setString(4, newName);
                        updateTool.setString(5, reference);
                        updateTool.setString(6, resultType);
                        updateTool.setInt(7, toolIds.getInt("id"));
                        updateTool.executeUpdate();
                    } else {
                        ResultSet allParamsTax = statement.executeQuery("SELECT result_count.param, result_count.second_param, result_count.third_param "
                                + "FROM result_count, taxonomic_result "
                                + "WHERE result_count.result_id = taxonomic_result.id "
                                + "AND taxonomic_result.tool_id = " + toolIds.getInt("id")
                                + " AND result_count.result_type = 'taxonomic_result'");

                        if (allParamsTax.next()) {
                            first_param = allParamsTax.getDouble("result_count.param");
                            second_param = allParamsTax.getDouble("result_count.second_param");
                            third_param = allParamsTax.getDouble("result_count.third_param");
                            PreparedStatement updateTool = con.prepareStatement("UPDATE tool_run SET param = ? , "
                                    + "second_param = ? , "
                                    + "third_param = ?, "
                                    + "name = ?, "
                                    + "reference = ? , "
                                    + "result_type = 'taxonomic' "
                                    + "WHERE id = ?");
                            updateTool.setDouble(1, first_param);
                            updateTool.setDouble(2, second_param);
                            updateTool.setDouble(3, third_param);
                            updateTool.setString(4, newName);
                            updateTool.setString(5, reference);
                            updateTool.setInt(6, toolIds.getInt("id"));
                            updateTool.executeUpdate();
                        }
                    }
                }
                // The old parameter columns are dropped only after every run has copied its values
                // out of them.
                statement.executeUpdate("ALTER TABLE result_count DROP param");
                statement.executeUpdate("ALTER TABLE result_count DROP second_param");
                statement.executeUpdate("ALTER TABLE result_count DROP third_param");
            }
            con.commit();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
