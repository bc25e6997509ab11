/*
 * Holds four public static String constants used as shared names, with no methods and no instance
 * state.
 */
package de.telvatix.metrans.resultvisualisation;

public class VisusalisationController {
    public static String FUNCTIONAL_RESULTS = "visualisationController.functional.results";
    public static String TAXONOMICAL_RESULTS = "visualisationController.taxonomical.results";
    public static String KEGG_RESULTS = "visualisationController.kegg.results";
    public static String TAXLEVEL_DEPENDEND = "visualisationController.taxLevelDependned";
    
}
