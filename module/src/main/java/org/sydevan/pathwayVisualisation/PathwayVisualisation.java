package org.sydevan.pathwayVisualisation;

import java.util.ArrayList;
import java.util.Iterator;

import org.sydevan.KeggPath.Compound;
import org.sydevan.KeggPath.Enzyme;
import org.sydevan.KeggPath.Pathway;
import org.sydevan.KeggPath.Reaction;

import prefuse.Constants;
import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.assignment.DataColorAction;
import prefuse.action.layout.SpecifiedLayout;
import prefuse.controls.DragControl;
import prefuse.controls.FocusControl;
import prefuse.controls.PanControl;
import prefuse.controls.ToolTipControl;
import prefuse.controls.ZoomControl;
import prefuse.controls.ZoomToFitControl;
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
 * This Class takes in a Pathway Object and displays the Pathway Visually as a
 * network for easy analysis
 * 
 */
public class PathwayVisualisation {
	private Pathway finalpath;
	private LabelRenderer m_nodeRenderer;
	private EdgeRenderer m_edgeRenderer;
	public static final String EDGE_DECORATORS = "edgeDeco";	
	public Display display;
	public Visualization vis;
	private Graph graph;
	private boolean enzyme_edge = false;

	public Display getPathDisplay(Pathway path) {
		// The graph must be built before getGraphVis, which adds the graph field to a new
		// Visualization.
		graph = getGraphWithEnzymeNodes(path);
		display = getGraphVis(null);
		// The "color" action is registered in getGraphVis, so it can only run after that call.
		// "layout" is registered too but is not run here.
		vis.run("color"); // assign the colors
		display.setVisible(true);
		return display;
	}

