/*
 * Registered in the NetBeans lookup as a tool-action factory, it returns a new, enabled
 * MetaphylerAction on each request.
 */
package de.telvatix.metrans.metaphyler;

import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolAction;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolActionFactory;
import org.openide.util.lookup.ServiceProvider;

/**
 *
 * provides the enabled menu item to load a metaphyler output file
 * 
 */
@ServiceProvider(service = MetatranscriptomeToolActionFactory.class)
public class MetaphylerActionProvider implements MetatranscriptomeToolActionFactory {

    public MetatranscriptomeToolAction getMetatranscriptomeToolAction() {
        MetaphylerAction ma = new MetaphylerAction();
        // The constructor already enables the action; this call sets it again explicitly.
        ma.setEnabled(true);
        return ma;
    }
    
}
