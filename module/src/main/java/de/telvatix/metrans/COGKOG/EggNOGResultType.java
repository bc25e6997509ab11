/*
 * Registers a fixed result type for eggNOG functional results. It gives the ResultType lookup a
 * short name, a type key and a display label.
 */
package de.telvatix.metrans.COGKOG;

import org.sydevan.result.ResultType;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = ResultType.class)
public class EggNOGResultType implements ResultType {

    @Override
    public String getName() {
        return "COG/eggNOG";
    }

    @Override
    public String getType() {
        return "functional_taxnomic_COG/eggNOG";
    }

    @Override
    public String getDisplayName() {
        return "Functional results from COG/eggNOG";
    }
}
