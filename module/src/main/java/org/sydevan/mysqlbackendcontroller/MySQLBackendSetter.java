/*
 * Stores a project's metatranscriptome analysis results in a MySQL database over JDBC, as one
 * implementation of the backend setter interface. All methods share the connection field con and
 * the statement field stm. Several public methods open the connection lazily through
 * connectToDatabase, which reads host, database and credentials from the module preferences and
 * asks the user through a dialog when a connection fails. createNewMetatransProject creates the
 * tables and the project row; later calls add metatranscriptomes, tool runs, taxonomic and
 * functional results, and count rows keyed by result type and result id. A tool run id from
 * addToolRun ties the taxonomic_result, functional_result, result_count and func_tax_count rows
 * together, and deleteMetatranscriptome removes a metatranscriptome's rows and its directory on
 * disk.
 */
package org.sydevan.mysqlbackendcontroller;

import de.telvatix.metrans.sequencecontroller.SequenceOverviewInformation;
import de.telvatix.metrans.taxonomicResult.TaxLevel;
import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;

import java.io.File;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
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
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;

/**
 * An instance holds one live connection across calls. Executing a new query on a JDBC Statement
 * closes the ResultSet it last returned, so a result set read from the shared stm is valid only
 * until the next statement call on stm.
 */
public class MySQLBackendSetter implements BackendInterfaceSetter {

    /**
     * When this is null or empty, connectToDatabase reloads both credentials from the preferences.
     * Setting them first, as setConnection and the three-argument connectToDatabase do, makes
     * those values take priority over the stored ones.
     */
    private String username;
    private String password;
    private String databaseConnector;
    /**
     * A null value means not yet connected, or the user cancelled the error dialog; methods test
     * it before use or call connectToDatabase to fill it.
     */
    private Connection con;
    /**
     * Project directory joined with the sanitized project name; set by createNewMetatransProject
     * and by the three-argument connectToDatabase.
     */
    private String projectURL;
    /**
     * Rank names indexed from 0 for kingdom up to 6 for species.
     */
    private String[] numberToName = {"kingdom",
        "phylum",
        "class",
        "order",
        "family",
        "genus",
        "species"};
    /**
     * Most methods replace this with a fresh createStatement, and some close it at the end, so any
     * code that reuses it must recreate it or check isClosed first, as createNewFunctionalEntries
     * does.
     */
    private Statement stm;

