package de.telvatix.metrans.taxonomicVisualisation;

import de.telvatix.metrans.resultvisualisation.ResultVisualisation;
import de.telvatix.metrans.taxonomicResult.TaxLevel;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultNode;
import de.telvatix.metrans.taxonomicResult.TaxonomicResultTree;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.sydevan.functionalResult.FunctionalResult;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 *
 * Bar chart visualisation of taxonomic classification outputs
 *
 */
public class TaxonomyBarchartVisualisation implements ResultVisualisation {

    @Override
    public String getName() {
        return "Taxonomic classification";
    }

    private TaxLevel level;
    /*
     * order of metas when input was given
     */
    private ArrayList<String> preorderedMetas;
    /*
     * results tree for each meta
     */
    HashMap<String, TaxonomicResultTree> profiles;
    private HashMap<String, ArrayList<FunctionalResult>> functionalResults;

    private HashMap<String, Object> settings;

    private HashMap<String, Double> metatranscriptOverallCounts;

    private Integer showXTaxa;

    private String normalisation;

    @Override
    public void setSettings(HashMap<String, Object> settings) {
        // Reads every value from the shared settings map; keys that are absent leave the matching
        // field null, and run() reads several of them again.
        this.settings = settings;
        this.level = (TaxLevel) settings.get("result_taxLevel");
        this.profiles = (HashMap<String, TaxonomicResultTree>) settings.get("taxonomicProfiles");
        this.preorderedMetas = new ArrayList<>();
        // This assignment replaces the empty list created just above, so preorderedMetas is null
        // when the setting is missing.
        this.preorderedMetas = (ArrayList<String>) settings.get("metatranscriptOrderResultVisualisation");

        this.normalisation = (String) settings.get("normalisation");
        this.showXTaxa = (Integer) settings.get("show_x_results");

        this.functionalResults = (HashMap<String, ArrayList<FunctionalResult>>) settings.get("functionalResultVisualisation");
        // if metatranscriptome was imputated in normalisation set this value
        this.metatranscriptOverallCounts = (HashMap<String, Double>) settings.get("read_count_to_tool_combie");

    }

    private JPanel visualisationPanel;

    @Override
    public Component getVisualisation() {
        return visualisationPanel;
    }

    JScrollPane scroll;

