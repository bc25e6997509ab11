/*
 * Registered in the NetBeans lookup as a MetatranscriptomeToolFactory. Each call creates a new,
 * unconfigured RDPClassifierTool, and the tool name it reports is the fixed string
 * "RDP-Classifier".
 */
package de.telvatix.metrans.rdpclassifier;

import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolFactory;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = MetatranscriptomeToolFactory.class)
public class RDPClassifierFactory implements MetatranscriptomeToolFactory {

    public MetatranscriptomeTool createNewMetatranscriptomeTool() {
        return new RDPClassifierTool();
    }

    public String getToolName() {

        return "RDP-Classifier";
    }
}
