/*
 * Supplies ResultVisualisation instances together with a type string and a display string.
 */
package de.telvatix.metrans.resultvisualisation;

public interface ResultVisualisationFactory {
    ResultVisualisation getResultVisualisation();
    public String toString(); 

    String getResultVisualisationType();
}
