/*
 * Reads metatranscriptome projects, metatranscriptomes, tool runs and their taxonomic and
 * functional results from a MySQL database over one JDBC connection held in the field c.
 * connectToDatabase must succeed first. Until then, and after disconnect, most readers return null
 * because c is null. Rows become objects built by factories and types found through the NetBeans
 * default Lookup. The heaviest path is getFunctionalResults: it joins count rows to functional
 * rows, then groups per-function taxonomic rows into profiles. getTaxonomicResult reuses that path
 * when a tool run has functional results and sums their profiles into one.
 */
package org.sydevan.mysqlbackendcontroller;

import de.telvatix.metrans.taxonomicResult.TaxLevel;
import de.telvatix.metrans.taxonomicResult.TaxonomicProfileResult;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultTree;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.sydevan.backendinterface.BackendInterfaceGetter;
import org.sydevan.backendinterface.DatabaseConnecitonOptionsPanelController;
import org.sydevan.blastreferences.NameToDisplayNameMapper;
import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.functionalResult.FunctionalResultFactory;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptome.MetatranscriptomeFactory;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolFactory;
import org.sydevan.metransProjectApi.MetransProject;
import org.sydevan.ncbitaxonomy.NCBIInformation;
import org.sydevan.ncbitaxonomy.NCBI_node;
import org.sydevan.taxonomy.TaxonomicResultInterface;
import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;

/**
 * Backend getter of type "mysql". Each instance owns one connection, the credentials it was opened
 * with and the JDBC URL last tried, so two instances never share a connection.
 */
public class MySQLBackendGetter implements BackendInterfaceGetter {

    /**
     * Set by the public connectToDatabase, then replaced from preferences when empty or by the
     * error dialog after a failed attempt. The private connect loop reads it for every attempt.
     */
    private String username;
    private String password;
    private String databaseConnector;
    /**
     * The single open connection. It is null before connecting, after a cancelled connect and
     * after disconnect, and the null checks at the top of the readers depend on that.
     */
    private Connection c;

    /**
     * Reads the metatranscriptome rows of the project with this id.
     */
    public ArrayList<Metatranscriptome> getMetatranscriptomesByProject(Integer id) throws SQLException, Exception {
        // Without a connection this returns null rather than an empty list, so callers can tell
        // "not connected" apart from "project has no metatranscriptomes".
        if (c == null) {
            return null;
        }
        Statement stm = c.createStatement();
        ArrayList<Metatranscriptome> metatranscriptomes = new ArrayList<Metatranscriptome>();

        // The id is bound as a parameter here, unlike most queries in this class, which
        // concatenate ids into the SQL text.
        PreparedStatement select = c.prepareStatement("SELECT * FROM metatranscriptome WHERE project_id = ?");
        select.setObject(1, id);
        ResultSet res = select.executeQuery();

        MetatranscriptomeFactory fac = Lookup.getDefault().lookup(MetatranscriptomeFactory.class);
        while (res.next()) {
            Metatranscriptome metatrans = fac.createMetatranscriptomeDummy();
            // The stored name serves as both the file name and the display name, because the table
            // keeps no separate display name.
            String name = res.getString("name");
            metatrans.setFileName(name);
            metatrans.setDisplayName(name);

            metatrans.setDate(res.getString("date"));
            metatrans.setSource(res.getString("source"));
            metatrans.setTime(res.getString("time"));
            metatrans.setComment(res.getString("comment"));
            metatrans.setGc(res.getFloat("gc"));
            metatrans.setId(res.getInt("id"));
            int readcount = res.getInt("read_count");
            metatrans.setRead_count(readcount);

            // Stamped with "mysql" from getBackendType, so code holding the object can tell which
            // backend it came from.
            metatrans.setBackendName(this.getBackendType());

            metatranscriptomes.add(metatrans);

        }
        return metatranscriptomes;
    }

