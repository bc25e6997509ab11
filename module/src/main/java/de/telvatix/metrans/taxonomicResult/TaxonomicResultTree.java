package de.telvatix.metrans.taxonomicResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.sydevan.ncbitaxonomy.NCBIInformation;
import org.openide.util.Exceptions;

/**
 * The TaxonomicResultTree combines the nodes of the taxonomic results.
 */
public class TaxonomicResultTree {

    /**
     * Sentinel ids are negative so they never collide with ids from idCounter, which starts at 1
     * and only grows. These are mutable public statics; reassigning them changes every tree at
     * once.
     */
    public static Integer ROOT_ID = -1;
    public static Integer ERROR_ID = -2;
    public static Integer ROOT_LEVEL = -1;
    private TaxonomicResultNode rootNode;
    //map with all nodes, key is the id
    private HashMap<Integer, TaxonomicResultNode> allNodes;
    private boolean merging = false;
    private Integer edgeCount = 0;
    //id counter always increases when a node is added
    private Integer idCounter = 1;
    private String name;
    private int taxaToShow;

    // the result nodes to show in the tree
    private ArrayList<String> resultNodesToShow;
    private int addedEdgesInMerging;
    HashMap<TaxonomicResultNode, Integer> nodesVisited;
    //key: nodeid, value: key: is taxonomicResultTree name of metatranscriptome, value: count
    private HashMap<Integer, HashMap<String, Double>> countsForNodesAfterMerge;

    /**
     * default constructor
     *
     * @param rootNode root of taxonomic result tree
     */
    public TaxonomicResultTree(TaxonomicResultNode rootNode) {
        this.rootNode = rootNode;
        rootNode.setId(ROOT_ID);
        this.allNodes = new HashMap<>();
        allNodes.put(ROOT_ID, rootNode);
    }