	private Display getGraphVis(ImageFactory img) {

		// create a new, empty visualization for our data
		vis = new Visualization();
		// The group name "graph" is what gives the later action groups "graph.nodes" and
		// "graph.edges" their names.
		vis.add("graph", graph);// add a new graph to the Visualization and
								// supply a group name

		// draw the "display_name" label for NodeItems
		if (img!= null){
			m_nodeRenderer = new LabelRenderer("display_name","display_name");
			m_nodeRenderer.setImageFactory(img);
			m_nodeRenderer.setRenderType(LabelRenderer.RENDER_TYPE_DRAW_AND_FILL);
			m_nodeRenderer.setHorizontalAlignment(Constants.CENTER);
			m_nodeRenderer.setVerticalAlignment(Constants.CENTER);
			m_nodeRenderer.setImagePosition(Constants.TOP);

			
		} else{
		m_nodeRenderer = new LabelRenderer("display_name");
		m_nodeRenderer.setRoundedCorner(8, 8); // round the corners
		m_nodeRenderer.setRenderType(LabelRenderer.RENDER_TYPE_DRAW_AND_FILL);
		m_nodeRenderer.setHorizontalAlignment(Constants.CENTER);
		m_nodeRenderer.setVerticalAlignment(Constants.CENTER);
		}
		

		// set up the renderers
		m_edgeRenderer = new EdgeRenderer(Constants.EDGE_TYPE_LINE,
				Constants.EDGE_ARROW_FORWARD);
		DefaultRendererFactory rf = new DefaultRendererFactory(m_nodeRenderer);
		rf.setDefaultEdgeRenderer(m_edgeRenderer);
		// enzyme_edge is set only by getGraphWithEnzymeEdges and is never reset. A renderer for
		// EDGE_DECORATORS is added only after that builder has run on this instance.
		if (enzyme_edge){
		rf.add(new InGroupPredicate(EDGE_DECORATORS), new LabelRenderer("label"));
		}
		// register the rf with the visualization
		vis.setRendererFactory(rf);

		// use black for the node labels
		ColorAction node_text = new ColorAction("graph.nodes", VisualItem.TEXTCOLOR, ColorLib.gray(0));

		// use light gray for edges
		ColorAction edges = new ColorAction("graph.edges", VisualItem.STROKECOLOR, ColorLib.gray(200));

		// fill the nodes with a color depending on their type
		int[] palette = new int[] { ColorLib.rgb(255, 180, 180),
				ColorLib.rgb(150, 255, 255), ColorLib.rgb(100, 150, 255) };
		// Fill colours are assigned nominally from the "type" column, one palette entry per
		// distinct type. The three entries match the three node types, Compound, Enzyme and
		// pathway.
		DataColorAction fill = new DataColorAction("graph.nodes", "type",
				Constants.NOMINAL, VisualItem.FILLCOLOR, palette);
		ActionList color = new ActionList();

		// bundle the color actions
		color.add(node_text);
		color.add(edges);
		color.add(fill);

		// create an action list for performing the layout from the node coordinates
		ActionList layout = new ActionList(100000);
		// Nodes are placed at their stored x_coordinate and y_coordinate values rather than by a
		// computed layout.
		layout.add(new SpecifiedLayout("graph", "x_coordinate",
				"y_coordinate"));
		layout.add(new RepaintAction());
		// add the actions to the visualization
		vis.putAction("color", color);
		vis.putAction("layout", layout);
		// ---------------------------------------------------------------------------
		// adds a focus group for selected items
		TupleSet selectedItems = new DefaultTupleSet();
		vis.addFocusGroup("sel", selectedItems);

		// create a new Display that pull from our Visualization
		Display dis = null;
		dis = new Display(vis);

		// set up the display to bring in mouse and key controls
		// We can add multiple control listeners in combination to create some
		// fancy interaction scenarios
		dis.addControlListener(new DragControl());
		dis.addControlListener(new PanControl());
		dis.addControlListener(new ZoomControl());
		dis.setRequestFocusEnabled(true);
		dis.addControlListener(new FocusControl());
		dis.addControlListener(new ZoomToFitControl());
		// FocusControl is registered twice, so both listeners receive each event.
		dis.addControlListener(new FocusControl());
		// Tooltips show the numeric "id" column, not the display name.
		ToolTipControl ttc = new ToolTipControl("id");
		dis.addControlListener(ttc);

		return dis;
	}

/**
 * sets up the graph consisting of the compound nodes, enzyme nodes and nodes for linked pathways
 * @param path the pathway to build the graph from
 * @return graph
 */
	private Graph getGraphWithEnzymeNodes(Pathway path) {
		finalpath = path;
		ArrayList<Integer> compound_ids = new ArrayList<Integer>();
		ArrayList<String> enzyme_names = new ArrayList<String>();
		ArrayList<Integer> pathway_ids = new ArrayList<Integer>();
		Table nodes = new Table();
		nodes.addColumn("display_name", String.class);
		nodes.addColumn("id", int.class);
		nodes.addColumn("type", String.class);
		nodes.addColumn("x_coordinate", int.class);
		nodes.addColumn("y_coordinate", int.class);
		Table edges = new Table();
		edges.addColumn("source", int.class);
		edges.addColumn("target", int.class);
		edges.addColumn("target_id", int.class);
		edges.addColumn("source_id", int.class);
		// The source and target columns hold node row indexes, as Graph requires. source_id and
		// target_id record entity ids alongside them.
		graph = new Graph(nodes, edges, true, "source", "target"); // sets up the
													// graph with the source
		// and target column
		int node_added = 0;

		for (Compound comp : path.getCompounds()) {
			Node current_node = graph.addNode();
			current_node.setString("display_name", comp.getDisplay_name());// sets
																	// up
																	// the
																	// display
																	// name
			current_node.setInt("id", comp.getId());// sets up the id with the
													// entry no
			current_node.setString("type", "Compound");
			current_node.setInt("x_coordinate",comp.getXcoordinate());
			
			current_node.setInt("y_coordinate",comp.getYCoordinate());

			System.out.println(comp.getId());
			compound_ids.add(comp.getId());
		}
		for (Enzyme enz : path.getEnzymes()) {
			Node current_node = graph.addNode();
			// Enzymes without an EC number are labelled by name instead.
			if (enz.getECNumber() == null) {
				current_node.setString("display_name", enz.getName());
			} else {
				current_node.setString("display_name", enz.getECNumber());
			}
			// Enzyme nodes are keyed by map id, the same value the edge loops match against.
			current_node.setInt("id", enz.getMap_id());
			current_node.setString("type", "Enzyme");
			current_node.setInt("x_coordinate",enz.getXcoordinate());
			current_node.setInt("y_coordinate", enz.getYCoordinate());
		}

		// Several compounds may link to the same pathway; pathway_ids keeps one node per pathway
		// id, so a second compound for that pathway reuses the existing node instead of adding a
		// duplicate.
		Iterator linked_compound = path.getLinked_pathways().keySet()
				.iterator();
		
		while (linked_compound.hasNext()) {// adds nodes for the pathways
											// that are linked to the current
											// pathways

			Compound com = (Compound) linked_compound.next();
			Pathway linked_path = path.getLinked_pathways().get(com);

			if (!pathway_ids.contains(linked_path.getId())) {
				Node current_node = graph.addNode();
				current_node.setString("display_name", linked_path.getName());
				current_node.setInt("id", linked_path.getId());
				current_node.setString("type", "pathway");
				current_node.setInt("x_coordinate",linked_path.getXcoordinate());
				current_node.setInt("y_coordinate", linked_path.getYCoordinate());
				pathway_ids.add(linked_path.getId());
			}

		}
		int edge_count =0;
		System.out.println("reactions "+path.getReactions().size());
		for (Reaction react : path.getReactions()) {
			for (Compound substrate : react.getSubstrateList()) {
				// A null enzyme list or a null id ends the enzyme loop for this substrate only;
				// the reaction name is printed and the remaining substrates are still processed.
				try{
				for (Enzyme enz : react.getEnzymes()) {
					Integer substrate_node_id = null, enzyme_node_id = null;
					// Node rows are searched by the "id" column. If two rows share an id, the last
					// match wins. A compound whose id equals an enzyme's map id sets only
					// substrate_node_id, because the compound test runs first.
					for (int i = 0; i < nodes.getRowCount(); i++) {
						if (substrate.getId().equals(nodes.getInt(i, "id"))) {
							substrate_node_id = i;
						} else if (enz.getMap_id().equals(nodes.getInt(i, "id"))) {
							enzyme_node_id = i;
						}
					}
					// An edge is added only when both ends were found. A substrate or enzyme that
					// has no node is skipped here without any message.
					if (enzyme_node_id!= null && substrate_node_id!=null){
						edge_count = graph.addEdge(substrate_node_id,
							enzyme_node_id);
					edges.setInt(edge_count, "source_id", substrate
							.getId());// record the ids of the source and target as well
					edges.setInt(edge_count, "target_id", enz.getMap_id());
				}
					
				}
				} catch (NullPointerException ex){
					System.out.println("react "+react.getName());
				}
			}
			
			for (Compound product : react.getProductList()) {
				// Reactions with a null enzyme list get no product edges at all.
				if (react.getEnzymes()!= null){
				for (Enzyme enz : react.getEnzymes()) {
					Integer product_node_id = null, enzyme_node_id = null;
					for (int i = 0; i < nodes.getRowCount(); i++) {
						if (product.getId().equals(nodes.getInt(i, "id"))) {
							product_node_id = i;
						} else if (enz.getMap_id().equals(nodes.getInt(i, "id"))) {
							enzyme_node_id = i;
						}
					}
					System.out.println(react.getName()+" , "+product.getName()+", "+product.getId());
					// As on the substrate side, an edge is added only when both ends were found.
					if (enzyme_node_id != null && product_node_id != null) {
					edge_count = graph.addEdge(enzyme_node_id,product_node_id);
					edges.setInt(edge_count, "source_id", enz.getMap_id());// record the ids of the source and target as well
					edges.setInt(edge_count, "target_id", product.getId());
					}
				}
					}
				}
			}
		Iterator linked_paths_it = finalpath.getLinked_pathways().keySet()
				.iterator();
		while (linked_paths_it.hasNext()) {// adds edges between the linked
											// compounds and the linked pathways

			Compound source_com = (Compound) linked_paths_it.next();
			Integer source_node_id = null, target_node_id = null;
			for (int i = 0; i < graph.getNodeCount(); i++) {
				Integer node_id = nodes.getInt(i, "id");
				// Node ids from compounds, enzymes and pathways all share one "id" column, so a
				// pathway id equal to a compound id makes this lookup ambiguous; the compound test
				// runs first in each row.
				if (node_id.equals(source_com.getId())) {
					source_node_id = i ;// gets the row number of the node with the id equal to source_node
				} else if (node_id.equals(finalpath.getLinked_pathways().get(
						source_com).getId())) {
					target_node_id = i ; // get the row number of the node with the id = to target_node
				}
			}

			edge_count= graph.addEdge(source_node_id, target_node_id);
			// For linked-pathway edges, source_id and target_id store node row numbers rather than
			// entity ids as the reaction edges do. Anything matching edges by entity id will
			// therefore not match these rows.
			edges.setInt(edge_count, "source_id", (int) source_node_id);
			edges.setInt(edge_count, "target_id", (int) target_node_id);
		}
		
		
		

		System.out.println("edge count " + edge_count);
		System.out.println("node count " + node_added);
		System.out.println("nodes " + nodes.getRowCount());
		System.out.println("edges " + edges.getRowCount());
		// This loop computes edgefound for every node but never uses the result.
		for (int i = 0; i < nodes.getRowCount(); i++) {
			int id = nodes.getInt(i, "id");
			boolean edgefound = false;
			Iterator edges_it = edges.iterator();
			for (int j = 0; j < edges.getRowCount(); j++) {
				int source = edges.getInt(j, "source_id");
				int target = edges.getInt(j, "target_id");
				if (target == id || source == id) {
					edgefound = true;
				}
			}
			}
		// A new Graph is built over the same node and edge tables, so the graph returned is not
		// the one the nodes and edges were added through.
		graph = new Graph(nodes, edges, true, "source", "target");
		
		
		return graph;

	}
	
	
	