    @Override
    public void run() {
        // Rebuilds the chart from the current settings and then fires a "resultVis" event so
        // listeners can pick up the new panel.
        String dat = null;
        level = (TaxLevel) settings.get("result_taxLevel");
        showXTaxa = (Integer) settings.get("show_x_results");
        normalisation = (String) settings.get("normalisation");
        // A missing normalisation setting defaults to read-count normalisation, so the equals()
        // calls below never see null.
        if (normalisation == null) {
            normalisation = "normalise_by_read_count";
        }
        Integer boundaryValue = 0;

        DefaultCategoryDataset dcd = new DefaultCategoryDataset();
        /*
        if results as functional results are set, convert them to tax results
         */
        if (functionalResults != null) {
            // Functional results are converted into one taxonomy tree per meta and stored under
            // the same key, replacing any tree already there for that key.
            if (profiles == null) {
                profiles = new HashMap<>();
            }
            for (HashMap.Entry<String, ArrayList<FunctionalResult>> entry : functionalResults.entrySet()) {
                String key = entry.getKey();
                ArrayList<FunctionalResult> funcResults = entry.getValue();
                TaxonomyOfFunctionalExtractor tofe = new TaxonomyOfFunctionalExtractor(funcResults, key);
                tofe.run();
                profiles.put(key, tofe.getOverallResultTree());
            }
            // Cleared so that a later run() does not convert the same functional results a second
            // time.
            functionalResults = null;
        }
        for (HashMap.Entry<String, TaxonomicResultTree> entry : profiles.entrySet()) {
            String key = entry.getKey();
            TaxonomicResultTree taxonomicResultTree = entry.getValue();
        }

        HashMap<String, Double> normaliser = new HashMap<>();
        for (HashMap.Entry<String, TaxonomicResultTree> profileEntry : profiles.entrySet()) {

            final TaxonomicResultTree resultTree = profileEntry.getValue();
            // The two hit-count modes sum from 0.0; the other modes keep 1.0 unless a read count is set.
            Double normaliseBy = normalisation.endsWith("_hit_count") ? 0.0 : 1.0;
            boolean foundTaxa = false;
            /*
            switch normalisation
             */
            if (normalisation.equals("normalise_by_read_count")) {
                if (metatranscriptOverallCounts != null && metatranscriptOverallCounts.get(profileEntry.getKey()) != null) {
                    // A meta without an entry in the read-count map keeps the default of 1.0.
                    normaliseBy = metatranscriptOverallCounts.get(profileEntry.getKey());
                }

            } else if (normalisation.equals("normalise_by_level_hit_count")) {
                /*
                    divide the read count of each bin by number of sequences
                 */
                for (TaxonomicResultNode taxNode : resultTree.getResultsNodeArrayOfCertainLevel(this.level.getLevel())) {
                    normaliseBy = normaliseBy + taxNode.getCount();

                }
            } else if (normalisation.equals("normalise_by_overall_hit_count")) {
                /*
           divide the read count of each bin by number of sequences
                 */
                for (TaxonomicResultNode taxonomicResultNode : resultTree.getAllTreeNodes()) {
                    normaliseBy = normaliseBy + taxonomicResultNode.getCount();
                }

            }

            normaliser.put(profileEntry.getKey(), normaliseBy);
        }
        /*
        get the results ordered by the given meta name order
         */
        ArrayList<TaxonomicResultNode> orderedTaxResults = profiles.get(preorderedMetas.get(0)).getResultsNodeArrayOfCertainLevel(this.level.getLevel());
        for (int i = 1; i < preorderedMetas.size(); i++) {
            orderedTaxResults.addAll(profiles.get(preorderedMetas.get(i)).getResultsNodeArrayOfCertainLevel(this.level.getLevel()));
        }
        for (TaxonomicResultNode tax : orderedTaxResults) {
            // Sets each count to its current value, so the counts themselves do not change.
            tax.setCount(tax.getCount());
        }
        try {
            // Sort failures are only printed, so the chart is then built from the unsorted order.
            Collections.sort(orderedTaxResults);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ArrayList<String> taxNamesAdded = new ArrayList<>();
        /*
        the normaliser of the first meta
         */
        double nullNormaliser = normaliser.get(this.preorderedMetas.get(0));
        /*
        for all orderd tax results put in the results of all tools 
         */
        for (TaxonomicResultNode taxonomicResultNode : orderedTaxResults) {
            // showXTaxa is the number of taxa charted: the largest ones, while columns are left.
            if (dcd.getColumnCount() < showXTaxa) {
                for (HashMap.Entry<String, TaxonomicResultTree> profileEntry : profiles.entrySet()) {

                    final TaxonomicResultTree resultTree = profileEntry.getValue();
                    Double normaliseBy = normaliser.get(profileEntry.getKey());
                    for (TaxonomicResultNode node : resultTree.getResultsNodeArrayOfCertainLevel(this.level.getLevel())) {

                        // A node from another meta whose scaled value beats the current reference
                        // node is added first (leaving a column for the reference), so the higher
                        // values come earlier in the dataset's column order.
                        if (!taxNamesAdded.contains(node.getName())) {
                            if ((node.getCount() / normaliseBy) > (taxonomicResultNode.getCount() / nullNormaliser)) {
                                if (dcd.getColumnCount() < showXTaxa - 1) {
                                    taxNamesAdded.add(node.getName());
                                    for (HashMap.Entry<String, TaxonomicResultTree> metaEntry : profiles.entrySet()) {
                                        for (TaxonomicResultNode taxNode : metaEntry.getValue().getResultsNodeArrayOfCertainLevel(this.level.getLevel())) {
                                            if (node.getName().equals(taxNode.getName())) {
                                                if (taxNode.getCount() != null) {
                                                    dcd.addValue(taxNode.getCount() / normaliser.get(metaEntry.getKey()), metaEntry.getKey(), taxNode.getName());
                                                }
                                                break;
                                            }
                                        }
                                    }

                                }
                            }

                        }

                        // Adds this meta's value for the reference taxon itself, unless that name
                        // was already charted.
                        if (!taxNamesAdded.contains(node.getName())) {
                            if (node.getName().equals(taxonomicResultNode.getName())) {
                                if (node.getCount() != null) {
                                    dcd.addValue(node.getCount() / normaliseBy, profileEntry.getKey(), node.getName());
                                }
                                break;
                            }
                        }

                    }
                }
            }
            // The reference name is marked as done, so that taxon is not charted a second time.
            taxNamesAdded.add(taxonomicResultNode.getName());
        }

        String name = "";
        // An unknown normalisation value leaves the y-axis title empty.
        if (normalisation.equals("no_normalisation")) {
            name = "Number of sequences which could be classified ";
        } else if (normalisation.equals("normalise_by_level_hit_count")) {
            name = "Number of sequences which could be classified normalised by level count";
        } else if (normalisation.equals("normalise_by_overall_hit_count")) {
            name = "Number of sequences which could be classified normalised by number of classified sequences";

        } else if (normalisation.equals("normalise_by_read_count")) {
            name = "Number of sequences which could be classifies normalised by read count of metatranscriptome";
        }
        final JFreeChart chart = ChartFactory.createBarChart(
                "Taxonomic profile " + this.level.getName(), // title for the chart
                "Taxa ", // x axis title
                name, // y axis title
                dcd, // data of the chart
                PlotOrientation.HORIZONTAL, // orientation of data in the bars
                true, // put in a legend
                true, // use tool tips
                true); // generate urls

        // some little adjustments for better layout and visuals
        // get plot and renderer for further adjustments
        final CategoryPlot plot = chart.getCategoryPlot();
        chart.setBackgroundPaint(new Color(255, 255, 255, 255));
        // keep the margins to a minimum
        final BarRenderer barRenderer = (BarRenderer) plot.getRenderer();
        barRenderer.setMaximumBarWidth(10.0);
        barRenderer.setItemMargin(0.1);

        // no 3D effects
        barRenderer.setDrawBarOutline(false);
        barRenderer.setShadowVisible(false);

        // Sizes scale with the number of metas (width) and the number of taxon categories
        // (height). For example, 3 metas and 40 taxa give a 30 by 800 panel.
        int width = this.preorderedMetas.size() * 10;
        int height = dcd.getColumnCount() * 20;
        visualisationPanel = new ChartPanel(
                chart, width, height,
                this.preorderedMetas.size() * 10, dcd.getColumnCount() * 10 + 100,
                10000, 10000,
                true, true, true, true, true, true);
        visualisationPanel.setMinimumSize(new Dimension(500, dcd.getColumnCount() * 10));
        // Each category gets 200 pixels of preferred height plus 20 per meta, so 40 taxa and 3
        // metas give 8060.
        visualisationPanel.setPreferredSize(new Dimension(500, dcd.getColumnCount() * 200 + this.preorderedMetas.size() * 20));
        visualisationPanel.setSize(visualisationPanel.getWidth(), dcd.getColumnCount() * 200 + this.preorderedMetas.size() * 20);
        // The scroll pane is kept in a field but never returned; getVisualisation() hands out the
        // bare panel.
        scroll = new JScrollPane(visualisationPanel);
        scroll.setViewportView(visualisationPanel);
        System.out.println("TaxonomyBarChartVisualisation vis width " + visualisationPanel.getWidth());
        // An old value of 0 always differs from the new panel, so the event fires even when the
        // panel was already set.
        propertyChangeSupport.firePropertyChange("resultVis", 0, visualisationPanel);
    }

    /**
     * Get the value of visualisationPanel
     *
     * @return the value of visualisationPanel
     */
    public JPanel getVisualisationPanel() {
        // Every call resets the preferred height to a fixed 2500 plus 20 per meta, overriding the
        // height set in run().
        this.visualisationPanel.setPreferredSize(new Dimension(visualisationPanel.getWidth(), 2500 + this.preorderedMetas.size() * 20));
        return visualisationPanel;
    }

    /**
     * Set the value of visualisationPanel
     *
     * @param visualisationPanel new value of visualisationPanel
     */
    public void setVisualisationPanel(JPanel visualisationPanel) {
        JPanel oldVisualisationPanel = this.visualisationPanel;
        this.visualisationPanel = visualisationPanel;
        // Uses the same property name as run(), so listeners receive both kinds of replacement.
        propertyChangeSupport.firePropertyChange("resultVis", oldVisualisationPanel, visualisationPanel);
    }

    private final transient PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        propertyChangeSupport.removePropertyChangeListener(listener);
    }

