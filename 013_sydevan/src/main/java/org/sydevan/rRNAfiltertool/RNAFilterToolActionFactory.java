package org.sydevan.rRNAfiltertool;

import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolAction;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolActionFactory;

public class RNAFilterToolActionFactory implements MetatranscriptomeToolActionFactory {

    @Override
    public MetatranscriptomeToolAction getMetatranscriptomeToolAction() {
        // A new action is created for each request and returned already enabled.
        RRNAFilterAction ra = new RRNAFilterAction();
        ra.setEnabled(true);
        return ra;
    }
}
