package de.telvatix.metrans.metaphyler;

import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeToolFactory;
import org.openide.util.lookup.ServiceProvider;

/**
 *
 * creates the parser that opens the metaphyler output and saves the result
 * 
 */
@ServiceProvider(service = MetatranscriptomeToolFactory.class)
public class MetaPhylerToolFactory implements MetatranscriptomeToolFactory{
    
    /**
     * Each call returns a new parser with no input file or metatranscriptome set yet.
     */
    public MetatranscriptomeTool createNewMetatranscriptomeTool() {
        return new MetaPhylerParser();
    }
    
    /**
     * getToolName
     * @return - the name of the tool
     */
    public String getToolName() {
        return "metaphyler";
    }
}