	/**
	 * sets up the graph consisting of compound and linked pathway nodes, with edges from substrates to products of each reaction labelled with its enzymes
	 * @param path the pathway to build the graph from
	 * @return graph
	 */
		private Graph getGraphWithEnzymeEdges(Pathway path) {
			finalpath = path;
			// This makes getGraphVis add a LabelRenderer for EDGE_DECORATORS. The flag stays set
			// for later calls on this instance.
			enzyme_edge = true;
			ArrayList<Integer> compound_ids = new ArrayList<Integer>();
			ArrayList<String> enzyme_names = new ArrayList<String>();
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
			graph = new Graph(nodes, edges, true, "source", "target"); // sets up the
														// graph with the source
			// and target column
			int node_added = 0;
// add a node for each compound
			for (Compound comp : path.getCompounds()) {
				Node current_node = graph.addNode();
				current_node.setString("display_name", comp.getName());// sets
																		// up
																		// the
																		// display
																		// name
				current_node.setInt("id", comp.getId());// sets up the id with the
														// entry no
				current_node.setString("type", "Compound");

				compound_ids.add(comp.getId());
			}
			Iterator linked_compound = path.getLinked_pathways().keySet()
					.iterator();
			System.out.println("linked pathways "+path.getLinked_pathways().size());
			while (linked_compound.hasNext()) {// adds nodes for the pathways
												// that are linked to the current
												// pathways

				Compound com = (Compound) linked_compound.next();
				Pathway linked_path = path.getLinked_pathways().get(com);
				if (!pathway_ids.contains(linked_path.getId())) {
					Node current_node = graph.addNode();
					current_node.setString("display_name", linked_path.getName());
					current_node.setInt("id", linked_path.getId());
					current_node.setString("type", "pathway");
System.out.println("path added");			
System.out.println(com.getName());		
					pathway_ids.add(linked_path.getId());
				}

			}
			int edge_count =0;
			
			for (Reaction react : path.getReactions()) {
				for (Compound substrate : react.getSubstrateList()) {
					for (Compound product : react.getProductList()) {
						Integer substrate_node_id = null, product_node_id = null;
						for (int i = 0; i < nodes.getRowCount(); i++) {
							// The cast unboxes the id, so a null substrate id throws here.
							if ((int)substrate.getId() == nodes.getInt(i, "id") ) {
								substrate_node_id = i;
							} else if (product.getId().equals(nodes.getInt(i, "id"))) {
								product_node_id = i;
							}
						}
						// An edge is added only when both ends were found.
						if (substrate_node_id == null || product_node_id == null) {
							continue;
						}
						edge_count = graph.addEdge(substrate_node_id,product_node_id);
						String edge_label = null;
						// label the edge with the EC numbers (or names) of all enzymes of the reaction
						for (Enzyme enz : react.getEnzymes()) {
							if (enz.getECNumber() == null){
								if (edge_label == null){
									edge_label = enz.getName();
								} else {
									edge_label = edge_label+" , "+enz.getName();
								}
								 
							} else {
								if (edge_label == null){
									edge_label = enz.getECNumber();
								} else {
									edge_label = edge_label+" , "+enz.getECNumber();
								}
								 }
							
						}
						edges.setString(edge_count,"label",edge_label);
						edges.setInt(edge_count, "source_id", substrate.getId());// record the ids of the source and target as well
						edges.setInt(edge_count, "target_id", product.getId());

					}
				}
			}
			Iterator linked_paths_it = finalpath.getLinked_pathways().keySet()
					.iterator();
			while (linked_paths_it.hasNext()) {// adds edges between the linked
												// compounds and the linked pathways

				Compound source_com = (Compound) linked_paths_it.next();
				Integer source_node_id = null, target_node_id = null;
				for (int i = 0; i < graph.getNodeCount(); i++) {
					Integer node_id = nodes.getInt(i, "id");
					if (node_id.equals(source_com.getId())) {
						source_node_id = i ;// gets the row number of the node with the id equal to source_node
					} else if (node_id.equals(finalpath.getLinked_pathways().get(
							source_com).getId())) {
						target_node_id = i ; // get the row number of the node with the id = to target_node
					}
				}
System.out.println("source "+source_node_id);
System.out.println("target "+target_node_id);
				System.out.println(source_com.getId() +","+finalpath.getLinked_pathways().get(source_com).getId());
				System.out.println(nodes.getString((int) source_node_id,
				 "display_name")+","+nodes.getString((int) target_node_id,
				 "display_name"));
				edge_count = graph.addEdge(source_node_id, target_node_id);
				// As in getGraphWithEnzymeNodes, these linked-pathway edges record row numbers,
				// not entity ids.
				edges.setInt(edge_count, "source_id", (int) source_node_id);
				edges.setInt(edge_count, "target_id", (int) target_node_id);

				
			}
			
			
			

			System.out.println("edge count " + edge_count);
			System.out.println("node count " + node_added);
			System.out.println("nodes " + nodes.getRowCount());
			System.out.println("edges " + edges.getRowCount());
			
			// Only prints nodes that no recorded edge touches, comparing against both entity ids
			// and row numbers.
			for (int i = 0; i < nodes.getRowCount(); i++) {
				int id = nodes.getInt(i, "id");
				boolean edgefound = false;
				Iterator edges_it = edges.iterator();
				for (int j = 0; j < edges.getRowCount(); j++) {
					int source = edges.getInt(j, "source_id");
					int target = edges.getInt(j, "target_id");
					if (target == id || source == id) {
						edgefound = true;
						System.out.println(edges.getString(j,
						 "label"));
					}
				}
				if (!edgefound) {
					System.out.println(id+"  "+ nodes.getString(i, "display_name")+" has no edge in the graph");
				}}
			graph = new Graph(nodes, edges, true, "source", "target");
			
			return graph;

		}
	
}