    /**
     * Builds a map from taxonomic result id to a node carrying its name, tool, parent, counts by
     * parameter and direct child ids, for one metatranscriptome and tool run. The map is keyed by
     * result id alone, so when several TaxonomicResultInterface types are registered, the node of
     * the type iterated last is the one kept.
     */
    public HashMap<Integer, TaxonomicResultInterface> getTaxonomicResultEntriesWithAllCount(Integer metatrans_id, Integer tool_id) throws Exception {
        if (c == null) {
            return null;
        }
        HashMap<Integer, TaxonomicResultInterface> result_nodes = new HashMap<Integer, TaxonomicResultInterface>();
        Statement stm = c.createStatement();

        // Selects every taxonomic row of this metatranscriptome and tool run. The count and child
        // queries further down run once per row and per registered type.
        ResultSet res = stm.executeQuery("SELECT tax_name, id, parent_id FROM taxonomic_result WHERE metatrans_id = " + metatrans_id
                + " AND tool_id = " + tool_id);
        int child_count = 0;

        while (res.next()) {
            String tax_name = res.getString("tax_name");
            Integer result_id = res.getInt("id");
            Integer parent_id = res.getInt("parent_id");

            // A new instance of every registered TaxonomicResultInterface type is filled in for
            // each row, so every entry keeps its own row's data.
            for (Class<? extends TaxonomicResultInterface> type : Lookup.getDefault().lookupResult(TaxonomicResultInterface.class).allClasses()) {
                // Each registered type needs a no-argument constructor. Any reflection failure
                // propagates to the caller, and the map built so far is lost.
                TaxonomicResultInterface node = type.getDeclaredConstructor().newInstance();
                node.setName(tax_name);
                node.setResult_id(result_id);
                node.setTool_id(tool_id);
                node.setParent_id(parent_id);

                // A separate statement keeps res open while the inner queries run. It is reused
                // for the child query, which closes count_result, so all counts must be read
                // before that query runs.
                Statement state = c.createStatement();
                HashMap<Double, Integer> result_counts = new HashMap<Double, Integer>();
                ResultSet count_result = state.executeQuery("SELECT count, param FROM result_count WHERE result_id = " + result_id + " AND result_type = 'taxonomic_result'");
                while (count_result.next()) {
                    Integer count = count_result.getInt("count");
                    Double param = count_result.getDouble("param");
                    // Counts are keyed by their parameter. When two rows share a parameter, the
                    // later row wins: rows (0.5, 3) then (0.5, 7) leave 0.5 mapped to 7.
                    result_counts.put(param, count);
                }

                ArrayList<Integer> childrenIds = new ArrayList<Integer>();
                node.addCounts(result_counts);

                //now get child ids
                ResultSet children_ids = state.executeQuery("SELECT id FROM taxonomic_result WHERE parent_id = " + result_id + " AND tool_id = " + tool_id);

                while (children_ids.next()) {
                    childrenIds.add(children_ids.getInt("id"));
                    child_count++;
                }
                node.addChildrenIds(childrenIds);
                result_nodes.put(result_id, node);
            }

        }
        return result_nodes;
    }

    //gets the saving directory of a metatranscriptome inside the project directory
    public String getMetatranscriptomeSavingDirectory(String metatrans_name, Integer project_id) throws Exception {
        // The empty string is never returned. Without a connection, or when the project has no
        // row, the result is null.
        String directory = "";
        // The driver class is loaded before the connection check, so a missing driver throws
        // ClassNotFoundException even when there is no connection.
        Class.forName("com.mysql.jdbc.Driver");
        if (c == null) {
            return null;
        }
        Statement stm = c.createStatement();
        ResultSet res = stm.executeQuery("SELECT directory FROM metatrans_project WHERE project_id =" + project_id);
        if (res.next()) {
            // Joins the project directory and the metatranscriptome name with the platform
            // separator. Directory "/data/p1" and name "s1" on Unix give "/data/p1/s1".
            directory = res.getString("directory") + System.getProperty("file.separator") + metatrans_name;
            return directory;
        }
        return null;
    }

    public Integer getTaxonomicResultCount(Double param, Integer result_id) throws ClassNotFoundException, SQLException, Exception {
        // Stays 0 when no count row matches, so "no row" and "count zero" look the same to
        // callers.
        int count = 0;
        if (c == null) {
            return null;
        }
        Statement stm = c.createStatement();
        // param is concatenated through Double.toString, so 0.5 becomes "param = 0.5", and the
        // match is an exact comparison on the stored value.
        ResultSet res = stm.executeQuery("SELECT count FROM result_count WHERE result_type = 'taxonomic_result' AND result_id = " + result_id + " AND param = " + param);

        while (res.next()) {
            // When several rows match, the count of the last row read is returned.
            count = res.getInt("count");
        }
        return count;
    }

    /**
     * The temporary file is discarded. The returned path is directory/reads/<name>seq.bin.
     * No check is made that this file exists.
     */
    public File getConvertedReadFileFromMetatranscriptome(Integer metatrans_id) throws Exception {
        File read_file = File.createTempFile("metatrans", "reads");
        String metatrans_dir = this.getMetatranscriptomeSavingDirectory(metatrans_id);

        String metatrans_name = this.getMetatranscriptomeName(metatrans_id);

        // Builds <directory>/reads/<name>seq.bin. Directory "/d" and name "s1" give
        // "/d/reads/s1seq.bin". A null name yields "nullseq.bin", because string concatenation
        // prints null.
        read_file = new File(metatrans_dir + System.getProperty("file.separator")
                + "reads" + System.getProperty("file.separator") + metatrans_name + "seq.bin");

        return read_file;
    }

    /**
     * Returns null both when there is no connection and when no metatranscriptome has this id.
     */
    public String getMetatranscriptomeName(Integer metatrans_id) throws Exception {
        if (c == null) {
            return null;
        }
        String metatrans_name = null;
        Class.forName("com.mysql.jdbc.Driver");
        Statement stm = c.createStatement();
        ResultSet res = stm.executeQuery("SELECT name FROM metatranscriptome WHERE id = " + metatrans_id);

        // Only the first matching row is read, and id is expected to be unique.
        if (res.next()) {
            metatrans_name = res.getString("name");
        }
        return metatrans_name;
    }

