/*
 * Turns a KEGG-style Pathway object into a prefuse graph and an interactive 800x800 Display. Each
 * public entry point first builds node and edge tables: compounds and enzymes become nodes placed
 * at their stored map coordinates, and linked pathways become extra nodes. getGraphVis then wraps
 * the graph field in a new Visualization with renderers, colour actions, a fixed layout and mouse
 * controls, and the entry point runs the "layout" and "color" actions. The graph, vis and display
 * fields are shared between these steps and are replaced on every call. The graph must therefore
 * be built before getGraphVis runs, and getGraphVis must run before any action can be run on vis.
 * A second builder makes compounds the nodes and puts enzyme labels on the edges, switching on an
 * edge-label renderer through the enzyme_edge flag.
 */
package de.telvatix.metrans.keggresultvisualisation;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.sydevan.KeggPath.Compound;
import org.sydevan.KeggPath.Enzyme;
import org.sydevan.KeggPath.Pathway;
import org.sydevan.KeggPath.Reaction;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.assignment.DataColorAction;
import prefuse.action.layout.SpecifiedLayout;
import prefuse.controls.DragControl;
import prefuse.controls.PanControl;
import prefuse.controls.ToolTipControl;
import prefuse.controls.ZoomControl;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.Table;
import prefuse.data.tuple.DefaultTupleSet;
import prefuse.data.tuple.TupleSet;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.render.ImageFactory;
import prefuse.render.LabelRenderer;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;
import prefuse.visual.expression.InGroupPredicate;

/**
 * Class for vizualising KEGG Pathway maps
 *
 */
public class PathwayVisualisation {

    /**
     * Pathway last passed to a graph builder; the linked-pathway edge pass reads its linked
     * pathways through this field rather than through the parameter.
     */
    private Pathway finalpath;
    private LabelRenderer m_nodeRenderer;
    private EdgeRenderer m_edgeRenderer;
    /**
     * Group name whose items get a label renderer on the "label" field, registered only when
     * enzyme_edge is set.
     */
    public static final String EDGE_DECORATORS = "edgeDeco";
    public Display display;
    /**
     * Created anew by each getGraphVis call, so it is null until the first display has been built;
     * the entry points run its "layout" and "color" actions.
     */
    public Visualization vis;
    /**
     * Holds the graph from the latest builder call; getGraphVis adds this field, not a parameter,
     * to the visualization.
     */
    private Graph graph;
    /**
     * Set to true by getGraphWithEnzymeEdges and not reset in this class; while true, getGraphVis
     * adds the edge-label renderer.
     */
    private boolean enzyme_edge = false;

    /**
     * Each map entry is registered in the ImageFactory under its key, and the node renderer looks
     * images up by a node's display_name. An image therefore shows only on a node whose
     * display_name equals its key exactly.
     */
    public Display getPathDisplayWithResults(Pathway path, HashMap<String, BufferedImage> nodeImages) {
        ImageFactory imageFactory = new ImageFactory();
        Iterator it = nodeImages.keySet().iterator();
        System.out.println("PathwayVisualisation node images " + nodeImages.size());
        while (it.hasNext()) {
            String name = (String) it.next();
            imageFactory.addImage(name, nodeImages.get(name));
        }
        // The graph field must be filled before getGraphVis, which reads it.
        graph = getGraphWithEnzymeNodes(path);
        display = this.getGraphVis(imageFactory);
        // Layout places the nodes first, then color assigns text, stroke and fill colours; both
        // actions exist only after getGraphVis has created vis.
        vis.run("layout");
        vis.run("color");
        return display;
    }

    /**
     * Same pipeline as getPathDisplayWithResults, but with a null image factory, so nodes are
     * drawn as text only.
     */
    public Display getPathDisplay(Pathway path) {
        graph = getGraphWithEnzymeNodes(path);
        display = this.getGraphVis(null);
        vis.run("layout");
        vis.run("color"); 
        display.setVisible(true);
        return display; 
    }

