/*
 * Holds a taxonomic profile as a map from result nodes to sequence counts and can rebuild it into
 * a tree whose counts add up from children to parents. addToTaxonomicProfile merges a node into
 * the map and treats a node with the same level and name as the same taxon. The lookup methods
 * scan the map by name, level, id or parent fields. repairProfile gives parentless nodes their
 * ranked NCBI ancestors, makes sure a root node exists, then passes each node's count to its
 * parent from the deepest level up and adds the parents that were missing. isProfileValid then
 * checks the result.
 */
package de.telvatix.metrans.taxonomicResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.sydevan.ncbitaxonomy.NCBIInformation;
import org.sydevan.ncbitaxonomy.NCBI_node;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;

public class TaxonomicProfileResult {

    /**
     * Level numbers grow with depth, from superkingdom at 0 to species at 6; ERROR_LEVEL lies
     * outside that range.
     */
    public static int SUPERKINGDOM_LEVEL = 0;
    public static int PPHYLUM_LEVEL = 1;
    public static int CLASS_LEVEL = 2;
    public static int ORDER_LEVEL = 3;
    public static int FAMILY_LEVEL = 4;
    public static int GENUS_LEVEL = 5;
    public static int SPECIES_LEVEL = 6;
    public static String SUPERKINGDOM_NAME = "superkingdom";
    public static String PHYLUM_NAME = "Phylum";
    public static String CLASS_NAME = "Class";
    public static String ORDER_NAME = "Order";
    public static String GENUS_NAME = "Genus";
    public static String SPECIES_NAME = " Species";
    public static int ERROR_LEVEL = 10;
    public static String FAMILY_NAME = "Family";
    public static String RESULT_TYPE = "taxonomic_result";


    /**
     * @return the profile
     */
    public HashMap<TaxonomicResultNode, Double> getProfile() {
        // Returns the live map, not a copy, so changes made by the caller alter this profile.
        return profile;
    }

    /**
     * @param profile the profile to set
     */
    public void setProfile(HashMap<TaxonomicResultNode, Double> profile) {
        this.profile = profile;
    }
    /**
     * Keys are matched by TaxonomicResultNode's own equals and hashCode; addToTaxonomicProfile
     * also merges keys that share level and name.
     */
    private HashMap<TaxonomicResultNode, Double> profile = new HashMap<>();

    /**
     * Adds sequenceCount to the node's entry and returns the id of the key that holds it. Example:
     * with a genus G at 3.0 in the map, adding another object for genus G with 2.0 finds the
     * existing key by level and name, stores 5.0 under it and returns that key's id. Null input
     * returns null and changes nothing.
     */
    public Integer addToTaxonomicProfile(TaxonomicResultNode taxNode, Double sequenceCount) throws Exception {
        
        if (taxNode == null) {
            return null;
        }
        Double taxCount = sequenceCount;
        if (!profile.containsKey(taxNode)) {
            Iterator it = profile.entrySet().iterator();

            while (it.hasNext()) {

                Map.Entry<TaxonomicResultNode, Double> nodeCount = (Map.Entry) it.next();
                TaxonomicResultNode nodeTillNow = nodeCount.getKey();

                if ((nodeTillNow.getLevel() == taxNode.getLevel()) && (nodeTillNow.getName().equals(taxNode.getName()))) {
                    taxCount = profile.get(nodeTillNow) + sequenceCount;
                    
                    // Sequence ids are copied into the stored node only when both nodes have a
                    // list; the incoming node itself is then dropped.
                    if(taxNode.getSequenceIds() != null && nodeTillNow.getSequenceIds()!= null){
                        for(String sequenceId :taxNode.getSequenceIds()){
                            nodeTillNow.addToSequenceIds(sequenceId);
                        }
                    }
                    
                    // From here on the existing key is used, so the put below updates its entry
                    // instead of adding a second entry for the same taxon.
                    taxNode = nodeTillNow;
                  
                    break;

                }

            }
        } else {
            // A key already present by equals just gets the new count added.
            taxCount = profile.get(taxNode) + sequenceCount;
        }

        // A taxon not matched either way is stored with sequenceCount as its first count.
        profile.put(taxNode, taxCount);
        return taxNode.getId();

    }