    public HashMap<Integer, String> getMetatranscriptomeNames(MetransProject project) throws Exception {
        if (c == null) {
            return null;
        }
        HashMap<Integer, String> metatransNames = new HashMap<Integer, String>();
        Statement stm = c.createStatement();
        // executeQuery's result is discarded, and getResultSet returns the current result of the
        // same statement, so res is that query's rows.
        stm.executeQuery("SELECT name, id FROM metatranscriptome WHERE project_id = " + project.getId());
        ResultSet res = stm.getResultSet();

        while (res.next()) {
            // Keyed by metatranscriptome id. Two metatranscriptomes with the same name still get
            // separate entries.
            metatransNames.put(res.getInt("id"), res.getString("name"));
        }

        return metatransNames;
    }

    public Integer getReadCount(Integer metatrans_id) throws Exception {
        // Stays null when no metatranscriptome has this id. A SQL NULL read_count comes back as 0
        // from getInt instead.
        Integer count = null;
        String metatrans_name = null;
        if (c == null) {
            return null;
        }
        Statement stm = c.createStatement();
        ResultSet res = stm.executeQuery("SELECT read_count FROM metatranscriptome WHERE id = " + metatrans_id);

        if (res.next()) {
            count = res.getInt("read_count");
        }

        return count;
    }

    public HashMap<Integer, String> getMetatransProjects() throws Exception {
        HashMap<Integer, String> metatrans_projects = new HashMap<Integer, String>();

        if (c == null) {
            return null;
        }
        Statement stm = c.createStatement();
        // All projects in the database, not filtered, mapped from id to name.
        stm.executeQuery("SELECT id, name FROM metatrans_project");
        ResultSet res = stm.getResultSet();
        while (res.next()) {
            metatrans_projects.put(res.getInt("id"), res.getString("name"));
        }

        return metatrans_projects;
    }

    public HashMap<Integer, String> getDoneAnalysis(Metatranscriptome metatrans) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public HashMap<Integer, String> getRunToolNames(Integer transcript_id) throws Exception {
        HashMap<Integer, String> toolnames = new HashMap<Integer, String>();
          if (c == null) {
            return null;
        }
        Statement stm = c.createStatement();

        // Maps tool run id to its stored name for every run of the metatranscriptome. Names may
        // repeat, but ids cannot clash as keys.
        ResultSet resie = stm.executeQuery("SELECT name, id FROM tool_run WHERE metatrans_id =" + transcript_id);
        while (resie.next()) {
            toolnames.put(resie.getInt("id"), resie.getString("name"));
        }
        return toolnames;
    }

    public String getMetatranscriptomeSavingDirectory(Integer metatrans_id) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Reads the metatrans_project row of this name.
     */
    public MetransProject getMetatransProjectByName(String name) throws Exception {
        if (c == null) {
            return null;
        }
        // The name is bound as a parameter, so names containing quotes match literally.
        PreparedStatement stm = c.prepareStatement("SELECT * FROM metatrans_project WHERE name = ?");
        stm.setString(1, name);
        ResultSet set = stm.executeQuery();

        // The project object comes from the default Lookup and is filled in place. When no row
        // matches, it is returned without any field set by this call, not as null.
        MetransProject mep = Lookup.getDefault().lookup(MetransProject.class);

        if (set.next()) {
            mep.setName(name);
            mep.setId(set.getInt("id"));
            mep.setSource(set.getString("source"));
            mep.setDirectory(set.getString("directory"));
            mep.setAuthor(set.getString("author"));
            mep.setDescription(set.getString("description"));
        }
        return mep;

    }
    boolean parentsToAdd = false;

