/*
 * Finds the lowest common ancestor of a list of taxon ids in the NCBI taxonomy and turns it into a
 * TaxonomicResultNode with its chain of ranked ancestors. The constructor loads every NCBI node by
 * id into a static map and starts an empty static cache of pairwise results. Both are shared by
 * all instances, and each new instance replaces them. getLCATaxonomicNode folds the ids pairwise
 * through findLCAForPair and builds a TaxonomicNode with its ancestors through addParents;
 * createResultNode then converts that chain into result nodes, skipping unranked levels. Ids
 * missing from the map fall back to the other id or to root, id 1.
 */
package de.telvatix.metrans.lca;

import de.telvatix.metrans.taxonomicResult.TaxLevel;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.sydevan.ncbitaxonomy.NCBIInformation;
import org.sydevan.ncbitaxonomy.NCBI_node;
import org.sydevan.taxonomy.TaxonomicNode;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;

public class LCA {
    /**
     * Static, so every instance reads the map loaded by the latest constructor call; each walk
     * below follows parent ids until it reaches id 1.
     */
    public static HashMap<Integer, NCBI_node> ncbi_nodes;
    /**
     * Pairwise results keyed by (running ancestor, next id) in that order, so (a, b) and (b, a)
     * are separate entries.
     */
    public static HashMap<IdPair, Integer> lcas;

