/*
 * Registers a PFAM ResultType with the lookup through @ServiceProvider; its three getters return
 * fixed strings and it keeps no state.
 */
package de.telvatix.metrans.pfam;

import org.sydevan.result.ResultType;
import org.openide.util.lookup.ServiceProvider;

/**
 * Unlike PFAMFunctionalResultType, which has no annotation, this class is found through the
 * lookup.
 */
@ServiceProvider(service = ResultType.class)
public class PFAMResultType implements ResultType {

    public String getName() {
        return "PFAM";
    }

    public String getType() {
        return "functional result";
    }

    public String getDisplayName() {
        return "PFAM results";
    }
}