    @Override
    public String toString() {
        return "Bar chart visualisation of taxonomy";
    }

    /**
     * Get the value of level
     *
     * @return the value of level
     */
    public TaxLevel getLevel() {
        return level;
    }

    /**
     * Set the value of level
     *
     * @param level new value of level
     */
    public void setLevel(TaxLevel level) {
        this.level = level;
    }

    /**
     * Get the value of preorderedMetas
     *
     * @return the value of preorderedMetas
     */
    public ArrayList<String> getPreorderedMetas() {
        return preorderedMetas;
    }

    /**
     * Set the value of preorderedMetas
     *
     * @param preorderedMetas new value of preorderedMetas
     */
    public void setPreorderedMetas(ArrayList<String> preorderedMetas) {
        this.preorderedMetas = preorderedMetas;
    }

    /**
     * Get the value of profiles
     *
     * @return the value of profiles
     */
    public HashMap<String, TaxonomicResultTree> getProfiles() {
        return profiles;
    }

    /**
     * Set the value of profiles
     *
     * @param profiles new value of profiles
     */
    public void setProfiles(HashMap<String, TaxonomicResultTree> profiles) {
        this.profiles = profiles;
    }

    @Override
    public void addSetting(String key, Object value) {
        settings.put(key, value);
    }

    @Override
    public HashMap<String, Object> getSettings() {
        return this.settings;
    }

    @Override
    public String getResultVisualisationType() {
        return "taxonomicProfiles";
    }

    @Override
    public void finishVisualisation() {
        // Drops references after use; run() cannot be called again until setSettings() supplies a
        // new map.
        this.metatranscriptOverallCounts = null;
        this.profiles = null;
        this.settings = null;
        this.visualisationPanel = null;
    }

    @Override
    public Object getViualisedResults() {
        return this.profiles;
    }

    @Override
    public boolean isTaxLevelDependend() {
        // True, because the chart shows a single taxonomic level read from the settings.
        return true;
    }
}