    public LCA() throws FileNotFoundException, IOException {
        NCBIInformation ncib = new NCBIInformation();
        ncbi_nodes = ncib.getNCBINodesByID();
        lcas = new HashMap<IdPair, Integer>();
    }
    /**
     * Checks that every id in the names file (path read from the module preferences, with a fixed
     * default) has a node in the map, and prints each id that has none. Returns false on a read
     * error, or after the whole file when any id was missing.
     */
    private boolean testNodes() {
        BufferedReader buf = null;
        boolean nodesOk = true;
        try {
   
            buf = new BufferedReader(new FileReader(new File(NbPreferences.forModule(NCBIInformation.class).get(NCBIInformation.NAMES, "/prj/metrans/lib/taxonomy/names.dmp"))));
            String line;
            Integer id;

            while ((line = buf.readLine()) != null) {
                // The field before the first tab-pipe-tab separator is parsed as the taxon id.
                id = Integer.valueOf(line.split("\t\\|\t")[0]);
                if (!ncbi_nodes.containsKey(id)) {
                    nodesOk = false;
                    System.out.println("LCA no key for " + id);
                }
            }

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return false;
        }finally {
            // Runs on both the normal and the error path; a failed close is only logged and does
            // not change the result.
            try {
                if (buf != null) {
                    buf.close();
                }
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return nodesOk;
    }

    /**
     * The first element of taxIds is overwritten with the running ancestor, so the caller's list
     * changes. A null lookup result turns into an unclassified node at level 0.
     */
    public TaxonomicResultNode getLCATaxonomicNode(ArrayList<Integer> taxIds) {

        TaxonomicNode lca_node = getLCAInformation(taxIds);

        return createResultNode(lca_node);
    }

    private TaxonomicNode getLCAInformation(ArrayList<Integer> taxIds) {
      
        // Null or empty input gets a placeholder node that has only a name, no id and no parents,
        // and never reaches findLCAForAll.
        if(taxIds == null || taxIds.isEmpty()){
            TaxonomicNode noTaxa = new TaxonomicNode();
            noTaxa.setName("no taxonomic information");
            return noTaxa;
        }
        TaxonomicNode lca_node = new TaxonomicNode();
              
        Integer lca_id = findLCAForAll(taxIds);
    
        NCBI_node ncbiNode = ncbi_nodes.get(lca_id);
        // With two or more ids the folded id is always a mapped id or 1, but a one-element list is
        // passed through unchecked, so an unknown id can reach here.
        if(ncbiNode==null){
            System.out.println("LCA getLCAInformation ncbiNode == null "+lca_id);
            return null;
        }
        String taxName = ncbiNode.getName();
        
        lca_node.setId(lca_id);
        lca_node.setName(taxName);
       
        lca_node.setLevel(ncbi_nodes.get(lca_id).getLevel());
        setTaxToNode(lca_node);
        // addParents attaches the ancestor chain to lca_node and returns that same object.
        lca_node = addParents(lca_node);


        return lca_node;
    }

    /**
     * Folds the list from left to right, so [A, B, C] becomes lca(A, B) in slot 0 and then
     * lca(lca(A, B), C). Returns null for an empty list and the single element, unchecked, for a
     * one-element list.
     */
    private Integer findLCAForAll(ArrayList<Integer> ids) {
        if(ids.isEmpty()) return null;
        if(ids.size() > 1){
             int i = 1;
                for (i = 1; i < ids.size(); i++) {
                    Integer id1 = ids.get(0);
                    Integer id2 = ids.get(i);
                    IdPair current = new IdPair(id1, id2);

                    // A pair computed before is taken from the cache.
                    Integer lcaId = lcas.containsKey(current) ? lcas.get(current) : findLCAForPair(id1, id2);
                    // Writing the result back into slot 0 makes the next round pair the running
                    // ancestor with the next id.
                    ids.set(0, lcaId);

                    lcas.put(current, lcaId);
                    // Once the running ancestor is root (1), no later id can change it, so the
                    // remaining ids are skipped.
                    if (ids.get(0) == 1) {
                        break;
                    }
                }
                return ids.get(0);
        }else{
            return ids.get(0);
        }
    }
    
    /**
     * Walks from the node up to id 1 and builds a comma-separated text of ranks, with names of
     * skipped levels tagged "(no rank)". Ids absent from the map return at once, and lca_node is
     * returned itself.
     */
    private TaxonomicNode setTaxToNode(TaxonomicNode lca_node){
        if(lca_node !=null){
            String profile = "";
            NCBI_node node = null;
            int id = lca_node.getId();
            if(!ncbi_nodes.containsKey(id)) return lca_node;
            node = ncbi_nodes.get(id);
            node = ncbi_nodes.get(id);
            // Starting at 15 lets the first ranked node pass. Example: levels 6, 5 and then 3 give
            // "6,", then "5,6,"; the level-3 node does not equal 5 - 1, so its name is added as
            // "(no rank)" and last_level drops to 4.
            int last_level =15;
            while(node.getId()!=1){
                if(node.getLevel()== TaxLevel.NO_RANK_LEVEL){
                    node = ncbi_nodes.get(node.getParent_id());
                    if(node.getLevel()== last_level-2){
                        profile =   node.getName()+" (no rank)," + profile;
                        last_level--;
                    }
                    
                }else if(last_level == 15 || (node.getLevel()== last_level-1)){
                    profile = node.getLevel()+","+ profile;
                    last_level= node.getLevel();
                    node = ncbi_nodes.get(node.getParent_id());
                }else{
                    profile =  node.getName()+" (no rank)," + profile;
                    node = ncbi_nodes.get(node.getParent_id());
                    last_level--;
                }
            }
            
            if(profile.matches("")){
            }
        }
        
        return lca_node;
    }

    /**
     * If id1 is unknown, the answer is id2 when id2 is known and root (1) otherwise; if only id2
     * is unknown, it is id1. The walk treats a larger level as deeper and level 0 as the top
     * ranked level.
     */
    private Integer findLCAForPair(Integer id1, Integer id2) {
        NCBI_node node1 = null;
        NCBI_node node2 = null;
        if (ncbi_nodes.containsKey(id1)) {
            node1 = ncbi_nodes.get(id1);
        } else {
            if(ncbi_nodes.containsKey(id2)) return id2;
            return 1;
        }
        if (ncbi_nodes.containsKey(id2)) {
            node2 = ncbi_nodes.get(id2);
        } else {
            if(ncbi_nodes.containsKey(id1)) return id1;
            return 1;
        }
        // An unranked start node is replaced by its parent, or by root when the parent is unknown.
        // Only one step is taken, so the parent may itself be unranked.
        if(node1.getLevel() == TaxLevel.NO_RANK_LEVEL){
            if(ncbi_nodes.containsKey(node1.getParent_id())){
                node1 = ncbi_nodes.get(node1.getParent_id());
            }else{
                node1 = ncbi_nodes.get(1);
            }
        }
         if(node2.getLevel() == TaxLevel.NO_RANK_LEVEL){
            if(ncbi_nodes.containsKey(node2.getParent_id())){
                node2 = ncbi_nodes.get(node2.getParent_id());
            }else{
                node2 = ncbi_nodes.get(1);
            }
        }

        // Each round lifts the deeper node until the levels match or it reaches root, then lifts
        // both when they are distinct nodes at the same level. Example: a species (6) and its own
        // genus (5): node1 climbs to that genus, both are the same node, and its id is returned.
        while (node1.getId() != node2.getId()) {
            while (node1.getLevel() > node2.getLevel() && node1.getId() != 1) {
                node1 = ncbi_nodes.get(node1.getParent_id());
            }
            while (node2.getLevel() > node1.getLevel() && node2.getId() != 1) {
                node2 = ncbi_nodes.get(node2.getParent_id());
            }
            if (node1.getLevel() == node2.getLevel() && node1.getId() != node2.getId()) {
                node1 = ncbi_nodes.get(node1.getParent_id());
                node2 = ncbi_nodes.get(node2.getParent_id());
            }
             // Compares the map entries themselves; an unranked shared node is not accepted, and
             // the walk continues above it.
             if (node1 == node2 && node1.getLevel() != TaxLevel.NO_RANK_LEVEL && node2.getLevel() != TaxLevel.NO_RANK_LEVEL) {
                return node1.getId();
             }
            if((node1.getId() == 1) || (node2.getId()==1)) return 1;
            // Two different nodes at level 0 share no ranked ancestor below root.
            if(node1.getLevel() == 0 && node2.getLevel() == 0){
                if(node1.getId() != node2.getId()) return 1;
            }
            // Otherwise only node1 moves up; in the next round the inner loops bring node2 up to
            // node1's level.
            node1 = ncbi_nodes.get(node1.getParent_id());
        }

     return node1.getId();
    }

    /**
     * Links lca_node to its direct NCBI parent, whatever its rank, then walks the grandparents up
     * to the node named "root" and chains only the ranked ones; root itself is not added. The
     * node, its parent and its grandparent must all be in the map.
     */
    private TaxonomicNode addParents(TaxonomicNode lca_node) {
        TaxonomicNode parentNode = new TaxonomicNode();
        NCBI_node ncbiNode = ncbi_nodes.get(lca_node.getId());
        NCBI_node parent = ncbi_nodes.get(ncbiNode.getParent_id());
        parentNode.setName(parent.getName());
        parentNode.setLevel(parent.getLevel());
        parentNode.setId(parent.getId());
        lca_node.setParent(parentNode);
        NCBI_node gran = ncbi_nodes.get(parent.getParent_id());
        while (!gran.getName().equals("root")) {
            TaxonomicNode taxGran = new TaxonomicNode();
            taxGran.setName(gran.getName());
            taxGran.setLevel(gran.getLevel());
            taxGran.setId(gran.getId());
             // An unranked ancestor is not linked, and parentNode stays on the last ranked link,
             // so the next ranked ancestor attaches there.
             if(gran.getLevel()!= TaxLevel.NO_RANK_LEVEL){
                parentNode.setParent(taxGran);
             
                parentNode = taxGran;
             }
            
            gran = ncbi_nodes.get(gran.getParent_id());
          
        }

        return lca_node;
    }

    /**
     * Converts the TaxonomicNode chain into result nodes that keep only ranked levels: the start
     * node climbs past unranked nodes, and each result node records its nearest ranked ancestor.
     */
    private TaxonomicResultNode createResultNode(TaxonomicNode ncbiNode) {
      
        if (ncbiNode == null) {
            return new TaxonomicResultNode( "unclassified",0);
        }
        while (ncbiNode.getLevel() == TaxLevel.NO_RANK_LEVEL) {
            ncbiNode = ncbiNode.getParent();
            // Reaching the top with nothing ranked gives the same unclassified node as a null
            // input.
            if (ncbiNode == null) {
                return new TaxonomicResultNode( "unclassified",0);
            }
        }
        
         TaxonomicNode parentNCBI = ncbiNode.getParent();

        TaxonomicResultNode returnNode = new TaxonomicResultNode(ncbiNode.getName(), ncbiNode.getLevel());
        returnNode.setId(ncbiNode.getId());
        returnNode.setChildrenIds(ncbiNode.getChildrenIds());
        
        // A ranked node without a parent is returned alone; at level 0 that is expected, and any
        // other level is printed.
        if (parentNCBI == null) {
            if(ncbiNode.getLevel()!= 0)
            System.out.println("LCA no parent for "+ncbiNode.getName()+" "+ncbiNode.getLevel());
            return returnNode;
        }
        while (parentNCBI.getLevel() == TaxLevel.NO_RANK_LEVEL) {
           
            parentNCBI = parentNCBI.getParent();
            if (parentNCBI == null) {
                return returnNode;
            }
        }

        TaxonomicResultNode parentResultNode = new TaxonomicResultNode(parentNCBI.getName(), parentNCBI.getLevel());
        boolean first = true;
        // Only returnNode gets a parent id, and this first parent result node gets no id; the
        // ancestors above it get ids but no parent ids.
        returnNode.setParentNode(parentResultNode);
        returnNode.setParentLevel(parentNCBI.getLevel());
        returnNode.setParent_id(parentNCBI.getId());
        returnNode.setParentName(parentNCBI.getName());
        
        while (parentNCBI.getParent() != null) {
            TaxonomicNode grandFatherNCBINode = parentNCBI.getParent();
            
            // parentResultNode moves forward only on ranked ancestors, so each link skips over
            // unranked levels to the next ranked one.
            if(grandFatherNCBINode.getLevel()!=TaxLevel.NO_RANK_LEVEL){
                TaxonomicResultNode grandFatherNode = new TaxonomicResultNode(grandFatherNCBINode.getName(), grandFatherNCBINode.getLevel());
                // Copies the taxon id from the source node onto the grandfather node.
                grandFatherNode.setId(grandFatherNCBINode.getId());
                parentResultNode.setParentLevel(grandFatherNCBINode.getLevel());
                parentResultNode.setParentName(grandFatherNode.getName());
                parentResultNode.setParentNode(grandFatherNode);
                parentResultNode = grandFatherNode;
            }
           
         
            parentNCBI = grandFatherNCBINode;
            
        }

        return returnNode;

    }
 
}