    /**
     * Fills in missing credentials, then loops until DriverManager returns a connection. After
     * each failure a DatabaseError dialog runs, and the values entered there replace username,
     * password, host and database for the next try. Cancelling leaves con null and ends the loop.
     * If con is already set, the loop is skipped and the same connection is returned without
     * reconnecting.
     */
    private Connection connectToDatabase() throws SQLException, Exception {
        // Loading the driver class lets DriverManager find the MySQL driver; when the class is
        // absent this throws ClassNotFoundException before any preference is read.
        Class.forName("com.mysql.jdbc.Driver");

        if (username == null || username.isEmpty()) {
            // The fallbacks "user" and "pass" apply when no credentials were ever stored.
            username = NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).get("username", "user");
            password = DatabaseConnecitonOptionsPanelController.getPassword("password", "pass");
        }
        // Host and database come from the preferences on every call, defaulting to dbhost and
        // metatrans.
        String host = NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).get("host", "dbhost");
        String databaseName = NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).get("database", "metatrans");

        // connect with the given (else the Options) settings; ask the user for others until a connection is made or the dialog is cancelled
        while (con == null) {
            databaseConnector = "jdbc:mysql://" + host + "/" + databaseName;
            try {
                con = DriverManager.getConnection(databaseConnector, username, password);
            } catch (SQLException ex) {
                DatabaseError de = new DatabaseError();
                de.showDialog();

                // A confirmed dialog only changes the local values used by the next pass; nothing
                // is saved until the loop ends.
                if (!de.isCanceld()) {
                    username = de.getUsername();
                    password = de.getPassword();
                    host = de.getHost();
                    databaseName = de.getDatabase();
                } else {
                    break;
                }
            }
        }

        // The host and database last tried are stored, so values typed into the dialog become the
        // next defaults even if the user finally cancelled.
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).put("host", host);
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).put("database", databaseName);
        if (con != null) {
            // stm gets a new statement whenever a connection exists, including one that was
            // already open.
            stm = con.createStatement();
        }
        return con;
    }

    /**
     * Connects with the credentials from the Options preferences, creates every table if it is
     * missing, inserts the project row and returns its generated id, found again through the
     * unique name. Returns 0 when no connection can be made or the lookup finds no row. A project
     * name already in the table breaks the UNIQUE constraint, and the insert throws SQLException.
     */
    @Override
    public int createNewMetatransProject(MetransProject project) throws ClassNotFoundException, SQLException, Exception {

            String directory = project.getDirectory();
            // Spaces and commas become underscores for the directory path, e.g. "My proj, v" turns
            // into "My_proj__v".
            String projectName = project.getName().replace(" ", "_").replace(",", "_");

            projectURL = directory+ System.getProperty("file.separator") +projectName;

            // These reads have no defaults; a null username makes connectToDatabase repeat the
            // lookup with its own defaults.
            username = NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).get(DatabaseConnecitonOptionsPanelController.USERNAME, null);
            password = DatabaseConnecitonOptionsPanelController.getPassword(DatabaseConnecitonOptionsPanelController.PASSWORD, null);

            // connectToDatabase stores its result in con as well, so c and con are the same
            // connection from here on.
            Connection c = connectToDatabase();
            if (c == null) {
                return 0;
            }
            stm = c.createStatement();

            // One row per project; the UNIQUE name is also the key used below to read back the
            // generated id.
            stm.executeUpdate("CREATE TABLE IF NOT EXISTS metatrans_project ( "
                    + "id INT NOT NULL AUTO_INCREMENT, "
                    + "PRIMARY KEY(id), "
                    + "name VARCHAR(100) NOT NULL,"
                    + "UNIQUE (name),"
                    + "source VARCHAR(100), "
                    + "description VARCHAR(1000), "
                    + "author VARCHAR(500),"
                    + "directory VARCHAR(500) NOT NULL)");

            // Each row points to its project through project_id and keeps the read count and mean
            // GC of the sequence file.
            stm.executeUpdate("CREATE TABLE IF NOT EXISTS metatranscriptome (id INT NOT NULL AUTO_INCREMENT , PRIMARY KEY (id) , name VARCHAR(100) NOT NULL , UNIQUE(name) , project_id INT NOT NULL , source VARCHAR(500) , date DATE , time TIME , gc FLOAT, read_count INT , description VARCHAR(500) , comment VARCHAR(500) ) ");

            stm = con.createStatement();
            // One row per taxon, rank and tool run; parent_id refers to another row of this table
            // and stays NULL until a parent-linking method sets it, and rank_number holds the node
            // level.
            stm.executeUpdate("CREATE TABLE IF NOT EXISTS taxonomic_result (id INT NOT NULL AUTO_INCREMENT,"
                    + "PRIMARY KEY (id),"
                    + "tax_name VARCHAR(150) NOT NULL,"
                    + "parent_id INT,"
                    + "rank_name VARCHAR(50) NOT NULL,"
                    + "rank_number TINYINT,"
                    + "tool_id INT NOT NULL"
                    + " )");

            // This table has no key: result_type names the table that result_id refers to, so
            // taxonomic and functional counts share it.
            stm.executeUpdate("CREATE TABLE IF NOT EXISTS result_count ( result_type VARCHAR(50), result_id INT NOT NULL, "+
                    "param DOUBLE, second_param DOUBLE, third_param DOUBLE, normalized_count DOUBLE) ");

            // One row per tool run on a metatranscriptome; addToolRun matches existing runs on
            // name, metatrans_id, the three params, reference and result_type.
            stm.executeUpdate("CREATE TABLE IF NOT EXISTS tool_run(id INT NOT NULL AUTO_INCREMENT,"
                    + "PRIMARY KEY(id),"
                    + "name VARCHAR(500),"
                    + "reference VARCHAR(500),"
                    + "params VARCHAR(500),"
                    + "result_type VARCHAR(500),"
                    + "metatrans_id INT NOT NULL,"
                    + "dataset VARCHAR(50),"
                    + "param DOUBLE, "
                    + "second_param DOUBLE, "
                    + "third_param DOUBLE, "
                    + "end_time VARCHAR(50), "
                    + "read_count INT)");

            // Functional results belong to one tool run through tool_id; names are stored cleaned
            // and at most 199 or 200 characters long by createNewFunctionalEntries.
            stm.executeUpdate("CREATE TABLE IF NOT EXISTS functional_result(id INT NOT NULL AUTO_INCREMENT,"
                    + "PRIMARY KEY(id),"
                    + "name VARCHAR(200),"
                    + "result_type VARCHAR(50),"
                    + "tool_id INT NOT NULL, "
                    + "tax_id INT,"
                    + "comment VARCHAR(200) )");

            // Links a functional result to a taxonomic row with a count;
            // createTaxonomicResultForFunctionalEntry writes one row per pair and updates it in
            // place when the pair already exists.
            stm.executeUpdate("CREATE TABLE IF NOT EXISTS func_tax_count (functional_id INT NOT NULL, taxonomical_id INT NOT NULL, count DOUBLE)");
            String source = project.getSource();
            String description = project.getDescription();
            String author = project.getAuthor();
            String name = project.getName();
            System.out.println("INSERT INTO metatrans_project (name,  source, description, directory) VALUES ("+name+", "+source+", "+description+", "+project.getDirectory()+")");
            // The four values are bound as parameters, so quotes or commas in names and
            // descriptions need no escaping here.
            PreparedStatement insertProject = con.prepareStatement("INSERT INTO metatrans_project (name,  source, description, directory) VALUES (?, ?, ?, ?)");
            insertProject.setString(1, name);
            insertProject.setString(2, source);
            insertProject.setString(3, description);
            insertProject.setString(4, project.getDirectory());
            insertProject.executeUpdate();
            insertProject.close();
            // The new id is read back through the unique name rather than from generated keys; if
            // no row matches, id stays 0.
            PreparedStatement selectProject = con.prepareStatement("SELECT id FROM metatrans_project WHERE name = ?");
            selectProject.setString(1, project.getName());
            ResultSet resie = selectProject.executeQuery();
            int id = 0;

            if(resie.next())
                id = resie.getInt("id");
            // The shared statement is closed here; later methods create a new one before they use
            // it.
            stm.close();
            System.out.println("H2BackendSetter createNewMetransProject projectURL all inserted" + projectURL);

            return id;

    }

    /**
     * Opens the connection when needed and inserts one metatranscriptome row built from the file
     * metadata and the sequence statistics; returns false only when no connection can be made. The
     * leading query only prints project ids of rows that already use this name; it does not stop a
     * duplicate, and the UNIQUE name column makes that insert throw SQLException.
     */
    @Override
    public boolean createNewMetatranscriptome(SequenceOverviewInformation inf, File converted_fasta_file, Metatranscriptome metatrans) throws Exception {
        String name = metatrans.getFileName();
        if (con == null) {
            con = connectToDatabase();
        }
        if (con == null) {
            return false;
        }
        stm = con.createStatement();
        PreparedStatement selectProject = con.prepareStatement("SELECT project_id FROM metatranscriptome WHERE name = ?");
        selectProject.setString(1, metatrans.getFileName());
        ResultSet res = selectProject.executeQuery();
        while (res.next()) {
            System.out.println("H2BackendSetter project Id " + res.getInt("project_id"));
        }
        // String.valueOf turns a null date or time into the text "null", which the checks below
        // treat as missing.
        String creation_date = String.valueOf(metatrans.getDate());
        String creation_time = String.valueOf(metatrans.getTime());
        String source = metatrans.getSource();
        String description = metatrans.getDescription();
        String comment = metatrans.getComment();
        Date date = null;
        if (!creation_date.contentEquals("null")) {
             // Date.valueOf accepts only the yyyy-[m]m-[d]d form and throws
             // IllegalArgumentException for any other text.
             date = Date.valueOf(creation_date);
        }
        Time time = null;

        // The time is bound as text for the TIME column and parsed by MySQL; the text "null" is
        // turned back into a real null first.
        if (creation_time.contentEquals("null")) {
            creation_time = null;
        }

        PreparedStatement insertMetatranscriptome = con.prepareStatement("INSERT INTO metatranscriptome (name, project_id, source, date, time, read_count, gc, description, comment) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
        insertMetatranscriptome.setString(1, name);
        insertMetatranscriptome.setObject(2, metatrans.getProjectId());
        insertMetatranscriptome.setString(3, source);
        insertMetatranscriptome.setDate(4, date);
        insertMetatranscriptome.setString(5, creation_time);
        insertMetatranscriptome.setObject(6, inf.getReadCount());
        insertMetatranscriptome.setObject(7, inf.getMeanGC());
        insertMetatranscriptome.setString(8, description);
        insertMetatranscriptome.setString(9, comment);
        int back_val = insertMetatranscriptome.executeUpdate();
        insertMetatranscriptome.close();
        System.out.println("back val" + back_val);

        stm.close();

        // Returns true once the insert has run, whatever count back_val reports.
        return true;
    }

    /**
     * Registers the tool run without a start date, then for each profile node gets or creates its
     * taxonomic_result row and makes sure a result_count row holds the node's three params and its
     * profile value. A row with the same params and count is left alone; a row with the same
     * params but another count is deleted and inserted again with the new value. Parents are
     * linked in a second pass, since a parent row may only be created later in the first loop.
     */
    @Override
    public TaxonomicProfileResult createTaxonomicResults(TaxonomicProfileResult results, Integer metatranscriptomeId, boolean whole_metatranscriptome, MetatranscriptomeTool tool, String result_type, int sequenceCount) throws Exception {

        // addToolRun opens the connection when needed and returns the id of a matching run or a
        // new one, so rerunning the same tool with the same options reuses its rows.
        int toolId = addToolRun(tool,null,whole_metatranscriptome,sequenceCount,metatranscriptomeId);

        stm = con.createStatement();

        for(Map.Entry<TaxonomicResultNode,Double> entry : results.getProfile().entrySet()){
            TaxonomicResultNode node = entry.getKey();
            // Id of the row for this node and tool run, created first when absent.
            Integer resultId = createNewTaxonomicResult(node, toolId);

            // The values are concatenated into the SQL text, e.g. result id 7, params 1.0, 2.0,
            // 3.0 and count 0.5 give result_id = 7 ... AND third_param = 3.0 AND normalized_count
            // = 0.5.
            ResultSet testCount = stm.executeQuery("SELECT * FROM result_count WHERE result_id = "+resultId+" AND result_type = 'taxonomical_result' "+
                    " AND param = "+node.getParam1()+" AND second_param = "+node.getParam2()+" AND third_param = "+node.getParam3()+" AND normalized_count = "+entry.getValue());

            // An identical row already exists, so this node needs no change.
            if(testCount.next()){
                continue;
            }else{

               // A row with the same params but a different count is removed so that only the new
               // value remains.
               ResultSet testCounts = stm.executeQuery("SELECT * FROM result_count WHERE result_type='taxonomical_result'  AND result_id = "+resultId+" AND param = "+node.getParam1()+
                            " AND second_param = "+node.getParam2()+" AND third_param = "+node.getParam3());
                if(testCounts.next()){
                stm.executeUpdate("DELETE FROM result_count WHERE result_type='taxonomical_result'  AND result_id = "+resultId+" AND param = "+node.getParam1()+
                                   " AND second_param = "+node.getParam2()+" AND third_param = "+node.getParam3());
               }

                stm.executeUpdate("INSERT INTO result_count (result_type, result_id, param, second_param, third_param, normalized_count) "+
                                   "VALUES ('taxonomical_result' , "+resultId+" , "+node.getParam1()+" , "+node.getParam2()+" , "+node.getParam3()+","+entry.getValue()+")");
                ResultSet test = stm.executeQuery("SELECT * FROM result_count WHERE result_id = "+resultId+" AND result_type = 'taxonomical_result' "+
                        " AND param = "+node.getParam1()+" AND second_param = "+node.getParam2()+" AND third_param = "+node.getParam3()+" AND normalized_count = "+entry.getValue());
                while(test.next()){
                }
            }
        }

        // Second pass: all node rows of this tool run now exist, so each parent lookup can find
        // its row.
        for(TaxonomicResultNode node : results.getProfile().keySet()){
            addParentToTaxonomicResult(node, toolId);
        }
        return results;
    }

    /**
     * Returns the id of the taxonomic_result row that matches the cleaned name, rank name, level
     * and tool run, writing a row when none matches and then repeating the same lookup to read its
     * id. Returns null only if that second lookup still finds nothing.
     */
    @Override
    public Integer createNewTaxonomicResult(TaxonomicResultNode node, Integer toolId) throws Exception {

        Integer taxonomic_result_id = null;

        stm = con.createStatement();
        // Single quotes, semicolons and double quotes are stripped, e.g. a;b'c becomes abc; the
        // cleaned name is what gets stored and matched, here and in the parent lookups.
        String name = node.getName().replace("'", "").replace(";", "").replace("\"", "");

        // The same prepared query is run again after the write, so the returned id is found with
        // exactly the criteria used for the first check.
        PreparedStatement selectTax = con.prepareStatement("SELECT id FROM taxonomic_result WHERE tax_name = ?"+
                                             " AND rank_name = ? AND rank_number = ? AND tool_id = ?");
        selectTax.setString(1, name);
        selectTax.setString(2, node.getRank_name());
        selectTax.setObject(3, node.getLevel());
        selectTax.setObject(4, toolId);
        ResultSet testTax = selectTax.executeQuery();

        if(testTax.next()){
          return testTax.getInt("id");
        }

        ResultSet getNullRow = stm.executeQuery("SELECT id FROM taxonomic_result WHERE tax_name = null LIMIT 1");
        if(getNullRow.next()){
            int nullId = getNullRow.getInt("id");
            PreparedStatement updateTax = con.prepareStatement("Update taxonomic_result SET tax_name = ? , rank_name = ? "+
                              ", rank_number = ? , tool_id = ? WHERE id = ?");
            updateTax.setString(1, name);
            updateTax.setString(2, node.getRank_name());
            updateTax.setObject(3, node.getLevel());
            updateTax.setObject(4, toolId);
            updateTax.setInt(5, nullId);
            updateTax.executeUpdate();
        }else{
            // The new row has parent_id NULL; addParentToTaxonomicResult sets it later.
            PreparedStatement insertTax = con.prepareStatement("INSERT INTO taxonomic_result(tax_name, rank_name, rank_number, tool_id)"+
                    " VALUES (? , ?, ? , ?)");
            insertTax.setString(1, name);
            insertTax.setString(2, node.getRank_name());
            insertTax.setObject(3, node.getLevel());
            insertTax.setObject(4, toolId);
            insertTax.executeUpdate();
        }

        // Rebinding the same values reruns the lookup to read the auto-increment id of the row
        // just written.
        selectTax.setString(1, name);
        selectTax.setString(2, node.getRank_name());
        selectTax.setObject(3, node.getLevel());
        selectTax.setObject(4, toolId);
        ResultSet res = selectTax.executeQuery();

        if (res.next()) {
            taxonomic_result_id = res.getInt("id");
        }
        return taxonomic_result_id;
    }

    /**
     * Resolves parents for the nodes of one tool run by scanning all its taxonomic_result rows: a
     * node takes the id of a row whose rank_number equals its parent level and whose tax_name
     * equals its parent name. Each non-root node with a parent id then gets parent_id written into
     * the row given by its own id, so node ids must already be set. Uses the shared stm as it is,
     * so the caller must leave it open.
     */
    public boolean addParentsToTaxonomicNodes(ArrayList<TaxonomicResultNode> nodes, Integer toolId) throws SQLException {
        // Only rows of this tool run are candidates, so a parent is never taken from another run.
        ResultSet res = stm.executeQuery("SELECT * FROM taxonomic_result WHERE tool_id = " + toolId);
        while (res.next()) {
            for (TaxonomicResultNode taxonomicResultNode : nodes) {

                // Nodes without a parent name keep whatever parent id they already carry.
                if (taxonomicResultNode.getParentName() != null) {
                    // When several rows share the parent name and level, the last one read wins.
                    if (taxonomicResultNode.getParentLevel() == res.getInt("rank_number") && taxonomicResultNode.getParentName().equals(res.getString("tax_name"))) {

                        taxonomicResultNode.setParent_id(res.getInt("id"));
                    }
                }

            }

        }
        for(TaxonomicResultNode taxonomicResultNode : nodes){
            // The node named root is skipped, so its row keeps a NULL parent_id.
            if(!(taxonomicResultNode.getName().equals("root"))){

                 if(taxonomicResultNode.getParent_id() != null){
                    // The id is written as a quoted string, which MySQL converts for the INT
                    // column.
                    stm.executeUpdate("UPDATE taxonomic_result SET parent_id = '"+taxonomicResultNode.getParent_id()+"' " +
                                      "WHERE id = "+taxonomicResultNode.getId());
                }

            }
        }
         stm.clearBatch();
        return true;
    }

    /**
     * Finds the parent row of one node within the same tool run by cleaned parent name and parent
     * level, and writes its id into the row given by node.getId(); a node named root is skipped.
     * The parent name is cleaned like stored names in createNewTaxonomicResult, so the lookup
     * compares the same text. With no match nothing changes; with several matches each is written
     * in turn and the last id remains.
     */
    @Override
    public boolean addParentToTaxonomicResult(TaxonomicResultNode node, Integer toolId) throws Exception {

        stm = con.createStatement();
        String name = node.getName().replace("'", "").replace(";", "").replace("\"", "");
        String parentName = node.getParentName();
        // A null parent name stays null; binding it makes the = comparison match no row, so the
        // node gets no parent.
        if(parentName != null){
        parentName =  node.getParentName().replace("'", "").replace(";", "").replace("\"", "");
        }

        if (!(node.getName().equals("root"))) {
            PreparedStatement selectParent = con.prepareStatement("SELECT id FROM taxonomic_result WHERE tax_name = ? "
                    + "AND rank_number = ? AND tool_id = ?");
            selectParent.setString(1, parentName);
            selectParent.setObject(2, node.getParentLevel());
            selectParent.setObject(3, toolId);
            ResultSet res = selectParent.executeQuery();
            while (res.next()) {
                Integer parent_id = res.getInt("id");
                Statement statement = con.createStatement();

                statement.executeUpdate("UPDATE taxonomic_result SET parent_id = '" + parent_id + "' " +
                                        "WHERE id = " + node.getId());

            }

        }
         // The shared statement is closed before returning, so callers must create a new one
         // before using stm.
         stm.close();
        return true;
    }

    /**
     * Inserts one result_count row per map entry, with the key as param and the value as
     * normalized count for result_id, e.g. {0.5=12.0} adds param 0.5 and count 12.0. Returns false
     * when there is no connection, which this method does not open. A row is added even when the
     * same pair already exists.
     */
    @Override
    public boolean setTaxonomicResultCount(HashMap<Double, Double> counts, int result_id) throws Exception {

        if (con == null) {
            return false;
        }
        stm = con.createStatement();
        for (Double param : counts.keySet()) {
            Double count = counts.get(param);

            stm.executeUpdate("INSERT INTO result_count (result_type, result_id, param, normalized_count)"
                    + "VALUES ('taxonomic_result'," + result_id + ", " + param + "," + count + ")");

        }
        return true;
    }

    /**
     * Writes end_date as text into end_time of the tool_run row whose id is the tool's id. Returns
     * false only when there is no connection, and true even when no row has that id.
     */
    @Override
    public boolean addEndTimeToToolRun(MetatranscriptomeTool tool, String end_date) throws Exception {
        Integer id = null;
        if (con == null) {
            return false;
        }
        stm = con.createStatement();
        PreparedStatement updateEndTime = con.prepareStatement("UPDATE tool_run SET end_time = ? WHERE id = ?");
        updateEndTime.setString(1, end_date);
        updateEndTime.setObject(2, tool.getId());
        updateEndTime.executeUpdate();

        return true;
    }

    /**
     * Saves the functional results of one tool run: registers the run, marks results whose name
     * and normalized count are already stored for it, inserts missing functional_result rows, adds
     * their result_count rows, then stores the results' taxonomic profiles. Returns null when the
     * run cannot be registered, otherwise the same list with ids and tool ids filled in. Names are
     * cleaned and shortened the same way in both loops so they compare equal to what is stored.
     */
    public ArrayList<FunctionalResult> createNewFunctionalEntries(ArrayList<FunctionalResult> resultsToSave, Integer metatranscriptomeId, boolean whole_metatranscriptome, MetatranscriptomeTool tool, String result_type, int sequenceCount) throws Exception {

        boolean saved = false;

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date in yyyy-MM-dd form, handed to addToolRun as its start date.
        String format = dateFormat.format(calendar.getTime());

        int tool_id = addToolRun(tool, format, whole_metatranscriptome, sequenceCount, metatranscriptomeId);

        // -1 is what addToolRun returns when no connection can be made.
        if(tool_id == -1){
            System.out.println("H2BackendSetter tool -1 ");
            return null;
        }else{
            System.out.println("H2BackendSetter tool id "+tool_id);
        }

       // The handle counts one unit per result and advances once per pass of the save loop below.
       ProgressHandle handle = ProgressHandleFactory.createHandle("Saving functionalResults ");
       handle.start(resultsToSave.size());
       int prog = 0;
       PreparedStatement selectFunctionalIds = con.prepareStatement("SELECT id FROM functional_result WHERE name = ? AND result_type=? AND tool_id=?");
       PreparedStatement insertFunctional = con.prepareStatement("INSERT INTO functional_result (name, result_type,tool_id,comment) VALUES (?, ? , ?, ?)");
       PreparedStatement selectFuncId = con.prepareStatement("SELECT id FROM functional_result WHERE name = ? AND result_type = ? AND tool_id = ?");
       // Functional counts carry no params; only the result type, the id and the normalized count
       // are set.
       PreparedStatement insertResultCount = con.prepareStatement("INSERT INTO result_count (result_type, result_id,  normalized_count) VALUES (? , ?, ?)");

        // Every count row of this tool run's functional results is read once and compared with
        // each result to save, so the work grows with rows times results.
        ResultSet allResults = con.createStatement().executeQuery("SELECT * FROM result_count, functional_result "+
                "WHERE result_count.result_id = functional_result.id "+
                "AND functional_result.tool_id = "+tool_id);
        int resultsAlreadyInDB = 0;
        int dbResults = 0;
        while (allResults.next()) {
                dbResults++;

                    for(FunctionalResult functionalResult : resultsToSave){
                        if(functionalResult.getName() == null){
                            System.out.println("FunctionalResult Name null "+functionalResult+" "+functionalResult.getToolName());
                        }
                        String name = functionalResult.getName();

                        // Removes ; , ) ( and ' so the name matches the stored text, e.g. "a(b),
                        // c" becomes "ab c".
                        name = name.replace(";","").replace(",", "").replace(")","").replace("(","").replace("'","");

                        // Names longer than 200 characters are cut to their first 199; a name of
                        // exactly 200 is kept.
                        if(name.length() > 200){
                          name = name.substring(0,199);
                        }

                            // A stored row with the same cleaned name gives the result its id,
                            // even when its count differs.
                            if(name.equals(allResults.getString("functional_result.name"))){
                                functionalResult.setId(allResults.getInt("functional_result.id"));
                                if(functionalResult.getNormalizedCount() != null){

                                    // An equal stored count means the result is fully saved; its
                                    // count is set to null so the save loop skips the result_count
                                    // insert.
                                    if(allResults.getDouble("result_count.normalized_count") == functionalResult.getNormalizedCount()){
                                        functionalResult.setToolId(tool_id);
                                        functionalResult.setCount(null);
                                        resultsAlreadyInDB++;
                                    }

                                }
                            }

                    }
                }
        System.out.println("H2BackendSetter functionalResultsToSave "+(resultsToSave.size()-resultsAlreadyInDB));
        double before = System.currentTimeMillis();
        int resultsInserted = 0;
         for(FunctionalResult result : resultsToSave){
             String name = result.getName();
              name = name.replace(";","").replace(",", "").replace(")","").replace("(","").replace("'","");
              if(name.length() > 200){
                name = name.substring(0,199);
              }
             Integer resultId = result.getId();

            // A result with no id (null or 0) gets a new functional_result row, whose id is read
            // back by name, type and tool run.
            if(resultId == null || resultId == 0){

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
                  if(resAfterInsert.next()){
                      resultId = resAfterInsert.getInt("id");
                  }

            }
              // An earlier call may have closed stm, and the taxonomic step below runs its queries
              // on it, so it is recreated here.
              if(stm.isClosed()){
                  stm = con.createStatement();
              }
            // A non-null count means the value is not stored yet; the normalized count, not the
            // raw one, is written.
            if(result.getCount() != null){
                insertResultCount.setString(1, "functional_result");
                insertResultCount.setInt(2, resultId);
                insertResultCount.setDouble(3, result.getNormalizedCount());
                insertResultCount.execute();
                // Keeping the id on the result lets the taxonomic step link func_tax_count rows to
                // this result.
                result.setId(resultId);
                result.setToolId(tool_id);
             }
        prog++;
        handle.progress(prog);

        }

        System.out.println("H2BackendSetter insertedResults "+resultsInserted);
        handle.finish();
        // Runs after every functional id is known, since the func_tax_count rows refer to those
        // ids.
        createTaxonomicResultForFunctionalEntry(resultsToSave, tool_id);
        double now = System.currentTimeMillis();
        System.out.println("H2BackendSetter time to Save funcRes " + (now-before));

        stm.clearBatch();
         return resultsToSave;

    }

    /**
     * Stores the taxonomic profiles of all functional results of one tool run. Profile nodes are
     * first collapsed into singleNodes, one per name and level; existing taxonomic_result rows of
     * the run then give matching single nodes their ids, the rest are inserted, and a reread gives
     * every single node an id. Those ids are copied onto each profile node of the same taxon,
     * existing func_tax_count rows decide per node between update and insert, and finally the
     * parents of the single nodes are linked.
     */
    private void createTaxonomicResultForFunctionalEntry(ArrayList<FunctionalResult> funcRes, int tool_id) throws SQLException, Exception{

      ProgressHandle handle = ProgressHandleFactory.createHandle("Save taxonomic results");
       handle.start();
        int foundTaxa = 0;
        ArrayList<TaxonomicResultNode> singleNodes = new ArrayList<TaxonomicResultNode>();
        int allTaxaCount = 0 ;
        for(FunctionalResult functionalResult : funcRes){
            if(functionalResult.getTaxonomicProfile() != null){
        for(Map.Entry<TaxonomicResultNode,Double> entry : functionalResult.getTaxonomicProfile().getProfile().entrySet()){

            TaxonomicResultNode node = entry.getKey();
            allTaxaCount++;
            Double count = entry.getValue();
            // The profile value is copied onto the node; later a null count marks a pair that is
            // already stored.
            node.setCount(count);
            boolean addNode = true;
            for(TaxonomicResultNode singleNode : singleNodes){
                // Name and level identify a taxon here; a later node of the same taxon is not
                // added and has its id cleared, to be filled from the single node further down.
                if((singleNode.getLevel() == node.getLevel()) && (singleNode.getName().equals(node.getName()))){
                     addNode = false;
                    node.setId(null);
                   break;
                }
            }
            if(addNode)
            singleNodes.add(node);
        }
        }
        }

        // Rows of this tool run read before any insert, so only earlier rows can mark a node as
        // already stored.
        ResultSet allTaxa = stm.executeQuery("SELECT * FROM taxonomic_result WHERE tool_id = "+tool_id);

        int singleToAllCount = 0;

        for(TaxonomicResultNode taxonomicResultNode : singleNodes){

        for(FunctionalResult functionalResult : funcRes){
            if(functionalResult.getTaxonomicProfile() != null){
               for(Map.Entry<TaxonomicResultNode,Double> entry : functionalResult.getTaxonomicProfile().getProfile().entrySet()){

                   TaxonomicResultNode node = entry.getKey();
                   Double count = entry.getValue();
                   if((taxonomicResultNode.getLevel() == node.getLevel()) && (taxonomicResultNode.getName().equals(node.getName()))){
                      singleToAllCount++;

                  }
               }
            }

        }

        }

        // A matching row marks the single node as stored and copies its id and parent; getInt
        // returns 0 for SQL NULL, so a parent_id of 0 becomes null.
        while(allTaxa.next()){
            allTaxaCount++;
                for(TaxonomicResultNode singleNode : singleNodes){

                    if((singleNode.getName().equals(allTaxa.getString("taxonomic_result.tax_name"))) &&
                       (singleNode.getLevel() == allTaxa.getInt("taxonomic_result.rank_number"))){

                        singleNode.setAlreadyInDb(true);
                        Integer id = allTaxa.getInt("taxonomic_result.id");
                        singleNode.setId(id);
                        foundTaxa++;

                        int parentId = allTaxa.getInt("taxonomic_result.parent_id");

                        if(parentId != 0){
                            singleNode.setParent_id(parentId);
                        }
                        else{
                           singleNode.setParent_id(null);
                        }

                    }
                }

        }

        // tool_id is put into the SQL text as an int, while name, rank name and level are bound;
        // the rank name is derived from the level by TaxLevel.
        PreparedStatement insertTaxa = con.prepareStatement("INSERT INTO taxonomic_result(tax_name, rank_name, rank_number, tool_id)" +
                                                            " VALUES (? , ?, ? , "+tool_id+")");
        PreparedStatement getId = con.prepareStatement("SELECT id FROM taxonomic_result WHERE tax_name =? AND rank_number = ?"+
                                                        " AND tool_id = "+tool_id);
        int insertCount = 0;
        for(TaxonomicResultNode node : singleNodes){
            if(!node.isAlreadyInDb()){
                insertTaxa.setString(1, node.getName());
                insertTaxa.setString(2, TaxLevel.getTaxLevelName(node.getLevel()));
                insertTaxa.setInt(3, node.getLevel());
                insertTaxa.execute();
                insertCount++;
            }}

        // Reread after the inserts so the new rows' auto-increment ids reach the single nodes.
        ResultSet taxaWithId = stm.executeQuery("SELECT * FROM taxonomic_result WHERE tool_id = "+tool_id);

        int foundSingleTaxa = 0;
        while(taxaWithId.next()){
             for(TaxonomicResultNode node : singleNodes){
                        if((node.getName().equals(taxaWithId.getString("taxonomic_result.tax_name"))) &&
                           (node.getLevel() == taxaWithId.getInt("taxonomic_result.rank_number"))){
                            node.setId(taxaWithId.getInt("taxonomic_result.id"));
                            foundSingleTaxa++;

                        }
             }}

        int foundTaxaCount = 0;

             // Copies ids from the single nodes onto every profile node of the same taxon,
             // including the nodes whose id was cleared above.
             for(FunctionalResult functionalResult : funcRes){
                  if(functionalResult.getTaxonomicProfile() != null){
                for(Map.Entry<TaxonomicResultNode,Double> entry : functionalResult.getTaxonomicProfile().getProfile().entrySet()){
                      TaxonomicResultNode node = entry.getKey();

                      for(TaxonomicResultNode singleNode : singleNodes){
                          if(node.getName().equals(singleNode.getName()) && (node.getLevel() == singleNode.getLevel())){
                              node.setId(singleNode.getId());
                              foundTaxaCount++;

                          }
                      }
                }
              }
                    }

         // Count rows already stored for this run: a node whose functional id, taxonomic id and
         // count all equal a stored row gets a null count, otherwise it takes its profile value
         // again.
         ResultSet taxaWithCount = stm.executeQuery("SELECT * FROM taxonomic_result JOIN func_tax_count ON func_tax_count.taxonomical_id = taxonomic_result.id WHERE taxonomic_result.tool_id ="+tool_id);
        int foundCount = 0;
         while(taxaWithCount.next()){
             for(FunctionalResult functionalResult : funcRes){
                  if(functionalResult.getTaxonomicProfile() != null){
                      // Only stored rows belonging to this functional result are compared with its
                      // profile nodes.
                      if(functionalResult.getId().equals(taxaWithCount.getInt("func_tax_count.functional_id"))){
                    for(Map.Entry<TaxonomicResultNode,Double> entry : functionalResult.getTaxonomicProfile().getProfile().entrySet()){
                          TaxonomicResultNode node = entry.getKey();
                              if((node.getId().equals(taxaWithCount.getInt("taxonomic_result.id"))) &&
                                 (node.getCount().equals(taxaWithCount.getDouble("func_tax_count.count")))){
                                 node.setCount(null);
                                 foundCount++;
                              }else{
                                node.setCount(entry.getValue());

                              }
                   }
                }
                }
             }

         }

        int insertedCounts = 0;

         for(FunctionalResult functionalResult : funcRes){
             if(functionalResult.getTaxonomicProfile() != null){
            for(Map.Entry<TaxonomicResultNode,Double> entry : functionalResult.getTaxonomicProfile().getProfile().entrySet()){
                  TaxonomicResultNode node = entry.getKey();
                  // Nodes still without an id are only printed; no count is written for them.
                  if(node.getId() != null){
                      // A null count marks a pair already stored, so its count is rewritten in
                      // place; any other node gets a new pair row.
                      if(node.getCount() == null){
                          stm.executeUpdate("UPDATE func_tax_count SET count = "+entry.getValue()+" WHERE functional_id = "+functionalResult.getId()+
                                            " AND taxonomical_id = "+node.getId());
                      }else{
                          stm.execute("INSERT INTO func_tax_count (functional_id, taxonomical_id, count) VALUES ( "+functionalResult.getId()+" , "+
                                       node.getId()+" , "+node.getCount()+")");
                          insertedCounts++;
                      }

                  }else{
                      System.out.println("Node id is null "+node.getName()+" "+node.getLevel()+"  "+functionalResult.getId());
                  }

                  }
             }}

         // Parents are linked last, once every single node has an id, since both the node row and
         // its parent row must exist.
         addParentsToTaxonomicNodes(singleNodes, tool_id);

        handle.finish();
        stm.clearBatch();

    }

    /**
     * Sets parent_id on every taxonomic_result row named tax_name at rank_number that belongs to
     * any run of classifier on metatrans_id, using ids of rows named parent_tax_name at
     * parent_rank_number from those same runs. The node named Root, with a capital R here, is
     * skipped. Matching uses names and rank numbers only. Returns false when there is no
     * connection, which this method does not open; with several parent rows each update runs in
     * turn and the last id stays.
     */
    @Override
    public boolean addParentToTaxonomicResult(String tax_name, String rank_name, String parent_tax_name, String parent_rank_name, int metatrans_id, String classifier, Integer parent_rank_number, Integer rank_number) throws Exception {
        Class.forName("com.mysql.jdbc.Driver");

        if (con == null) {
            return false;
        }
        stm = con.createStatement();

        if (!(tax_name.equals("Root"))) {
            // Parent rows may come from any run with this tool name on the metatranscriptome, not
            // from one single run id.
            PreparedStatement selectParent = con.prepareStatement("SELECT id FROM taxonomic_result WHERE tax_name = ? "
                    + "AND rank_number = ? AND tool_id IN (SELECT id FROM tool_run WHERE name = ? AND metatrans_id = ?)");
            selectParent.setString(1, parent_tax_name);
            selectParent.setObject(2, parent_rank_number);
            selectParent.setString(3, classifier);
            selectParent.setInt(4, metatrans_id);
            ResultSet res = selectParent.executeQuery();
            while (res.next()) {
                Integer parent_id = res.getInt("id");
                PreparedStatement statement = con.prepareStatement("UPDATE taxonomic_result SET parent_id = ? "
                        + "WHERE tax_name = ? AND rank_number = ? "
                        + "AND tool_id IN (SELECT id FROM tool_run WHERE name = ? AND metatrans_id = ?)");
                statement.setInt(1, parent_id);
                statement.setString(2, tax_name);
                statement.setObject(3, rank_number);
                statement.setString(4, classifier);
                statement.setInt(5, metatrans_id);
                statement.executeUpdate();
            }
        }
        return true;
    }

    /**
     * Returns the id of the tool_run row describing this tool on this metatranscriptome, inserting
     * one when none matches; opens the connection when needed and returns -1 when none can be
     * made. The <=> operator treats NULL as equal to NULL, so a tool without options or reference
     * still finds its earlier run.
     */
    @Override
    public int addToolRun(MetatranscriptomeTool tool, String start_date, Boolean whole_metatranscriptome, Integer sequence_count, Integer metatrans_id) throws Exception {

        if (con == null) {
            con = connectToDatabase();
        }
        if (con == null) {
            System.out.println("H2BackendSetter conection null ");
            return -1;

        }
        stm = con.createStatement();

        String dataset = "part";
        // whole marks a run over the entire metatranscriptome, part a subset; dataset and
        // read_count are only written on insert and play no part in matching.
        if (whole_metatranscriptome) {
            dataset = "whole";
        }

        int tool_id = -1;

        PreparedStatement selectTool = con.prepareStatement("SELECT id FROM tool_run WHERE name = ? AND "
                                          + "metatrans_id = ?"+
                                          " AND param <=> ? AND second_param <=> ?"+
                                          " AND third_param <=> ?"+
                                          " AND reference <=> ? AND result_type <=> ?");
        selectTool.setString(1, tool.getName());
        selectTool.setObject(2, metatrans_id);
        selectTool.setObject(3, tool.getFirstOption());
        selectTool.setObject(4, tool.getSecondOption());
        selectTool.setObject(5, tool.getThirdOption());
        selectTool.setObject(6, tool.getReference());
        selectTool.setObject(7, tool.getResultType());
        ResultSet res = selectTool.executeQuery();

        // Only the first matching row is used.
        if (res != null && res.next()) {
            tool_id = res.getInt("id");
        }
        if ((tool_id == -1)) {
              PreparedStatement insertTool = con.prepareStatement("INSERT INTO tool_run (name,dataset, metatrans_id, read_count, param, second_param,third_param, reference, result_type) VALUES (? , ? , ?, ?, ?, ?, ?, ?, ?)");
              insertTool.setString(1, tool.getName());
              insertTool.setString(2, dataset);
              insertTool.setObject(3, metatrans_id);
              insertTool.setObject(4, sequence_count);
              insertTool.setObject(5, tool.getFirstOption());
              insertTool.setObject(6, tool.getSecondOption());
              insertTool.setObject(7, tool.getThirdOption());
              insertTool.setObject(8, tool.getReference());
              insertTool.setObject(9, tool.getResultType());
              insertTool.executeUpdate();

            // Reruns the lookup with the same bindings to read the new auto-increment id; if it
            // still finds nothing, -1 is returned.
            ResultSet resie = selectTool.executeQuery();
            if (resie.next()) {

                tool_id = resie.getInt("id");

            }

        }
        stm.clearBatch();
        return tool_id;

    }

    /**
     * Finds the metatranscriptome id by file name, 0 when absent, and deletes its row; then, for
     * each tool run on it, deletes the functional results with their counts and the taxonomic
     * results with their counts; last it deletes the directory met.getDirectory() from disk.
     * Returns false at once when there is no connection. tool_run and func_tax_count rows are not
     * touched.
     */
    @Override
    public boolean deleteMetatranscriptome(Metatranscriptome met) throws Exception {

        boolean worked = false;

        if(con == null)
            return false;
        stm  = con.createStatement();
        PreparedStatement selectMetatranscriptome = con.prepareStatement("SELECT id FROM metatranscriptome WHERE name = ?");
        selectMetatranscriptome.setString(1, met.getFileName());
        System.out.println("SELECT id FROM metatranscriptome WHERE name = '"+met.getFileName()+"'");
        int met_id = 0;
        ResultSet resultSet = selectMetatranscriptome.executeQuery();
        if(resultSet.next())
            met_id = resultSet.getInt("id");
        System.out.println("H2ackendSetter delete metatranscriptome  "+ met_id);
        resultSet = null;
        // The row is gone after this, but met_id still drives the tool_run lookups below.
        stm.executeUpdate("DELETE  FROM metatranscriptome WHERE id = "+met_id);
        // The outer and inner queries each get their own statement, because running the deletes on
        // stm would otherwise close a result set still being read.
        resultSet = con.createStatement().executeQuery("SELECT id FROM tool_run WHERE metatrans_id = "+met_id);
        while(resultSet.next()){
            int tool_id = resultSet.getInt("id");
            ResultSet functionalSet = con.createStatement().executeQuery("SELECT id FROM functional_result WHERE tool_id = "+tool_id);
            while(functionalSet.next()){
                int result_id = functionalSet.getInt("id");
                stm.executeUpdate("DELETE FROM result_count WHERE  result_type = 'functional_result' AND result_id = "+result_id);

            }
            stm.executeUpdate("DELETE FROM functional_result WHERE tool_id = "+tool_id);
            ResultSet taxSet = con.createStatement().executeQuery("SELECT id FROM taxonomic_result WHERE tool_id = "+tool_id);
            while(taxSet.next()){
                int tax_id = taxSet.getInt("id");
                stm.executeUpdate("DELETE FROM result_count WHERE result_type = 'taxonomic_result' AND result_id = "+tax_id);

            }
            stm.executeUpdate("DELETE FROM taxonomic_result WHERE tool_id = "+tool_id);
        }

        // File.delete fails on a non-empty directory, so the loop below removes its children,
        // going down through nested directories, until the directory itself can be deleted or no
        // longer exists.
        File metransFile = new File(met.getDirectory());

        boolean deletedMetrans = false;
        boolean deletedChild = false;
        // The first try already succeeds for an empty directory or a plain file, and the loop is
        // then skipped.
        deletedMetrans = metransFile.delete();
        while(!deletedMetrans){
             System.out.println("metransy while "+metransFile.getAbsolutePath());
             if(metransFile.exists()){
                 for (File childFile : metransFile.listFiles()) {
                      System.out.println("childy "+ childFile.getAbsolutePath());
                     deletedChild = false;
                     while(!deletedChild){
                          System.out.println("childy while"+childFile.getAbsolutePath());
                         if(childFile.isDirectory()) {

                            File[] fileList = childFile.listFiles();
                            if(fileList.length == 0) {
                                deletedChild = childFile.delete();
                            }

                            for(int i = 0; i < fileList.length;i++) {
                                File grandChild = fileList[i];
                                 System.out.println(" childyFile "+ childFile.getAbsolutePath());
                                System.out.println("grandyChild "+grandChild.getAbsolutePath());

                                         if(grandChild.isDirectory()) {
                                            // A nested directory becomes the current child, so the
                                            // next pass of the inner loop works on it; once it is
                                            // gone, the outer loop lists the directory again to
                                            // retry its parent.
                                            childFile = grandChild;
                                            break;
                                         }else{
                                            // Each file is deleted and then its directory is
                                            // tried, which only succeeds after the last entry is
                                            // gone.
                                            deletedChild = grandChild.delete();
                                             deletedChild = childFile.delete();
                                         }

                            }
                      }else{
                             deletedChild = childFile.delete();
                        }
                    }
                 }

                 deletedMetrans = metransFile.delete();
             } else{
             // A directory that no longer exists counts as deleted.
             deletedMetrans = true;
             }

        }
        deletedMetrans = metransFile.delete();

        return worked;
    }

    @Override
    public String getBackendType() {
        return "mysql";
    }

    /**
     * Connects with the given credentials; host and database still come from the preferences or
     * the error dialog, not from url. ClassNotFoundException and SQLException go to the platform's
     * exception reporter instead of being thrown, and a cancelled dialog leaves con null without
     * any error.
     */
    @Override
    public void setConnection(String url, String username, String password) throws Exception {
        try {
            this.username = username;
            this.password = password;
            con = connectToDatabase();

        } catch (ClassNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Creates a MySQL account with the given password and grants it all privileges on the
     * connection's current database. The connection's user must be allowed to create accounts and
     * grant rights; a failure in either statement throws SQLException, and a failed grant leaves
     * the new account in place.
     */
    @Override
    public void addUser(String username, char[] password) throws SQLException {
        PreparedStatement createUser = con.prepareStatement("CREATE USER ? IDENTIFIED BY ?");
        createUser.setString(1, username);
        createUser.setString(2, new String(password));
        createUser.executeUpdate();
        // all rights on the project database (the database name cannot be a parameter)
        PreparedStatement grant = con.prepareStatement("GRANT ALL PRIVILEGES ON `" + con.getCatalog() + "`.* TO ?");
        grant.setString(1, username);
        grant.executeUpdate();
    }

    /**
     * Closes the shared connection; con still holds the closed object, so the null checks in other
     * methods will not reconnect afterwards.
     */
    @Override
    public void disconnect() {
        try {
            con.close();
        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Upgrades an older schema in place: if tool_run has no param column, it adds the option,
     * reference and result type columns, copies each run's params from its first matching count
     * row, and then drops the param columns from result_count. Runs with taxonomic counts are also
     * renamed: the text before the first underscore becomes the name and the rest the reference,
     * e.g. tool_ref1 gives name tool and reference _ref1. SQL errors are printed, not thrown.
     */
    @Override
    public void testAndAlterDatabaseToVersion2(MetransProject project) {

        try {
            // A failed connection is only printed here, and con then stays null.
            if (con == null) {
                try {
                     con = connectToDatabase();
                } catch (Exception ex) {
                   Exceptions.printStackTrace(ex);
                }
            }
            Statement statement = con.createStatement();
            // SHOW COLUMNS returns one row per column, with the column name in its Field column.
            ResultSet showTables = statement.executeQuery("SHOW COLUMNS FROM tool_run");
            boolean toolOptionFound = false;
            while (showTables.next()) {
                String fieldName = showTables.getString("FIELD");
                System.out.println("H2BackendSetter testAndAlterDatabasseToVersion2 fieldName " + fieldName);
                // tool options are kept in tool_run from version 2 on
                if (fieldName.equals("param")) {

                    toolOptionFound = true;
                    break;
                }

            }
            // All five columns are added together, so finding param alone is taken to mean the
            // upgrade already ran.
            if (!toolOptionFound) {
                statement.executeUpdate("ALTER TABLE tool_run ADD param DOUBLE");
                statement.executeUpdate("ALTER TABLE tool_run ADD second_param DOUBLE");
                statement.executeUpdate("ALTER TABLE tool_run ADD third_param DOUBLE");
                statement.executeUpdate("ALTER TABLE tool_run ADD reference VARCHAR(500)");
                statement.executeUpdate("ALTER TABLE tool_run ADD result_type VARCHAR(500)");
                // A separate statement keeps this result set open while statement runs the per-run
                // queries and updates.
                ResultSet toolIds = con.createStatement().executeQuery("SELECT id, name FROM tool_run");
                Double first_param = 0.0;
                Double second_param = 0.0;
                Double third_param = 0.0;

                while (toolIds.next()) {
                    String oldName = toolIds.getString("name");
                    String newName = oldName.substring(0, oldName.indexOf("_"));
                    String reference = oldName.substring(oldName.indexOf("_"));
                    // A run with functional counts takes its params from the first such row; only
                    // the three param columns are updated for it.
                    ResultSet allParamsFunc = statement.executeQuery("SELECT result_count.param, result_count.second_param, result_count.third_param"
                            + " FROM result_count,functional_result WHERE result_count.result_id = functional_result.id "
                            + "AND functional_result.tool_id = " + toolIds.getInt("id") + " AND result_count.result_type = 'functional_result'");
                    if (allParamsFunc.next()) {
                        first_param = allParamsFunc.getDouble("result_count.param");
                        second_param = allParamsFunc.getDouble("result_count.second_param");
                        third_param = allParamsFunc.getDouble("result_count.third_param");
                        statement.executeUpdate("UPDATE tool_run SET param = " + first_param + " , second_param = " + second_param + " , third_param = " + third_param + " WHERE id = " + toolIds.getInt("id"));
                    } else {

                        // Runs without functional counts try their taxonomic counts, and then also
                        // get the split name, the reference and result_type taxonomic.
                        ResultSet allParamsTax = statement.executeQuery("SELECT result_count.param, result_count.second_param, result_count.third_param"
                                + " FROM result_count, taxonomic_result WHERE result_count.result_id = taxonomic_result.id AND taxonomic_result.tool_id = " + toolIds.getInt("id") + " AND result_count.result_type = 'taxonomic_result'");
                        if (allParamsTax.next()) {
                            first_param = allParamsTax.getDouble("result_count.param");
                            second_param = allParamsTax.getDouble("result_count.second_param");
                            third_param = allParamsTax.getDouble("result_count.third_param");
                            statement.executeUpdate("UPDATE tool_run SET param = " + first_param + " , second_param = " + second_param + " , third_param = " + third_param + ", name = '" + newName + "'," + " reference = '" + reference + "' , result_type = 'taxonomic'" + " WHERE id = " + toolIds.getInt("id"));
                        }

                    }

                }
                // The params now live in tool_run, so they are dropped from result_count only
                // after every run has been handled.
                statement.executeUpdate("ALTER TABLE result_count DROP param");
                statement.executeUpdate("ALTER TABLE result_count DROP second_param");
                statement.executeUpdate("ALTER TABLE result_count DROP third_param");
            }

        } catch (SQLException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Stores the project path and the credentials, then connects; returns 0 when a connection
     * exists and 1 when none was made because the user cancelled the dialog. A null or empty
     * username makes connectToDatabase read the stored credentials instead.
     */
    public int connectToDatabase(String projectURL, String username, String password) throws Exception {
        this.projectURL = projectURL;
        this.username = username;
        this.password = password;
        con = connectToDatabase();

        if(con != null)
            return 0;
        else
            return 1;

    }
}