    /**
     * add a new result node to the result tree
     *
     * @param newNode result node to add with count != null
     * @param id id to give the new node
     * @return true if the node was added, false if an equal node is already in
     * the tree
     */
    public boolean addTaxonomicResultNode(TaxonomicResultNode newNode, int id) {
        for (Map.Entry<Integer, TaxonomicResultNode> entry : allNodes.entrySet()) {
            TaxonomicResultNode taxonomicResultNode = entry.getValue();
            if (taxonomicResultNode.equals(newNode)) {
                return false;
            }
        }
        // The count is recorded under the tree's current name, which mergeTrees sets to the source
        // tree's name before copying. Outside a merge, name may still be null.
        newNode.addToMetatranscriptNameToCount(name, newNode.getCount());
        try {
            // newNode.getId() is read before setId(id) below, so the id recorded here is the
            // node's id from its source tree, not the new one.
            newNode.addToMetatranscriptomeIds(name, newNode.getId());
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
        // Duplicates are rejected by equals, not by id. An existing entry under the same id key is
        // replaced silently, while idCounter still advances by one.
        allNodes.put(id, newNode);
        newNode.setId(id);
        idCounter++;
        return true;
    }

    /**
     * adds the count, ids and functional result ids of node to the equal node
     * already contained in the tree
     *
     * @param metatranscriptomeName
     * @param node the node whose values are added
     * @return true if an equal node was found in the tree, otherwise false
     */
    public boolean addToTaxonomicResultNode(String metatranscriptomeName, TaxonomicResultNode node) {
        for (Map.Entry<Integer, TaxonomicResultNode> taxNode : allNodes.entrySet()) {
            TaxonomicResultNode taxonomicResultNode = taxNode.getValue();

            if (taxonomicResultNode.equals(node)) {
                // Counts are summed into the existing node. Example: existing 3.0 plus incoming
                // 2.0 gives 5.0. This throws if either count is null.
                taxonomicResultNode.setCount(node.getCount() + taxonomicResultNode.getCount());
                try {
                    // node.getId() here is the id the incoming node currently carries, which may
                    // be from its source tree.
                    taxonomicResultNode.addToMetatranscriptomeIds(metatranscriptomeName, node.getId());
                } catch (Exception ex) {
                    Exceptions.printStackTrace(ex);
                }
                taxonomicResultNode.addToMetatranscriptNameToCount(metatranscriptomeName, node.getCount());

                if (node.getFunctionalResultIds() != null) {
                    for (Integer funcId : node.getFunctionalResultIds()) {
                        taxonomicResultNode.addToFunctionalResultIds(funcId);
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * returns the id of the tree node equal to the given node
     *
     * @param node TaxonomicResultNode
     * @return id of node or ERROR_ID
     */
    public Integer getNodeId(TaxonomicResultNode node) {
        for (Map.Entry<Integer, TaxonomicResultNode> entry : allNodes.entrySet()) {
            Integer taxId = entry.getKey();
            TaxonomicResultNode taxonomicResultNode = entry.getValue();
            if (node.equals(taxonomicResultNode)) {
                return taxId;
            }
        }
        return ERROR_ID;
    }

    /**
     * add connection between child node to its parent
     *
     * @param childNode child node to connect with parent
     * @param parentNode parent node to connect
     * @return true if successful
     * @throws Exception if result node tree does not contain parentNode or
     * childNode
     */
    public boolean addNodeConnection(TaxonomicResultNode childNode, TaxonomicResultNode parentNode) throws Exception {

        // ERROR_ID doubles as "not yet found" during the scan. A real node stored under key -2
        // would be indistinguishable from a miss.
        int parentId = ERROR_ID;
        int childId = ERROR_ID;
        // This counts attempts, not successful edges, because it is incremented before the lookup
        // can throw. edgeCount below only counts connections that succeeded.
        addedEdgesInMerging++;

        for (Entry<Integer, TaxonomicResultNode> entry : allNodes.entrySet()) {
            Integer taxId = entry.getKey();
            TaxonomicResultNode taxonomicResultNode = entry.getValue();
            if (taxonomicResultNode.equals(childNode)) {
                // The arguments are swapped for the stored instances, so the parent and child
                // links below are set on the nodes held in allNodes. Nodes that are merely equal
                // to them would not receive the links.
                childNode = taxonomicResultNode;
                childId = taxId;
                // The scan stops early only once both ends are found. A node equal to both child
                // and parent is matched as the child first.
                if (parentId != ERROR_ID) {
                    break;
                }
            }
            if (taxonomicResultNode.equals(parentNode)) {
                parentNode = taxonomicResultNode;
                parentId = taxId;
                if (childId != ERROR_ID) {
                    break;
                }
            }
        }

        // For the int overload, an unknown id yields a null node from allNodes.get. That surfaces
        // as a NullPointerException at equals or in this message, not as the documented Exception.
        if (parentId == ERROR_ID) {
            throw new Exception("The tree does not contain the parentNode " + parentNode.getName() + " " + parentNode.getLevel() + " " + parentNode.getId());
        }
        if (childId == ERROR_ID) {
            throw new Exception("The tree doesnot contain the childNode " + childNode.getName());
        }
        edgeCount++;
        childNode.setParent_id(parentId);
        childNode.setParentName(parentNode.getName());
        childNode.setParentLevel(parentNode.getLevel());
        parentNode.addToChildNodes(childNode);
        return true;
    }

    /**
     * add connection between two nodes identifie by their id
     *
     * @param childNodeId child node id to connect with parent
     * @param parentNodeId paretn node id to connect
     * @return true if successful
     * @throws Exception if result node tree does not contain parentNode or
     * childNode
     */
    public boolean addNodeConnection(int childNodeId, int parentNodeId) throws Exception {
        return addNodeConnection(allNodes.get(childNodeId), allNodes.get(parentNodeId));
    }

    /**
     * returns all result nodes of a certain taxonomic level contained in the
     * result tree
     *
     * @param taxonomicLevel taxonomic level of nodes to be returned
     * @return HashMap<nodeId, TaxonomicResultNode>
     */
    public HashMap<Integer, TaxonomicResultNode> getResultsNodesOfCertainLevel(Integer taxonomicLevel) {
        HashMap<Integer, TaxonomicResultNode> resultNodesOfCertainLevel = new HashMap<>();
        for (Entry<Integer, TaxonomicResultNode> entry : allNodes.entrySet()) {
            Integer taxId = entry.getKey();
            TaxonomicResultNode resultNode = entry.getValue();
            // Level is compared with == on Integer values. This is reference equality, so it only
            // matches reliably for levels inside the Integer cache (-128..127) or for the same
            // boxed instance.
            if (resultNode.getLevel() == taxonomicLevel) {
                resultNodesOfCertainLevel.put(taxId, resultNode);
            }
        }
        return resultNodesOfCertainLevel;
    }

    /**
     * returns all result nodes of a certain taxonomic level contained in the
     * result tree
     *
     * @param taxonomicLevel taxonomic level of nodes to be returned
     * @return ArrayList of TaxonomicResultNodes
     */
    public ArrayList<TaxonomicResultNode> getResultsNodeArrayOfCertainLevel(Integer taxonomicLevel) {
        ArrayList<TaxonomicResultNode> resultNodesOfCertainLevel = new ArrayList<>();
        for (Entry<Integer, TaxonomicResultNode> entry : allNodes.entrySet()) {
            Integer taxId = entry.getKey();
            TaxonomicResultNode resultNode = entry.getValue();
            if (resultNode.getLevel() == taxonomicLevel) {
                resultNodesOfCertainLevel.add(resultNode);
            }
        }
        return resultNodesOfCertainLevel;
    }

    /**
     * returns the children of a TaxonomicResultNode node
     *
     * @param node node to get children for
     * @return ArrayList of TaxonomicResultNodes
     */
    public ArrayList<TaxonomicResultNode> getChildrenOfResultNode(TaxonomicResultNode node) {
        ArrayList<TaxonomicResultNode> childNodes = new ArrayList<>();
        for (Entry<Integer, TaxonomicResultNode> entry : allNodes.entrySet()) {
            Integer taxId = entry.getKey();
            TaxonomicResultNode taxonomicResultNode = entry.getValue();

            // Also a reference comparison of Integer ids. It holds for small ids, but can miss
            // children once ids exceed 127.
            if (taxonomicResultNode.getParent_id() == node.getId()) {
                childNodes.add(taxonomicResultNode);
            }
        }
        return childNodes;
    }

    //method for merging trees
    /**
     * merges the input trees into this tree
     *
     * @param resultTrees TaxonomicResultTree to be merged into this tree
     * @param resultNodesToShow the node to show in the final merged tree
     * @throws Exception if a node cannot be added to the tree
     */
    public void mergeTrees(HashMap<String, TaxonomicResultTree> resultTrees, ArrayList<String> resultNodesToShow) throws Exception {
        this.resultNodesToShow = resultNodesToShow;
        countsForNodesAfterMerge = new HashMap<>();
        merging = true;
        // This placeholder is overwritten on the first loop pass. After the merge, the tree
        // carries the name of the last tree iterated, which depends on HashMap order.
        this.name = "MergedTree of: ";
        for (Entry<String, TaxonomicResultTree> entry : resultTrees.entrySet()) {
            String metatranscriptomeName = entry.getKey();
            TaxonomicResultTree taxonomicResultTree = entry.getValue();
            addedEdgesInMerging = 0;
            this.name = taxonomicResultTree.getName();
            TaxonomicResultNode oldRootNode = taxonomicResultTree.getRootNode();
            // begin with first child nodes, because root is already in newTree
            for (TaxonomicResultNode rootChild : oldRootNode.getChildNodes()) {
                // if node not in tree yet, add it
                boolean newNode = addTaxonomicResultNode(rootChild, idCounter);
                // if node already in tree, just increase count
                if (newNode == false) {
                    boolean addToTaxonomicResultNode = addToTaxonomicResultNode(metatranscriptomeName, rootChild);
                    if (addToTaxonomicResultNode == false) {
                        throw new Exception("Trying to add to node which " + rootChild.getName() + " which is not in the tree.");
                    }
                } else {
                    // connect root child to the root of new tree
                    addNodeConnection(rootChild, rootNode);
                }

                Integer mergedRootChildId = getNodeId(rootChild);
                if (countsForNodesAfterMerge.containsKey(mergedRootChildId)) {
                    HashMap<String, Double> existingCounts = countsForNodesAfterMerge.get(mergedRootChildId);
                    // A later tree with the same name replaces the earlier count for this node
                    // instead of adding to it. The outer map's put is redundant because
                    // existingCounts is the same map object.
                    existingCounts.put(taxonomicResultTree.getName(), rootChild.getCount());
                    countsForNodesAfterMerge.put(mergedRootChildId, existingCounts);

                } else {
                    HashMap<String, Double> nodeCounts = new HashMap<>();
                    nodeCounts.put(taxonomicResultTree.getName(), rootChild.getCount());
                    countsForNodesAfterMerge.put(mergedRootChildId, nodeCounts);
                }

                addAllChildNodes(rootChild, taxonomicResultTree.getName());
            }
        }

        // Debug output for one fixed taxon name, printed after every merge.
        for (TaxonomicResultNode taxonomicResultNode : getAllTreeNodes()) {
            if (taxonomicResultNode.getName().equals("Porphyromonas")) {
                System.out.println("TaxonomicReuslt tree poph " + taxonomicResultNode.getId());
                System.out.println("TaxonomicResult tree porp " + taxonomicResultNode.getMetatranscriptNameToCount());

            }
        }
    }

    /**
     * adds all children nodes of node to the result tree
     *
     * @param node node to add all children
     * @param treeName name of the tree to which node belongs
     * @return true successful
     * @throws Exception if trying to add a child but its parents is not in the
     * tree
     */
    private boolean addAllChildNodes(TaxonomicResultNode node, String treeName) throws Exception {
        if (node.getChildNodes().isEmpty()) {
            return true;
        }

        for (TaxonomicResultNode childNode : node.getChildNodes()) {
            // A null filter means every child is copied. Otherwise children whose name is not
            // listed are skipped together with their whole subtree.
            if (resultNodesToShow != null) {
                if (!resultNodesToShow.contains(childNode.getName())) {
                    // if child node should not be shown -> continue with loop
                    continue;
                }
            }

            boolean addedChild = false;
            // addAllChildNodes always returns true, so this loop runs exactly once per child. Any
            // failure leaves through an exception instead.
            while (addedChild == false) {
                boolean newNode = addTaxonomicResultNode(childNode, idCounter);
                if (newNode == false) {
                    boolean addToTaxonomicResultNode = addToTaxonomicResultNode(treeName, childNode);
                    if (addToTaxonomicResultNode == false) {
                        throw new Exception("Trying to add to node which " + childNode.getName() + " which is not in the tree.");
                    }
                } else {
                    // The connection goes to node as it is passed in. addNodeConnection resolves
                    // it to the equal stored node, so the source parent can still be used to find
                    // the merged parent.
                    addNodeConnection(childNode, node);
                }

                Integer mergedChildId = getNodeId(childNode);
                if (countsForNodesAfterMerge.containsKey(mergedChildId)) {
                    HashMap<String, Double> existingCounts = countsForNodesAfterMerge.get(mergedChildId);
                    existingCounts.put(treeName, childNode.getCount());
                    countsForNodesAfterMerge.put(mergedChildId, existingCounts);
                } else {
                    HashMap<String, Double> nodeCounts = new HashMap<>();
                    nodeCounts.put(treeName, childNode.getCount());
                    countsForNodesAfterMerge.put(mergedChildId, nodeCounts);
                }
                // The recursion is depth first over the source subtree. Each parent is added
                // before its children, so their connections can find it.
                addedChild = addAllChildNodes(childNode, treeName);
            }
        }
        return true;
    }

    /**
     * aggregate the counts of the child to the parent of all nodes
     *
     * @return true if successful
     */
    public boolean aggregateChildCountsToParents() {
        for (TaxonomicResultNode rootChild : rootNode.getChildNodes()) {
            //aggrgate
            Double rootCount = rootNode.getCount() != null ? rootNode.getCount() : 0.0;
            // The root gains each child's own count plus its descendant total.
            // Example: child 2.0 with grandchildren 1.0 and 3.0 gives the root 6.0 added.
            aggregateChildCounts(rootChild);
            rootNode.setCount(rootCount + rootChild.getCount());

            if (rootChild.getFunctionalResultIds() != null) {
                for (Integer funcId : rootChild.getFunctionalResultIds()) {
                    rootNode.addToFunctionalResultIds(funcId);
                }
            }
            if (rootChild.getSequenceIds() != null) {
                for (String sequenceId : rootChild.getSequenceIds()) {
                    rootNode.addToSequenceIds(sequenceId);
                }
            }

            // Per-metatranscriptome counts and ids are copied only from the direct children.
            // Deeper values reach the root only because aggregateChildCounts has already pushed
            // them up into those children.
            if (rootChild.getMetatranscriptNameToCount() != null) {
                for (Entry<String, Double> entry : rootChild.getMetatranscriptNameToCount().entrySet()) {
                    rootNode.addToMetatranscriptNameToCount(entry.getKey(), entry.getValue());
                }
            }
        }
        return true;
    }

    /**
     * aggregate the counts of the child to the parent
     *
     * @param node the node whose count should be aggregated with its children
     * @return aggregated counts of node childs
     */
    private double aggregateChildCounts(TaxonomicResultNode node) {
        if (node.getChildNodes().isEmpty()) {
            // A leaf returns its own count. Its parent reads childNode.getCount() in the loop
            // instead of this value, so a leaf's count enters its parent once.
            return node.getCount();
        }
        double aggregatedCount = 0.0;
        int nodeCount = 1;
        for (TaxonomicResultNode childNode : node.getChildNodes()) {
            // The child's count is read after the recursive call has already increased it by the
            // child's descendant total, so it holds the child's whole subtree total.
            aggregateChildCounts(childNode);
            aggregatedCount += childNode.getCount();
            if (childNode.getSequenceIds() != null) {
                for (String seqId : childNode.getSequenceIds()) {
                    node.addToSequenceIds(seqId);
                }
            }
            if (childNode.getFunctionalResultIds() != null) {
                for (Integer funcId : childNode.getFunctionalResultIds()) {
                    node.addToFunctionalResultIds(funcId);
                }
            }
            if (childNode.getMetatranscriptNameToCount() != null) {
                for (Entry<String, Double> entry : childNode.getMetatranscriptNameToCount().entrySet()) {
                    node.addToMetatranscriptNameToCount(entry.getKey(), entry.getValue());
                }
            }
            nodeCount++;
        }
        // The node keeps its own count plus the children's aggregate. The return value excludes
        // the node's own count.
        node.setCount(aggregatedCount + node.getCount());
        return aggregatedCount;
    }

    /**
     * retruns the root node of the tree
     *
     * @return rootNode
     */
    public TaxonomicResultNode getRootNode() {
        return rootNode;
    }

    /**
     * returns true if each node except rootNodes has one parent
     *
     * @return true if tree valid
     */
    public boolean isValid() {
        int edgeCountHere = 0;
        for (Entry<Integer, TaxonomicResultNode> entry : allNodes.entrySet()) {
            Integer taxId = entry.getKey();
            TaxonomicResultNode taxNode = entry.getValue();

            for (TaxonomicResultNode childNode : taxNode.getChildNodes()) {
                boolean foundChild = false;

                // Any non-species parent marks its child as found without searching. Only children
                // of species nodes reach the lookup loop.
                if (taxNode.getLevel() != NCBIInformation.SPECIES_LEVEL) {
                    foundChild = true;
                }

                for (Map.Entry<Integer, TaxonomicResultNode> entry1 : allNodes.entrySet()) {
                    TaxonomicResultNode possibleChildNode = entry1.getValue();
                    // The search compares against taxNode, the parent, not childNode. Since the
                    // parent is always in allNodes, each edge from a species node counts once.
                    if (possibleChildNode.equals(taxNode)) {
                        edgeCountHere++;
                        foundChild = true;
                        break;
                    }
                }
                if (!foundChild) {
                    System.out.println("Found no child node for " + childNode.getName());
                }
            }
        }

        // number of edges can differ from number of nodes 
        //	-> because nodes can be species nodes without children and species are not children of other species
        if (edgeCountHere == allNodes.size() - 1) {
            boolean valid = true;
            for (Map.Entry<Integer, TaxonomicResultNode> entry : allNodes.entrySet()) {
                Integer taxId = entry.getKey();
                TaxonomicResultNode resultNode = entry.getValue();
                // Compared by reference with the boxed ROOT_ID. This works because -1 lies in the
                // Integer cache.
                if (taxId != TaxonomicResultTree.ROOT_ID) {
                    if (!allNodes.containsKey(resultNode.getParent_id())) {
                        return false;
                    }
                }
            }
            return valid;
        } else {
            // On a count mismatch, a traversal from the root lists every node it cannot reach, as
            // a diagnostic. The result is still false.
            nodesVisited = new HashMap<>();
            int rootChilds = visitAllChilds(rootNode);
            System.out.println("Wrong edgeCount " + edgeCountHere + " " + (allNodes.size()) + " childVisited " + (nodesVisited.size()) + " childsVisited " + rootChilds);
            for (Entry<Integer, TaxonomicResultNode> treeNodes : allNodes.entrySet()) {
                Integer taxId = treeNodes.getKey();
                TaxonomicResultNode treeNode = treeNodes.getValue();
                if (!nodesVisited.containsKey(treeNode)) {
                    System.out.println("did not visit " + treeNode.getName() + " " + treeNode.getId() + " " + treeNode.getLevel() + " " + treeNode.getParentName() + " " + treeNode.getParentLevel());
                }
            }
            return false;
        }
    }

    /**
     * visit next child of node; works recursively
     *
     * @param node the parent node to visit children of
     * @return number of visited child nodes
     */
    private int visitAllChilds(TaxonomicResultNode node) {
        // Nodes are keyed by their own hashCode and equals. Equal nodes count as one visit, which
        // also stops cycles from recursing forever.
        if (nodesVisited.containsKey(node)) {
            return 1;
        }
        nodesVisited.put(node, 1);

        int childCount = 0;
        if (node.getChildNodes().isEmpty()) {
            return 1;
        }
        for (TaxonomicResultNode childNode : node.getChildNodes()) {
            childCount++;
            childCount += visitAllChilds(childNode);
        }
        return childCount;
    }

    /**
     * returns the node with the highest count
     *
     * @return the node with the highest count
     */
    public TaxonomicResultNode getHighestNode() {
        TaxonomicResultNode highestNode = rootNode;
        for (Entry<Integer, TaxonomicResultNode> entry : allNodes.entrySet()) {
            // This throws if any node, including the root, has a null count. On a tie the first
            // node met in HashMap order is kept.
            if (entry.getValue().getCount() > highestNode.getCount()) {
                highestNode = entry.getValue();
            }
        }
        return highestNode;
    }

    /**
     * iterate through all nodes and try to connect each node to its parent
     *
     * @return true if the tree is valid afterwards
     * @throws Exception if a connection cannot be added
     */
    public boolean tryToFindAllEdges() throws Exception {
        int noParentsFound = 0;
        int foundParentConn = 0;
        for (Map.Entry<Integer, TaxonomicResultNode> entry : this.allNodes.entrySet()) {
            TaxonomicResultNode childNode = entry.getValue();
            // Superkingdom nodes, and nodes with no parent information (level 0, null name), are
            // linked to the root. The scan below still runs for them, so they may gain a second
            // connection.
            if (childNode.getLevel() == NCBIInformation.SUPERKINGDOM_LEVEL || (childNode.getParentLevel() == 0 && childNode.getParentName() == null && !childNode.getName().equals("root"))) {
                addNodeConnection(childNode, rootNode);
            }
            boolean foundParent = false;

            for (Map.Entry<Integer, TaxonomicResultNode> entry1 : this.allNodes.entrySet()) {
                TaxonomicResultNode posParentNode = entry1.getValue();
                // This compares name and level; both levels are plain ints, so the values are
                // compared. Every match is connected, so duplicate parents give several
                // edges.
                if (posParentNode.getName().equals(childNode.getParentName())
                        && posParentNode.getLevel() == childNode.getParentLevel()) {
                    addNodeConnection(childNode, posParentNode);
                    foundParent = true;
                    foundParentConn++;
                }
            }

            // Fallback: the first node found with the parent's name, regardless of level. HashMap
            // order decides which one wins.
            if (!foundParent) {
                for (Entry<Integer, TaxonomicResultNode> secondPosParent : allNodes.entrySet()) {
                    TaxonomicResultNode posParentNode = secondPosParent.getValue();
                    if (posParentNode.getName().equals(childNode.getParentName())) {
                        addNodeConnection(childNode, posParentNode);
                        foundParent = true;
                        foundParentConn++;
                        break;
                    }
                }
            }

            if (foundParent == false) {
                // The node named "root" is expected to have no parent. It is excluded from the
                // failure count and the log.
                if (!childNode.getName().equals("root")) {
                    noParentsFound++;
                    System.out.println("Could not find parent for " + childNode.getName() + " " + childNode.getLevel() + " parent " + childNode.getParentName() + " pL " + childNode.getParentLevel());
                }
            }
        }

        return isValid();

    }

    public int getSize() {
        return this.allNodes.size();
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the countsForNodesAfterMerge
     */
    public HashMap<Integer, HashMap<String, Double>> getCountsForNodesAfterMergen() {
        return countsForNodesAfterMerge;
    }

    /**
     * @param countsForNodesAfterMergen the countsForNodesAfterMerge to set
     */
    public void setCountsForNodesAfterMergen(HashMap<Integer, HashMap<String, Double>> countsForNodesAfterMergen) {
        this.countsForNodesAfterMerge = countsForNodesAfterMergen;
    }

    /**
     * gets all nodes of the tree as ArrayList
     *
     * @return ArrayList of TaxonomicResultNodes
     */
    public ArrayList<TaxonomicResultNode> getAllTreeNodes() {
        ArrayList<TaxonomicResultNode> treeNodes = new ArrayList<>();
        for (Entry<Integer, TaxonomicResultNode> entry : allNodes.entrySet()) {
            Integer taxId = entry.getKey();
            TaxonomicResultNode taxonomicResultNode = entry.getValue();
            treeNodes.add(taxonomicResultNode);

        }
        return treeNodes;
    }
}
