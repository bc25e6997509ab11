/*
 * Builds FunctionalResultProvider objects for callers that find this class through the NetBeans
 * lookup as a FunctionalResultFactory, and names their result type "functional".
 */
package de.telvatix.metrans.functionalresultprovider;

import org.sydevan.functionalResult.FunctionalResult;
import org.sydevan.functionalResult.FunctionalResultFactory;
import org.openide.util.lookup.ServiceProvider;

/**
 * Provider for FunctionalResultFactory.
 */
@ServiceProvider(service = FunctionalResultFactory.class)
public class FunctionalResultFactoryProvider implements FunctionalResultFactory {

    @Override
    public FunctionalResult generateFunctionalResult(String name, Double count) {
        FunctionalResultProvider res = new FunctionalResultProvider();
        res.setName(name);
        // setCount also copies the value into the normalized count, so a new result starts with
        // both equal, e.g. 5.0 and 5.0.
        res.setCount(count);
        return res;
    }

    @Override
    public FunctionalResult generateFunctionalResult() {
        return new FunctionalResultProvider();
    }

    @Override
    public String getResultType() {
        return "functional";
    }

}