    /*
     * Maps different types of visual nodes in the pathway map with different colors
     */
    private Display getGraphVis(ImageFactory img) {

// create a new, empty visualization for our data
        vis = new Visualization();
        // Registering the graph under "graph" makes its nodes and edges the groups "graph.nodes"
        // and "graph.edges" that the actions below use.
        vis.add("graph", graph);

        if (img != null) {
            // Both the text and the image come from display_name, which ties image keys to node
            // labels.
            m_nodeRenderer = new LabelRenderer("display_name", "display_name");
            m_nodeRenderer.setRoundedCorner(5, 5); // round the corners
            m_nodeRenderer.setImageFactory(img);
            m_nodeRenderer.setImagePosition(4);
            m_nodeRenderer.setRenderType(3);
            m_nodeRenderer.setHorizontalAlignment(2);
            m_nodeRenderer.setVerticalAlignment(2);
            // No cap (-1), so node images are drawn at the size they were made in.
            m_nodeRenderer.setMaxImageDimensions(-1, -1);
            m_nodeRenderer.setHorizontalPadding(2);
            m_nodeRenderer.setVerticalPadding(2);

        } else {
            m_nodeRenderer = new LabelRenderer("display_name");
            m_nodeRenderer.setRoundedCorner(5, 5); // round the corners
            m_nodeRenderer.setRenderType(3);
            m_nodeRenderer.setHorizontalAlignment(2);
            m_nodeRenderer.setVerticalAlignment(2);

        }


        m_edgeRenderer = new EdgeRenderer(0, 1);
        m_edgeRenderer.setDefaultLineWidth(3);

        // create a new default renderer factory

        DefaultRendererFactory rf = new DefaultRendererFactory(m_nodeRenderer);
        // Nodes use the label renderer chosen above as the factory default; edges use the edge
        // renderer with 3-pixel lines.
        rf.setDefaultEdgeRenderer(m_edgeRenderer);
        if (enzyme_edge) {

            // Only the enzyme-edge graph has a "label" column; this renderer draws it for items in
            // the decorator group.
            rf.add(new InGroupPredicate(EDGE_DECORATORS), new LabelRenderer("label"));
        }
        vis.setRendererFactory(rf);

        // -- create a set of actions ---------------------------------
// set up the visual operators

        ColorAction node_text = new ColorAction("graph.nodes", VisualItem.TEXTCOLOR, ColorLib.gray(0));
        ColorAction edges = new ColorAction("graph.edges", VisualItem.STROKECOLOR, ColorLib.gray(150));
        ColorAction text_size = new ColorAction("graph.nodes", VisualItem.FONT, 1);

        // node fill colors, chosen by the node type
        int palette[] = new int[]{
            ColorLib.gray(200),
            ColorLib.green(10),
            ColorLib.rgb(100, 150, 255)
        };
        // The builders write three type values, "Compound", "Enzyme" and "pathway", matching the
        // three palette entries.
        DataColorAction fill2 = new DataColorAction("graph.nodes", "type", 0, VisualItem.FILLCOLOR, palette);

        // bundle the color actions
        ActionList color = new ActionList();
        color.add(node_text);
        color.add(edges);
        color.add(fill2);
        color.add(text_size);

        // create an action list for the layout
        ActionList layout = new ActionList(70);


        // Nodes are placed at their x_coordinate and y_coordinate column values instead of at
        // computed positions; the enzyme-node builder fills these columns from the pathway map
        // coordinates.
        layout.add(new SpecifiedLayout("graph", "x_coordinate", "y_coordinate"));
        // Repaints after placing the nodes so that the new positions become visible.
        layout.add(new RepaintAction());

        // add the actions to the visualization
        vis.putAction("color", color);
        vis.putAction("layout", layout);


        // initialize the display
        TupleSet selectedItems = new DefaultTupleSet();
        // Empty focus group "sel" for selected items; nothing in this class adds to it.
        vis.addFocusGroup("sel", selectedItems);

        display = new Display(vis);
        display.setSize(800, 800); // set display size.
        // Pans the view by half of the 800x800 size, so coordinate origin (0,0) appears at the
        // centre of the display.
        display.pan(400, 400);
        display.addControlListener(new DragControl()); // drag items around
        display.addControlListener(new PanControl());  // pan with background left-drag
        display.addControlListener(new ZoomControl()); // zoom with vertical right-drag
        display.setRequestFocusEnabled(true);

        // The tooltip shows a node's id column, which holds a compound id, an enzyme map id or a
        // pathway id depending on the node type.
        ToolTipControl ttc = new ToolTipControl("id");

        display.addControlListener(ttc);

        return display;

    }

