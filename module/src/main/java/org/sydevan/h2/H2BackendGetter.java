/*
 * Reads the data of a metatranscriptome project from an H2 database through one shared JDBC
 * Connection held in the field c. connectToDatabase must run first, and most query methods return
 * null while c is null. The methods run plain Statements and map rows into domain objects obtained
 * through the NetBeans Lookup: metatranscriptomes, tool runs, and functional and taxonomic
 * results. Most lookups return maps keyed by database id. getFunctionalResult and
 * getTaxonomicResult both lead into getFunctionalResults, which builds one taxonomic profile per
 * functional id and then fills display names. disconnect or disconnectFromDatabase closes the
 * shared connection.
 */
package org.sydevan.h2;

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
 * One instance holds at most one open connection; getBackendInterfaceGetter hands out a fresh
 * instance with no connection of its own.
 */
public class H2BackendGetter implements BackendInterfaceGetter {

    private String username;
    private String password;
    private String databaseConnector;
    /**
     * Shared by every query method; null until connectToDatabase succeeds, and set back to null by
     * disconnect.
     */
    private Connection c;
    /**
     * Stored with the ";IFEXISTS=TRUE " suffix already appended, so later calls to
     * getConnectionForProject receive the extended URL.
     */
    private String projectURL;

    /**
     * With c null, the guarded query methods return null until connectToDatabase has opened a
     * connection.
     */
    public H2BackendGetter() {
        c = null;
        username = null;
        password = null;
        projectURL = null;
    }

    @Override
    public int connectToDatabase(String projectURL, String username, String password) throws ClassNotFoundException, SQLException, Exception {
        this.username = username;
        this.password = password;
        this.projectURL = projectURL + ";IFEXISTS=TRUE ";
        c = getConnectionForProject(this.projectURL, username, password);
        if (c == null) {
            return -1;
        }
        return 1;
    }

    /**
     * Opens the connection lazily, once; later calls return the existing c whatever URL or
     * credentials are passed. Any failure, including a missing driver class, is printed and turned
     * into a null return instead of being thrown.
     */
    private Connection getConnectionForProject(String projectURL, String username, String password) throws ClassNotFoundException, SQLException {
        if (c != null) {
            return c;
        }
        // load the H2 JDBC driver
        try {
            Class.forName("org.h2.Driver");

            // For example, a project URL "/data/p" becomes "jdbc:h2:/data/p;IFEXISTS=TRUE
            // ;AUTO_SERVER=TRUE;LOCK_MODE=2;PAGE_SIZE=2048;DB_CLOSE_DELAY=10". AUTO_SERVER lets
            // several processes share the file, and DB_CLOSE_DELAY=10 keeps the database open ten
            // seconds after its last connection closes.
            c = DriverManager.getConnection("jdbc:h2:" + projectURL + ";AUTO_SERVER=TRUE;LOCK_MODE=2" + ";PAGE_SIZE=2048;DB_CLOSE_DELAY=10", username, password);
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
            return null;
        }
        return c;
    }

    @Override
    public ArrayList<Metatranscriptome> getMetatranscriptomesByProject(Integer id) throws SQLException, Exception {
        if (c == null) {
            return null;
        }
        Statement stm = c.createStatement();
        ArrayList<Metatranscriptome> metatranscriptomes = new ArrayList<>();
        ResultSet res = stm.executeQuery("SELECT * FROM metatranscriptome");
        MetatranscriptomeFactory fac = Lookup.getDefault().lookup(MetatranscriptomeFactory.class);
        while (res.next()) {
            Metatranscriptome metatrans = fac.createMetatranscriptomeDummy();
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
            metatrans.setBackendName(getBackendType());
            metatranscriptomes.add(metatrans);
        }
        return metatranscriptomes;
    }