    /**
     * Linear scan that returns the first key, in the map's iteration order, with exactly this name
     * and level, or null when none matches.
     */
    public TaxonomicResultNode getCertainResultNode(String name, int level) {
        Iterator it = this.profile.keySet().iterator();
        while (it.hasNext()) {
            TaxonomicResultNode taxonomicResultNode = (TaxonomicResultNode) it.next();
            if (taxonomicResultNode.getName().equals(name) && taxonomicResultNode.getLevel() == level) {
                return taxonomicResultNode;
            }
        }
        return null;
    }
    
    /**
     * Each entry is tried first by id, when the node has a parent id, and then by parent level and
     * name; the first entry matching either test wins. A node missing from the profile, or one
     * with no parent name and parent id 0, gives null.
     */
    public TaxonomicResultNode getParentForNode(TaxonomicResultNode node){
        if(!profile.containsKey(node)) return null;
        
        if(node.getParentName()==null && Integer.valueOf(0).equals(node.getParent_id())) return null;
        
        for (Map.Entry<TaxonomicResultNode, Double> entry : profile.entrySet()) {
            TaxonomicResultNode propParentNode = entry.getKey();
            
            if (node.getParent_id() != null && java.util.Objects.equals(propParentNode.getId(), node.getParent_id())) {
                return propParentNode;
            }else if ((propParentNode.getLevel() == node.getParentLevel()) && (propParentNode.getName().equals(node.getParentName()))) {
                return propParentNode;
            }
        }
        
        return null;
    }


    /**
     * Writes each count onto its node with setCount, so the returned nodes carry their counts; the
     * list follows the map's order and is not sorted.
     */
    public ArrayList<TaxonomicResultNode> getTaxonomicNodesWithCount(TaxLevel level) {

        ArrayList<TaxonomicResultNode> resultNodesOneLevel = new ArrayList<>();
        for (Map.Entry<TaxonomicResultNode, Double> entry : profile.entrySet()) {
            TaxonomicResultNode node = entry.getKey();
            Double count = entry.getValue();
            if (node.getLevel() == level.getLevel()) {
                node.setCount(count);
                resultNodesOneLevel.add(node);
            }
        }



        return resultNodesOneLevel;
    }
    
