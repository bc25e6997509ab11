package org.sydevan.blastLoader;

import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolAction;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolActionFactory;

public class BlastLoaderActionFactoryProvider implements MetatranscriptomeToolActionFactory{

    /**
     * Each call returns a new action that is already enabled.
     */
    public MetatranscriptomeToolAction getMetatranscriptomeToolAction() {
        BlastLoaderAction bla = new BlastLoaderAction();
        bla.setEnabled(true);
        return bla;
    }

}