    /*
     * Creates a graph structure from the pathway with enzymes as nodes
     */
    private Graph getGraphWithEnzymeNodes(Pathway path) {
        // Stored so that the linked-pathway edge pass below reads the same pathway.
        this.finalpath = path;
        ArrayList<Integer> compound_ids = new ArrayList<Integer>();
        ArrayList<String> enzymecodes = new ArrayList<String>();
        ArrayList<Integer> pathway_ids = new ArrayList<Integer>();

        // The id column mixes compound ids, enzyme map ids and pathway ids, so ids of different
        // kinds share one column.
        Table nodes = new Table();
        nodes.addColumn("display_name", String.class);
        nodes.addColumn("id", int.class);
        nodes.addColumn("type", String.class);
        nodes.addColumn("x_coordinate", int.class);
        nodes.addColumn("y_coordinate", int.class);



        // source and target are node row indices used by the Graph; source_id and target_id record
        // the endpoint ids of each edge.
        Table edges = new Table();
        edges.addColumn("source", int.class);
        edges.addColumn("target", int.class);
        edges.addColumn("target_id", int.class);
        edges.addColumn("source_id", int.class);


        // These maps go from pathway ids to node rows, so the reaction edges can find their
        // endpoints without scanning the table.
        HashMap<Integer, Integer> enzymeIdToNodeId = new HashMap<Integer, Integer>();
        HashMap<Integer, Integer> compoundIdToNodeId = new HashMap<Integer, Integer>();
        HashMap<Integer, Integer> mapIdToNodeId = new HashMap<Integer, Integer>();

//create a new, empty graph
        graph = new Graph(nodes, edges, true, "source", "target");

//add new nodes to the graph
        int node_added = 0;

        // Rows are appended in order to an empty table, so each row index equals node_added.
        // Compounds come first, then enzymes, then pathways. For example, 3 compounds and 2
        // enzymes put the enzymes at rows 3 and 4 and the first pathway at row 5.
        for (Compound comp : path.getCompounds()) {
            int addNodeRow = graph.addNodeRow();
            Node current_node = graph.getNode(addNodeRow);
            current_node.setString("display_name", comp.getDisplay_name());
            current_node.setInt("id", comp.getId());
            current_node.setString("type", "Compound");
            current_node.setInt("x_coordinate", comp.getXcoordinate());
            current_node.setInt("y_coordinate", comp.getYCoordinate());

            System.out.println("Pathway Vis comp " + comp.getId() + " " + node_added);
            // A later compound with the same id overwrites this entry, so edges attach to the last
            // row with that id.
            compoundIdToNodeId.put(comp.getId(), node_added);
            compound_ids.add(comp.getId());
            node_added++;
        }

        for (Enzyme enz : path.getEnzymes()) {
            int addNodeRow = graph.addNodeRow();
            Node current_node = graph.getNode(addNodeRow);
            // The label is the EC number when there is one, otherwise the enzyme name.
            if (enz.getECNumber() == null) {
                current_node.setString("display_name", enz.getName());

            } else {
                current_node.setString("display_name", enz.getECNumber());
            }
            current_node.setInt("id", enz.getMap_id());
            current_node.setString("type", "Enzyme");
            current_node.setInt("x_coordinate", enz.getXcoordinate());
            current_node.setInt("y_coordinate", enz.getYCoordinate());
            enzymeIdToNodeId.put(enz.getMap_id(), node_added);
            node_added++;


        }





        //1. Add nodes for each linked pathway



        Iterator linked_compound = path.getLinked_pathways().keySet().iterator();
        // Linked pathways are keyed by the compound that links to them. Several compounds can
        // point to one pathway, but pathway_ids keeps a single node per pathway id.
        while (linked_compound.hasNext()) {
            Compound com = (Compound) linked_compound.next();

            Pathway linked_path = path.getLinked_pathways().get(com);
            if (!pathway_ids.contains(linked_path.getId())) {
                int addNodeRow = graph.addNodeRow();
                Node current_node = graph.getNode(addNodeRow);
                current_node.setString("display_name", linked_path.getName());
                current_node.setInt("id", linked_path.getId());
                current_node.setString("type", "pathway");
                // Pathway coordinates are multiplied by 10, unlike compound and enzyme
                // coordinates, which are used as given.
                current_node.setInt("x_coordinate", linked_path.getXcoordinate().intValue() * 10);
                current_node.setInt("y_coordinate", linked_path.getYCoordinate().intValue() * 10);
                pathway_ids.add(linked_path.getId());
                mapIdToNodeId.put(linked_path.getId(), node_added);
                node_added++;
            }
        }

        //2. Add edges from substrates to enzymes and from enzymes to products for each reaction

        int edge_count = 0;

        // For every reaction, each substrate gets an edge to each enzyme and each enzyme an edge
        // to each product. A reaction with 2 substrates, 1 enzyme and 3 products adds 2 + 3 = 5
        // edges when all of them are nodes.
        for (Reaction react : path.getReactions()) {

            for (Compound substrate : react.getSubstrateList()) {

                for (Enzyme enz : react.getEnzymes()) {
                    Integer substrate_node_id = null;
                    Integer enzyme_node_id = null;

                    substrate_node_id = compoundIdToNodeId.get(substrate.getId());
                    enzyme_node_id = enzymeIdToNodeId.get(enz.getMap_id());
                    // Skips a pair whose substrate or enzyme is not a node of this pathway, such
                    // as a compound missing from getCompounds.
                    if (enzyme_node_id != null && substrate_node_id != null) {
                        // addEdge returns the row of the new edge, which is then used to fill that
                        // row's id columns.
                        edge_count = graph.addEdge(substrate_node_id, enzyme_node_id);
                        edges.setInt(edge_count, "source_id", substrate.getId());
                        edges.setInt(edge_count, "target_id", enz.getMap_id());
                    }


                }
            }

            for (Compound product : react.getProductList()) {
                for (Enzyme enz : react.getEnzymes()) {
                    Integer product_node_id = compoundIdToNodeId.get(product.getId());
                    Integer enzyme_node_id = enzymeIdToNodeId.get(enz.getMap_id());


                    // A product edge is added only when both endpoints exist as nodes.
                    if (enzyme_node_id != null && product_node_id != null) {
                        edge_count = graph.addEdge(enzyme_node_id, product_node_id);
                        edges.setInt(edge_count, "source_id", enz.getMap_id());
                        edges.setInt(edge_count, "target_id", product.getId());
                    }
                }
            }

        }
        // Adds one edge per linking compound, from that compound's node to the linked pathway's
        // node; both are found by scanning every node's id. A row is tested against the pathway id
        // only if it did not match the compound id, and when several rows match, the last one
        // wins. Here source_id and target_id receive node row indices, not the compound and
        // pathway ids.
        Iterator linked_paths_it = this.finalpath.getLinked_pathways().keySet().iterator();
        while (linked_paths_it.hasNext()) {
            Compound source_com = (Compound) linked_paths_it.next();
            Integer source_node_id = null;
            Integer target_node_id = null;
            for (int i = 0; i < graph.getNodeCount(); i++) {
                Integer node_id = (Integer) nodes.getInt(i, "id");
                if (node_id.equals(source_com.getId())) {
                    source_node_id = i;

                } else if (node_id.equals(this.finalpath.getLinked_pathways().get(source_com).getId())) {
                    target_node_id = i;

                }

            }


            edge_count = graph.addEdge(source_node_id, target_node_id);
            edges.setInt(edge_count, "source_id", source_node_id);
            edges.setInt(edge_count, "target_id", target_node_id);

        }
       for (int i = 0; i < nodes.getRowCount(); i++) {
            int id = nodes.getInt(i, "id");
            boolean edgefound = false;
            Iterator edges_iterator = edges.iterator();
            for (int j = 0; j < edges.getRowCount(); j++) {


                int source = edges.getInt(j, "source_id");
                int target = edges.getInt(j, "target_id");

                if (target == id || source == id) {
                    edgefound = true;
                   
                }
            }

        }
        // A new Graph is built over the same filled tables and stored in the graph field, which
        // getGraphVis later reads.
        graph = new Graph(nodes, edges, true, "source", "target");
        return graph;
    }

