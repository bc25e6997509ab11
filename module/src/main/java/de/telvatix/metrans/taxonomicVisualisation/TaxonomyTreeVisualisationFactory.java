/*
 * Registered in the default lookup as a ResultVisualisationFactory of type "taxonomicProfiles".
 * Each call builds a new PrefuseTreeController, and toString supplies the label shown for it, for
 * example in the chooser's combo box.
 */
package de.telvatix.metrans.taxonomicVisualisation;

import de.telvatix.metrans.resultvisualisation.ResultVisualisation;
import de.telvatix.metrans.resultvisualisation.ResultVisualisationFactory;
import de.telvatix.metrans.treevisualisation.PrefuseTreeController;
import org.openide.util.lookup.ServiceProvider;

/*
Factory for the radial tree visualisation of taxonomic classification outputs
 */
@ServiceProvider(service = ResultVisualisationFactory.class)
public class TaxonomyTreeVisualisationFactory implements ResultVisualisationFactory {
    @Override
    public ResultVisualisation getResultVisualisation() {
        return new PrefuseTreeController();
    }
    @Override
    public String toString() {
        return "Tree visualisation";
    }

    @Override
    public String getResultVisualisationType() {
        // The chooser compares this value with ResultVisualisation.TAXONOMIC_PROFILES when it
        // picks factories.
        return "taxonomicProfiles";
    }
    
}
