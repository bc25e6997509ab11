/*
 * Builds a project tree node labelled "Tool runs" with a tools icon, whose children are computed
 * in the background by a ChildFactory. The factory walks every metatranscriptome of the project
 * and collects each tool name once, in order of first appearance. The node's lookup exposes the
 * project itself.
 */
package org.sydevan.project;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import org.sydevan.metatranscriptome.Metatranscriptome;
import org.sydevan.metatranscriptomeTool.MetatranscriptomeTool;
import org.sydevan.metransProjectApi.MetransProject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.ChildFactory;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

/**
 * Node grouping the tool runs of all metatranscriptomes of a project.
 * Its child keys are the names of the tools that were run.
 */

public class TranscriptResultOverviewNode extends AbstractNode{
    /**
     * Name returned by getName; setName replaces it and prints the new value.
     */
    private String name = "Tool runs";
    
    
    private static class MetatranscriptomeNodeFactory extends ChildFactory<String>{
        MetransProject project;
        
        public MetatranscriptomeNodeFactory(MetransProject project){
            this.project = project;
        }

        /**
         * Returns true in every case, which tells the factory that the key list is complete; an
         * exception while reading tools is logged, and the keys gathered up to that point are
         * kept.
         */
        @Override
        protected boolean createKeys(List<String> toPopulate) {
            try {
                ArrayList<Metatranscriptome> metatranscriptomes = project.getMetatranscriptomes();
                for(Metatranscriptome met:metatranscriptomes){
                    ArrayList<MetatranscriptomeTool> runTools = met.getRunTools();
                    for(MetatranscriptomeTool tool:runTools){
                        // The contains check keeps duplicate keys out: tools named X, X and Y
                        // across two metatranscriptomes give the keys X and Y.
                        if(!toPopulate.contains(tool.getName()))
                            toPopulate.add(tool.getName());
                    }
                }
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
            if(toPopulate.isEmpty()){
                return true;
            }
            return true; 
        }

        @Override
        protected Node createNodeForKey(String key) {
            return null;
        }
    }
    
    
    public TranscriptResultOverviewNode(MetransProject project){
        // The true flag makes key creation asynchronous; the outer ProxyLookup merges the project
        // singleton with an empty lookup, so only the project can be found through it.
        super(Children.create(new MetatranscriptomeNodeFactory(project), true), new ProxyLookup(new Lookup[]{Lookups.singleton(project), new ProxyLookup()}));
    }
    

    public void setName(String name){
        System.out.println(name);
        this.name = name;
    }
    
    
    /**
     * Loads the same image whatever icon type is requested.
     */
    public Image getIcon(int type){
        return ImageUtilities.loadImage("org/sydevan/metatranscriptomeprovider/tools.png");
    }
      
    public String getName(){
        return name;
    }
    
}