    public ArrayList<FunctionalResult> getFunctionalResults(Integer tool_id) throws Exception{
        // The progress handle is created before the connection check. When there is no connection,
        // null is returned and the handle is never started.
        ProgressHandle handle = ProgressHandleFactory.createHandle("Getting results for " + tool_id);
        if (c == null) {
            return null;
        }
        
        // The first factory whose result type is "functional" builds every result. The factories'
        // iteration order is the Lookup order.
        Collection<? extends FunctionalResultFactory> factories = Lookup.getDefault().lookupAll(FunctionalResultFactory.class);
        FunctionalResultFactory rightFac = null;
        for (FunctionalResultFactory fac : factories) {
            if (fac.getResultType().equals("functional")) {
                rightFac = fac;
                break;
            }
        }

        // Starts at 1 and is replaced by the number of functional rows of the tool run. That total
        // is the progress handle's work-unit count.
        int allResultCount = 1;
        ResultSet executeQuery = c.createStatement().executeQuery("SELECT Count(*) From functional_result WHERE tool_id =" + tool_id);
        if (executeQuery.next()) {
          allResultCount  = executeQuery.getInt(1);
          handle.start(allResultCount);
        }
        ArrayList<FunctionalResult> functionalResults = new ArrayList<FunctionalResult>();

        Integer functionalId = null;
        String name;
        String comment;
        Double param1 = null;
        Double param2 = null;
        Double param3 = null;
        Double normalizedCount = null;
        FunctionalResult functionalResult;

        int no_func = 0;
        int resultCount  = 0;

        long before = System.currentTimeMillis();
        // get the counts for every functional ID in a single query
        Statement join = c.createStatement();
        // One joined row per count row. A functional id with several count rows is rebuilt each
        // time and replaces its earlier entry in endResults, so the last row's name, comment and
        // normalized count win. For example, two count rows for id 5 make resultCount 2 but leave
        // one entry.
        ResultSet allResults = join.executeQuery("SELECT * FROM result_count, functional_result WHERE result_count.result_id = functional_result.id AND functional_result.tool_id = "
                + tool_id + " " + "AND result_count.result_type='functional_result'");
        HashMap<Integer, FunctionalResult> endResults = new HashMap<Integer, FunctionalResult>();
        while (allResults.next()) {
            resultCount++;
            name = allResults.getString("name");
            comment = allResults.getString("comment");
            functionalId = allResults.getInt("id");
            param1 = allResults.getDouble("param");
            param2 = allResults.getDouble("second_param");
            param3 = allResults.getDouble("third_param");
            normalizedCount = allResults.getDouble("normalized_count");


             // The normalized count, not the raw count, is the value handed to the factory.
             functionalResult = rightFac.generateFunctionalResult(name, normalizedCount);
            functionalResult.addComment(comment);

            functionalResult.setId(functionalId);
            functionalResult.setToolId(tool_id);
            // Progress is reported as the number of distinct functional ids collected before this
            // row, so it can fall behind the row count when ids repeat.
            handle.progress(endResults.size());
            endResults.put(functionalId, functionalResult);
        }
        // Running a new query on the join statement closes allResults. That is fine here because
        // its loop has finished. Each row pairs one function with one taxon and that pair's count.
        ResultSet getTaxCounts = join.executeQuery("SELECT functional_result.id, taxonomic_result.tax_name, taxonomic_result.id, "
                + "taxonomic_result.parent_id, taxonomic_result.rank_number, " + "func_tax_count.functional_id, func_tax_count.taxonomical_id, func_tax_count.count "
                + "FROM functional_result JOIN func_tax_count ON functional_result.id = func_tax_count.functional_id "
                + "JOIN taxonomic_result ON func_tax_count.taxonomical_id = taxonomic_result.id "
                + "WHERE functional_result.tool_id =" + tool_id + " ORDER BY functional_result.id");

        // Running sum of the current function's taxon counts. It becomes the root node's count
        // when the group closes: counts 3 and 4 for one function give a root count of 7.0.
        double overallTaxCount = 0d;
        
        // -1 together with first = true keeps the first row from closing a group that has not yet
        // started.
        int oldFuncId = -1;
        double taxCount = 0;

        TaxonomicProfileResult singleProfile = new TaxonomicProfileResult();
        TaxonomicResultNode node = null;
        boolean first = true;
        int taxNodes = 0;
                int parentNodes = 0;

        while (getTaxCounts.next()) {
            functionalId = getTaxCounts.getInt("functional_result.id");
            
            int taxId = getTaxCounts.getInt("taxonomic_result.id");
            String taxName = getTaxCounts.getString("taxonomic_result.tax_name");
            int level = getTaxCounts.getInt("taxonomic_result.rank_number");
            int parentId = getTaxCounts.getInt("taxonomic_result.parent_id");

            taxCount = getTaxCounts.getDouble("func_tax_count.count");
            // A new node is built per row, so a taxon that appears under several functions becomes
            // separate node objects, each tagged with its own functional id.
            node = new TaxonomicResultNode(taxName, level);
            node.setId(taxId);
            node.setParent_id(parentId);
            node.addToFunctionalResultIds(functionalId);
            taxNodes++;
            
            //get information for parent
            Statement getParents = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            getParents.setFetchSize(1);
            
            ResultSet getParentInf = getParents.executeQuery("SELECT tax_name, rank_number FROM taxonomic_result WHERE id  = " + parentId);
            
            // When no row has the parent id, the node's parent name stays unset.
            // getTaxonomicProfileFromFunctionalResults relies on that to attach such nodes' counts
            // to a root.
            if(getParentInf.next()){
                node.setParentName(getParentInf.getString("tax_name"));
                node.setParentLevel(getParentInf.getInt("rank_number"));    
                parentNodes++;
            }
            
            // Rows are grouped by comparing each functional id with the one on the previous row. A
            // group is closed when the id changes: its profile gets a root node with id 0 and
            // level -1 holding the summed count. The profile is then attached to endResults under
            // oldFuncId, and a new profile is started. The query orders the rows by functional id,
            // so the rows of one function arrive consecutively.
            if (oldFuncId != functionalId && !first) {
                 TaxonomicResultNode rootNode = new TaxonomicResultNode("root", TaxonomicResultTree.ROOT_LEVEL);
                 rootNode.setId(0);
                 singleProfile.addToTaxonomicProfile(rootNode, overallTaxCount);               
                 overallTaxCount = 0d;         
                 endResults.get(oldFuncId).setTaxonomicProfileResult(singleProfile);
                 singleProfile = new TaxonomicProfileResult();
            }
            overallTaxCount += taxCount;
            singleProfile.addToTaxonomicProfile(node,taxCount);
            oldFuncId = functionalId;
            first =false;
        }
        // Closes the last group (its rows are already added) after the loop. If the query returned
        // no rows, functionalId still holds the last id from the first loop.
        TaxonomicResultNode rootNode = new TaxonomicResultNode("root", TaxonomicResultTree.ROOT_LEVEL);
        rootNode.setId(0);
        singleProfile.addToTaxonomicProfile(rootNode, overallTaxCount); 
        endResults.get(functionalId).setTaxonomicProfileResult(singleProfile);
        // endResults is a HashMap, so the returned list follows hash order, not functional id
        // order.
        functionalResults.addAll(endResults.values());


        long after = System.currentTimeMillis();
        // Logs the elapsed milliseconds since the joined count query started, and the number of
        // distinct functions.
        System.out.println("H2BackendGetter get result counts " + (after - before) + " results " + endResults.size());

        // The tool run's name decides which display-name mapper, if any, renames the results.
        ResultSet toolInformation = c.createStatement().executeQuery("SELECT name FROM tool_run WHERE id = " + tool_id);
        String toolName = null;
        if (toolInformation.next()){
            toolName = toolInformation.getString("name");
        }
        NameToDisplayNameMapper nameMapper = null;
         Collection<? extends NameToDisplayNameMapper> lookupAll = Lookup.getDefault().lookupAll(NameToDisplayNameMapper.class);
         // A mapper applies when the tool name contains its result type. A name "x:abc" selects a
         // mapper of type "abc". When several mappers match, the last one in Lookup order wins.
         for (NameToDisplayNameMapper nameToDisplayNameMapper : lookupAll) {
             if( toolName.contains(nameToDisplayNameMapper.getResultType())){
                 nameMapper = nameToDisplayNameMapper;
             }
        }
        
        if (nameMapper != null){
            for (FunctionalResult funcRes : functionalResults) {
                // Results without a name keep whatever display name the factory gave them.
                if(funcRes.getName() != null){
                   funcRes.setDisplayName(nameMapper.getDisplayNameForName(funcRes.getName()));
                }
                
            }
            
        }
        // The handle is finished only on this normal path. An exception thrown earlier leaves it
        // running.
        handle.finish();
        return functionalResults;
    }
public ArrayList<FunctionalResult> getFunctionalResultsAboveXYZWithToolRun(Double x, Double y, Double z, int tool_id) {
        return new ArrayList<FunctionalResult>();
    }

