/*
 * Builds a prefuse radial tree view of the taxonomic tree supplied by a PrefuseTreeController.
 * Nodes are filled from a heat-map palette by their count, and a per-node image is drawn above
 * each label. getDisplay wires everything onto one Visualization: renderers, named actions, mouse
 * controls and a prefix search. It then runs "filter" once, and "animate" and "choose" follow each
 * filter run. changeFont and both updateVisualisation methods reuse the renderer, filter list and
 * font action that getDisplay stores in fields, so getDisplay must run first. Taxonomy-node change
 * events raised by ChooseTaxNodeAction are re-fired to listeners registered on this object.
 */
package de.telvatix.metrans.treevisualisation;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import prefuse.Constants;
import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.Action;
import prefuse.action.ActionList;
import prefuse.action.GroupAction;
import prefuse.action.RepaintAction;
import prefuse.action.animate.ColorAnimator;
import prefuse.action.animate.LocationAnimator;
import prefuse.action.animate.QualityControlAnimator;
import prefuse.action.animate.VisibilityAnimator;
import prefuse.action.assignment.ColorAction;
import prefuse.action.assignment.DataColorAction;
import prefuse.action.assignment.FontAction;
import prefuse.action.filter.VisibilityFilter;
import prefuse.action.layout.CollapsedSubtreeLayout;
import prefuse.action.layout.graph.RadialTreeLayout;
import prefuse.activity.SlowInSlowOutPacer;
import prefuse.controls.FocusControl;
import prefuse.controls.PanControl;
import prefuse.controls.ToolTipControl;
import prefuse.controls.WheelZoomControl;
import prefuse.controls.ZoomControl;
import prefuse.controls.ZoomToFitControl;
import prefuse.data.Graph;
import prefuse.data.Node;
import prefuse.data.Table;
import prefuse.data.Tree;
import prefuse.data.Tuple;
import prefuse.data.event.TupleSetListener;
import prefuse.data.expression.AndPredicate;
import prefuse.data.query.RangeQueryBinding;
import prefuse.data.query.SearchQueryBinding;
import prefuse.data.search.PrefixSearchTupleSet;
import prefuse.data.search.SearchTupleSet;
import prefuse.data.tuple.TupleSet;
import prefuse.render.AbstractShapeRenderer;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.render.ImageFactory;
import prefuse.render.LabelRenderer;
import prefuse.render.RendererFactory;
import prefuse.util.ColorLib;
import prefuse.util.FontLib;
import prefuse.util.UpdateListener;
import prefuse.util.ui.JSearchPanel;
import prefuse.visual.VisualItem;
import prefuse.visual.expression.InGroupPredicate;
import prefuse.visual.sort.TreeDepthItemSorter;

public class RadialTaxonomyTree implements TreeVisualisationPrefuse, PropertyChangeListener {

    /**
     * Tree taken from the controller on each setTree or getDisplay call; when it is null,
     * getDisplay returns null.
     */
    private Tree t;
    private HashMap<String, Color> colors;
    private PrefuseTreeController pTC;
    /**
     * Starting font size for the node FontAction and the option panel; changeFont edits the
     * FontAction directly and leaves this field as it is.
     */
    private Integer fontSize = 12;
    /**
     * Relays taxonomy-node change events to outside listeners, with this object as the support's
     * owner.
     */
    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
    private ChooseTaxNodeAction choseTaxNode;
    /**
     * Replaced on every getDisplay call; the auto-pan action reads it through the outer instance
     * when it runs, so panning always targets the latest display.
     */
    private Display dis;

    @Override
    public void setTree(PrefuseTreeController pTC) {
        this.t = pTC.getTaxonomicTree();
        this.pTC = pTC;
    }


    /**
     * Replaced inside getDisplay; the anonymous listeners read this field when they fire, so they
     * act on the Visualization current at that moment.
     */
    private Visualization vis = new Visualization();
    /**
     * The auto-pan action picks its pan bias from this value; the shown code only reads it.
     */
    private int m_orientation = 0;
    private LabelRenderer m_nodeRenderer;
    private EdgeRenderer m_edgeRenderer;
    HashMap<String, Integer> readCounts;
    private HashMap<String, Color> chosenColors;
    private PrefuseVisualisationOptionPanel visOptions;
    /**
     * Kept in a field so changeFont and updateVisualisation can change and rerun the same list
     * that getDisplay registered.
     */
    private ActionList filter;
    /**
     * Kept so changeFont can swap its default font without rebuilding the filter list.
     */
    private FontAction textFont;