    /*
     * Creates a graph structure from the pathway with enzymes as edge labels and pathway compounds as nodes 
     */
    private Graph getGraphWithEnzymeEdges(Pathway path) {
        // Also turns on the edge-label renderer for later getGraphVis calls. Nodes here carry only
        // a name, an id and a type, and use the compound name rather than its display name.
        this.finalpath = path;
        this.enzyme_edge = true;
        ArrayList<Integer> compound_ids = new ArrayList<Integer>();
        ArrayList<String> enzymecodes = new ArrayList<String>();
        ArrayList<Integer> pathway_ids = new ArrayList<Integer>();

        Table nodes = new Table();
        nodes.addColumn("display_name", String.class);
        nodes.addColumn("id", int.class);
        nodes.addColumn("type", String.class);

        Table edges = new Table();
        edges.addColumn("source", int.class);
        edges.addColumn("target", int.class);
        edges.addColumn("label", String.class);
        edges.addColumn("target_id", int.class);
        edges.addColumn("source_id", int.class);

//create a new, empty graph
        graph = new Graph(nodes, edges, true, "source", "target");

//add new nodes to the graph
        int node_added = 0;
        // Nodes are the compounds followed by the linked pathways, with pathways deduplicated by
        // id as in the enzyme-node builder; enzymes are not nodes here.
        for (Compound comp : path.getCompounds()) {
            Node current_node = graph.addNode();
            current_node.setString("display_name", comp.getName());
            current_node.setInt("id", comp.getId());
            current_node.setString("type", "Compound");


            compound_ids.add(comp.getId());
        }




        //1. Add nodes for each linked pathway



        Iterator linked_compound = path.getLinked_pathways().keySet().iterator();
        while (linked_compound.hasNext()) {
            Compound com = (Compound) linked_compound.next();

            Pathway linked_path = path.getLinked_pathways().get(com);
            if (!pathway_ids.contains(linked_path.getId())) {
                Node current_node = graph.addNode();
                current_node.setString("display_name", linked_path.getName());
                current_node.setInt("id", linked_path.getId());
                current_node.setString("type", "pathway");
                pathway_ids.add(linked_path.getId());
            }
        }

        //2. Add an edge from substrate to products for each reaction

        int edge_count = 0;

        // Adds one edge per substrate/product pair of each reaction, so 2 substrates and 3
        // products give 6 edges.
        for (Reaction react : path.getReactions()) {
            for (Compound substrate : react.getSubstrateList()) {
                for (Compound product : react.getProductList()) {
                    Integer substrate_node_id = null;
                    Integer product_node_id = null;
                    // Finds both endpoints by linear scan over node ids; an edge is added only
                    // when both were found.
                    for (int i = 0; i < nodes.getRowCount(); i++) {
                        // Because of the else-if, a row matching the substrate is never tested as
                        // the product. When a reaction's substrate and product are the same
                        // compound, it gets an edge only if that id also appears on another row.
                        if (substrate.getId().intValue() == nodes.getInt(i, "id")) {
                            substrate_node_id = i;
                        } else if (product.getId().equals(nodes.getInt(i, "id"))) {
                            product_node_id = i;
                        }
                    }
                    if (substrate_node_id == null || product_node_id == null) {
                        continue;
                    }
                    edge_count = graph.addEdge(substrate_node_id, product_node_id);
                    String edge_label = null;

                    // Joins the labels of all the reaction's enzymes with " , ", using the EC
                    // number when present and the name otherwise. For example, an enzyme with EC
                    // number a followed by one without an EC number named b gives "a , b". With no
                    // enzymes the label stays null.
                    for (Enzyme enz : react.getEnzymes()) {
                        if (enz.getECNumber() == null) {
                            if (edge_label == null) {
                                edge_label = enz.getName();
                            } else {
                                edge_label = edge_label + " , " + enz.getName();
                            }

                        } else {
                            if (edge_label == null) {
                                edge_label = enz.getECNumber();
                            } else {
                                edge_label = edge_label + " , " + enz.getECNumber();
                            }

                        }

                    }


                    edges.setString(edge_count, "label", edge_label);
                    edges.setInt(edge_count, "source_id", substrate.getId());
                    edges.setInt(edge_count, "target_id", product.getId());

                }
            }
        }
        // Same linked-pathway edge pass as in the enzyme-node builder, storing node row indices as
        // the ids.
        Iterator linked_paths_it = this.finalpath.getLinked_pathways().keySet().iterator();
        while (linked_paths_it.hasNext()) {
            Compound source_com = (Compound) linked_paths_it.next();
            Integer source_node_id = null;
            Integer target_node_id = null;
            for (int i = 0; i < graph.getNodeCount(); i++) {
                Integer node_id = (Integer) nodes.getInt(i, "id");
                if (node_id.equals(source_com.getId())) {
                    source_node_id = i;

                } else if (node_id.equals(this.finalpath.getLinked_pathways().get(source_com).getId())) {
                    target_node_id = i;

                }

            }


            edge_count = graph.addEdge(source_node_id, target_node_id);
            edges.setInt(edge_count, "source_id", source_node_id);
            edges.setInt(edge_count, "target_id", target_node_id);

        }
        for (int i = 0; i < nodes.getRowCount(); i++) {
            int id = nodes.getInt(i, "id");
            boolean edgefound = false;
            Iterator edges_iterator = edges.iterator();
            for (int j = 0; j < edges.getRowCount(); j++) {


                int source = edges.getInt(j, "source_id");
                int target = edges.getInt(j, "target_id");

                if (target == id || source == id) {
                    edgefound = true;
                   
                }
            }

        }
        graph = new Graph(nodes, edges, true, "source", "target");
        return graph;
    }
}