    public String getDatabaseConnector() {
        return databaseConnector;
    }

    /**
     * Returns the id of the first metatranscriptome in the project with this exact name, or null
     * when there is none or there is no connection.
     */
    public Integer getMetatranscriptomeId(Integer project_id, String transcriptName) throws Exception {

        if (c == null) {
            return null;
        }
        // The project id is concatenated into the SQL, and the name is bound as a parameter.
        PreparedStatement stm = c.prepareStatement("SELECT id FROM metatranscriptome WHERE project_id = " + project_id + " AND name = ?");
        stm.setString(1, transcriptName);
        ResultSet res = stm.executeQuery();

        if (res.next()) {
            return res.getInt("id");
        }
        return null;
    }

    /**
     * Lists the distinct functional result types over all tool runs of the metatranscriptome,
     * followed by "taxonomy".
     */
    public ArrayList<String> getResultTypesForMetatranscriptome(Integer metatrans_id) throws Exception {
        if (c == null) {
            return null;
        }
        Statement stm = c.createStatement();
        ArrayList<String> resultTypes = new ArrayList<String>();
        ResultSet tools = stm.executeQuery("SELECT id FROM tool_run WHERE metatrans_id = " + metatrans_id);
        // funcRes runs on its own statement, so the tools result set stays open. The isClosed check stops
        // next() from being called on a closed set.
        while (!tools.isClosed() && tools.next()) {
            Integer id = tools.getInt("id");
            // Types are kept in first-seen order. Runs with rows of type A, A, B give [A, B,
            // "taxonomy"].
            ResultSet funcRes = c.createStatement().executeQuery("SELECT result_type FROM functional_result WHERE tool_id = " + id);
            while (funcRes.next()) {
                String resultType = funcRes.getString("result_type");
                if (!resultTypes.contains(resultType)) {
                    resultTypes.add(resultType);
                }
            }
            // Each per-tool result set is closed before the next tool's query opens a fresh
            // statement.
            funcRes.close();

        }
        
        //we always have at least taxonomic results as well
        resultTypes.add("taxonomy");
        return resultTypes;
    }

    public ArrayList<FunctionalResult> getFunctionalResult(Integer metatranscriptome_id, Integer toolId, String resultType, Double param1, Double param2, Double param3) throws SQLException, Exception {
        if (c == null) {
            return null;
        }
        Statement stm = c.createStatement();
       Double p1 = param1 != null ? param1 : 0d;
       Double p2 = param2 != null ? param2 : 0d;
       Double p3 = param3 != null ? param3 : 0d;
       
        // Looks up which metatranscriptome the tool run belongs to. A run belonging to another
        // metatranscriptome yields null.
        ResultSet executeQuery = stm.executeQuery("SELECT metatrans_id FROM tool_run WHERE id = " + toolId);
        if (executeQuery.next()) {
             Integer metransId = executeQuery.getInt("metatrans_id");
             if (metransId != null && !metransId.equals(metatranscriptome_id)) {
                 return null;
             }
        }
        // When the tool id has no row, the check above is skipped and results are still read. The
        // list comes from getFunctionalResults(toolId) alone.
        return getFunctionalResults(toolId);
    }

