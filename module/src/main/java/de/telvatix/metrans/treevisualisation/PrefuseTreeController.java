/*
 * Turns taxonomic profiles, and the taxonomy extracted from functional results, into an
 * interactive prefuse tree view, and reacts to the view's option events. run reads its input from
 * the settings map. It merges the per-dataset trees into one tree limited to the top-ranked names
 * per level, builds a prefuse Tree from it and passes a TreeVisualisationWrapper to listeners
 * through a "resultVis" event. getTaxonomicTree, getBarChartForNode and getPseudoHeatMapForNode
 * share the lazily built merged tree, the cached per-node counts and the dataset colour map.
 * propertyChange routes option panel events to redraws, image export and re-fired node selections,
 * and finishVisualisation clears the cached tree, counts and colours.
 */
package de.telvatix.metrans.treevisualisation;

import de.telvatix.metrans.functionaltaxresultvisualisation.ResultOrderer;
import de.telvatix.metrans.resultvisualisation.ResultVisualisation;
import de.telvatix.metrans.taxonomicResult.TaxLevel;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultTree;
import de.telvatix.metrans.taxonomicVisualisation.TaxonomyOfFunctionalExtractor;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import org.apache.batik.dom.GenericDOMImplementation;
import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;

import prefuse.Display;
import prefuse.data.Node;
import prefuse.data.Table;
import prefuse.data.Tree;
import prefuse.util.ColorLib;

/**
 * Acts as the ResultVisualisation and also as listener for its own option panel and wrapper, so
 * the UI events it subscribes to reach propertyChange here.
 */
public class PrefuseTreeController implements ResultVisualisation, PropertyChangeListener {

    /**
     * Leaves chosenColors null and profiles empty; run must be called before the view or any image
     * exists.
     */
    public PrefuseTreeController() {
    }
    //defines the color for the pixels of the pseudo heatmap
    public int[] heatMapPallete = {ColorLib.rgb(255, 255, 255),
        ColorLib.rgb(255, 215, 0), ColorLib.rgb(255, 185, 15),
        ColorLib.rgb(192, 255, 62), ColorLib.rgb(102, 205, 0),
        ColorLib.rgb(0, 238, 0)};
    /**
     * Colour per dataset name, filled by createColors from random components and later replaced by
     * the pseudo heat map creator's colours.
     */
    private HashMap<String, Color> chosenColors;
    PrefuseTreeController prefuseTreeController;
    private HashMap<String, TaxonomicResultTree> profiles = new HashMap<>();
    private Double countsForAllNodes = 0d;
    private HashMap<String, Double> allCountsEachDataset = new HashMap<>();
    private ArrayList<String> datasets;
    /**
     * Per taxon id, the count of each dataset name; built once from the merged tree by the first
     * image request and padded with zero entries so every node has a value for every dataset.
     */
    private HashMap<Integer, HashMap<String, Double>> countsForNodes;
    private HashMap<Metatranscriptome, Integer> readCountForDataset;
    /**
     * Largest number of nodes found on a single taxonomic level while building the prefuse tree.
     */
    private int treeWidth = 0;
    /**
     * Running totals used as divisors in the node labels; the setters below add to them without
     * resetting.
     */
    private Integer readCountSum = 0;
    private Double overallCountSum = 0d;
    private boolean normalisedByReadCount;
    private boolean normalisedByOverallCount;
    private boolean noNormalisation;
    private TreeVisualisationWrapper tvw;
    private HashMap<String, Object> settings = new HashMap<>();
    HashMap<String, ArrayList<FunctionalResult>> functionalResults;
    private TaxonomicResultTree overallMergedTree;
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private Tree prefuseTree;
    private Integer fontSizeForNodes;
    private TreeVisualisationPrefuse treeVisualisationPrefuse;
    /**
     * Per-level cap on ranked names taken from each profile, read from the "show_x_results"
     * setting in run; it is also part of the tree cache key.
     */
    private int taxNodesToShow = 0;
    private PrefuseVisualisationOptionPanel treeOptions;

    @Override
    public String getName() {
        return "Tree Visualisation";
    }

    @Override
    public void setSettings(HashMap<String, Object> setting) {
        this.settings = setting;
    }

    @Override
    public void addSetting(String key, Object value) {
        if (settings == null) {
            settings = new HashMap<>();
        }
        this.settings.put(key, value);
    }

