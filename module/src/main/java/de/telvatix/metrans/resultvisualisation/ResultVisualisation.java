/*
 * Declares what a result visualisation must offer: it runs as a Runnable, takes its settings as a
 * map from String ids to values, and exposes an AWT Component and the results it shows. The string
 * constants give shared names for settings, result kinds and normalisation options. Listeners can
 * be attached for property changes.
 */
package de.telvatix.metrans.resultvisualisation;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

public interface ResultVisualisation extends Runnable {

    String RESULTVISUALISATION = "resultVis";
    String TAX_LEVEL = "result_taxLevel";
    String FUNCTIONAL_RESULTS = "functionalResultVisualisation";
    String METATRANSCRIPTORDER = "metatranscriptOrderResultVisualisation";
    String TAXONOMIC_PROFILES = "taxonomicProfiles";
    String TITLE = "resultVisTitle";
    String SHOW_X_RESULTS = "show_x_results";
    String NORMALISATION = "normalisation";
    String NORMALISE_BY_READ_COUNT = "normalise_by_read_count";
    String NORMALISE_BY_OVERALL_HIT_COUNT = "normalise_by_overall_hit_count";
    String NORMALISE_BY_LEVEL_HIT_COUNT = "normalise_by_level_hit_count";
    String NO_NORMALISATION = "no_normalisation";
    String NORMALISATION_PER_TRANSCRIPT ="normalisation_per_transcript";
    String ReadCountToToolComby = "read_count_to_tool_combie";

    public String getName();

    /**
     * Replaces the whole settings map, whereas addSetting adds or overwrites a single id.
     */
    public void setSettings(HashMap<String, Object> settings);
    
    public void addSetting(String id, Object setting);

    public Component getVisualisation();

    public void addPropertyChangeListener(PropertyChangeListener prop);

    public HashMap<String, Object> getSettings();

    public String getResultVisualisationType();

    /**
     * Called separately from run, so that building and finishing the view are two distinct steps.
     */
    public void finishVisualisation();
    
    /**
     * Returns Object, so callers must know the concrete result type for each visualisation kind.
     */
    public Object getViualisedResults();

    /**
     *
     * @return true if this result depends on the selected tax level
     */
    public boolean isTaxLevelDependend();
}
