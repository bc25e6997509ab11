/*
 * A NetBeans window that draws one KEGG pathway with prefuse, placing a generated image on each
 * enzyme node that has hits in the chosen metatranscriptomes. Callers supply the pathway through
 * the constructor, then the chosen names and a map from name to functional results, before the
 * window is opened. componentOpened opens a taxonomy-level chooser, reads the level from its
 * lookup, builds the enzyme images and lays out the display. The chooser's lookup stays
 * registered, so resultChanged keeps chosenTaxLevel up to date.
 */
package de.telvatix.metrans.keggresultvisualisation;

import de.telvatix.metrans.resultvisualisation.TaxLevelChoserTopComponent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Random;

import javax.swing.JLabel;

import org.sydevan.KeggPath.Enzyme;
import org.sydevan.KeggPath.Pathway;
import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.metatranscriptome.Metatranscriptome;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;
import org.openide.util.LookupEvent;
import org.openide.util.LookupListener;
import org.openide.util.NbBundle;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;

import prefuse.Display;

@TopComponent.Description(
        preferredID = "PathwayViewTopComponent",
        persistenceType = TopComponent.PERSISTENCE_NEVER)
public final class PathwayViewTopComponent extends TopComponent implements LookupListener {

    /**
     * Pathway whose enzymes get images. Only the one-argument constructor sets it, and
     * generateGraphics needs it.
     */
    Pathway path;
    private ArrayList<String> chosenMetatranscripts;
    private Integer chosenTaxLevel;
    /**
     * Functional results keyed by metatranscriptome name. The names in chosenMetatranscripts are
     * looked up here.
     */
    private HashMap<String, ArrayList<FunctionalResult>> resultForMap;
    /**
     * Taxon-to-colour legend, filled only by setTaxonomyLegend and passed to every node image.
     */
    private HashMap<String, Color> taxColors;
    private Lookup metransLookup;
    private Lookup taxLookup;
    private javax.swing.JScrollPane colorChooser;
    private javax.swing.JSplitPane jSplitPane1;
    private javax.swing.JScrollPane keggResultPanel;

    public PathwayViewTopComponent() {
        initComponents();
        setName(NbBundle.getMessage(PathwayViewTopComponent.class, "CTL_PathwayViewTopComponent"));
        setToolTipText(NbBundle.getMessage(PathwayViewTopComponent.class, "HINT_PathwayViewTopComponent"));
    }

    public PathwayViewTopComponent(Pathway path) {
        initComponents();
        setName(NbBundle.getMessage(PathwayViewTopComponent.class, "CTL_PathwayViewTopComponent"));
        setToolTipText(NbBundle.getMessage(PathwayViewTopComponent.class, "HINT_PathwayViewTopComponent"));
        this.path = path;
    }

    /**
     * Creates the map on first use. A repeated name replaces that name's earlier results.
     */
    public void addResultForMap(String transcriptName, ArrayList<FunctionalResult> results) {
        if (resultForMap == null) {
            resultForMap = new HashMap<String, ArrayList<FunctionalResult>>();
        }
        resultForMap.put(transcriptName, results);
    }