    @Override
    public JPanel getVisualisation() {
        tvw.setVisible(true);
        return tvw;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener list) {
        this.propertyChangeSupport.addPropertyChangeListener(list);
    }

    @Override
    public HashMap<String, Object> getSettings() {
        return settings;
    }
    /**
     * Named profile trees gathered by run; they are added only while the merged tree is still
     * null.
     */
    private ArrayList<TaxonomicResultTree> allTrees = new ArrayList<>();

    /**
     * Builds the whole view from the settings map: functional results become profiles, the
     * profiles are merged into one tree, colours are assigned, and a prefuse tree and display are
     * created. The "resultVis" event fires only when the built tree is valid; otherwise tvw holds
     * a wrapper with no tree added.
     */
    @Override
    public void run() {
        ArrayList<String> resultNames = new ArrayList<>();
        // Unchecked casts: a settings value of another type causes a ClassCastException when the
        // map is used, while a missing key yields null, which the code below checks.
        profiles = (HashMap<String, TaxonomicResultTree>) settings.get("taxonomicProfiles");
        functionalResults = (HashMap< String, ArrayList< FunctionalResult>>) settings.get("functionalResultVisualisation");

        // A cap of 5000 names per level applies when no "show_x_results" setting is given.
        if (settings.get("show_x_results") != null) {
            this.taxNodesToShow = (Integer) settings.get("show_x_results");
        } else {
            this.taxNodesToShow = 5000;
        }
        if (functionalResults != null) {
            // Each functional result set is reduced to a taxonomic tree and stored in profiles
            // under the same name, replacing any profile with that name.
            for (Entry<String, ArrayList<FunctionalResult>> entry : functionalResults.entrySet()) {
                String metName = entry.getKey();
                resultNames.add(entry.getKey());
                ArrayList<FunctionalResult> funcResults = entry.getValue();
                TaxonomyOfFunctionalExtractor tofe = new TaxonomyOfFunctionalExtractor(funcResults, metName);
                tofe.run();
                if (profiles == null) {
                    profiles = new HashMap<>();
                }
                TaxonomicResultTree overallResultTree = tofe.getOverallResultTree();
                // no tree when the extraction failed
                if (overallResultTree == null) {
                    continue;
                }
                // Tags every node with the dataset name and its own id; a failure on one node is
                // printed and the loop goes on to the next node.
                for (TaxonomicResultNode taxonomicResultNode : overallResultTree.getAllTreeNodes()) {
                    try {
                        taxonomicResultNode.addToMetatranscriptomeIds(metName, taxonomicResultNode.getId());
                    } catch (Exception ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
                profiles.put(metName, overallResultTree);
            }

        }
        // Functional names are added twice, once above and once here through profiles, but
        // createColors keys a map, so each name still gets one colour.
        if (profiles != null) {
            resultNames.addAll(profiles.keySet());
        }

        // Trees are collected, and each is named with its map key, only when no merged tree exists
        // yet, as on the first run or after finishVisualisation.
        if (overallMergedTree == null) {
            overallMergedTree = new TaxonomicResultTree(new TaxonomicResultNode("root", TaxonomicResultTree.ROOT_LEVEL));
            if (profiles != null) {
                for (Entry<String, TaxonomicResultTree> entry : profiles.entrySet()) {
                    String treeName = entry.getKey();
                    TaxonomicResultTree taxonomicResultTree = entry.getValue();
                    taxonomicResultTree.setName(treeName);
                    allTrees.add(taxonomicResultTree);
                }
            }
        }

        try {
            ArrayList<String> resultNodesToShow = new ArrayList<>();
            for (TaxonomicResultTree singleTree : allTrees) {
                // Walks from species level back to superkingdom level, so SPECIES_LEVEL must be
                // numerically no smaller than SUPERKINGDOM_LEVEL. The inner loop takes indices 0
                // through taxNodesToShow, so the default of 5000 allows up to 5001 ranked names
                // per level and tree. Names are not deduplicated across trees or levels.
                for (int i = TaxLevel.SPECIES_LEVEL; i >= TaxLevel.SUPERKINGDOM_LEVEL; i--) {
                    ArrayList<String> orderTaxonomicResults = ResultOrderer.orderTaxonomicResults(singleTree.getResultsNodeArrayOfCertainLevel(i));
                    if (!orderTaxonomicResults.isEmpty()) {
                        for (int k = 0; k <= taxNodesToShow && k < orderTaxonomicResults.size(); k++) {
                            resultNodesToShow.add(orderTaxonomicResults.get(k));
                        }

                    }

                }

            }
            // A fresh merged tree is built on every run, replacing one from an earlier run, and
            // only the collected names are merged from profiles.
            overallMergedTree = new TaxonomicResultTree(new TaxonomicResultNode("root", TaxonomicResultTree.ROOT_LEVEL));
            overallMergedTree.mergeTrees(profiles, resultNodesToShow);
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
        this.chosenColors = createColors(resultNames);

        tvw = new TreeVisualisationWrapper();
        this.treeVisualisationPrefuse = tvw.getSelectedLayout();
        createColors(resultNames);
        prefuseTree = getTaxonomicTree();

        if (prefuseTree.isValidTree()) {
            // Setting oldNodeCount to 0 makes the cache check in getTaxonomicTree fail on its next
            // call unless taxNodesToShow is 0, so that call rebuilds the tables.
            oldNodeCount = 0;
            Display treeDisplay = treeVisualisationPrefuse.getDisplay(this);

            // The option panel starts from fontSizeForNodes and the current colour map, and this
            // controller listens to both the panel and the wrapper.
            this.treeOptions = new PrefuseVisualisationOptionPanel(fontSizeForNodes, chosenColors);
            this.treeOptions.addPropertyChangeListener(this);
            System.out.println("prefuseTreeController addProp " + treeOptions.toString());
            tvw.addOptionsPanel(treeOptions);
            tvw.addTreeVisualisation(treeDisplay);

            tvw.addPropertyChangeListener(this);

            // The old value 0 and the wrapper as new value always differ, so PropertyChangeSupport
            // delivers the event instead of suppressing it as unchanged.
            propertyChangeSupport.firePropertyChange("resultVis", 0, tvw);

        }

    }

    /**
     * Assigns colours for the given profile names; a null map throws a NullPointerException here,
     * and run is still needed before the view exists.
     */
    public PrefuseTreeController(HashMap<String, TaxonomicResultTree> profiles) {
        this.profiles = profiles;
        HashMap<String, Color> colorForTrans = new HashMap<>();
        this.chosenColors = createColors(new ArrayList<>(profiles.keySet()));
    }

    public HashMap<String, TaxonomicResultTree> getProfiles() {
        return profiles;
    }

    public void setProfiles(HashMap<String, TaxonomicResultTree> profiles) {
        this.profiles = profiles;
    }
    /**
     * Cache key for getTaxonomicTree together with taxNodesToShow; both counters start at 0.
     */
    private int oldProfileCount = 0;
    private int oldNodeCount = 0;

    /**
     * Returns the cached prefuse tree when it is valid and the profile count and node cap match
     * the cache key. Otherwise it rebuilds node and edge tables from overallMergedTree, which must
     * be non-null, and updates only oldNodeCount. When no attempt gives a valid tree, it shows an
     * error dialog and still returns that tree.
     */
    public Tree getTaxonomicTree() {
        if (prefuseTree != null && prefuseTree.isValidTree() && oldProfileCount == profiles.size() && oldNodeCount == taxNodesToShow) {
            return prefuseTree;
        } else {
            oldNodeCount = taxNodesToShow;
            boolean treeValid = false;
            prefuseTree = null;
            // trialCount starts at 8 and the loop stops when it reaches 10, so the build is tried
            // at most twice.
            int trialCount = 8;
            // Counts nodes per taxonomic level; it is declared outside the loop, so a second
            // attempt adds to the first attempt's counts.
            HashMap<Integer, Integer> treeWidths = new HashMap<>();
            // builds the prefuse tree, retrying while it is not valid
            while (!treeValid && trialCount != 10) {
                trialCount++;
                Table nodes = new Table();
                Table edges = new Table();

                // Each label variant holds the name followed by the count scaled by a different
                // total.
                nodes.addColumn("display.label", String.class);
                nodes.addColumn("image.label", String.class);
                nodes.addColumn("taxonomic_id", int.class);
                nodes.addColumn("display.label.count", String.class);
                nodes.addColumn("display.label.overallCount", String.class);
                nodes.addColumn("display.label.readCount", String.class);
                nodes.addColumn("tax.node", TaxonomicResultNode.class);
                nodes.addColumn("node.count", double.class);

                edges.addColumn("source", int.class);
                edges.addColumn("target", int.class);
                edges.addColumn("node.count", double.class);

                Tree tree = new Tree(nodes, edges, "source", "target");
                // Maps a taxonomic id to its node-table row; the edge loop uses it to find the
                // child and parent rows.
                HashMap<Integer, Integer> id_to_row_count = new HashMap<>();
                HashMap<Integer, TaxonomicResultNode> idToNode = new HashMap<>();

                for (TaxonomicResultNode taxonomicResultNode : overallMergedTree.getAllTreeNodes()) {
                    idToNode.put(taxonomicResultNode.getId(), taxonomicResultNode);
                }

                TaxonomicResultNode rootNode = overallMergedTree.getRootNode();
                // The root row is added first, and the edge loop falls back to it for nodes whose
                // parent id has no row.
                int root_node_row = tree.addRootRow();
                Node root_node = tree.getNode(root_node_row);
                id_to_row_count.put(rootNode.getId(), root_node_row);
                root_node.set("tax.node", rootNode);
                root_node.setInt("taxonomic_id", rootNode.getId());
                Double rootCount = rootNode.getCount();
                root_node.setString("display.label", rootNode.getName());
                // The division is in double arithmetic, so a zero total gives Infinity or NaN, not
                // an exception; e.g. a count of 2469 over a total of 2 shows as "1,234.5000" in an
                // English locale.
                root_node.setString("display.label.count", rootNode.getName() + " " + String.format("%1$,.4f", rootCount / oldProfileCount));
                root_node.setString("display.label.overallCount", rootNode.getName() + " " + String.format("%1$,.4f", rootCount / overallCountSum));
                root_node.setString("display.label.readCount", rootNode.getName() + " " + String.format("%1$,.4f", rootCount / this.readCountSum));
                Integer rootId = rootNode.getId();
                root_node.setString("image.label", rootId.toString());

                for (TaxonomicResultNode node : overallMergedTree.getAllTreeNodes()) {
                    String tax_name = node.getName();
                    // Skips every node named "root", so the merged tree's root, which already has
                    // a row, is not added a second time.
                    if (!tax_name.equals("root")) {
                        int tree_node_count = tree.addNodeRow();
                        Node current_node = tree.getNode(tree_node_count);
                        id_to_row_count.put(node.getId(), tree_node_count);
                        current_node.set("tax.node", node);
                        Double nodeCount = node.getCount();
                        current_node.setInt("taxonomic_id", node.getId());
                        current_node.setString("display.label", tax_name);
                        current_node.setString("display.label.count", tax_name + " " + String.format("%1$,.4f", nodeCount / overallCountSum));
                        current_node.setString("display.label.overallCount", tax_name + " " + String.format("%1$,.4f", nodeCount / overallCountSum));
                        current_node.setString("display.label.readCount", tax_name + " " + String.format("%1$,.4f", nodeCount / this.readCountSum));
                        Integer id = node.getId();
                        current_node.setString("image.label", id.toString());
                        current_node.setDouble("node.count", nodeCount);

                        // Counts this node toward its level's width; e.g. three nodes on one level
                        // give that level a width of 3.
                        Integer currentWidth = treeWidths.containsKey(node.getLevel()) ? treeWidths.get(node.getLevel()) + 1 : 1;

                        treeWidths.put(node.getLevel(), currentWidth);
                    }
                }
                for (Entry<Integer, Integer> ids : id_to_row_count.entrySet()) {
                    Integer nodeId = ids.getKey();
                    Integer treeId = ids.getValue();
                }

                // Every row came from overallMergedTree, so each taxonomic_id read here has an
                // entry in idToNode.
                for (int i = 0; i < tree.getNodeCount(); i++) {
                    Integer childId = nodes.getInt(i, "taxonomic_id");
                    TaxonomicResultNode node = idToNode.get(childId);

                    if (!node.getName().equals("root")) {
                        Integer parentId = node.getParent_id();
                        int childRow = id_to_row_count.get(childId);
                        // A parent id without a row attaches the child to the root instead of
                        // leaving it unconnected.
                        int parentRow = id_to_row_count.get(parentId) != null ? id_to_row_count.get(parentId) : root_node_row;
                        //check for multiple children
                        boolean childAlreadyThere = false;
                        // Scans all edges for one that already targets this row, so each node gets
                        // at most one parent edge, as a tree requires.
                        for (int j = 0; j < tree.getEdgeCount(); j++) {
                            if (tree.getEdgeTable().getInt(j, "target") == childRow) {
                                childAlreadyThere = true;

                                break;
                            }
                        }
                        if (!childAlreadyThere) {
                            int edge_row = tree.addChildEdge(parentRow, childRow);
                            Double nodeCount = node.getCount();
                            // The edge carries the child's count.
                            edges.setDouble(edge_row, "node.count", node.getCount());
                        }
                    }
                }

                // Wraps the filled tables in a new Tree and checks it; an invalid result is
                // logged, and the loop tries once more if attempts remain.
                prefuseTree = new Tree(nodes, edges, "source", "target");
                if (prefuseTree.isValidTree()) {
                    treeValid = true;
                } else {

                    System.out.println("PrefuseTreeController node count " + prefuseTree.getNodeCount());
                    System.out.println("Tree EdgeCount " + prefuseTree.getEdgeCount());
                    System.out.println("no valid Tree");
                }
            }
            // treeWidth keeps the largest per-level count and is never lowered by a rebuild.
            for (Entry<Integer, Integer> width : treeWidths.entrySet()) {
                treeWidth = width.getValue() >= treeWidth ? width.getValue() : treeWidth;
            }
            // Only a tree that is still invalid after the last attempt triggers the error dialog.
            if (prefuseTree != null && !prefuseTree.isValidTree()) {
                NotifyDescriptor nd = new NotifyDescriptor(
                        "There is something wrong with the Tree",
                        "Taxonomic tree error",
                        NotifyDescriptor.DEFAULT_OPTION,
                        NotifyDescriptor.ERROR_MESSAGE,
                        null,
                        NotifyDescriptor.DEFAULT_OPTION);
                DialogDisplayer.getDefault().notify(nd);
            }
        }
        return prefuseTree;
    }

    public HashMap<String, TaxonomicResultTree> getProfile() {
        return profiles;
    }

    public void setProfile(HashMap<String, TaxonomicResultTree> profile) {
        this.profiles = profile;
    }

    /**
     * Builds one heat map image per taxon id, at the given size, for the datasets named by the
     * keys of chosenColors, which must be non-null. A missing merged tree is built the same way
     * run builds it, but an existing one is kept. Afterwards chosenColors is replaced with the
     * creator's colours, so bar charts drawn later use them too.
     */
    public HashMap<Integer, BufferedImage> getPseudoHeatMapForNode(Integer imageSize) {
        datasets = new ArrayList<>();
        for (String s : this.chosenColors.keySet()) {
            datasets.add(s);
        }
        if (overallMergedTree == null) {
            overallMergedTree = new TaxonomicResultTree(new TaxonomicResultNode("root", TaxonomicResultTree.ROOT_LEVEL));
            ArrayList<TaxonomicResultTree> allTrees = new ArrayList<>();
            if (profiles != null) {
                for (Entry<String, TaxonomicResultTree> entry : profiles.entrySet()) {
                    String treeName = entry.getKey();
                    TaxonomicResultTree taxonomicResultTree = entry.getValue();
                    taxonomicResultTree.setName(treeName);
                    allTrees.add(taxonomicResultTree);
                }
            }
            try {
                ArrayList<String> resultNodesToShow = new ArrayList<>();
                for (TaxonomicResultTree singleTree : allTrees) {
                    for (int i = TaxLevel.SPECIES_LEVEL; i >= TaxLevel.SUPERKINGDOM_LEVEL; i--) {
                        ArrayList<String> orderTaxonomicResults = ResultOrderer.orderTaxonomicResults(singleTree.getResultsNodeArrayOfCertainLevel(i));
                        boolean foundNode = false;
                        if (!orderTaxonomicResults.isEmpty()) {
                            for (int k = 0; k <= this.taxNodesToShow && k < orderTaxonomicResults.size(); k++) {
                                resultNodesToShow.add(orderTaxonomicResults.get(k));
                            }

                        }
                    }
                }
                overallMergedTree.mergeTrees(profiles, resultNodesToShow);
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        // countsForNodes is built once and then reused, so later changes to the merged tree do not
        // reach it until finishVisualisation clears it.
        if (countsForNodes == null) {
            countsForNodes = overallMergedTree.getCountsForNodesAfterMergen();
        }
        // Pads every node's map with 0 for each dataset it lacks, so the image creator finds a
        // value for every dataset; e.g. with datasets A and B, a node counted only in A ends with
        // {A=n, B=0}.
        for (String dataset : datasets) {
            for (Entry<Integer, HashMap<String, Double>> entry : countsForNodes.entrySet()) {
                Integer taxId = entry.getKey();
                HashMap<String, Double> counts = entry.getValue();
                if (!counts.containsKey(dataset)) {
                    counts.put(dataset, 0d);
                }
            }
        }
        PseudoHeatMapImageCreator pHMIC = new PseudoHeatMapImageCreator(datasets, countsForNodes);
        HashMap<Integer, BufferedImage> pseudoHeat = pHMIC.createPseudoHeatMapForNodes(imageSize);
        int nullImage = 0;
        for (Entry<Integer, BufferedImage> entry : pseudoHeat.entrySet()) {

            BufferedImage bufferedImage = entry.getValue();
            if (bufferedImage == null) {
                nullImage++;

            }

        }

        chosenColors = pHMIC.getMetatranscriptColors();
        return pseudoHeat;
    }

    /**
     * The dataset list covers profile names and functional result names. A name present in both
     * appears once.
     */
    public HashMap<Integer, BufferedImage> getBarChartForNode(Integer imageSize) {
        BarChartImageCreator bcic = new BarChartImageCreator();
        datasets = new ArrayList<>();
        if (profiles != null) {
            for (String s : profiles.keySet()) {
                datasets.add(s);
            }
        }
        if (functionalResults != null) {
            for (Entry<String, ArrayList<FunctionalResult>> entry : functionalResults.entrySet()) {
                if (!datasets.contains(entry.getKey())) {
                    datasets.add(entry.getKey());
                }
            }
        }
        // A missing merged tree is rebuilt as in run; profiles must be non-null here because this
        // loop does not check it.
        if (overallMergedTree == null) {
            overallMergedTree = new TaxonomicResultTree(new TaxonomicResultNode("root", TaxonomicResultTree.ROOT_LEVEL));

            ArrayList<TaxonomicResultTree> allTrees = new ArrayList<>();

            for (Entry<String, TaxonomicResultTree> entry : profiles.entrySet()) {
                String treeName = entry.getKey();
                TaxonomicResultTree taxonomicResultTree = entry.getValue();
                taxonomicResultTree.setName(treeName);
                allTrees.add(taxonomicResultTree);
            }

            try {
                ArrayList<String> resultNodesToShow = new ArrayList<>();
                for (TaxonomicResultTree singleTree : allTrees) {
                    for (int i = TaxLevel.SPECIES_LEVEL; i >= TaxLevel.SUPERKINGDOM_LEVEL; i--) {
                        ArrayList<String> orderTaxonomicResults = ResultOrderer.orderTaxonomicResults(singleTree.getResultsNodeArrayOfCertainLevel(i));
                        boolean foundNode = false;
                        if (!orderTaxonomicResults.isEmpty()) {
                            for (int k = 0; k <= this.taxNodesToShow && k < orderTaxonomicResults.size(); k++) {
                                resultNodesToShow.add(orderTaxonomicResults.get(k));
                            }

                        }
                    }
                }
                overallMergedTree.mergeTrees(profiles, resultNodesToShow);
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }

        }
        if (countsForNodes == null) {
            countsForNodes = overallMergedTree.getCountsForNodesAfterMergen();
        }

        // Applies the same zero padding as the heat map, here over the combined dataset list, so
        // names from functionalResults get entries too.
        for (String dataset : datasets) {
            for (Entry<Integer, HashMap<String, Double>> entry : countsForNodes.entrySet()) {
                HashMap<String, Double> counts = entry.getValue();
                if (!counts.containsKey(dataset)) {
                    counts.put(dataset, 0d);
                }
            }
        }

        // Colours come from chosenColors as they stand, which after a heat map request are the
        // heat map creator's colours.
        return bcic.createImageForNode(datasets, countsForNodes, chosenColors, imageSize);
    }

    public HashMap<String, Color> getChosenColors() {
        return chosenColors;
    }

    public void setChosenColors(HashMap<String, Color> chosenColors) {
        this.chosenColors = chosenColors;
    }

    /**
     * Gives each name a random colour with every component drawn from 0 to 254; a repeated name
     * keeps the last colour drawn, and each call produces new colours.
     */
    private HashMap<String, Color> createColors(ArrayList<String> profiles) {
        HashMap<String, Color> colorForTrans = new HashMap<>();
        Random random = new Random();
        for (String metatranscript : profiles) {
            Integer r = random.nextInt(255);
            Integer b = random.nextInt(255);
            Integer g = random.nextInt(255);
            colorForTrans.put(metatranscript, new Color(r, b, g));
        }
        return colorForTrans;
    }

    public ArrayList<String> getDatasetNames() {
        return datasets;
    }

    public void setDatasetNames(ArrayList<String> datasetNames) {
        this.datasets = datasetNames;
    }

    public HashMap<Metatranscriptome, Integer> getReadCountForDataset() {
        return readCountForDataset;
    }

    /**
     * Adds every read count to readCountSum on top of any earlier total; e.g. a total of 100 and a
     * map {A=40, B=60} leave 200. A null value throws on unboxing.
     */
    public void setReadCountForDataset(HashMap<Metatranscriptome, Integer> readCountForDataset) {
        this.readCountForDataset = readCountForDataset;
        for (Entry<Metatranscriptome, Integer> entry : readCountForDataset.entrySet()) {
            Integer readCount = entry.getValue();
            this.readCountSum += readCount;

        }
    }

    /**
     * Stores the count without touching readCountSum, so only setReadCountForDataset changes the
     * label divisor.
     */
    public void addToReadCountForDataset(Metatranscriptome dataset, Integer readCount) {
        if (readCountForDataset == null) {
            readCountForDataset = new HashMap<>();
        }
        this.readCountForDataset.put(dataset, readCount);

    }

    public HashMap<String, Double> getAllCountsEachDataset() {
        return allCountsEachDataset;
    }

    /**
     * Adds each dataset total to overallCountSum in the same cumulative way, so repeated calls
     * keep growing the divisor.
     */
    public void setAllCountsEachDataset(HashMap<String, Double> allCountsEachDataset) {
        this.allCountsEachDataset = allCountsEachDataset;
        for (Entry<String, Double> entry : allCountsEachDataset.entrySet()) {
            Double allCounts = entry.getValue();
            this.overallCountSum += allCounts;

        }
    }

    /**
     * propertyChange sets the read-count and overall-count flags to true and never resets them;
     * noNormalisation changes only through its setter.
     */
    public boolean isNormalisedByReadCount() {
        return normalisedByReadCount;
    }

    public void setNormalisedByReadCount(boolean normalisedByReadCount) {
        this.normalisedByReadCount = normalisedByReadCount;
    }

    public boolean isNormalisedByOverallCount() {
        return normalisedByOverallCount;
    }

    public void setNormalisedByOverallCount(boolean normalisedByOverallCount) {
        this.normalisedByOverallCount = normalisedByOverallCount;
    }

    public boolean isNoNormalisation() {
        return noNormalisation;
    }

    public void setNoNormalisation(boolean noNormalisation) {
        this.noNormalisation = noNormalisation;
    }

    /**
     * Dispatches on the event's property name. Branches that use treeVisualisationPrefuse or
     * treeOptions need an earlier run that built a valid tree, because only then are those fields
     * assigned.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        System.out.println("PrefuseTreeController porperty change " + evt.getPropertyName() + " " + evt.getSource().toString());
        if (evt.getPropertyName().equals(PrefuseVisualisationOptionPanel.SAVE_IMAGE)) {
            System.out.println("PrefuseTreeController save image ");
            // The chooser's argument is its starting directory path; the chosen file is written as
            // PNG whatever its extension.
            final JFileChooser chooser = new JFileChooser("Save representative sequences as.");
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            int returnVal = chooser.showOpenDialog(null);
            if (returnVal == JFileChooser.APPROVE_OPTION) {

                File inFile = chooser.getSelectedFile();
                Display dis = tvw.getSelectedLayout().getTheDisplay();
                // Writes the selected display's offscreen buffer; an IOException is printed and
                // nothing else happens.
                BufferedImage bi = dis.getOffscreenBuffer();
                GenericDOMImplementation.getDOMImplementation();
                String svgNS = "http://www.w3.org/2000/svg";
                boolean useCSS = true;
                try {
                    ImageIO.write(bi, "png", inFile);
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }

            }
        }
        // A layout switch takes a display from the newly selected layout and puts it into the
        // wrapper, while treeVisualisationPrefuse still refers to the layout chosen in run.
        if (evt.getPropertyName().equals("TREE_VISUALISATION_WRAPPER_LAYOUT")) {
            TreeVisualisationPrefuse selectedLayout = tvw.getSelectedLayout();
            createColors(new ArrayList<>(profiles.keySet()));
            Display display = selectedLayout.getDisplay(this);
            tvw.addTreeVisualisation(display);

        }
        // Re-fires the node selection with this controller as source, functionalResults as old
        // value and the selected node as new value.
        if (evt.getPropertyName().equals(ChooseTaxNodeAction.TAXNODE_CHANGE)) {
            PropertyChangeEvent pce = new PropertyChangeEvent(this, ChooseTaxNodeAction.TAXNODE_CHANGE, functionalResults, evt.getNewValue());
            propertyChangeSupport.firePropertyChange(pce);
        }
        // The new value must be an Integer.
        if (evt.getPropertyName().equals(PrefuseVisualisationOptionPanel.FONTSIZE)) {
            this.treeVisualisationPrefuse.changeFont((Integer) evt.getNewValue());
        }

        // Redraws only when the chart is switched on, but pushes the current colours to the panel
        // in both cases.
        if (evt.getPropertyName().equals(PrefuseVisualisationOptionPanel.BARCHART)) {
            System.out.println("PrefuseTreecontroller bar chart change ");
            if ((boolean) evt.getNewValue()) {
                System.out.println("PrefuseTreeController new" + evt.getNewValue());
                this.treeVisualisationPrefuse.updateVisualisation(treeOptions);
            }
            this.treeOptions.changeColors(this.getChosenColors());

        }
        if (evt.getPropertyName().equals(PrefuseVisualisationOptionPanel.PSEUDOHEAT)) {

            if ((boolean) evt.getNewValue()) {
                this.treeVisualisationPrefuse.updateVisualisation(treeOptions);
            }
            this.treeOptions.changeColors(this.getChosenColors());

        }
        if (evt.getPropertyName().equals(PrefuseVisualisationOptionPanel.NOIMAGE)) {
            this.treeVisualisationPrefuse.updateVisualisation(treeOptions);
        }
        if (evt.getPropertyName().equals(PrefuseVisualisationOptionPanel.IMAGESIZE)) {
            this.treeVisualisationPrefuse.updateVisualisation(treeOptions);
        }
        // Re-fires the selection with functionalResults as old value when present and profiles
        // otherwise; if both are null, nothing is fired.
        if (evt.getPropertyName().equals(ChooseTaxNodeAction.TAXNODE_CHANGE)) {
            if (functionalResults != null) {
                propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, evt.getPropertyName(), functionalResults, evt.getNewValue()));
            } else if (profiles != null) {
                propertyChangeSupport.firePropertyChange(new PropertyChangeEvent(this, evt.getPropertyName(), profiles, evt.getNewValue()));

            }
        }
        // Sets the flag and redraws with the panel's current options.
        if (evt.getPropertyName().equals(PrefuseVisualisationOptionPanel.NORMALISE_BY_OVERALL_COUNT)) {
            this.setNormalisedByOverallCount(true);
            this.treeVisualisationPrefuse.updateVisualisation(treeOptions);
        }
        if (evt.getPropertyName().equals(PrefuseVisualisationOptionPanel.NORMALISE_BY_READ_COUNT)) {
            this.setNormalisedByReadCount(true);
            this.treeVisualisationPrefuse.updateVisualisation(treeOptions);
        }
        if (evt.getPropertyName().equals(PrefuseVisualisationOptionPanel.NO_NORMALISATION)) {

        }
    }

    @Override
    public String toString() {
        return "Tree visualization";
    }

    @Override
    public String getResultVisualisationType() {
        return "taxonomicProfiles";
    }

    /**
     * Drops cached counts, colours, datasets, trees and settings, so the next tree or image
     * request rebuilds the merged tree and counts. The new empty wrapper keeps the old option
     * panel, and profiles, functionalResults and the count totals stay as they are.
     */
    @Override
    public void finishVisualisation() {
        allCountsEachDataset = null;
        chosenColors = null;
        countsForNodes = null;
        datasets = null;
        chosenColors = null;
        readCountForDataset = null;
        overallMergedTree = null;
        prefuseTree = null;
        tvw = new TreeVisualisationWrapper();
        tvw.addOptionsPanel(treeOptions);
        this.settings = null;
    }

    /**
     * Functional results take precedence, and profiles are returned only when there are none.
     */
    @Override
    public Object getViualisedResults() {
        if (functionalResults != null) {
            return functionalResults;

        }
        return profiles;
    }

    @Override
    public boolean isTaxLevelDependend() {
        return false;
    }

}
