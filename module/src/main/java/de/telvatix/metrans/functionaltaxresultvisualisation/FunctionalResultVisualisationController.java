/*
 * Declares a controller class that holds no state and defines no methods.
 */
package de.telvatix.metrans.functionaltaxresultvisualisation;

public class FunctionalResultVisualisationController {
}
