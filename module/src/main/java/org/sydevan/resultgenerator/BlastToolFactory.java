/*
 * Plugs the blast post-processing into the tool lookup. It is registered as a
 * MetatranscriptomeToolFactory service named "blast" and returns a fresh PostBlastController on
 * each request.
 */
package org.sydevan.resultgenerator;

import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolFactory;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = MetatranscriptomeToolFactory.class)
public class BlastToolFactory implements MetatranscriptomeToolFactory {

    public MetatranscriptomeTool createNewMetatranscriptomeTool() {
        return new PostBlastController();
    }

    public String getToolName() {
        return "blast";
    }
}