    /**
     * The type of MySQLBackendFactory, stamped on every metatranscriptome this getter creates.
     */
    public String getBackendType() {
        return "mysql";
    }

    public ArrayList<String> getToolRunsForMetatranscriptome(int metatranscriptomeId) throws Exception {
        if (c == null) {
            return null;
        }
        Statement stm = c.createStatement();
        ArrayList<String> toolNames = new ArrayList<String>();

        ResultSet set = stm.executeQuery("SELECT * FROM tool_run WHERE metatrans_id = " + metatranscriptomeId);

        while (set.next()) {
            String name = set.getString("name");
            Integer id = set.getInt("id");
            // Each entry is "<name>_<id>", so run 12 of tool "x" becomes "x_12" and equal names
            // stay distinct.
            toolNames.add(name + "_" + id);
        }
        System.out.println("H2BackendGetter getToolRun " + toolNames.size());
        return toolNames;
    }

    public TaxonomicProfileResult getTaxonomicResult(Integer metatranscriptome_id, Integer toolId) throws Exception {
        TaxonomicProfileResult profile = new TaxonomicProfileResult();
        Statement stm = c.createStatement();
        
        // Requires the run to belong to the given metatranscriptome before anything else is read.
        ResultSet executeQuery = stm.executeQuery("SELECT * FROM tool_run WHERE id = " + toolId +" AND metatrans_id = " + metatranscriptome_id);

        if (! executeQuery.next()) {
            return null; //the tool run does not belong to this metatranscriptome
        }
        //do we have functional results to take the taxonomic profiles from?
        ResultSet res = stm.executeQuery("SELECT id FROM functional_result WHERE tool_id = " + toolId + " LIMIT 1");
        if (res.next()) {
            return this.getTaxonomicProfileFromFunctionalResults(toolId);
        } else {
            // Used only for runs without functional results. It joins each taxonomic row to its
            // count rows, so a taxon with several count rows yields several nodes.
            res = stm.executeQuery("SELECT * FROM taxonomic_result JOIN result_count ON taxonomic_result.id = result_count.result_id "
                    + "WHERE tool_id = " + toolId + " AND result_count.result_type='taxonomical_result'");        
        
        // Each joined row becomes one node that carries the count row's three parameters. Its
        // normalized count is the value added to the profile.
        while (res.next()) {
           
            String taxName = res.getString("tax_name");
            int id = res.getInt("id");
           int level = res.getInt("rank_number");

           TaxonomicResultNode node = new TaxonomicResultNode(taxName, level);
           node.setId(id);
           int parentId = res.getInt("parent_id");
           node.setId(id);
           node.setParent_id(parentId);
            

            // A fresh statement per parent lookup keeps res open. Without a parent row, the node's
            // parent name and level stay unset.
            ResultSet getParentName = c.createStatement().executeQuery("SELECT tax_name, rank_number FROM taxonomic_result WHERE id  = " + parentId);

            if (getParentName.next()) {
                node.setParentLevel(getParentName.getInt("rank_number"));
                node.setParentName(getParentName.getString("tax_name"));
            }
           
           
           node.setParam1(res.getDouble("param"));
           node.setParam2(res.getDouble("second_param"));
           node.setParam3(res.getDouble("third_param"));
    
           profile.addToTaxonomicProfile(node, res.getDouble("normalized_count"));

        }
        }
        return profile;
    }
    /**
     * Closes the connection and clears c so later reads return null. If closing fails, the trace
     * is printed, false is returned, and c keeps the connection.
     */
    public boolean disconnect() {
          try {
              c.close();
              c = null;
              return true;
          } catch (SQLException ex) {
              Exceptions.printStackTrace(ex);
          }
        return false;
    }

    /**
     * Merges every function's taxonomic profile into one profile. It reads through
     * getFunctionalResults, so it costs the same queries.
     */
    private TaxonomicProfileResult getTaxonomicProfileFromFunctionalResults(Integer toolId) throws Exception {
        
        ArrayList<FunctionalResult> functionalResults = this.getFunctionalResults(toolId);
        TaxonomicProfileResult funcTaxProfile = new TaxonomicProfileResult();
        System.out.println("H2BackendGetter getTaxProf got functionalProfiles ");
       for (FunctionalResult functionalResult : functionalResults) {
         HashMap<TaxonomicResultNode, Double> profile = functionalResult.getTaxonomicProfile().getProfile();
           for (Map.Entry<TaxonomicResultNode, Double> entry : profile.entrySet()) {
               TaxonomicResultNode taxonomicResultNode = entry.getKey();
               Double count = entry.getValue();
                funcTaxProfile.addToTaxonomicProfile(taxonomicResultNode, count);
                //add the root node
                if (taxonomicResultNode.getParentName() == null){
                   TaxonomicResultNode rootNode = new TaxonomicResultNode("root", TaxonomicResultTree.ROOT_LEVEL);
                   funcTaxProfile.addToTaxonomicProfile(rootNode, count);
                }
 
           }
       }
       System.out.println("H2BackendGetter got taxProfile for func " + funcTaxProfile.getProfile().size());
        functionalResults = null;
        return funcTaxProfile;
    }

