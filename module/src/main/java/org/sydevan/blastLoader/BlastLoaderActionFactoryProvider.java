/*
 * Registered with the NetBeans Lookup as a tool action factory; each request builds a new
 * BlastLoaderAction, enables it, and returns it holding only its constructor's name option.
 */
package org.sydevan.blastLoader;

import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolAction;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolActionFactory;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = MetatranscriptomeToolActionFactory.class)
public class BlastLoaderActionFactoryProvider implements MetatranscriptomeToolActionFactory{

    public MetatranscriptomeToolAction getMetatranscriptomeToolAction() {
        BlastLoaderAction bla = new BlastLoaderAction();
        bla.setEnabled(true);
        return bla;
    }

}