    public HashMap<String, Integer> getReadCounts() {
        return readCounts;
    }

    public void setReadCounts(HashMap<String, Integer> readCounts) {
        this.readCounts = readCounts;
    }

    @Override
    public Display getDisplay(PrefuseTreeController pTC) {
        this.pTC = pTC;
        this.t = pTC.getTaxonomicTree();
        // The two checks below only print a diagnostic; an invalid but non-null tree is still
        // drawn.
        if (t == null) {
            System.out.println("no tree");
        }
        if (t != null && !t.isValidTree()) {
            System.out.println("TreeVisualisationPrefuse getTreeDisplay no valid tree");
        }
        // The display is created before the null check, so dis is replaced even when this call
        // returns null.
        dis = new Display();
        final String tree = "tree";
        if (t == null) {
            return null;
        }
        // A fresh Visualization drops every group and named action left from an earlier call.
        vis = new Visualization();
        vis.reset();
        vis = new Visualization();
        // The layouts, visibility animator and TreeRootAction use the "tree" group; prefuse
        // derives "tree.nodes" and "tree.edges" from it.
        vis.addTree(tree, t);
        RendererFactory rf = getNodeAndEdgeRenderer();
        vis.addTree("tax_name", t);
        vis.setRendererFactory(rf);
        //heat map color table for nodes
        //Query
        RangeQueryBinding countRange = new RangeQueryBinding(t, COUNT, true);
        AndPredicate andPred = new AndPredicate(countRange.getPredicate());
        // Maps each node's count to a fill colour using the controller's heat-map palette.
        DataColorAction dataColorAction = new DataColorAction(treeNodes, COUNT, 0, VisualItem.FILLCOLOR, pTC.heatMapPallete);
        //autocolor text
        ColorAction textColorAction = new ColorAction(treeNodes, VisualItem.TEXTCOLOR, ColorLib.rgb(1, 1, 1));
        vis.putAction("textColor", textColorAction);
        ColorAction edgeColorAction = new ColorAction(treeEdges, VisualItem.STROKECOLOR, ColorLib.rgb(130, 130, 130));
        // The numbers given to these ActionLists are run durations in milliseconds, so "repaint"
        // lasts 50 and "animatePaint" 10.
        ActionList repaint = new ActionList(50);
        repaint.add(dataColorAction);
        repaint.add(new RepaintAction());
        ActionList animatePaint = new ActionList(10);
        animatePaint.add(new ColorAnimator(treeNodes));
        animatePaint.add(new RepaintAction());
        vis.putAction("animatePaint", animatePaint);
        vis.putAction("repaint", repaint);
        //layout
        RadialTreeLayout treeLayout = new RadialTreeLayout(tree);
        treeLayout.setAutoScale(true);
        treeLayout.setRadiusIncrement(5);
        vis.putAction("treeLayout", treeLayout);
        CollapsedSubtreeLayout subLayout = new CollapsedSubtreeLayout(tree);
        vis.putAction("subLayout", subLayout);
        Action autoPan = AutoPanAction(vis);
        //re filter tree
        filter = new ActionList();
        textFont = new FontAction(treeNodes, FontLib.getFont("Tahoma", fontSize));
        filter.add(textFont);
        filter.add(treeLayout);
        filter.add(textColorAction);
        filter.add(dataColorAction);
        filter.add(edgeColorAction);
        filter.add(new TreeRootAction(tree));
        vis.putAction("filter", filter);
        // One-second slow-in slow-out transition. autoPan is added first so its start frame, at
        // fraction 0, reads the view before the location animator moves anything.
        ActionList animate = new ActionList(1000);
        animate.setPacingFunction(new SlowInSlowOutPacer());
        // pan to the focus and smoothly transition node positions
        animate.add(autoPan);
        animate.add(new QualityControlAnimator());
        animate.add(new VisibilityAnimator(tree));
        animate.add(new LocationAnimator(treeNodes));
        animate.add(new ColorAnimator("tree.nodes"));
        animate.add(new RepaintAction());
        ActionList update = new ActionList();
        update.add(new VisibilityFilter(andPred));
        vis.putAction("update", update);
        UpdateListener lstnr = new UpdateListener() {
            @Override
            public void update(Object src) {
                vis.run("update");
            }
        };
        andPred.addExpressionListener(lstnr);
        vis.putAction("animate", animate);
        // From here on, each completed "filter" run triggers "animate" and then "choose".
        vis.alwaysRunAfter("filter", "animate");
        // create a new ChooseTaxNode action
        choseTaxNode = new ChooseTaxNodeAction(vis);
        // add with the other actions
        vis.putAction("choose", choseTaxNode);
        vis.alwaysRunAfter("filter", "choose");
        // add listener
        choseTaxNode.addPropertyChangeListener(this);
        ActionList orient = new ActionList(20);
        orient.setPacingFunction(new SlowInSlowOutPacer());
        orient.add(autoPan);
        orient.add(new QualityControlAnimator());
        orient.add(new LocationAnimator(treeNodes));
        orient.add(new RepaintAction());
        vis.putAction("orient", orient);
        // set up the display
        dis.setItemSorter(new TreeDepthItemSorter());
        dis.addControlListener(new ZoomToFitControl());
        ZoomControl zC = new ZoomControl();
        dis.addControlListener(zC);
        dis.addControlListener(new WheelZoomControl());
        dis.addControlListener(new PanControl());
        // A single click sets the focus and runs "filter", which re-roots, lays out and animates
        // the tree.
        dis.addControlListener(new FocusControl(1, "filter"));
        // Tooltips show each node's taxonomic_id field.
        dis.addControlListener(new ToolTipControl("taxonomic_id"));
        dis.setDamageRedraw(true);
        ActionList distort = new ActionList();
        distort.add(filter);
        distort.add(new RepaintAction());
        vis.putAction("distort", distort);
        // Prefix search results become the SEARCH_ITEMS focus group. Each change cancels the
        // running colour animation, requests a repaint, restarts the colour animation and
        // reapplies the visibility filter.
        TupleSet search = new PrefixSearchTupleSet();
        vis.addFocusGroup(Visualization.SEARCH_ITEMS, search);
        search.addTupleSetListener(new TupleSetListener() {
            @Override
            public void tupleSetChanged(TupleSet t, Tuple[] add, Tuple[] rem) {
                vis.cancel("animatePaint");
                vis.run("fullPaint");
                vis.run("animatePaint");
                vis.run("update");
            }
        });
        // set up the display, then lay the tree out on it
        dis.setVisualization(vis);
        vis.run("filter");
        final Color BACKGROUND = Color.WHITE;
        final Color FOREGROUND = Color.BLACK;
        // The option panel starts from the current font size and the controller's chosen colours;
        // this object listens to it.
        visOptions = new PrefuseVisualisationOptionPanel(fontSize, pTC.getChosenColors());
        visOptions.addPropertyChangeListener(this);
        Box boxlayout = new Box(BoxLayout.X_AXIS);
        boxlayout.add(Box.createHorizontalStrut(10));
        boxlayout.add(Box.createHorizontalGlue());
        boxlayout.add(Box.createHorizontalStrut(3));
        //BEGIN search
        SearchQueryBinding sq = new SearchQueryBinding((Table) vis.getGroup("tree.nodes"), "display.label",
                (SearchTupleSet) vis.getGroup(Visualization.SEARCH_ITEMS));
        JSearchPanel searchPanel = sq.createSearchPanel();
        searchPanel.setShowResultCount(true);
        searchPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 4, 0));
        searchPanel.setFont(FontLib.getFont("Tahoma", Font.PLAIN, 11));
        Box box = new Box(BoxLayout.X_AXIS);
        box.add(Box.createHorizontalStrut(10));
        box.add(Box.createHorizontalGlue());
        box.add(searchPanel);
        box.add(Box.createHorizontalStrut(3));
        JPanel p = new JPanel();
        // Each side is the larger of a fixed minimum and 7 pixels per node. With 100 nodes (700
        // px) the size is 1400 by 1200; with 300 nodes (2100 px) it is 2100 by 2100.
        int xSize = 1400 > t.getNodeCount() * 7 ? 1400 : t.getNodeCount() * 7;
        int ySize = 1200 > t.getNodeCount() * 7 ? 1200 : t.getNodeCount() * 7;
        System.out.println("RadialTaxonomyTree x " + xSize + " y " + ySize);
        // The display is made 200 pixels shorter than the panel height, for example 1000 when
        // ySize is 1200.
        dis.setSize(new Dimension(xSize, ySize - 200));
        p.setBackground(Color.white);
        p.setMinimumSize(new Dimension(xSize, ySize));
        p.setPreferredSize(new Dimension(xSize, ySize));
        p.add(dis, BorderLayout.CENTER);
        p.add(visOptions, BorderLayout.SOUTH);
        return dis;
    }
    
    

    /**
     * Nodes are drawn as filled rounded labels from display.label, with an image above the text.
     * Edges are drawn as lines with forward arrows. Requires pTC to be set first.
     */
    private RendererFactory getNodeAndEdgeRenderer() {
        m_nodeRenderer = new LabelRenderer("display.label", IMAGE_LABEL);
        m_nodeRenderer.setRenderType(AbstractShapeRenderer.RENDER_TYPE_FILL);
        m_nodeRenderer.setHorizontalAlignment(Constants.CENTER);
        m_nodeRenderer.setRoundedCorner(10, 10);
        m_nodeRenderer.setHorizontalTextAlignment(Constants.CENTER);
        m_nodeRenderer.setVerticalTextAlignment(Constants.CENTER);
        //heat map image for each node
        HashMap<Integer, BufferedImage> imagesForNode = pTC.getPseudoHeatMapForNode(200);
        ImageFactory factory = new ImageFactory(50, 50);
        for (Map.Entry<Integer, BufferedImage> imgNode : imagesForNode.entrySet()) {
            factory.addImage(imgNode.getKey().toString(), imgNode.getValue());
        }
        m_nodeRenderer.setImageFactory(factory);
        m_nodeRenderer.setImagePosition(Constants.TOP);
        m_nodeRenderer.setImageTextPadding(0);
        m_edgeRenderer = new EdgeRenderer(Constants.EDGE_TYPE_LINE, Constants.EDGE_ARROW_FORWARD);
        DefaultRendererFactory rf = new DefaultRendererFactory(m_nodeRenderer);
        rf.add(new InGroupPredicate(treeEdges), m_edgeRenderer);
        return rf;
    }

    /**
     * Returns an animation step that pans the display towards the first focused item. At fraction
     * 0 it records the display centre in absolute coordinates as the start and the item position
     * plus an orientation bias of 150 as the end. Later fractions pan along the straight line
     * between them; for example, from (0,0) to (300,100) at fraction 0.5 it pans to (150,50). It
     * needs a call at exactly 0.0 before the others to set its start and end.
     */
    public Action AutoPanAction(Visualization vis) {
        // panning schedule for orientation change
        Action act = new Action() {
            private Point2D m_start = new Point2D.Double();
            private Point2D m_end = new Point2D.Double();
            private Point2D m_cur = new Point2D.Double();
            private int m_bias = 150;

            @Override
            public void run(double frac) {
                TupleSet ts = m_vis.getFocusGroup(Visualization.FOCUS_ITEMS);
                // With no focused item the step does nothing, including the setup at fraction 0.
                if (ts.getTupleCount() == 0) {
                    return;
                }
                if (frac == 0.0) {
                    int xbias = 0, ybias = 0;
                    switch (m_orientation) {
                        case Constants.ORIENT_LEFT_RIGHT:
                            xbias = m_bias;
                            break;
                        case Constants.ORIENT_RIGHT_LEFT:
                            xbias = -m_bias;
                            break;
                        case Constants.ORIENT_TOP_BOTTOM:
                            ybias = m_bias;
                            break;
                        case Constants.ORIENT_BOTTOM_TOP:
                            ybias = -m_bias;
                            break;
                        default:
                    }

                    VisualItem vi = (VisualItem) ts.tuples().next();
                    m_cur.setLocation(RadialTaxonomyTree.this.dis.getWidth() / 2, RadialTaxonomyTree.this.dis.getHeight() / 2);
                    RadialTaxonomyTree.this.dis.getAbsoluteCoordinate(m_cur, m_start);
                    m_end.setLocation(vi.getX() + xbias, vi.getY() + ybias);
                } else {
                    m_cur.setLocation(m_start.getX() + frac * (m_end.getX() - m_start.getX()),
                            m_start.getY() + frac * (m_end.getY() - m_start.getY()));
                    RadialTaxonomyTree.this.dis.panToAbs(m_cur);
                }
            }
        };
        return act;
    }

    public int getOrientation() {
        return m_orientation;
    }

    /**
     * With no-image chosen, the image field is cleared so nodes show text only. Otherwise images
     * are rebuilt at the panel's size, as a heat map or as a bar chart, and the same size bounds
     * the factory. Rerunning filter then triggers "animate" and "choose".
     */
    @Override
    public void updateVisualisation(PrefuseVisualisationOptionPanel visOptions) {     
        if (visOptions.isNoImage()) {
            m_nodeRenderer.setImageField(null);
        } else {
            HashMap<Integer, BufferedImage> imagesForNode =
                    visOptions.isHeatMap()
                    ? pTC.getPseudoHeatMapForNode(Integer.valueOf(visOptions.getImageS()))
                    : pTC.getBarChartForNode(Integer.valueOf(visOptions.getImageS()));
            ImageFactory factory = new ImageFactory(visOptions.getImageS(), visOptions.getImageS());
            for (Map.Entry<Integer, BufferedImage> imgNode : imagesForNode.entrySet()) {
                factory.addImage(imgNode.getKey().toString(), imgNode.getValue());
            }
            m_nodeRenderer.setImageField(IMAGE_LABEL);
            m_nodeRenderer.setImageFactory(factory);
            m_nodeRenderer.setImagePosition(Constants.TOP);
            m_nodeRenderer.setImageTextPadding(0);
        }
        filter.run();
    }

    @Override
    public void changeFont(Integer newFontSize) {
        // Removing and re-adding the action moves it to the end of the list, so from now on the
        // font is applied after the layout and colours.
        filter.remove(textFont);
        textFont.setDefaultFont(FontLib.getFont("Tahoma", newFontSize));
        filter.add(textFont);
        filter.run();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only taxonomy-node changes are passed on, as the same event object; other properties,
        // such as those fired by the option panel, are ignored here.
        if (evt.getPropertyName().equals
                 (ChooseTaxNodeAction.TAXNODE_CHANGE)) {
            this.propertyChangeSupport.firePropertyChange(evt);            
        }
    }

    /**
     * Same rebuild as the public variant but driven by the stored option panel, and it always
     * shows images; it prints the panel's image-mode flags first.
     */
    private void updateVisualisation() {
        System.out.println("RadialTaxonomyTree visOptions isHeatMap " + visOptions.isHeatMap());
        System.out.println("RadialTaxonomyTree visOptions isBarChart " + visOptions.isBarChartImage());
        HashMap<Integer, BufferedImage> imagesForNode =
                visOptions.isHeatMap()
                ? pTC.getPseudoHeatMapForNode(Integer.valueOf(visOptions.getImageS()))
                : pTC.getBarChartForNode(Integer.valueOf(visOptions.getImageS()));
        ImageFactory factory = new ImageFactory(visOptions.getImageS(), visOptions.getImageS());
        for (Map.Entry<Integer, BufferedImage> imgNode : imagesForNode.entrySet()) {
            factory.addImage(imgNode.getKey().toString(), imgNode.getValue());
        }
        m_nodeRenderer.setImageField(IMAGE_LABEL);
        m_nodeRenderer.setImageFactory(factory);
        m_nodeRenderer.setImagePosition(Constants.TOP);
        m_nodeRenderer.setImageTextPadding(0);
        filter.run();
    }

    /**
     * Re-roots the tree group at the focused node so the radial layout centres on it.
     */
    public static class TreeRootAction extends GroupAction {

        public TreeRootAction(String graphGroup) {
            super(graphGroup);
        }

        @Override
        public void run(double frac) {
            TupleSet focus = m_vis.getGroup(Visualization.FOCUS_ITEMS);
            // Nothing to do when no focus group exists or it is empty.
            if (focus == null || focus.getTupleCount() == 0) {
                return;
            }
            Graph g = (Graph) m_vis.getGroup(m_group);
            Node f = null;
            // Stops at the first focused tuple the graph contains; each miss resets f to null, so
            // f is null when no focused tuple belongs to the graph.
            for (Iterator tuples = focus.tuples(); tuples.hasNext() && !g.containsTuple(f = (Node) tuples.next());) {
                f = null;
            }
            if (f == null) {
                return;
            }
            // Builds a spanning tree of the group's graph rooted at the chosen node.
            g.getSpanningTree(f);
        }
    }

    @Override
    public String toString() {
        return ("Radial Tree view");
    }
    
    @Override
    public Display getTheDisplay(){
        return this.dis;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.propertyChangeSupport.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.propertyChangeSupport.removePropertyChangeListener(listener);
    }
}
