/*
 * Describes a PFAM result type of kind "functional" through three getters that return fixed
 * strings.
 */
package de.telvatix.metrans.pfam;

import org.sydevan.result.ResultType;

public class PFAMFunctionalResultType implements ResultType {

    public String getName() {
        return "PFAM";
    }

    public String getType() {
        return "functional";
    }

    public String getDisplayName() {
        return "Functional PFAM result";
    }
}
