/*
 * Identifies SwissProt functional results to the NetBeans lookup as a ResultType, giving a fixed
 * name, type key and display label.
 */
package de.telvatix.metrans.swissProtResults;

import org.sydevan.result.ResultType;
import org.openide.util.lookup.ServiceProvider;

/**
 * This class represents the swissprot result type.
 */
@ServiceProvider(service = ResultType.class)
public class SwissProtResultType implements ResultType {

    @Override
    public String getName() {
        return "swissprot";
    }

    @Override
    public String getType() {
        // The type key is returned exactly as written, so any code matching on it needs this
        // spelling.
        return "functional_taxnomic_swissprot";
    }

    @Override
    public String getDisplayName() {
        return "Functional results from SwissProt";
    }
    
}