    /**
     * Replaces the whole map with the caller's instance, so later changes by the caller are
     * visible here.
     */
    public void setResults(HashMap<String, ArrayList<FunctionalResult>> resultForTranscript) {
        resultForMap = resultForTranscript;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jSplitPane1 = new javax.swing.JSplitPane();
        keggResultPanel = new javax.swing.JScrollPane();
        colorChooser = new javax.swing.JScrollPane();

        jSplitPane1.setRightComponent(keggResultPanel);
        jSplitPane1.setLeftComponent(colorChooser);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jSplitPane1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 424, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING).addComponent(jSplitPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 320, Short.MAX_VALUE));
    }

    /**
     * The chooser is created and opened here, and its lookup must exist before generateGraphics
     * runs because the image data is read at chosenTaxLevel.
     */
    @Override
    public void componentOpened() {
        TaxLevelChoserTopComponent tLCT = new TaxLevelChoserTopComponent();
         boolean tLCTalreadyOpen = false;
                // This scan of the output mode only prints whether a chooser is already there. The
                // chooser is opened whatever it finds.
                TopComponent[] openedTopComponents = WindowManager.getDefault().getOpenedTopComponents(WindowManager.getDefault().findMode("output"));
                for (TopComponent tc : openedTopComponents) {
                     if (tc.getClass().equals(tLCT.getClass())) {
                        System.out.println("tLCT already open");
                    }else{
                         System.out.println("tLCT not open ");
                     } 
                     tLCTalreadyOpen = (tc.getClass().equals(tLCT.getClass()));
                        
                }
                    tLCT.open();
                    taxLookup = tLCT.getLookup();
                    Lookup.Result<Integer> taxInteger = taxLookup.lookupResult(Integer.class);
                    taxInteger.addLookupListener(this);
                    chosenTaxLevel = taxLookup.lookup(Integer.class);

        // If building the images throws, the stack trace is printed and the display is still built
        // with a null image map.
        HashMap<String, BufferedImage> resultImages = null;
        try {
            resultImages = generateGraphics();
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }
        PathwayVisualisation pathwayVisualisation = new PathwayVisualisation();
        Display disi = pathwayVisualisation.getPathDisplayWithResults(path,
                resultImages);
        keggResultPanel.add(disi);
        disi.setVisible(true);
        keggResultPanel.setViewportView(disi);
        // Runs the visualisation's layout action so nodes are positioned before the repaint.
        pathwayVisualisation.vis.getAction("layout").run(70);
        this.repaint();
    }

    @Override
    public void componentClosed() {
    }

    /**
     * Writes a version key into the window-system properties. readProperties reads it back without
     * using it.
     */
    void writeProperties(java.util.Properties p) {
        p.setProperty("version", "1.0");
    }

    void readProperties(java.util.Properties p) {
        String version = p.getProperty("version");

    }

    /**
     * Only stores the new level. It takes effect the next time generateGraphics runs, which in
     * this class is on open.
     */
    public void resultChanged(LookupEvent ev) {
        System.out.println("PathwayViewTopComponent LookupEvent");
        if (metransLookup != null) {
            Collection<? extends Metatranscriptome> lookupAll = metransLookup.lookupAll(Metatranscriptome.class);
        }
        chosenTaxLevel = taxLookup.lookup(Integer.class);

    }

    /**
     * Gives each taxon a random colour with each component in 0 to 255, and adds a label per taxon
     * to the left pane. Each call replaces taxColors with a new map.
     */
    private HashMap<String, Color> setTaxonomyLegend(ArrayList<String> taxaNames) {
        taxColors = new HashMap<String, Color>();
        
        Random rand = new Random();
        
        for (String taxName : taxaNames) {
            Color c = new Color(rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
            taxColors.put(taxName, c);
            BufferedImage img = new BufferedImage(5, 5, BufferedImage.TYPE_3BYTE_BGR);
            Graphics graphics = img.getGraphics();
            graphics.setColor(c);
            graphics.drawRect(0, 0, 5, 5);
            colorChooser.paint(graphics);
            JLabel nameLabel = new JLabel(taxName);
            colorChooser.add(nameLabel);
        }
        return taxColors;
    }
   
    private HashMap<String, BufferedImage> generateGraphics() throws Exception {
        ArrayList<Enzyme> enzymes = path.getEnzymes();
        HashMap<String, BufferedImage> enzymeImages = new HashMap<String, BufferedImage>();
        TaxGraphicGenerator tgg = new TaxGraphicGenerator();
        System.out.println("Enzyme count " + enzymes.size());
        int i = 0;
        ArrayList<String> metatranscriptomeNames = new ArrayList<String>();
        // chosenMetatranscripts must be set before opening; a null list throws here.
        for (String displayName : this.chosenMetatranscripts) {
            metatranscriptomeNames.add(displayName);
        }
        HashMap<String, Color> transcriptColors = colorCreator(metatranscriptomeNames);
        for (Enzyme enz : enzymes) {
            i++;
            ArrayList<String> namesForEnzyme = new ArrayList<String>();
            ArrayList<HashMap<String, Double>> taxonomicResultsForTranscript = new ArrayList<HashMap<String, Double>>();
            ArrayList<Double> transcriptCounts = new ArrayList<Double>();
            for (String displayName : this.chosenMetatranscripts) {
                // Every chosen name needs an entry in resultForMap, otherwise the loop throws
                // NullPointerException.
                ArrayList<FunctionalResult> functionalResults = resultForMap.get(displayName);
                for (FunctionalResult func : functionalResults) {
                    if (enz.getECNumber().equals(func.getName()) || enz.getKo_numbers().contains(func.getName())) {
                        namesForEnzyme.add(displayName);
                        HashMap<String, Double> taxaCountForLevel = func.getTaxaCountForLevel(chosenTaxLevel);
                        // The names, taxa counts and normalized counts lists grow together, so
                        // index k in each refers to the same metatranscriptome.
                        taxonomicResultsForTranscript.add(taxaCountForLevel);
                        transcriptCounts.add(func.getNormalizedCount());
                        break;
                    }
                }
            }
            // Enzymes with no matching result in any chosen metatranscriptome get no image.
            if (!transcriptCounts.isEmpty()) {
                enzymeImages.put(enz.getECNumber(), tgg.createImageForNode(taxonomicResultsForTranscript, transcriptCounts, namesForEnzyme, 100, taxColors, transcriptColors));
            }
        }
        return enzymeImages;
    }

    /**
     * @return the chosenMetatranscripts
     */
    public ArrayList<String> getChosenMetatranscripts() {
        return chosenMetatranscripts;
    }

    /**
     * @param chosenMetatranscripts the chosenMetatranscripts to set
     */
    public void setChosenMetatranscripts(ArrayList<String> chosenMetatranscripts) {
        this.chosenMetatranscripts = chosenMetatranscripts;
    }

    /**
     * Gives each name a random colour with each component in 0 to 254. Colours differ on each
     * call, and a repeated name keeps only its last colour.
     */
    public HashMap<String, Color> colorCreator(ArrayList<String> taxaNames) {
        HashMap<String, Color> colorForTaxa = new HashMap<String, Color>();
        Random random = new Random();
        for (String tax : taxaNames) {
            Integer r = random.nextInt(255);
            Integer b = random.nextInt(255);
            Integer g = random.nextInt(255);
            colorForTaxa.put(tax, new Color(r, b, g));
        }
        return colorForTaxa;
    }
}
