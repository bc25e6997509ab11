/*
 * Registers StackedBarChartVisualisation with the Lookup through ServiceProvider. Each request
 * returns a new, unconfigured instance that needs setSettings before run. The type string matches
 * the one the visualisation itself reports.
 */
package de.telvatix.metrans.functionaltaxresultvisualisation;

import de.telvatix.metrans.resultvisualisation.ResultVisualisation;
import de.telvatix.metrans.resultvisualisation.ResultVisualisationFactory;
import org.openide.util.lookup.ServiceProvider;

/**
 * Gathers all needed informations about StackedBarChartVisualisation for the
 * Lookup.
 *
 */
@ServiceProvider(service = ResultVisualisationFactory.class)
public class StackedBarChartVisualisationFactory implements ResultVisualisationFactory {

    @Override
    public ResultVisualisation getResultVisualisation() {
        return new StackedBarChartVisualisation();
    }

    @Override
    public String toString() {
        return "Stacked bar chart visualisation";
    }

    @Override
    public String getResultVisualisationType() {
        return "functionalResultVisualisation";
    }

}