   /**
    * Walks the NCBI taxonomy to give every taxonomic node of every function a chain of ranked
    * ancestors, then stores each node's parent through a MySQLBackendSetter.
    */
   private ArrayList<FunctionalResult> createParents(ArrayList<FunctionalResult> functionalResults, int toolId ) {
      
        try {
            //get ncbi information

            System.out.println("H2Backendgeter funkResults " + functionalResults.size());
            NCBIInformation ncbi = new NCBIInformation();

            int taxonomicNodeSize = 0;
            for (FunctionalResult functionalResult : functionalResults) {
                // Total number of nodes over all function profiles. It is used only for the log
                // line below.
                taxonomicNodeSize = functionalResult.getTaxonomicProfile().getProfile().size() + taxonomicNodeSize;
            }
            int taxCount = 0;
            System.out.println("H2BackendGetter taxResults for all nodes " + taxonomicNodeSize);

            MySQLBackendSetter set = new MySQLBackendSetter();
            set.connectToDatabase(username, username, password);


            // Both NCBI maps are loaded once and shared by every node lookup in the loops below.
            HashMap<Integer, NCBI_node> nCBINodesByID = ncbi.getNCBINodesByID();
            HashMap<String, NCBI_node> ncbi_nodesByName = ncbi.get_ncbi_nodesByName();

            System.out.println("H2BackendGetter nodesBYName " + ncbi_nodesByName.size() + " nodesBy ID " + nCBINodesByID.size());
            
            for (FunctionalResult functionalResult : functionalResults) {
                System.out.println("H2backendgetter getting tax for func " + taxCount);
                TaxonomicProfileResult taxonomicProfile = functionalResult.getTaxonomicProfile();

                HashMap<TaxonomicResultNode, Double> taxPofForFunc = taxonomicProfile.getProfile();
                for (TaxonomicResultNode taxNode : taxPofForFunc.keySet()) {
                    taxCount++;
                    //get the NCBI Node corresponding to the taxonomic result Node
                    NCBI_node ncbiNode = ncbi_nodesByName.get(taxNode.getName());
                    if (ncbiNode != null) {
                       
                        
                        // find parents for the ncbiNode to set them to the parentTaxonomicNode
                          NCBI_node parentNCBI = nCBINodesByID.get(ncbiNode.getParent_id());
                         if(parentNCBI == null || parentNCBI.getName() == null){
                             System.out.println("h2backendgetter null parent ");
                         }
                         //skip parents with level 10
                          while (parentNCBI.getLevel() == TaxLevel.NO_RANK_LEVEL && !(parentNCBI.getName().equals("root"))) {

                            System.out.println("h2backendgetter 10 parent " + parentNCBI.getName());
                            parentNCBI = nCBINodesByID.get(parentNCBI.getParent_id());
                            if(parentNCBI == null) break;
                            
                         }

                        TaxonomicResultNode parentResultNode = new TaxonomicResultNode(parentNCBI.getName(), parentNCBI.getLevel());

                        NCBI_node grandFatherNCBINode = null;
                        TaxonomicResultNode grandFatherNode = null;
                        
                        boolean first = true;
                        System.out.println("H2BackendGetter setPArent for parent " + taxNode.getName() + " "
                                + parentResultNode.getName());
                        
                        // The first ranked ancestor becomes the node's direct parent, replacing
                        // the parent id, level and name read from the database.
                        taxNode.setParentNode(parentResultNode);
                        taxNode.setParentLevel(parentNCBI.getLevel());
                        taxNode.setParent_id( parentNCBI.getId());
                        taxNode.setParentName(parentNCBI.getName());                        
                        
                        // Links ranked ancestors up to the root, skipping no-rank ones. With
                        // parent genus G, then family F, then a no-rank N, then order O, the chain
                        // becomes G to F to O, while parentNCBI still steps through N.
                        while (nCBINodesByID.containsKey(parentNCBI.getParent_id()) && !(parentNCBI.getName().equals("root"))) {
                           
                            grandFatherNCBINode = nCBINodesByID.get(parentNCBI.getParent_id());
                            System.out.println("H2BackendGetter gran " + grandFatherNCBINode.getName() + "  "  + grandFatherNCBINode.getId());
                            if (grandFatherNCBINode.getLevel() != TaxLevel.NO_RANK_LEVEL){
                                grandFatherNode = new TaxonomicResultNode(grandFatherNCBINode.getName(), grandFatherNCBINode.getLevel());
                                grandFatherNode.setId(grandFatherNode.getId());
                                parentResultNode.setParentLevel(grandFatherNCBINode.getLevel());
                                parentResultNode.setParentName(grandFatherNode.getName());
                                parentResultNode.setParentNode(grandFatherNode);

                                parentResultNode = grandFatherNode;
                              
                            }
                      
                            
                            parentNCBI = grandFatherNCBINode;

                        }
                    }
                    // Called for every node, matched or not, so each node's current parent data is
                    // written for this tool run.
                    set.addParentToTaxonomicResult(taxNode, toolId);
                    taxPofForFunc.put(taxNode, taxPofForFunc.get(taxNode));

                }

                taxonomicProfile.setProfile(taxPofForFunc);
                functionalResult.setTaxonomicProfileResult(taxonomicProfile);
            }
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
      return functionalResults;
    } 

    /**
     * Returns a fresh getter with no connection. The caller must connect it before any read
     * returns data.
     */
    public BackendInterfaceGetter getBackendInterfaceGetter() {
        return new MySQLBackendGetter();
    }

    public void disconnectFromDatabase() throws SQLException {
        // Removes the stored username from module preferences, so the next connect without a
        // username falls back to the default.
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).remove(DatabaseConnecitonOptionsPanelController.USERNAME);
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).get(DatabaseConnecitonOptionsPanelController.PASSWORD, null);
        // Commits pending work before closing, then clears c so the readers return null.
        c.commit();
        c.close();
        c = null;
    }

    /**
     * Builds a tool, by the registered tool factories, for every tool run recorded for the
     * metatranscriptome.
     */
    public ArrayList<MetatranscriptomeTool> getRunTools(int metatranscriptomeId) throws Exception {

        // Reads every tool run of the metatranscriptome and offers each one to all registered tool
        // factories.
        Collection<? extends MetatranscriptomeToolFactory> allFactories = Lookup.getDefault().lookupAll(MetatranscriptomeToolFactory.class);
        ResultSet runToolsInDB = c.createStatement().executeQuery("SELECT * FROM tool_run WHERE metatrans_id = " + metatranscriptomeId);
        ArrayList<MetatranscriptomeTool> runTools = new ArrayList<MetatranscriptomeTool>();
        while (runToolsInDB.next()) {
            String tool_name = runToolsInDB.getString("name");
            for (MetatranscriptomeToolFactory factory : allFactories) {
                // the stored name is either the tool name or "toolname:..."
                if (tool_name.equals(factory.getToolName()) || tool_name.startsWith(factory.getToolName() + ":")) {
                    // A run matched by several factories produces one tool per factory. A run
                    // whose name matches no factory produces none.
                    MetatranscriptomeTool tool = factory.createNewMetatranscriptomeTool();
                    // The three stored parameters, the reference, the result type and the run id
                    // are copied onto the new tool, so it mirrors the recorded run.
                    tool.setFirstOption(runToolsInDB.getDouble("param"));
                    tool.setSecondOption(runToolsInDB.getDouble("second_param"));
                    tool.setThirdOption(runToolsInDB.getDouble("third_param"));
                    tool.setReference(runToolsInDB.getString("reference"));
                    tool.setResultType(runToolsInDB.getString("result_type"));
                    tool.setId(runToolsInDB.getInt("id"));
                    runTools.add(tool);
                }
            }
        }
        return runTools;
    }

    /**
     * The projectURL argument is not used. The username and password given here are used; without a
     * username, the values from preferences.
     */
    public int connectToDatabase(String projectURL, String username, String password) throws Exception {

        // These credentials replace the previous ones. An empty username makes the private connect
        // below fall back to preferences.
        this.username = username;
        this.password = password;
        // If c is already open, the private connect loop is skipped and the existing connection is
        // kept.
        this.c = this.connectToDatabase();
        if (c == null){
            // Reached only when the user cancels the connection dialog. The plain Exception tells
            // the caller no connection exists.
            throw new Exception();
        }
        

        return 0;
    }

    /**
     * Reads the credentials from module preferences where none were given, and the host and database
     * from there, falling back to placeholder defaults.
     * While no connection can be made with them, it shows the connection dialog and retries with
     * the values entered there. Cancelling stops the loop with c still null.
     */
    private Connection connectToDatabase() throws SQLException, Exception {
        Class.forName("com.mysql.jdbc.Driver");

        // Preferences are read only when no username was given. The password then comes from the
        // options controller, with a placeholder default.
        if (username == null || username.isEmpty()) {
            username = NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).get("username", "user");
            password = DatabaseConnecitonOptionsPanelController.getPassword("password", "pass");
        }
        String host = NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).get("host", "dbhost");
        String databaseName = NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).get("database", "metatrans");

        // Retries until a connection opens. Each failure shows the dialog, whose entries feed the
        // next attempt.
        while (c == null) {
            databaseConnector = "jdbc:mysql://" + host + "/" + databaseName;
            try {
                c = DriverManager.getConnection(databaseConnector, username, password);
            } catch (SQLException ex) {
                DatabaseError de = new DatabaseError();
                de.showDialog();
                if (!de.isCanceld()) {
                    username = de.getUsername();
                    password = de.getPassword();
                    host = de.getHost();
                    databaseName = de.getDatabase();
                } else {
                    // Cancelling leaves c null. The values from the last attempt are still written
                    // to preferences below.
                    break;
                }
            }
        }
        // The last used host and database are stored back into preferences. They become the
        // defaults next time (the login's credentials do not replace the Options ones).
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).put("host", host);
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).put("database", databaseName);

        return c;
    }
}
