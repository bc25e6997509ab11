package org.sydevan.functionalKeggResult;

import org.sydevan.result.ResultType;
import org.openide.util.lookup.ServiceProvider;

/**
 * The functional result which is returned by BLAST analysis against KEGG
 * database.
 *
 */
@ServiceProvider(service = ResultType.class)
public class KeggResultType implements ResultType {
   /**
    * Fixed identifiers for this result kind; the type string marks it as a BLAST result.
    */
   public String getName()
    {
        return "kegg functional";
    }

    public String getType()
    {
        return "blast";
    }

    public String getDisplayName()
    {
        return "Functional Result from KEGG database.";
    }
}