    /**
     * Rebuilds the tree in place in four steps: find the parentless nodes, give the NCBI-named
     * ones ranked ancestors, attach level-0 nodes to a root, then add each node's count to its
     * parent from the deepest level up. Missing parents are created along the way.
     */
    public void repairProfile(){
        ArrayList<TaxonomicResultNode> noParentNodes = new ArrayList<>();
        Iterator nodeIt = profile.keySet().iterator();
        Double rootCount = 0.0;
        while(nodeIt.hasNext()){
            TaxonomicResultNode node = (TaxonomicResultNode)nodeIt.next();
            // A node counts as parentless when it has no parent name or its parent id is 0.
            // rootCount is overwritten, not summed, so it ends as the count of the last parentless
            // or root-child node met in iteration order.
            if(node.getParentName()==null || Integer.valueOf(0).equals(node.getParent_id())){
                noParentNodes.add(node);
                rootCount = profile.get(node);
                continue;
            }else if(node.getParentName().equals("root") || node.getParentLevel()==-1){
                rootCount = profile.get(node);
            }
          
        }
        
        // Fresh NCBI data is loaded here. An IOException from the lookups shows an error dialog
        // and skips only this step; the root and roll-up steps below still run.
        NCBIInformation ncbi = new NCBIInformation();
        if(noParentNodes.size()>=0){
             System.out.println("TAaxonomicProfileREsult repair tree no parents "+noParentNodes.size());
            try {
                HashMap<String, NCBI_node> nodesByName = ncbi.get_ncbi_nodesByName();
                HashMap<Integer, NCBI_node> ncbiNodesByID = ncbi.getNCBINodesByID();
                for (TaxonomicResultNode node : noParentNodes) {
                    TaxonomicResultNode parentResult = null;
                    // Only nodes whose name is an NCBI name get ancestors; the others go straight
                    // to the re-add below.
                    if(nodesByName.containsKey(node.getName())){
                        NCBI_node ncbiParent = ncbiNodesByID.get(nodesByName.get(node.getName()).getParent_id());
                        System.out.println("TaxonomicProfileResult node " + node.getName() );
                        
                        while(ncbiParent.getLevel()==TaxLevel.NO_RANK_LEVEL){
                            ncbiParent= ncbiNodesByID.get(ncbiParent.getParent_id());
                            // Id 1 is turned into null to end the climb at root.
                            if(ncbiParent.getId()==1) ncbiParent = null;
                            if (ncbiParent == null) break;
                            
                        }
                        // Skips to the next node when only unranked ancestors up to root are
                        // found.
                        if (ncbiParent == null) continue;

                        System.out.println("TaxonomicProfile parent " + ncbiParent.getName() + " " + ncbiParent.getLevel());
                        parentResult = new TaxonomicResultNode(ncbiParent.getName(), ncbiParent.getLevel());
                        // This parent result node has no id; in the first round below it is linked
                        // to a grandparent and added to the profile.
                        node.setParentNode(parentResult);


                        // Each ranked ancestor with a known parent is linked to a grandparent node
                        // that carries an id, and is added with the node's count, so it merges
                        // with any profile node of the same name and level. The loop stops once
                        // the next ancestor is id 1, so root is not added here.
                        while (ncbiParent != null) {
                            NCBI_node grandFatherNCBI = ncbiNodesByID.get(ncbiParent.getParent_id());
                            if (ncbiParent.getLevel() != TaxLevel.NO_RANK_LEVEL && grandFatherNCBI != null) {
                                TaxonomicResultNode grandFatherResult = new TaxonomicResultNode(grandFatherNCBI.getName(), grandFatherNCBI.getLevel());
                                grandFatherResult.setId(grandFatherNCBI.getId());
                                parentResult.setParentNode(grandFatherResult);
                                try {
                                    addToTaxonomicProfile(parentResult, profile.get(node));
                                } catch (Exception ex) {
                                    Exceptions.printStackTrace(ex);
                                }
                            }
                            ncbiParent = grandFatherNCBI;
                            parentResult = new TaxonomicResultNode(ncbiParent.getName(), ncbiParent.getLevel());
                            if (ncbiParent.getId() == 1) {
                                break;
                            }
                        }
                    }
                     try {
                        
                        // Adding 0.0 keeps the node in the profile without changing its count.
                        addToTaxonomicProfile(node,0.0);
                    } catch (Exception ex) {
                        Exceptions.printStackTrace(ex);
                    }
                   
                }
                nodesByName = null;
                nodesByName = null;
            } catch (IOException ex) {
                NotifyDescriptor nd = new NotifyDescriptor.Message("There is something wrong with the NCBI Taxonomy, please check the options tab", NotifyDescriptor.ERROR_MESSAGE);
                DialogDisplayer.getDefault().notify(nd);
            }
        }
        boolean rootFound = false;
        // Level-0 nodes without a parent are placed under root, and a parentless node named root
        // marks the root as present.
        for(TaxonomicResultNode noParent: noParentNodes){
            if(noParent.getLevel()==0){
                noParent.setParentName("root");
                noParent.setParentLevel(TaxonomicResultTree.ROOT_LEVEL);
            }
            if(noParent.getName().equals("root")){
                rootFound = true;
            }
        }
      
        if(!rootFound){
            TaxonomicResultNode root = new TaxonomicResultNode("root", TaxonomicResultTree.ROOT_LEVEL);
            // A root made here takes rootCount from the first scan.
            profile.put(root, rootCount);
        }
        
        HashMap<TaxonomicResultNode,Double> parentsToAdd = new HashMap<>();
        // Nodes are visited from the deepest level up, so a node's count already holds its
        // children's counts when it is passed on; new parents are collected separately.
        ArrayList<TaxonomicResultNode> nodesByLevel = new ArrayList<>(profile.keySet());
        Collections.sort(nodesByLevel, new Comparator<TaxonomicResultNode>() {
            @Override
            public int compare(TaxonomicResultNode a, TaxonomicResultNode b) {
                // Descending by level, so a species (6) comes before its genus (5) and everything
                // comes before a superkingdom (0).
                return Integer.compare(b.getLevel(), a.getLevel());
            }
        });
        for(TaxonomicResultNode node : nodesByLevel){
            Double count = profile.get(node);
            boolean parentFound = false;
            // put on a key that is already present only replaces its value, which is not a
            // structural change, and the scan breaks right after it. Example: a species at 2.0
            // under a genus at 3.0 raises the genus to 5.0, and when the genus is reached later it
            // passes 5.0 on to its family.
            for(Map.Entry<TaxonomicResultNode,Double> entry1 : profile.entrySet()){
                TaxonomicResultNode possibleParentNodes = entry1.getKey();
                Double parentCount = entry1.getValue();
                // A node without a parent name, or any key without a name met during the scan,
                // ends the scan with no parent found.
                if(node.getParentName()==null ) break;
                if(possibleParentNodes.getName()==null) break;
                if((node.getParentLevel() == possibleParentNodes.getLevel()) && node.getParentName().equals(possibleParentNodes.getName())){
                    parentFound = true;
                    profile.put(possibleParentNodes, count+parentCount);
                    break;
                }
            }
            if(!parentFound){
                if(node.getParentName()!=null){
                     // A missing parent becomes a new node that holds this node's count and is
                     // keyed by that new object; it is not passed further up in this run.
                     TaxonomicResultNode parentNode = new TaxonomicResultNode(node.getParentName(), node.getParentLevel());
                    parentsToAdd.put(parentNode, count);
                }else{
                    System.out.println("No Parent for "+node.getName()+" "+node.getLevel());
                    // A node with no parent name sends its count to a new root node.
                    TaxonomicResultNode parentNode = new TaxonomicResultNode("root", TaxonomicResultTree.ROOT_LEVEL);
                    parentsToAdd.put(parentNode, count);
                }
              
            }
        }
        // Each collected parent goes through addToTaxonomicProfile, so one that shares level and
        // name with a profile node adds to that node's count instead of becoming a duplicate.
        for(Map.Entry<TaxonomicResultNode,Double> entry : parentsToAdd.entrySet()){
            TaxonomicResultNode parent = entry.getKey();
            Double count = entry.getValue();
            try {
                addToTaxonomicProfile(parent, count);
                
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }

        }
        
        // Only prints the check; the repaired profile stays as it is either way.
        System.out.println("TaxonomicProfifle repair tree valid "+isProfileValid());
        
    }
    
    /**
     * Treats the profile as a valid tree when exactly one node lacks a parent and it is named
     * "root". An empty set of parentless nodes is not a valid tree.
     */
    public boolean isProfileValid(){
        ArrayList<TaxonomicResultNode> noParentNodes = new ArrayList<>();
        Iterator nodeIt = profile.keySet().iterator();
        while(nodeIt.hasNext()){
            TaxonomicResultNode node = (TaxonomicResultNode)nodeIt.next();
            // A parent id of 0 makes a node parentless even when it has a parent name; the name of
            // each such node is printed.
            if(node.getParentName()==null || Integer.valueOf(0).equals(node.getParent_id())){
                System.out.println("Taxonomic Profile no valid tree "+node.getName());
                noParentNodes.add(node);
            }
        }
        if(noParentNodes.size()!=1) return false;
        if(!noParentNodes.get(0).getName().equals("root")) return false;
        
        return true;
    }
}