    @Override
    public HashMap<Integer, TaxonomicResultInterface> getTaxonomicResultEntriesWithAllCount(Integer metatrans_id, Integer tool_id) throws Exception {
        if (c == null) {
            return null;
        }
        HashMap<Integer, TaxonomicResultInterface> result_nodes = new HashMap<>();
        Statement stm = c.createStatement();
        ResultSet res = stm.executeQuery("SELECT tax_name, id, parent_id FROM taxonomic_result WHERE metatrans_id = "
                + metatrans_id + " AND tool_id = " + tool_id);
        int child_count = 0;
        while (res.next()) {
            String tax_name = res.getString("tax_name");
            Integer result_id = res.getInt("id");
            Integer parent_id = res.getInt("parent_id");
            // A new instance of every registered TaxonomicResultInterface type is filled with the
            // current row and put under the same result_id, so with several types only the last
            // one stays in the map for each id.
            for (Class<? extends TaxonomicResultInterface> type : Lookup.getDefault().lookupResult(TaxonomicResultInterface.class).allClasses()) {
                TaxonomicResultInterface node = type.getDeclaredConstructor().newInstance();
                node.setName(tax_name);
                node.setResult_id(result_id);
                node.setTool_id(tool_id);
                node.setParent_id(parent_id);
                // A second statement is needed because executing another query on stm would close
                // res, which the outer loop is still reading.
                Statement state = c.createStatement();
                HashMap<Double, Integer> result_counts = new HashMap<>();
                ResultSet count_result = state.executeQuery("SELECT count, param FROM result_count WHERE result_id = " + result_id + " AND result_type = 'taxonomic_result'");
                while (count_result.next()) {
                    Integer count = count_result.getInt("count");
                    Double param = count_result.getDouble("param");
                    // The map is keyed by param, so if two rows share a param, the later row's
                    // count replaces the earlier one.
                    result_counts.put(param, count);
                }
                ArrayList<Integer> childrenIds = new ArrayList<>();

                node.addCounts(result_counts);
                // Running this on state closes count_result, which has already been read to the
                // end.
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

    @Override
    public String getMetatranscriptomeSavingDirectory(String metatrans_name, Integer project_id) throws Exception {
        String directory = "";
        Class.forName("com.mysql.jdbc.Driver");
        if (c == null) {
            return null;
        }
        Statement stm = c.createStatement();
        ResultSet res = stm.executeQuery("SELECT directory FROM metatrans_project WHERE project_id =" + project_id);
        if (res.next()) {
            directory = res.getString("directory") + System.getProperty("file.separator") + metatrans_name;
            return directory;
        }
        return null;
    }

    @Override
    public Integer getTaxonomicResultCount(Double param, Integer result_id) throws ClassNotFoundException, SQLException, Exception {
        int count = 0;
        if (c == null) {
            return null;
        }
        Statement stm = c.createStatement();
        ResultSet res = stm.executeQuery("SELECT count FROM result_count WHERE result_type = 'taxonomic_result' AND result_id = " + result_id + " AND param = " + param);
        while (res.next()) {
            count = res.getInt("count");
        }
        return count;
    }

    @Override
    public File getConvertedReadFileFromMetatranscriptome(Integer metatrans_id) throws Exception {
        File read_file = File.createTempFile("metatrans", "reads");
        String metatrans_dir = getMetatranscriptomeSavingDirectory(metatrans_id);
        String metatrans_name = getMetatranscriptomeName(metatrans_id);
        // The path is <directory>/reads/<name>seq.bin; for example, name "s1" gives
        // ".../reads/s1seq.bin".
        read_file = new File(metatrans_dir + System.getProperty("file.separator") + "reads" + System.getProperty("file.separator") + metatrans_name + "seq.bin");
        return read_file;
    }

    @Override
    public String getMetatranscriptomeName(Integer metatrans_id) throws Exception {
        if (c == null) {
            return null;
        }
        String metatrans_name = null;
        Class.forName("com.mysql.jdbc.Driver");
        Statement stm = c.createStatement();
        ResultSet res = stm.executeQuery("SELECT name FROM metatranscriptome WHERE id = " + metatrans_id);
        if (res.next()) {
            metatrans_name = res.getString("name");
        }
        return metatrans_name;
    }

    @Override
    public HashMap<Integer, String> getMetatranscriptomeNames(MetransProject project) throws Exception {
        if (c == null) {
            return null;
        }
        HashMap<Integer, String> metatransNames = new HashMap<>();
        Statement stm = c.createStatement();
        stm.executeQuery("SELECT name, id FROM metatranscriptome WHERE project_id = " + project.getId());
        ResultSet res = stm.getResultSet();
        while (res.next()) {
            metatransNames.put(res.getInt("id"), res.getString("name"));
        }
        return metatransNames;
    }

    @Override
    public Integer getReadCount(Integer metatrans_id) throws Exception {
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

    @Override
    public HashMap<Integer, String> getMetatransProjects() throws Exception {
        HashMap<Integer, String> metatrans_projects = new HashMap<>();
        if (c == null) {
            return null;
        }
        Statement stm = c.createStatement();
        stm.executeQuery("SELECT id, name FROM metatrans_project");
        ResultSet res = stm.getResultSet();
        while (res.next()) {
            metatrans_projects.put(res.getInt("id"), res.getString("name"));
        }
        return metatrans_projects;
    }

    @Override
    public HashMap<Integer, String> getDoneAnalysis(Metatranscriptome metatrans) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public HashMap<Integer, String> getRunToolNames(Integer transcript_id) throws Exception {
        HashMap<Integer, String> toolnames = new HashMap<>();
        if (c == null) {
            return null;
        }
        Statement stm = c.createStatement();
        ResultSet resie = stm.executeQuery("SELECT name, id FROM tool_run WHERE metatrans_id =" + transcript_id);
        while (resie.next()) {
            toolnames.put(resie.getInt("id"), resie.getString("name"));
        }
        return toolnames;
    }

    @Override
    public String getMetatranscriptomeSavingDirectory(Integer metatrans_id) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public MetransProject getMetatransProjectByName(String name) throws Exception {
        if (c == null) {
            return null;
        }
        // c is non-null at this point, so this call returns the same connection.
        c = getConnectionForProject(projectURL, username, password);
        Statement stm = c.createStatement();
        ResultSet set = stm.executeQuery("SELECT * FROM metatrans_project");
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

    @Override
    public ArrayList<FunctionalResult> getFunctionalResults(final Integer tool_id) throws Exception {
        ProgressHandle handle = ProgressHandleFactory.createHandle("Getting results for " + tool_id);
        if (c == null) {
            return null;
        }
        
        Collection <? extends FunctionalResultFactory> factories = Lookup.getDefault().lookupAll(FunctionalResultFactory.class);
        
        FunctionalResultFactory rightFac = null;
        // The first factory reporting the type "functional" is used, and any later ones are
        // ignored.
        for ( FunctionalResultFactory fac:factories) {
            if (fac.getResultType().equals("functional")) {
                rightFac = fac;
                break;
            }
        }
        
        int allResultCount = 1;
        ResultSet executeQuery = c.createStatement().executeQuery("SELECT Count(*) " +
                                      "FROM result_count, functional_result " +
                                      "WHERE result_count.result_id = functional_result.id " +
                                      "AND functional_result.tool_id = " + tool_id + " " +
                                      "AND result_count.result_type='functional_result'");
        
        if (executeQuery.next()) {
            allResultCount = executeQuery.getInt(1);
            // The total passed to start is the number of joined count rows, while progress below
            // advances once per closed functional id.
            handle.start(allResultCount);
        }
        
        ArrayList<FunctionalResult> functionalResults = new ArrayList<>();
        Integer functionalId = null;
        Double param1 = null;
        Double param2 = null;
        Double normalizedCount = null;
        int no_func = 0;
        int resultCount = 0;
        long timeBefore1 = System.currentTimeMillis();
        
        Statement join = c.createStatement();
        ResultSet allResults = join.executeQuery("SELECT * " +
                                        "FROM result_count, functional_result " +
                                        "WHERE result_count.result_id = functional_result.id " +
                                        "AND functional_result.tool_id = " + tool_id + " " +
                                        "AND result_count.result_type='functional_result'");
        // Keyed by functional id, so when one functional result has several result_count rows,
        // only the object built from the last row remains.
        HashMap<Integer,FunctionalResult> endResults = new HashMap<>();
        while (allResults.next()) {
            resultCount++;
            String name = allResults.getString("name");
            String comment = allResults.getString("comment");
            functionalId = allResults.getInt("id");
            normalizedCount = allResults.getDouble("normalized_count");
            FunctionalResult functionalResult = rightFac.generateFunctionalResult(name, normalizedCount);
            functionalResult.addComment(comment);
            functionalResult.setId(functionalId);
            functionalResult.setToolId(tool_id);
            endResults.put(functionalId, functionalResult);
        }
        // Executing on join closes allResults, which the loop above has already read to the end.
        ResultSet getTaxCounts = join.executeQuery("SELECT functional_result.id, taxonomic_result.tax_name, taxonomic_result.id, taxonomic_result.parent_id, taxonomic_result.rank_number, func_tax_count.functional_id, func_tax_count.taxonomical_id, func_tax_count.count " +
        "FROM functional_result " +
        "JOIN taxonomic_result " +
        "ON func_tax_count.taxonomical_id = taxonomic_result.id " +
        "JOIN func_tax_count " +
        "ON functional_result.id = func_tax_count.functional_id " +
        "WHERE functional_result.tool_id =" + tool_id + " ORDER BY functional_result.id");
        // overallTaxCount sums the counts of the current functional id and becomes the count of
        // that id's root node when its profile closes.
        double overallTaxCount = 0;
        int oldFuncId = -1;
        double taxCount = 0;
        TaxonomicProfileResult singleProfile = new TaxonomicProfileResult();
        TaxonomicResultNode node = null;
        boolean first = true;
        int taxNodes = 0;
        int parentNodes = 0;
        int progress = 1;
        // Rows arrive grouped by functional id (ORDER BY), so the rows of one functional id are
        // contiguous.
        while (getTaxCounts.next()) {
            functionalId = getTaxCounts.getInt("functional_result.id");
            int taxId = getTaxCounts.getInt("taxonomic_result.id");
            String taxName = getTaxCounts.getString("taxonomic_result.tax_name");
            int level = getTaxCounts.getInt("taxonomic_result.rank_number");
            int parentId = getTaxCounts.getInt("taxonomic_result.parent_id");
            taxCount = getTaxCounts.getDouble("func_tax_count.count");
            node = new TaxonomicResultNode(taxName, level);
            node.setId(taxId);
            node.setParent_id(parentId);
            node.addToFunctionalResultIds(functionalId);
            taxNodes++;
            // A separate statement for each row keeps getTaxCounts open; only the first parent row
            // is read, so the fetch size is 1.
            Statement getParents = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            getParents.setFetchSize(1);
            ResultSet getParentInf = getParents.executeQuery("SELECT tax_name, rank_number FROM taxonomic_result WHERE id  = " + parentId);
            if (getParentInf.next()) {
                node.setParentName(getParentInf.getString("tax_name"));
                node.setParentLevel(getParentInf.getInt("rank_number"));
                parentNodes++;
            }
            // a new functional id starts: close the profile of the previous one
            if (oldFuncId != functionalId && !first) {
                // For example, rows (f1,t1,3), (f1,t2,2), (f2,t1,4): on the third row, f1's
                // profile gets t1=3, t2=2 and root=5 and is stored, and then a fresh profile
                // starts for f2.
                TaxonomicResultNode rootNode = new TaxonomicResultNode("root", TaxonomicResultTree.ROOT_LEVEL);
                rootNode.setId(0);
                singleProfile.addToTaxonomicProfile(rootNode, overallTaxCount);
                overallTaxCount = 0;
                handle.progress(progress);
                progress++;
                endResults.get(oldFuncId).setTaxonomicProfileResult(singleProfile);
                singleProfile = new TaxonomicProfileResult();
            }
            // These additions come after the close step, so the current row's count goes to the
            // new functional id and not to the one just closed.
            overallTaxCount += taxCount;
            singleProfile.addToTaxonomicProfile(node, taxCount);
            oldFuncId = functionalId;
            first = false;
        }
        // After the loop the last profile (its rows are already added) is closed. If the join
        // returned no rows, functionalId still holds the last id from the first loop, or null if
        // that loop saw no rows, so endResults.get(functionalId) can return null here.
        TaxonomicResultNode rootNode = new TaxonomicResultNode("root", TaxonomicResultTree.ROOT_LEVEL);
        rootNode.setId(0);
        singleProfile.addToTaxonomicProfile(rootNode, overallTaxCount);
        endResults.get(functionalId).setTaxonomicProfileResult(singleProfile);
        
        // The list follows the HashMap's iteration order over functional ids, not the order of the
        // database rows.
        functionalResults.addAll(endResults.values());
        long timeAfter1 = System.currentTimeMillis();
        ResultSet toolInformation = c.createStatement().executeQuery("SELECT * FROM tool_run WHERE id = "+ tool_id);
        String toolName = null;
        // The match text joins name, reference and result_type without separators; for example
        // "x", "y" and "functional" give "xyfunctional", so a mapper whose type appears in any of
        // the three parts matches.
        if (toolInformation.next()) {
            toolName = toolInformation.getString("name");
            toolName = toolName+toolInformation.getString("reference");
            toolName = toolName + toolInformation.getString("result_type");
        }
        NameToDisplayNameMapper nameMapper = null;
        Collection<? extends NameToDisplayNameMapper> lookupAll = Lookup.getDefault().lookupAll(NameToDisplayNameMapper.class);
        // The comparison ignores case, and later matches replace earlier ones, so the last
        // matching mapper in lookup order is used.
        for (NameToDisplayNameMapper nameToDisplayNameMapper : lookupAll) {
            if(toolName.toLowerCase().contains(nameToDisplayNameMapper.getResultType().toLowerCase())) {
                nameMapper = nameToDisplayNameMapper;
            }
        }
        if (nameMapper != null) {
            for (FunctionalResult funcRes : functionalResults) {
                if (funcRes.getName() != null) {
                    // The display name is computed from the original name before any replacement
                    // below.
                    funcRes.setDisplayName(nameMapper.getDisplayNameForName(funcRes.getName()));
                    // A name containing "|" is a database tag and is replaced by the mapper's
                    // plain name for that tag.
                    if (funcRes.getName().contains("|")) {
                        funcRes.setName(nameMapper.getNameForDatabaseTag(funcRes.getName()));
                    }
                }
            }
        }
        handle.finish();
        return functionalResults;
    }

    @Override
    public ArrayList<FunctionalResult> getFunctionalResultsAboveXYZWithToolRun(Double x, Double y, Double z, int tool_id) {
        return new ArrayList<>();
    }

    @Override
    public String getDatabaseConnector() {
        return databaseConnector;
    }

    /**
     * The name is bound as a parameter and the project id is written into the SQL text; returns
     * the first matching id, or null when not connected or when nothing matches.
     */
    public Integer getMetatranscriptomeId(Integer project_id, String transcriptName) throws Exception {
        if (c == null) {
            return null;
        }
        PreparedStatement stm = c.prepareStatement("SELECT id FROM metatranscriptome WHERE project_id = " + project_id + " AND name = ?");
        stm.setString(1, transcriptName);
        ResultSet res = stm.executeQuery();
        if (res.next()) {
            return res.getInt("id");
        } else {
            return null;
        }
    }

    @Override
    public ArrayList<String> getResultTypesForMetatranscriptome(Integer metatrans_id) throws Exception {
        if (c == null) {
            return null;
        }
        Statement stm = c.createStatement();
        ArrayList<String> resultTypes = new ArrayList<>();
        ResultSet executeQuery;
        ResultSet tools = stm.executeQuery("SELECT id FROM tool_run WHERE metatrans_id = " + metatrans_id);
        if (!tools.isClosed()) {
            Integer id;
            while (tools.next()) {
                id = tools.getInt("id");
                // a separate statement keeps the tool result set open
                executeQuery = c.createStatement().executeQuery("SELECT result_type FROM functional_result WHERE tool_id = " + id);
                while (executeQuery.next()) {
                    String resultType = executeQuery.getString("result_type");
                    // contains keeps the list free of duplicates through a linear search on every
                    // row.
                    if (!resultTypes.contains(resultType)) {
                        resultTypes.add(resultType);
                    }
                }
                executeQuery.close();
                if (tools.isClosed()) {
                    break;
                }
            }
        }
        resultTypes.add("taxonomy");
        return resultTypes;
    }

    @Override
    public ArrayList<FunctionalResult> getFunctionalResult(Integer metatranscriptome_id, Integer toolId, String resultType, Double param1, Double param2, Double param3) throws SQLException, Exception {
        if (c == null) {
            return null;
        }
        Statement stm = c.createStatement();
        Double p1 = param1 != null ? param1 : 0;
        Double p2 = param2 != null ? param2 : 0;
        Double p3 = param3 != null ? param3 : 0;
        ResultSet executeQuery = stm.executeQuery("SELECT metatrans_id FROM tool_run WHERE id = " + toolId);
        if (executeQuery.next()) {
            Integer metransId = executeQuery.getInt("metatrans_id");
            if (metransId != null && !metransId.equals(metatranscriptome_id)) {
                return null;
            }
        }
        return getFunctionalResults(toolId);
    }

    @Override
    public String getBackendType() {
        return "H2";
    }

    @Override
    public ArrayList<String> getToolRunsForMetatranscriptome(int metatranscriptomeId) throws Exception {
        if (c == null) {
            return null;
        }
        Statement stm = c.createStatement();
        ArrayList<String> toolNames = new ArrayList<>();
        ResultSet set = stm.executeQuery("SELECT * FROM tool_run WHERE metatrans_id = " + metatranscriptomeId);
        while (set.next()) {
            String name = set.getString("name");
            Integer id = set.getInt("id");
            toolNames.add(name + "_" + id);
        }
        System.out.println("H2BackendGetter getToolRun " +toolNames.size());
        return toolNames;
    }

    @Override
    public TaxonomicProfileResult getTaxonomicResult(Integer metatranscriptome_id, Integer toolId) throws Exception {
        TaxonomicProfileResult profile = new TaxonomicProfileResult();
        Statement stm = c.createStatement();
        ResultSet executeQuery;
        executeQuery = stm.executeQuery("SELECT * FROM tool_run WHERE id = " + toolId + " AND metatrans_id = " + metatranscriptome_id);
        if (!executeQuery.next()) {
            return null;
        }
        // LIMIT 1 only tests whether any functional result exists for the tool; running this on
        // stm closes the earlier result set, which is no longer needed.
        executeQuery = stm.executeQuery("SELECT id FROM functional_result WHERE tool_id = " + toolId + " LIMIT 1");
        if (executeQuery.next()) {
            return getTaxonomicProfileFromFunctionalResults(toolId);
        }
        // The result_type filter here is 'taxonomical_result', the type that
        // H2BackendSetter.createTaxonomicResults stores profile counts under.
        ResultSet res = stm.executeQuery("SELECT * FROM taxonomic_result JOIN result_count ON taxonomic_result.id = result_count.result_id WHERE tool_id = " + toolId + " AND result_count.result_type='taxonomical_result'");
        while (res.next()) {
            String taxName = res.getString("tax_name");
            int id = res.getInt("id");
            int level = res.getInt("rank_number");
            TaxonomicResultNode node = new TaxonomicResultNode(taxName, level);
            node.setId(id);
            int parentId = res.getInt("parent_id");
            node.setId(id);
            node.setToolId(toolId);
            node.setParent_id(parentId);
            // A new statement for each row keeps res open; the parent's name and rank are copied
            // only when a row with parentId exists.
            ResultSet getParentName = c.createStatement().executeQuery("SELECT tax_name, rank_number FROM taxonomic_result WHERE id  = " + parentId);
            if (getParentName.next()) {
                node.setParentLevel(getParentName.getInt("rank_number"));
                node.setParentName(getParentName.getString("tax_name"));
            }

            // The weight is the normalized_count of the joined result_count row, so a taxon with
            // several count rows is passed to the profile once per row.
            profile.addToTaxonomicProfile(node, res.getDouble("normalized_count"));
        }

        return profile;
    }

    @Override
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
     * Merges the per-function profiles of a tool into one profile. Every node with no parent name
     * also adds its count again under a newly built root node, so the root collects the counts of
     * the top-level nodes.
     */
    private TaxonomicProfileResult getTaxonomicProfileFromFunctionalResults(Integer toolId) throws Exception {
        ArrayList<FunctionalResult> functionalResults = getFunctionalResults(toolId);
        TaxonomicProfileResult funcTaxProfile = new TaxonomicProfileResult();
        System.out.println("H2BackendGetter getTaxProf got functionalProfiles ");
        for (FunctionalResult functionalResult : functionalResults) {
            HashMap<TaxonomicResultNode, Double> profile = functionalResult.getTaxonomicProfile().getProfile();
            for (Map.Entry<TaxonomicResultNode, Double> entry : profile.entrySet()) {
                TaxonomicResultNode taxonomicResultNode = entry.getKey();
                Double count = entry.getValue();
                funcTaxProfile.addToTaxonomicProfile(taxonomicResultNode, count);
                if (taxonomicResultNode.getParentName() == null) {
                    TaxonomicResultNode rootNode = new TaxonomicResultNode("root", TaxonomicResultTree.ROOT_LEVEL);
                    funcTaxProfile.addToTaxonomicProfile(rootNode, count);
                }
            }
        }
        System.out.println("H2BackendGetter got taxProfile for func "+funcTaxProfile.getProfile().size());
        functionalResults = null;
        return funcTaxProfile;
    }

    private ArrayList<FunctionalResult> createParents(ArrayList<FunctionalResult> functionalResults, int toolId) {
        try {
            System.out.println("H2Backendgeter funkResults "+functionalResults.size());
            NCBIInformation ncbi = new NCBIInformation();
            H2BackendSetter set = new H2BackendSetter();
        
            TaxonomicResultNode parentResultNode;
            int taxonomicNodeSize = 0;
            for (FunctionalResult functionalResult : functionalResults) {
                taxonomicNodeSize = functionalResult.getTaxonomicProfile().getProfile().size() + taxonomicNodeSize;
            }
            int taxCount = 0;
            System.out.println("H2BackendGetter taxResults for all nodes "+taxonomicNodeSize);
            set.setConnection(projectURL,username, password);
            HashMap<Integer, NCBI_node> nCBINodesByID = ncbi.getNCBINodesByID();
            HashMap<String, NCBI_node> ncbi_nodesByName = ncbi.get_ncbi_nodesByName();
            System.out.println("H2BackendGetter nodesBYName "+ncbi_nodesByName.size()+" nodesBy ID "+nCBINodesByID.size());
            for (FunctionalResult functionalResult : functionalResults) {
                System.out.println("H2backendgetter getting tax for func "+taxCount);
                TaxonomicProfileResult taxonomicProfile = functionalResult.getTaxonomicProfile();
                HashMap<TaxonomicResultNode, Double> taxPofForFunc = taxonomicProfile.getProfile();
                for (TaxonomicResultNode taxNode : taxPofForFunc.keySet()) {
                    
                    taxCount++;
                    NCBI_node ncbiNode = ncbi_nodesByName.get(taxNode.getName());
                    if (ncbiNode != null) {
                        NCBI_node parentNCBI = nCBINodesByID.get(ncbiNode.getParent_id());
                        if (parentNCBI == null || parentNCBI.getName() == null) {
                            System.out.println("h2backendgetter null parent ");
                        }

                        // skip parents of level 10 until a ranked one or the root is reached
                        while (parentNCBI.getLevel() == TaxLevel.NO_RANK_LEVEL && !parentNCBI.getName().equals("root")) {
                            System.out.println("h2backendgetter 10 parent " + parentNCBI.getName());
                            parentNCBI = nCBINodesByID.get(parentNCBI.getParent_id());
                            if (parentNCBI == null) {
                                break;
                            }
                        }
                        parentResultNode = new TaxonomicResultNode(parentNCBI.getName(), parentNCBI.getLevel());
                        boolean first = true;
                        System.out.println("H2BackendGetter setPArent for parent "+taxNode.getName()+" "+parentResultNode.getName());
                        taxNode.setParentNode(parentResultNode);
                        taxNode.setParentLevel(parentNCBI.getLevel());
                        taxNode.setParent_id(parentNCBI.getId());
                        taxNode.setParentName(parentNCBI.getName());
                        while (nCBINodesByID.containsKey(parentNCBI.getParent_id())
                                && !parentNCBI.getName().equals("root")) {
                            NCBI_node grandFatherNCBINode = nCBINodesByID.get(parentNCBI.getParent_id());
                            System.out.println("H2BackendGetter gran "+grandFatherNCBINode.getName()+"  "+grandFatherNCBINode.getId());
                            if (grandFatherNCBINode.getLevel() != TaxLevel.NO_RANK_LEVEL) {
                                TaxonomicResultNode grandFatherNode = new TaxonomicResultNode(grandFatherNCBINode.getName(), grandFatherNCBINode.getLevel());
                                grandFatherNode.setId(grandFatherNode.getId());
                                parentResultNode.setParentLevel(grandFatherNCBINode.getLevel());
                                parentResultNode.setParentName(grandFatherNode.getName());
                                parentResultNode.setParentNode(grandFatherNode);
                                parentResultNode = grandFatherNode;
                            }
                            parentNCBI = grandFatherNCBINode;
                        }
                    }
                    set.addParentToTaxonomicResult(taxNode,toolId);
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

    @Override
    public BackendInterfaceGetter getBackendInterfaceGetter() {
        return new H2BackendGetter();
    }

    @Override
    public void disconnectFromDatabase() throws SQLException {
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).remove(DatabaseConnecitonOptionsPanelController.USERNAME);
        NbPreferences.forModule(DatabaseConnecitonOptionsPanelController.class).get(DatabaseConnecitonOptionsPanelController.PASSWORD, null);

        c.commit();
        c.close();
    }

    @Override
    public ArrayList<MetatranscriptomeTool> getRunTools(int metatranscriptomeId) throws Exception {
        Collection<? extends MetatranscriptomeToolFactory> allFactories = Lookup.getDefault().lookupAll(MetatranscriptomeToolFactory.class);
        if (metatranscriptomeId == 0) {
            return new ArrayList<>();
        }
        ResultSet runToolsInDB = c.createStatement().executeQuery("SELECT * FROM tool_run WHERE metatrans_id = " + metatranscriptomeId);
        ArrayList<MetatranscriptomeTool> runTools = new ArrayList<>();
        MetatranscriptomeTool newTool;
        while (runToolsInDB.next()) {
            String tool_name = runToolsInDB.getString("name");
            // For example, a stored name "x:y" is compared as "x", the part before the first
            // colon, while "x" alone matches directly.
            for (MetatranscriptomeToolFactory factory : allFactories) {
                // the stored name is either the tool name or "toolname:..."
                if (tool_name.equals(factory.getToolName()) ||
                     (tool_name.contains(":") && tool_name.substring(0, tool_name.indexOf(":")).equals(factory.getToolName()))) {
                    newTool = factory.createNewMetatranscriptomeTool();
                    newTool.setFirstOption(runToolsInDB.getDouble("PARAM"));
                    newTool.setSecondOption(runToolsInDB.getDouble("second_param"));
                    newTool.setThirdOption(runToolsInDB.getDouble("third_param"));
                    newTool.setReference(runToolsInDB.getString("reference"));
                    newTool.setResultType(runToolsInDB.getString("result_type"));
                    newTool.setId(runToolsInDB.getInt("id"));
                    runTools.add(newTool);
                }
            }
        }
        return runTools;
    }

}
