/*
 * Supplies bar chart visualisations of taxonomic profiles, registered through the NetBeans lookup
 * as a ResultVisualisationFactory; each request yields a new visualisation whose type string
 * matches this factory's.
 */
package de.telvatix.metrans.taxonomicVisualisation;

import de.telvatix.metrans.resultvisualisation.ResultVisualisation;
import de.telvatix.metrans.resultvisualisation.ResultVisualisationFactory;
import org.openide.util.lookup.ServiceProvider;

/*
Factory for taxonomic classification outputs visualisation factory
 */
@ServiceProvider(service = ResultVisualisationFactory.class)
public class TaxonomyBarchartVisualisationFactory implements ResultVisualisationFactory {
    @Override
    public ResultVisualisation getResultVisualisation() {
        // A fresh instance each time, because a visualisation keeps its own settings and panel and
        // finishVisualisation clears them.
        return new TaxonomyBarchartVisualisation();
    }
    @Override
    public String toString() {
        return "Bar chart visualisation";
    }

    @Override
    public String getResultVisualisationType() {
        // Same string the visualisation returns from getResultVisualisationType.
        return "taxonomicProfiles";
    }
    
}
